/*
 * Shows the user's referral code from Pref, loads their wallet balance from the server into a text
 * view, and lets them share the code through the system share sheet. The balance request runs once
 * from onCreate, after the views are bound, and only when the network is available.
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.pojo.WalletAmountRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.Pref;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralActivity extends DrawerActivity implements View.OnClickListener {
    AppCompatImageView imgShare;
    AppCompatTextView textViewCode, txtWalletAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        // Views must be bound before the wallet call, because its callback writes into
        // txtWalletAmount.
        InitView();
        if (Constants.isNetworkAvailable(this))
            callWalletAmountWS();
        else
            Constants.showInternetMessage(this);

    }

    /**
     * Set Reference From screen
     */
    private void InitView() {
        imgShare = findViewById(R.id.imgShare);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        textViewCode = findViewById(R.id.textViewCode);
        textViewCode.setText(Pref.getUserDetail(this).getRefferalCode());
        txtTitle.setText("Referrals");
        imgShare.setOnClickListener(this);
    }

    private void callWalletAmountWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(this);
        // requireNonNull throws at once if Pref returns no user detail, rather than failing later
        // in the chain.
        apiInterface.getWalletAmount(Objects.requireNonNull(Pref.getUserDetail(ReferralActivity.this)).getUserId()).enqueue(new Callback<WalletAmountRes>() {
            @Override
            public void onResponse(Call<WalletAmountRes> call, Response<WalletAmountRes> response) {
                Constants.hideLoader();
                if (response.body() != null && response.isSuccessful()) {
                    // Shown only when success is 1 and an amount is present; e.g. an amount of
                    // "25.50" is displayed as "$25.50". Otherwise the view keeps its layout text.
                    if (response.body().success == 1 && response.body().amount != null) {
                        txtWalletAmount.setText(String.format("$%s", response.body().amount));
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletAmountRes> call, Throwable t) {
                // A failure only hides the loader; no message is shown.
                Constants.hideLoader();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgShare:
                // Reads the code from Pref again at tap time and builds plain text that holds the
                // code and a store page link for this app's package name.
                String sharedBody = "Use my Take My Signs referral code " + Pref.getUserDetail(this).getRefferalCode() + " to receive $10 off your first order\n" + "http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub = "TMS User Referral Code";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedBody);
                // createChooser shows the app picker on every tap, even when a default share
                // target is set.
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
