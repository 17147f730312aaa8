/*
 * Drives OrderSummarynActivity, mostly with the promotional request that summary() builds. It
 * checks promo codes, wallet credit earned through referrals, card payment, failing server calls
 * and the Drop-in to PayPal path. wallet() reads a balance back through the API so a test can
 * check how much was spent. Tests make calls fail by putting a path and a code into
 * StubServers.failures.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.ui.OrderSummarynActivity;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServers;

/** The summary's promo code, wallet and payment paths. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTest {

    /** A promotional order's summary, as SchedulePickupActivity hands it on. */
    private static OrderSummarynActivity summary(LoginRes.UserDetail user, String total) {
        ApiRequest request = new ApiRequest();
        request.user_id = user.getUserId();
        request.no_signs = "30";
        request.sign_type = "Yard Sign";
        request.zipcode = "95816";
        request.pickup_time = "03/09/2027 09:30 AM";
        request.pickup_address = "3930 Land Park Drive, Sacramento, CA, USA";
        request.total = total;
        OrderSummarynActivity summary = open(OrderSummarynActivity.class, new Intent(context(), OrderSummarynActivity.class)
                .putExtra("apiRequest", request).putExtra("servicetype", "servicetypepromotional"));
        // Lets the summary's start-up work finish before a test clicks anything.
        settle();
        return summary;
    }

    private static String wallet(LoginRes.UserDetail user) throws Exception {
        // Returns the amount string as the server formats it, for example "30.00".
        return APIClient.getClient().create(ApiInterface.class).getWalletAmount(user.getUserId()).execute().body().amount;
    }

    @Test
    public void promoCodeAppliesCancelsAndIsRefusedWhenUnknown() throws Exception {
        OrderSummarynActivity summary = summary(loggedInUser(null), "31.10");
        click(summary, R.id.btnApplyPromoCode);
        type(summary, R.id.edtPromoCode, "NOPE");
        click(summary, R.id.txtApplyPromoCode);
        // An unknown code is reported only once the server replies, so the test waits for the
        // toast.
        waitUntil(() -> "Invalid promo code".equals(latestToast()));

        type(summary, R.id.edtPromoCode, "welcome10");
        click(summary, R.id.txtApplyPromoCode);
        // welcome10 takes 10% off: 31.10 × 0.9 = 27.99.
        waitUntil(() -> text(summary, R.id.txtEstTotal).equals("$ 27.99"));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.layoutSuccessPromoCode).getVisibility());
        assertEquals("Congratulation! you will get 10% OFF", text(summary, R.id.txtAppliedPromoCodeMsg));
        // Cancelling puts back the full 31.10 and shows the apply button again.
        click(summary, R.id.imgCancelPromoCode);
        assertEquals("$ 31.10", text(summary, R.id.txtEstTotal));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.btnApplyPromoCode).getVisibility());
    }

    @Test
    public void walletCoveringTheTotalPlacesTheOrderWithoutPayment() throws Exception {
        LoginRes.UserDetail referrer = loggedInUser(null);
        // Each phone registered with the referrer's code adds 10.00, so three give 30.00.
        for (int i = 0; i < 3; i++) {
            registeredPhone(referrer.getRefferalCode());
        }
        assertEquals("30.00", wallet(referrer));
        // 26.25 is the price of 25 promotional signs, as in RulesTest. The wallet covers it,
        // leaving 30.00 − 26.25 = 3.75.
        OrderSummarynActivity summary = summary(referrer, "26.25");
        click(summary, R.id.btnNext);
        assertEquals("Your order has been placed successfully", latestDialogMessage());
        // No activity was started for a result, so no payment screen opened.
        assertNull(shadowOf(summary).getNextStartedActivityForResult());
        assertEquals("3.75", wallet(referrer));
    }

    @Test
    public void theRestAfterTheWalletIsPaidInWholeCents() throws Exception {
        LoginRes.UserDetail referrer = loggedInUser(null);
        // Two referrals give 20.00. The 31.10 total leaves 11.10 to pay by card, and the wallet
        // ends at 0.00.
        registeredPhone(referrer.getRefferalCode());
        registeredPhone(referrer.getRefferalCode());
        OrderSummarynActivity summary = summary(referrer, "31.10");
        OrderTest.payByCard(summary);
        assertEquals("Your order has been placed successfully", latestDialogMessage());
        assertEquals("0.00", wallet(referrer));
    }

    @Test
    public void failedDistanceAndOrderCallsAreShown() throws Exception {
        ApiRequest request = new ApiRequest();
        request.user_id = loggedInUser(null).getUserId();
        request.no_flyer = "300";
        request.add_lat = "38.677";
        request.add_lon = "-121.176";
        request.pickup_lat = "38.5749";
        request.pickup_lon = "-121.479";
        request.total = "137.00";
        // With the distance call failing, the total stays at the request's 137.00 and no mileage
        // is added.
        StubServers.failures.put("/maps/api/distancematrix/json", -1);
        OrderSummarynActivity summary = open(OrderSummarynActivity.class, new Intent(context(), OrderSummarynActivity.class)
                .putExtra("apiRequest", request).putExtra("servicetype", "servicetypeflyers"));
        waitUntil(() -> text(summary, R.id.txtEstTotal).equals("$ 137.00"));

        StubServers.failures.put("/place_order_flyer.php", 500);
        OrderTest.payByCard(summary);
        // A 500 reply is shown in a dialog with its status text. The -1 failure set next is shown
        // only as a toast, whose text is not checked.
        assertEquals("Internal Server Error", latestDialogMessage());
        StubServers.failures.put("/place_order_flyer.php", -1);
        OrderTest.payByCard(summary);
        waitUntil(() -> latestToast() != null);
    }

    @Test
    public void theRestGoesToTheDropInAndPayPalAnswersUnpaid() throws Exception {
        LoginRes.UserDetail referrer = loggedInUser(null);
        // Being referred gives this user 10.00 (checked at the end). That is less than 26.25, so
        // next starts the Drop-in for a result.
        LoginRes.UserDetail user = loggedInUser(referrer.getRefferalCode());
        OrderSummarynActivity summary = summary(user, "26.25");
        click(summary, R.id.btnNext);
        ShadowActivity.IntentForResult dropIn = shadowOf(summary).getNextStartedActivityForResult();
        // An anonymous result that reports PayPal. It is returned under the Drop-in's result extra
        // key, which sends the summary on to PaymentActivity.
        DropInResult payPal = new DropInResult() {
            @Override
            public PaymentMethodType getPaymentMethodType() {
                return PaymentMethodType.PAYPAL;
            }
        };
        shadowOf(summary).receiveResult(dropIn.intent, Activity.RESULT_OK, new Intent().putExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT", payPal));

        ShadowActivity.IntentForResult payment = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        // The PayPal screen finishes as soon as it is set up here. Its result code and intent are
        // passed back to the summary unchanged.
        Activity payPalScreen = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        assertTrue(payPalScreen.isFinishing());
        shadowOf(summary).receiveResult(payment.intent, shadowOf(payPalScreen).getResultCode(), shadowOf(payPalScreen).getResultIntent());
        settle();
        // That answer places no promotional order and leaves the wallet at its 10.00.
        assertTrue(APIClient.getClient().create(ApiInterface.class).orderList(user.getUserId()).execute().body().order.Promotional.isEmpty());
        assertEquals("10.00", wallet(user));
    }
}
