/*
 * Shows the help layout inside the DrawerActivity shell and sets the inherited title view to
 * "Help"; clicks and back presses add nothing beyond the superclass behaviour.
 */
package com.cyrelia.users.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyrelia.users.R;

public class HelpActivity extends DrawerActivity implements View.OnClickListener {

    AppCompatTextView textViewUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        txtTitle.setText("Help");

    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed here do nothing.
        switch (v.getId()) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
