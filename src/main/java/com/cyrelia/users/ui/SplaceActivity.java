/*
 * Shows a splash layout for two seconds, then opens the home screen or the login screen depending
 * on the stored login flag, finishing itself either way so Back does not return to it.
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrelia.users.R;
import com.cyrelia.users.utils.Pref;

public class SplaceActivity extends AppCompatActivity {

    private final int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Kept as a field so that onDestroy can cancel the navigation posted from onCreate.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = this.getWindow();
        // These flags let the layout extend under the system bars, with a translucent navigation
        // bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Open the home screen when logged in, otherwise the login screen. */

                if (Pref.getLogin(SplaceActivity.this)){
                    Intent mainIntent = new Intent(SplaceActivity.this, HomeActivity.class);
                    SplaceActivity.this.startActivity(mainIntent);
                    SplaceActivity.this.finish();
                }else {
                    Intent mainIntent = new Intent(SplaceActivity.this, LoginActivity.class);
                    SplaceActivity.this.startActivity(mainIntent);
                    SplaceActivity.this.finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
