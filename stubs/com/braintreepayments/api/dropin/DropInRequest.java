/*
 * Stand-in for the Braintree drop-in (billing: it answers unpaid).
 */
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

/**
 * Only the library's client-token option is kept here.
 */
public class DropInRequest {

    private String clientToken;

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class).putExtra("client_token", clientToken);
    }
}
