/*
 * Logs the user in with an email or mobile number and a password. onClick runs validation, checks
 * the network and calls callLoginWS; on success the user detail and login flag are stored in Pref,
 * HomeActivity opens and this screen finishes, so going back does not return here. The other two
 * controls open sign-up and password reset.
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.Pref;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatButton btnLogin, btnSignUp;
    AppCompatTextView txtForgotPWD;
    AppCompatEditText edtEmail;
    AppCompatEditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnSignUp = findViewById(R.id.btnSignUp);
        txtForgotPWD = findViewById(R.id.txtForgotPWD);

        txtForgotPWD.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                if (validation()) {
                    if (Constants.isNetworkAvailable(this)) {
                        callLoginWS();
                    } else {
                        Constants.showInternetMessage(this);
                    }
                }
                break;
            case R.id.btnSignUp:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.txtForgotPWD:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
        }
    }

    /**
     * Both fields are trimmed before sending, the same way validation read them.
     */
    private void callLoginWS() {

        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(this);
        Map<String, String> map = new HashMap<>();
        map.put("email", edtEmail.getText().toString().trim());
        map.put("password", edtPassword.getText().toString().trim());

        apiInterface.login(map).enqueue(new Callback<LoginRes>() {
            @Override
            public void onResponse(Call<LoginRes> call, Response<LoginRes> response) {
                Constants.hideLoader();
                // Only success == 1 with a user detail logs in; success == 0 shows the server's
                // error, and any other response just hides the loader.
                if (response.isSuccessful() && response.body().getSuccess() == 1 && response.body().getUser_detail() != null) {
                    Pref.setUserDetail(LoginActivity.this, response.body().getUser_detail());
                    Pref.setLogin(LoginActivity.this, true);
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (response.body() != null && response.body().getSuccess() == 0) {
                    Constants.ShowMessage(LoginActivity.this, response.body().getError());
                }
            }

            @Override
            public void onFailure(Call<LoginRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(LoginActivity.this, t.getMessage());
            }
        });

    }


    /**
     * One field takes either an email or a mobile number, and the first failing check shows its
     * message. Text for which isContainAnyAlphabet is true must pass isValidEmail; other text
     * needs at least 10 characters, so a 9-character entry fails since 9 < 10. The password only
     * has to be non-empty after trimming.
     */
    private boolean validation() {
        if (edtEmail.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_mobile_no_email));
            return false;
        } else if (Constants.isContainAnyAlphabet(edtEmail.getText().toString().trim()) && (!Constants.isValidEmail(edtEmail.getText().toString().trim()))) {
            Constants.ShowMessage(this, getString(R.string.val_enter_valid_email));
            return false;
        } else if (!Constants.isContainAnyAlphabet(edtEmail.getText().toString().trim()) && edtEmail.getText().toString().trim().length() < 10) {
            Constants.ShowMessage(this, getString(R.string.val_enter_valid_mobile_number));
            return false;
        } else if (edtPassword.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_password));
            return false;
        }
        return true;
    }

}
