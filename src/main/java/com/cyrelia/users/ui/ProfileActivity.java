/*
 * Lets a signed-in user edit their saved profile and send the changes to the server. The form is
 * filled from the user detail held in Pref. On submit, validation runs first. A changed phone
 * number then triggers an OTP request and a dialog, and typing six digits there fires the profile
 * update; an unchanged number goes straight to the update. A successful update writes the new
 * field values back into Pref, so later reads of the user detail see them. strOTP and dialogOtp
 * are shared between the OTP request, the dialog and the update call.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.chaos.view.PinView;
import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.pojo.RegisterRes;
import com.cyrelia.users.pojo.SendOTPRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.Pref;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends DrawerActivity implements View.OnClickListener {
    /**
     * Bound in initViews, which must run before setUserData or any click, since both read these
     * fields.
     */
    AppCompatEditText edtFirstName, edtLastName, edtDRENumber, edtEmail, edtPhoneNo, edtPassword, edtConfirmPassword;
    AppCompatButton btnSubmit;
    /**
     * Created by showOtpDialog and kept so the send-OTP callback can avoid opening a second dialog
     * and the update callback can dismiss it.
     */
    Dialog dialogOtp;
    PinView pvOtp;
    /**
     * strOTP stays null until the user types six digits into the OTP dialog; mUserPhone holds the
     * phone number loaded from Pref.
     */
    public String strOTP, mUserPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // initViews binds the views before setUserData writes into them; swapping the two calls
        // would call setText on null fields.
        initViews();
        setUserData();
    }

    private void setUserData() {
        // Reads the saved user detail once and copies each field into its edit box; the two
        // password boxes are left empty.
        LoginRes.UserDetail userDetail = Pref.getUserDetail(ProfileActivity.this);
        edtFirstName.setText(userDetail.getFirstname());
        edtLastName.setText(userDetail.getLastname());
        edtDRENumber.setText(userDetail.getDre());
        edtEmail.setText(userDetail.getEmail());
        edtPhoneNo.setText(userDetail.getPhone());
        mUserPhone = userDetail.getPhone();
    }

    private void initViews() {
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtDRENumber = findViewById(R.id.edtDRENumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhoneNo = findViewById(R.id.edtPhoneNo);
        edtPassword = findViewById(R.id.edtPassword);
        btnSubmit = findViewById(R.id.btnSubmit);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        // txtTitle is inherited from DrawerActivity, which sets up the shared screen chrome.
        txtTitle.setText("Profile");
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (validation()) {
                    // Compares the stored phone with the box text. Any difference, e.g. stored
                    // 5551234567 against typed 5559876543, routes through OTP verification before
                    // the update is sent.
                    if (!Pref.getUserDetail(this).getPhone().equals(edtPhoneNo.getText().toString())) {
                        if (Constants.isNetworkAvailable(ProfileActivity.this))
                            callSendOTPWS();
                        else
                            Constants.showInternetMessage(ProfileActivity.this);
                    } else {
                        // The phone is the same as the stored one, so no OTP is needed and the
                        // update is sent directly, with strOTP left as it is.
                        if (Constants.isNetworkAvailable(ProfileActivity.this))
                            callEditProfileWS();
                        else
                            Constants.showInternetMessage(ProfileActivity.this);

                    }
                }
                break;
        }
    }

    private void callSendOTPWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(this);
        // The code is sent to the number currently typed, not the stored one, so the new number is
        // what gets verified.
        apiInterface.sendOTP(edtPhoneNo.getText().toString()).enqueue(new Callback<SendOTPRes>() {
            @Override
            public void onResponse(Call<SendOTPRes> call, Response<SendOTPRes> response) {
                Constants.hideLoader();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // A resend tapped from an open dialog calls this method again; this check
                        // keeps the existing dialog instead of stacking a second one. Replies that
                        // are not successful are dropped without a message.
                        if (dialogOtp == null || !dialogOtp.isShowing())
                            showOtpDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<SendOTPRes> call, Throwable t) {
                Constants.hideLoader();
                // A network or parsing failure shows the throwable's message.
                Constants.ShowMessage(ProfileActivity.this, t.getMessage());
            }
        });
    }

    private void showOtpDialog() {
        dialogOtp = new Dialog(ProfileActivity.this);
        dialogOtp.setContentView(R.layout.dialog_otp);
        // Taps outside the dialog don't close it; the help link or a successful update dismisses
        // it.
        dialogOtp.setCanceledOnTouchOutside(false);
        dialogOtp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOtp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pvOtp = dialogOtp.findViewById(R.id.pvOtp);
        AppCompatTextView txtResendOtp = dialogOtp.findViewById(R.id.txtResendOtp);
        AppCompatTextView txtNeedHelp = dialogOtp.findViewById(R.id.txtNeedHelp);
        txtNeedHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help link only closes the dialog; the typed phone is still different, so the
                // next submit asks for a new code.
                dialogOtp.dismiss();
            }
        });
        txtResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a fresh code for the same typed number, and the open dialog is reused.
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
            public void afterTextChanged(Editable editable) {
                // Fires once the sixth digit lands; e.g. typing 4, 8, 1, 0, 2, 7 sends the update
                // on the 7, and shorter entries do nothing. Editing the full code to another six
                // digits sends the update again.
                if (editable.toString().length() == 6) {
                    strOTP = editable.toString();
                    callEditProfileWS();
                }
            }
        });
        dialogOtp.show();
    }

    private void callEditProfileWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        // Form values go as a plain string map whose keys are the server's field names.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", Pref.getUserDetail(this).getUserId());
        map.put("firstname", edtFirstName.getText().toString().trim());
        map.put("lastname", edtLastName.getText().toString().trim());
        map.put("dre", edtDRENumber.getText().toString().trim());
        map.put("email", edtEmail.getText().toString().trim());
        map.put("phone", edtPhoneNo.getText().toString().trim());
        // The password is sent even when left blank; validation compares it with the confirmation
        // only when it is not empty.
        map.put("password", edtPassword.getText().toString().trim());
        // The code typed for a new phone number; the server checks it against the one it texted.
        if (strOTP != null)
            map.put("otp", strOTP);
        Constants.showLoader(this);
        apiInterface.editProfile(map).enqueue(new Callback<RegisterRes>() {
            @Override
            public void onResponse(Call<RegisterRes> call, Response<RegisterRes> response) {
                Constants.hideLoader();
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // On success, the cached user detail is updated field by field from the
                        // boxes and saved, so Pref matches what was sent without a reload; the
                        // user id and any other fields stay untouched.
                        LoginRes.UserDetail userDetail = Pref.getUserDetail(ProfileActivity.this);
                        userDetail.setEmail(edtEmail.getText().toString());
                        userDetail.setFirstname(edtFirstName.getText().toString());
                        userDetail.setLastname(edtLastName.getText().toString());
                        userDetail.setDre(edtDRENumber.getText().toString());
                        userDetail.setPhone(edtPhoneNo.getText().toString());

                        Pref.setUserDetail(ProfileActivity.this, userDetail);
                        // Null when the phone was unchanged and no OTP dialog was ever shown.
                        if (dialogOtp != null)
                            dialogOtp.dismiss();
                        // The OK button's listener is empty, so tapping it only closes the alert
                        // and the screen stays open.
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setMessage(response.body().getMeassage())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                    }
                                }).create().show();
                    } else {
                        // On a server rejection the error is shown and any open OTP dialog stays
                        // up, so the code can be retyped.
                        Constants.ShowMessage(ProfileActivity.this, response.body().getError());
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(ProfileActivity.this, t.getMessage());
            }
        });

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one message shows
     * per submit; the DRE field is not checked. The trimmed phone needs at least 10 characters:
     * "555123456" (9) is rejected and "5551234567" passes.
     */
    private boolean validation() {
        if (edtFirstName.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(ProfileActivity.this, getString(R.string.val_enter_first_name));
            return false;
        } else if (edtLastName.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(ProfileActivity.this, getString(R.string.val_enter_last_name));
            return false;
        } else if (edtEmail.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(ProfileActivity.this, getString(R.string.val_enter_email));
            return false;
        } else if (!Constants.isValidEmail(edtEmail.getText().toString().trim())) {
            Constants.ShowMessage(ProfileActivity.this, getString(R.string.val_enter_valid_email));
            return false;
        } else if (edtPhoneNo.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(ProfileActivity.this, getString(R.string.val_enter_phone_number));
            return false;
        } else if (edtPhoneNo.getText().toString().trim().length() < 10) {
            Constants.ShowMessage(ProfileActivity.this, getString(R.string.val_enter_valid_phone_number));
            return false;
        } else if (!edtPassword.getText().toString().trim().isEmpty() && !edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
            Constants.ShowMessage(ProfileActivity.this, getString(R.string.val_pwd_mismatch));
            return false;
        }
        return true;
    }
}
