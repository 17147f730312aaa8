/*
 * Stand-in for the PayPal SDK (billing: it answers unpaid).
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;

/**
 * Serializable in this stub; the SDK's class is Parcelable.
 */
public class PayPalConfiguration implements Serializable {

    String environment, clientId;
    boolean acceptCreditCards;

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration acceptCreditCards(boolean acceptCreditCards) {
        this.acceptCreditCards = acceptCreditCards;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
