/*
 * Stand-in for the Braintree drop-in (billing: it answers unpaid).
 */
package com.braintreepayments.api.dropin.utils;

public enum PaymentMethodType {
    PAYPAL
}
