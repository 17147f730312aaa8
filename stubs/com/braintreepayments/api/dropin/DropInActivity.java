/*
 * Stand-in for the Braintree drop-in (billing): Braintree can't be reached here, so no payment
 * method is made and the screen answers cancelled at once.
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class DropInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
