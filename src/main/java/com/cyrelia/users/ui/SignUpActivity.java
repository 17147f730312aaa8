/*
 * Registers a new user in two network steps: the form is checked locally, a one-time code is
 * requested for the entered phone number, and once six digits are typed into the code dialog, the
 * whole form plus that code is sent for registration. All clicks go through onClick, which toggles
 * the terms row, starts the flow on submit, or goes back on cancel. The fields, the dialog and
 * strOTP are shared across these steps, so the dialog's text watcher sends the same field values
 * that validation already checked. Back presses are swallowed while the code dialog is up.
 */
package com.cyrelia.users.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chaos.view.PinView;
import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.pojo.RegisterRes;
import com.cyrelia.users.pojo.SendOTPRes;
import com.cyrelia.users.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form inputs are read by validation and read again when the register request is built; the
     * phone field is also read for the code request.
     */
    AppCompatEditText edtFirstName, edtDRENumber, edtEmail, edtPhoneNo, edtPassword, edtConfirmPassword, edtLastName, edtReferralCode;
    AppCompatButton btnSubmit, btnCancel;
    AppCompatImageView imgTNC;
    LinearLayout llTNC;

    /**
     * dialogOtp stays null until the first successful code request and is checked before another
     * is built, so a resend reuses the open dialog; strOTP holds the six digits last typed into
     * pvOtp.
     */
    Dialog dialogOtp;
    String strOTP;
    PinView pvOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initViews();
    }

    private void initViews() {
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtDRENumber = findViewById(R.id.edtDRENumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhoneNo = findViewById(R.id.edtPhoneNo);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        edtReferralCode = findViewById(R.id.edtReferralCode);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnCancel = findViewById(R.id.btnCancel);

        imgTNC = findViewById(R.id.imgTNC);

        llTNC = findViewById(R.id.llTNC);

        llTNC.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llTNC:
                // Validation reads the row's selected state; the image only mirrors it for
                // display.
                llTNC.setSelected(!llTNC.isSelected());
                imgTNC.setSelected(llTNC.isSelected());
                break;

            case R.id.btnSubmit:
                // A code is requested only when every check in validation passes; registration
                // itself waits for the code dialog.
                if(validation()) {
                    callSendOTPWS();
                }
                break;

            case R.id.btnCancel:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds the map from trimmed field text plus strOTP and posts it. On success == 1, a
     * non-cancelable alert ends the activity when OK is tapped. Otherwise the body's error is
     * shown, or the HTTP status message when there is no body.
     */
    private void callRegisterWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("firstname", edtFirstName.getText().toString().trim());
        map.put("lastname", edtLastName.getText().toString().trim());
        map.put("dre", edtDRENumber.getText().toString().trim());
        map.put("email", edtEmail.getText().toString().trim());
        map.put("phone", edtPhoneNo.getText().toString().trim());
        map.put("password", edtPassword.getText().toString().trim());
        // The typed code goes with the form; the server checks it against the one it texted.
        map.put("otp", strOTP);
        // The referral key is sent only when the field is non-blank after trimming.
        if (!edtReferralCode.getText().toString().trim().isEmpty()) {
            map.put("refferal_code", edtReferralCode.getText().toString().trim());
        }

        // The loader is hidden in both callbacks, so every outcome clears it.
        Constants.showLoader(this);
        apiInterface.register(map).enqueue(new Callback<RegisterRes>() {
            @Override
            public void onResponse(Call<RegisterRes> call, Response<RegisterRes> response) {
                Constants.hideLoader();
                if(response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        new AlertDialog.Builder(SignUpActivity.this)
                                .setMessage("Registered successfully,\nYou need to login to continue")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .create().show();
                    } else {
                        Constants.ShowMessage(SignUpActivity.this, response.body().getError());
                    }
                } else {
                    Constants.ShowMessage(SignUpActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<RegisterRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(SignUpActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Checks connectivity first, then requests a code for the phone text as typed, without
     * trimming. Only success == 1 opens the dialog; any other response just hides the loader and
     * shows no message.
     */
    private void callSendOTPWS() {
        if (Constants.isNetworkAvailable(SignUpActivity.this)) {
            ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
            Constants.showLoader(SignUpActivity.this);
            apiInterface.sendOTP(edtPhoneNo.getText().toString()).enqueue(new Callback<SendOTPRes>() {
                @Override
                public void onResponse(Call<SendOTPRes> call, Response<SendOTPRes> response) {
                    Constants.hideLoader();
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // Resend from the open dialog lands here too, and this guard keeps it
                            // from stacking a second dialog over the first.
                            if (dialogOtp == null || !dialogOtp.isShowing()) {
                                showOtpDialog();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SendOTPRes> call, Throwable t) {
                    Constants.hideLoader();
                    Constants.ShowMessage(SignUpActivity.this, t.getMessage());
                }
            });
        } else {
            Constants.showInternetMessage(SignUpActivity.this);
        }
    }

    /**
     * Builds a new dialog on each call and replaces the dialogOtp reference. Outside touches don't
     * close it, and the transparent window background at full width lets the layout's own
     * background show.
     */
    private void showOtpDialog() {
        dialogOtp = new Dialog(SignUpActivity.this);
        dialogOtp.setContentView(R.layout.dialog_otp);
        dialogOtp.setCanceledOnTouchOutside(false);
        dialogOtp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOtp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pvOtp = dialogOtp.findViewById(R.id.pvOtp);
        AppCompatTextView txtResendOtp = dialogOtp.findViewById(R.id.txtResendOtp);
        AppCompatTextView txtNeedHelp = dialogOtp.findViewById(R.id.txtNeedHelp);


        txtNeedHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Need help only closes the dialog, which also lets Back work again; submitting
                // again requests a new code.
                dialogOtp.dismiss();
            }
        });
        pvOtp.requestFocus();
        Constants.showKeyboard(SignUpActivity.this,pvOtp);
        txtResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSendOTPWS();
            }
        });

        pvOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the text reaches exactly six characters, so deleting and
                // retyping the last digit sends another register request with the new code.
                if (s.toString().length() == 6) {
                    strOTP = s.toString();
                    if (Constants.isNetworkAvailable(SignUpActivity.this)) {
                        callRegisterWS();
                    } else {
                        Constants.showInternetMessage(SignUpActivity.this);
                    }
                }
            }
        });
        dialogOtp.show();
    }

    @Override
    public void onBackPressed() {
        if(dialogOtp!=null && dialogOtp.isShowing()){
            // Back is ignored while the OTP dialog is showing
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one message: the names,
     * then email presence and format, phone presence and length, the two passwords, and last the
     * terms row.
     */
    private boolean validation() {
        if (edtFirstName.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_first_name));
            return false;
        } else if (edtLastName.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_last_name));
            return false;
        } else if (edtEmail.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_email));
            return false;
        } else if (!Constants.isValidEmail(edtEmail.getText().toString().trim())) {
            Constants.ShowMessage(this, getString(R.string.val_enter_valid_email));
            return false;
        } else if (edtPhoneNo.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_phone_number));
            return false;
        } else if (edtPhoneNo.getText().toString().trim().length() < 10) {
            Constants.ShowMessage(this, getString(R.string.val_enter_valid_phone_number));
            return false;
        } else if (edtPassword.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_password));
            return false;
        } else if (edtConfirmPassword.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_confirm_pwd));
            return false;
        } else if (!edtConfirmPassword.getText().toString().trim().equals(edtPassword.getText().toString().trim())) {
            Constants.ShowMessage(this, getString(R.string.val_pwd_mismatch));
            return false;
        } else if (!llTNC.isSelected()) {
            Constants.ShowMessage(this, getString(R.string.val_agree_to_tnc));
            return false;
        } else {
            return true;
        }
    }
}
