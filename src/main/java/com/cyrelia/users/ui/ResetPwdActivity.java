/*
 * Runs a two-step password reset by phone number. The first submit sends the phone number to the
 * forgot-password endpoint. On success it stores the returned user id and opens a six-digit OTP
 * dialog; entering all six digits saves the code, hides the phone box and shows the two password
 * boxes. The phone box's visibility acts as the mode flag, and onClick and validation both read it
 * to tell whether the screen is asking for a phone number or a new password. The second submit
 * sends the user id, code and new password to the change-password endpoint and closes the screen.
 */
package com.cyrelia.users.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.chaos.view.PinView;
import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.pojo.ForgotPwdRes;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.pojo.ResetPwdRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.Pref;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPwdActivity extends AppCompatActivity implements View.OnClickListener {
    AppCompatEditText edtPhoneNo, edtPassword, edtConfirmPassword;
    AppCompatButton btnSubmit;
    Dialog dialogOtp;
    /**
     * Set from the OTP dialog once six digits are entered, and sent along with the new password.
     */
    private String otp;
    /**
     * Set from the forgot-password reply; the reset call needs it because the phone box is hidden
     * by then.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initViews();
    }

    private void initViews() {
        edtPhoneNo = findViewById(R.id.edtPhoneNo);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The screen starts in phone mode, so only the phone box is shown.
        edtPassword.setVisibility(View.GONE);
        edtConfirmPassword.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && validation()) {
            // A visible phone box means step one, requesting a code; a hidden one means step two,
            // setting the password.
            if (edtPhoneNo.getVisibility() == View.VISIBLE) {
                if (Constants.isNetworkAvailable(ResetPwdActivity.this))
                    callForgotPwdWS();
                else
                    Constants.showInternetMessage(ResetPwdActivity.this);
            } else {
                if (Constants.isNetworkAvailable(ResetPwdActivity.this))
                    callResetPwdWS();
                else
                    Constants.showInternetMessage(ResetPwdActivity.this);
            }
        }
    }

    private void callResetPwdWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(this);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        // The typed code; the server checks it against the one it texted to the account's phone.
        map.put("otp", otp);
        map.put("new_password", edtPassword.getText().toString().trim());

        apiInterface.change_password(map).enqueue(new Callback<ResetPwdRes>() {
            @Override
            public void onResponse(Call<ResetPwdRes> call, Response<ResetPwdRes> response) {
                Constants.hideLoader();
                // Error responses carry no body
                if (response.body() == null) {
                    return;
                }
                // Both outcomes close the screen, so after a rejection the flow must be restarted;
                // reopening the screen begins again at the phone step.
                if (response.body().success == 1) {
                    Constants.ShowMessage(ResetPwdActivity.this, response.body().meassage);
                    finish();
                } else {
                    Constants.ShowMessage(ResetPwdActivity.this, response.body().error);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResetPwdRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(ResetPwdActivity.this, t.getMessage());
            }
        });

    }

    private void callForgotPwdWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(this);
        Map<String, String> map = new HashMap<>();
        map.put("phone", edtPhoneNo.getText().toString().trim());
        apiInterface.forgot_password(map).enqueue(new Callback<ForgotPwdRes>() {
            @Override
            public void onResponse(Call<ForgotPwdRes> call, Response<ForgotPwdRes> response) {
                Constants.hideLoader();
                // Error responses carry no body
                if (response.body() == null) {
                    return;
                }
                // A success reply without a user_id is ignored silently, and so is any success
                // value other than 0 or 1.
                if (response.body().success == 1 && response.body().user_id != null) {
                    userId = response.body().user_id;
                    showOtpDialog();

                } else if (response.body().success == 0) {
                    Constants.ShowMessage(ResetPwdActivity.this, response.body().msg);
                }
            }

            @Override
            public void onFailure(Call<ForgotPwdRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(ResetPwdActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Show OTP dialog
     */
    private void showOtpDialog() {
        dialogOtp = new Dialog(ResetPwdActivity.this);
        dialogOtp.setContentView(R.layout.dialog_otp);
        dialogOtp.setCanceledOnTouchOutside(false);
        dialogOtp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOtp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PinView pvOtp = dialogOtp.findViewById(R.id.pvOtp);
        AppCompatTextView txtResendOtp = dialogOtp.findViewById(R.id.txtResendOtp);
        AppCompatTextView txtNeedHelp = dialogOtp.findViewById(R.id.txtNeedHelp);
        // Resend is hidden, so a new code can only be requested by submitting the phone number
        // again.
        txtResendOtp.setVisibility(View.GONE);
        txtNeedHelp.setVisibility(View.VISIBLE);
        txtNeedHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing leaves the phone box visible, so the next submit requests a fresh
                // code.
                dialogOtp.dismiss();
            }
        });
        // Focus and keyboard go to the pin box so the user can start typing at once.
        pvOtp.requestFocus();
        Constants.showKeyboard(ResetPwdActivity.this, pvOtp);
        pvOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Completes at the sixth digit, e.g. 3, 0, 9, 1, 5, 2: the code is saved and the
                // form switches to password mode. The code is not checked with the server until
                // the final submit.
                if (editable.toString().length() == 6) {
                    otp = editable.toString();
                    dialogOtp.dismiss();
                    edtPhoneNo.setVisibility(View.GONE);
                    edtPassword.setVisibility(View.VISIBLE);
                    edtConfirmPassword.setVisibility(View.VISIBLE);
                }
            }
        });
        dialogOtp.show();
    }

    /**
     * Logs in with the phone and password boxes, stores the returned user detail and the login
     * flag in Pref, and opens HomeActivity.
     */
    private void callLoginWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(this);
        Map<String, String> map = new HashMap<>();
        map.put("phone", edtPhoneNo.getText().toString().trim());
        map.put("password", edtPassword.getText().toString().trim());
        apiInterface.login(map).enqueue(new Callback<LoginRes>() {
            @Override
            public void onResponse(Call<LoginRes> call, Response<LoginRes> response) {
                Constants.hideLoader();
                // Success needs a value of 1 and a non-null user detail; a reply with success 0
                // shows the server error instead.
                if (response.isSuccessful() && response.body().getSuccess() == 1 && response.body().getUser_detail() != null) {
                    Pref.setUserDetail(ResetPwdActivity.this, response.body().getUser_detail());
                    Pref.setLogin(ResetPwdActivity.this, true);
                    Intent intent = new Intent(ResetPwdActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (response.body() != null && response.body().getSuccess() == 0) {
                    Constants.ShowMessage(ResetPwdActivity.this, response.body().getError());
                }
            }

            @Override
            public void onFailure(Call<LoginRes> call, Throwable t) {
                Constants.hideLoader();
            }
        });
    }

    /**
     * Validates only the fields of the current mode, read from the phone box's visibility.
     */
    private boolean validation() {
        if (edtPhoneNo.getVisibility() == View.VISIBLE) {
            if (edtPhoneNo.getText().toString().isEmpty()) {
                Constants.ShowMessage(this, getString(R.string.val_enter_phone_number));
                return false;
            } else if (!Constants.isContainAnyAlphabet(edtPhoneNo.getText().toString().trim())) {
                if (edtPhoneNo.getText().toString().trim().length() < 10) {
                    Constants.ShowMessage(this, getString(R.string.val_enter_valid_phone_number));
                    return false;
                }
            }
        } else {
            // These checks compare untrimmed text, so spaces count and must match exactly; the
            // request then sends the trimmed password.
            if (edtPassword.getText().toString().isEmpty()) {
                Constants.ShowMessage(this, getString(R.string.val_enter_password));
                return false;
            } else if (edtConfirmPassword.getText().toString().isEmpty()) {
                Constants.ShowMessage(this, getString(R.string.val_enter_confirm_pwd));
                return false;
            } else if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
                Constants.ShowMessage(this, getString(R.string.val_pwd_mismatch));
                return false;
            }
        }
        return true;
    }
}
