/*
 * Stand-in for the Braintree drop-in (billing: it answers unpaid): a one-time token for a payment
 * method.
 */
package com.braintreepayments.api.models;

public interface PaymentMethodNonce {
    String getNonce();
}
