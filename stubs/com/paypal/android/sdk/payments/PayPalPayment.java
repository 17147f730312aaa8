/*
 * Stand-in for the PayPal SDK (billing: it answers unpaid): what is to be paid.
 */
package com.paypal.android.sdk.payments;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable here, so the confirmation can write it; the SDK's class is Parcelable.
 */
public class PayPalPayment implements Serializable {

    private final BigDecimal amount;
    private final String currency, description, intent;

    public PayPalPayment(BigDecimal amount, String currency, String description, String intent) {
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.intent = intent;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("amount", amount.toPlainString()).put("currency_code", currency)
                .put("short_description", description).put("intent", intent);
    }
}
