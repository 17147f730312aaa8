/*
 * Stand-in for the PayPal SDK (billing): PayPal can't be reached here, so the payment is never
 * made and the screen answers cancelled at once.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
