/*
 * Shows the weekly summary layout inside the DrawerActivity screen, sets the inherited title to
 * the weekly summary string and looks up the withdraw button; its click and back handling add
 * nothing beyond the parent's behavior.
 */
package com.cyrelia.users.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.cyrelia.users.R;

public class WeeklySummaryActivity extends DrawerActivity implements View.OnClickListener {
    AppCompatButton btnWithdrawt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_summary);
        InitView();
    }


    private void InitView() {
        txtTitle.setText(getString(R.string.weekly_summary));
        btnWithdrawt =findViewById(R.id.btnWithdrawt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
