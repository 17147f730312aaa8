/*
 * Stand-in for the PayPal SDK (billing: it answers unpaid, so no confirmation is ever made).
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

    private final PayPalPayment payment;

    PaymentConfirmation(PayPalPayment payment) {
        this.payment = payment;
    }

    public PayPalPayment getPayment() {
        return payment;
    }

    /**
     * The library's JSON adds client and response objects; this has only payment.
     */
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("payment", payment.toJSONObject());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(payment);
    }
}
