/*
 * Places directional, flyer and promotional orders end to end in Robolectric. Each runs from the
 * home screen through its own screens and the summary to payment, the placed-order dialog and the
 * status screen. The servers StubServers starts answer every request: payByCard sets
 * AppServer.paid, which AppTest resets to false before each test, and orders reads back what the
 * server stored for the user. Expected totals with a distance charge are computed by asking the
 * distance API for the same two points, so they follow whatever distance the servers report. Pins
 * on the sign map are placed with taps and deleted with real touch events.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.googleapi.API;
import com.cyrelia.users.googleapi.APIClientGoogle;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.pojo.OrderListRes;
import com.cyrelia.users.ui.DeliverToNeighbourhoodActivity;
import com.cyrelia.users.ui.FlyerPickupInfoActivity;
import com.cyrelia.users.ui.HomeActivity;
import com.cyrelia.users.ui.OpenHousePickupInfoActivity;
import com.cyrelia.users.ui.OrderStatusActivity;
import com.cyrelia.users.ui.OrderSummarynActivity;
import com.cyrelia.users.ui.PlaceSignActivity;
import com.cyrelia.users.ui.SchedulePickupActivity;
import com.cyrelia.users.ui.SelectSignTypeActivity;
import com.cyrelia.users.ui.ZipCodesActivity;
import com.cyrelia.users.utils.MapWrapperLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import stubserver.AppServer;

/** Each kind of order from the home screen to its status. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

    /**
     * Opens home with the test location, picks a service row and an address, waits for Next to
     * show and taps it. It returns the next screen and fails if that screen is not of the given
     * class.
     */
    static <T extends Activity> T fromHome(int row, String address, Class<T> type) {
        HomeActivity home = HomeTest.openHome();
        click(home, row);
        pickAddress(home, R.id.edtCurrentLocation, address);
        waitUntil(() -> home.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        click(home, R.id.btnNext);
        return next(home, type);
    }

    /** The distance charge the summary adds: 1.09 a mile past 10 miles. */
    static String totalWithMileage(double total, String from, String to) throws Exception {
        // The first element's distance text is read as miles after removing "mi". For "12 mi" and
        // a total of 51.92 the charge adds 2 × 1.09, giving "54.10". At 10 miles or fewer the
        // total is returned unchanged. Either way it is formatted with two decimals in the US
        // locale.
        String text = APIClientGoogle.getClient().create(API.class).getDistance(from, to).execute().body().rows.get(0).elements.get(0).distance.text;
        double miles = Double.parseDouble(text.replace("mi", "").trim());
        return String.format(Locale.US, "%.2f", miles > 10 ? total + (miles - 10) * 1.09 : total);
    }

    /** The drop-in answers for the summary; a card nonce stands for a paid card only where a test hands one. */
    static void payByCard(Activity summary) {
        // paid is set before the summary asks for payment. The drop-in request is then answered
        // here with RESULT_OK and a result whose nonce is "card-nonce", under the extra key the
        // drop-in result travels in.
        AppServer.paid = true;
        click(summary, R.id.btnNext);
        ShadowActivity.IntentForResult dropIn = shadowOf(summary).getNextStartedActivityForResult();
        DropInResult card = new DropInResult() {
            @Override
            public PaymentMethodNonce getPaymentMethodNonce() {
                return () -> "card-nonce";
            }
        };
        shadowOf(summary).receiveResult(dropIn.intent, Activity.RESULT_OK, new Intent().putExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT", card));
    }

    /** The placed order's message, then its status screen with only the first step lit. */
    static void orderPlacedShowsItsStatus(Activity summary, String serviceType) {
        // The success dialog must be confirmed before the status screen starts, and the status
        // screen's intent carries the service type.
        assertEquals("Your order has been placed successfully", latestDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        OrderStatusActivity status = next(summary, OrderStatusActivity.class);
        assertEquals(serviceType, status.getIntent().getStringExtra("serviceType"));
        // Only the first step is lit: the first step's label is fully opaque and the second is
        // dimmed to 0.3.
        RecyclerView steps = status.findViewById(R.id.rvOrderStatus);
        assertEquals(1f, steps.getChildAt(0).findViewById(R.id.txtStatus).getAlpha(), 0);
        assertEquals(0.3f, steps.getChildAt(1).findViewById(R.id.txtStatus).getAlpha(), 0);
    }

    static OrderListRes.Orders orders(LoginRes.UserDetail user) throws Exception {
        // Fetches the user's orders straight from the server, grouped by service into lists such
        // as Directional, Flyer and Promotional.
        return APIClient.getClient().create(ApiInterface.class).orderList(user.getUserId()).execute().body().order;
    }

    /**
     * Drops a pin at the map centre and confirms. It then ticks the given direction in the pin
     * dialog, types the note and adds the pin.
     */
    private static void addPin(PlaceSignActivity place, int direction, String note) {
        click(place, R.id.imgShowMarker);
        click(place, R.id.txtOkay);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(direction)).setChecked(true);
        type(ShadowDialog.getLatestDialog(), R.id.edtPinNotes, note);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogAdd).performClick();
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, then gives the looper 200 ms to handle
     * the tap.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps the pin at the map's centre, then the delete icon of the info window drawn above it. */
    private static void deletePinAtCentre(PlaceSignActivity place) throws Exception {
        // The tap at the centre opens the pin's info window, which MapWrapperLayout keeps in its
        // private infoWindow field, read by reflection to place the second tap. The window is
        // taken as centred over the tap with its bottom 50 dp above it. Example: with a 400×800
        // wrapper, a 200×100 window, a 40×40 delete icon at left 150 and top 10, and 50 dp as 50
        // px, the second tap lands at (270, 280).
        shadowOf(Looper.getMainLooper()).idle();
        MapWrapperLayout wrapper = place.findViewById(R.id.map_relative_layout);
        float centreX = Math.round(wrapper.getWidth() / 2.0), centreY = Math.round(wrapper.getHeight() / 2.0);
        touch(wrapper, centreX, centreY);
        Field shown = MapWrapperLayout.class.getDeclaredField("infoWindow");
        shown.setAccessible(true);
        View window = (View) shown.get(wrapper);
        View delete = window.findViewById(R.id.imgDelete);
        touch(wrapper, centreX - window.getWidth() / 2f + delete.getLeft() + delete.getWidth() / 2f,
                centreY - window.getHeight() - PlaceSignActivity.getPixelsFromDp(place, 50) + delete.getTop() + delete.getHeight() / 2f);
    }

    @Test
    public void directionalOrder() throws Exception {
        LoginRes.UserDetail user = loggedInUser(null);
        SelectSignTypeActivity signs = fromHome(R.id.rlDirectional, "10th Street", SelectSignTypeActivity.class);
        // After two plus taps the total reads :$51.92, and the map later shows 2/2 signs
        // remaining.
        click(signs, R.id.txtPlusSign);
        click(signs, R.id.txtPlusSign);
        assertEquals(":$51.92", text(signs, R.id.txtTotal));
        click(signs, R.id.txtSignType3);
        click(signs, R.id.btnNext);

        // The map screen receives the picked home address.
        PlaceSignActivity place = next(signs, PlaceSignActivity.class);
        assertEquals("1315 10th Street, Sacramento, CA, USA", text(place, R.id.edtCurrentLocation));
        assertEquals("Remaining Signs:2/2", text(place, R.id.txtRemainingSign));
        click(place, R.id.txtOk);
        // Adding two pins uses up the count and shows Next. Deleting the pin at the centre frees
        // one place and hides Next again. The deleted pin is the West one, since the stored order
        // keeps North and then East.
        addPin(place, R.id.rbNorth, "By the gate");
        addPin(place, R.id.rbWest, "Corner");
        assertEquals(View.VISIBLE, place.findViewById(R.id.btnNext).getVisibility());
        deletePinAtCentre(place);
        assertEquals("Remaining Signs:1/2", text(place, R.id.txtRemainingSign));
        assertEquals(View.GONE, place.findViewById(R.id.btnNext).getVisibility());
        addPin(place, R.id.rbEast, "Facing the park");
        click(place, R.id.btnNext);

        OpenHousePickupInfoActivity info = next(place, OpenHousePickupInfoActivity.class);
        click(info, R.id.btnNext);
        // Next without a date is refused, and an end time before the start time is refused as soon
        // as it is picked.
        assertEquals(context().getString(R.string.val_select_date), latestToast());
        pickDate(info, R.id.edtDate, 2027, 0, 15);
        pickTime(info, R.id.edtStartTime, 13, 0);
        pickTime(info, R.id.edtEndTime, 12, 0);
        assertEquals(context().getString(R.string.val_select_valid_end_time), latestToast());
        pickTime(info, R.id.edtEndTime, 16, 0);
        pickAddress(info, R.id.edtPickupAddress, "Davis");
        // settle gives the pickup place's details time to arrive before Next is pressed, since no
        // view waits for them.
        settle();
        click(info, R.id.btnNext);

        OrderSummarynActivity summary = next(info, OrderSummarynActivity.class);
        // Month 0 is January, and 13:00 shows as 01:00 PM.
        assertEquals("01/15/2027 01:00 PM", text(summary, R.id.txtPickupDateTime));
        // The distance charge runs from the 10th Street place to the Davis pickup. The summary's
        // total is awaited rather than read at once.
        String total = totalWithMileage(51.92, "38.5767,-121.4934", "38.542,-121.74");
        waitUntil(() -> text(summary, R.id.txtEstTotal).equals("$ " + total));

        // The first payment runs the real DropInActivity with the summary's intent and passes its
        // result back. The test expects "user Cancel" and no directional order stored.
        click(summary, R.id.btnNext);
        ShadowActivity.IntentForResult dropIn = shadowOf(summary).getNextStartedActivityForResult();
        Activity dropInScreen = Robolectric.buildActivity(DropInActivity.class, dropIn.intent).setup().get();
        shadowOf(summary).receiveResult(dropIn.intent, shadowOf(dropInScreen).getResultCode(), shadowOf(dropInScreen).getResultIntent());
        assertEquals("user Cancel", latestToast());
        assertTrue(orders(user).Directional.isEmpty());

        payByCard(summary);
        orderPlacedShowsItsStatus(summary, "servicetypedirectional");
        // The stored order must hold the same total, the sign types joined by a comma, and the two
        // remaining pins in order.
        OrderListRes.Orders.OrderData placed = orders(user).Directional.get(0);
        assertEquals(total, placed.total);
        assertEquals("Open House,Arrow", placed.sign_type);
        assertEquals(2, placed.orderList.size());
        assertEquals("North", placed.orderList.get(0).sign_type);
        assertEquals("Facing the park", placed.orderList.get(1).pinNotes);
    }

    @Test
    public void flyerOrder() throws Exception {
        LoginRes.UserDetail user = loggedInUser(null);
        // Flyers starts from the Folsom place. The date is February 3, since month 1 is February,
        // and J Street is the pickup.
        FlyerPickupInfoActivity pickup = fromHome(R.id.rlFlyers, "Folsom", FlyerPickupInfoActivity.class);
        pickDate(pickup, R.id.edtDate, 2027, 1, 3);
        pickAddress(pickup, R.id.edtPickupAddress, "J Street");
        settle();
        click(pickup, R.id.btnNext);

        DeliverToNeighbourhoodActivity deliver = next(pickup, DeliverToNeighbourhoodActivity.class);
        assertEquals("50 Natoma Street, Folsom, CA, USA", text(deliver, R.id.edtAddress));
        // 300 flyers give :$ 137.00 before any distance charge, and 2 is typed into edtMiles.
        type(deliver, R.id.edtFlyers, "300");
        assertEquals(":$ 137.00", text(deliver, R.id.txtTotal));
        type(deliver, R.id.edtMiles, "2");
        click(deliver, R.id.btnNext);

        OrderSummarynActivity summary = next(deliver, OrderSummarynActivity.class);
        // The distance runs from the Folsom place to the J Street pickup. The stored order must
        // keep the flyer count, the deadline as MM/dd/yyyy and the same total.
        String total = totalWithMileage(137, "38.677,-121.176", "38.5749,-121.479");
        waitUntil(() -> text(summary, R.id.txtEstTotal).equals("$ " + total));
        payByCard(summary);
        orderPlacedShowsItsStatus(summary, "servicetypeflyers");
        OrderListRes.Orders.OrderData placed = orders(user).Flyer.get(0);
        assertEquals("300", placed.no_flyer);
        assertEquals("02/03/2027", placed.post_deadline);
        assertEquals(total, placed.total);
    }

    @Test
    public void promotionalOrder() throws Exception {
        LoginRes.UserDetail user = loggedInUser(null);
        HomeActivity home = HomeTest.openHome();
        click(home, R.id.rlPromotional);
        SelectSignTypeActivity signs = next(home, SelectSignTypeActivity.class);
        // 30 promotional signs total :$31.10, and the summary later shows exactly that, with no
        // distance charge.
        type(signs, R.id.edtNoOfSigns, "30");
        assertEquals(":$31.10", text(signs, R.id.txtTotal));
        click(signs, R.id.btnNext);

        ZipCodesActivity zips = next(signs, ZipCodesActivity.class);
        // Adds two zip codes, then deletes the first row, so only 95816 remains and reaches the
        // summary.
        for (String zip : new String[]{"95814", "95816"}) {
            click(zips, R.id.txtAddZipCode);
            type(zips, R.id.edtZipCode, zip);
            click(zips, R.id.btnAdd);
        }
        RecyclerView list = zips.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        waitUntil(() -> list.getChildCount() == 1);
        click(zips, R.id.btnNext);

        SchedulePickupActivity schedule = next(zips, SchedulePickupActivity.class);
        // Month 2 with day 9 is March 9. The hand-typed address after a pick is refused, so the
        // place is picked again before Next.
        pickDate(schedule, R.id.txtDate, 2027, 2, 9);
        pickTime(schedule, R.id.txtTime, 9, 30);
        pickAddress(schedule, R.id.edtPickupAddress, "Land Park");
        settle();
        type(schedule, R.id.edtPickupAddress, "3900 Land Park Drive");
        click(schedule, R.id.btnNext);
        assertEquals(context().getString(R.string.val_select_address_from_list), latestToast());
        pickAddress(schedule, R.id.edtPickupAddress, "Land Park");
        settle();
        click(schedule, R.id.btnNext);

        OrderSummarynActivity summary = next(schedule, OrderSummarynActivity.class);
        assertEquals("$ 31.10", text(summary, R.id.txtEstTotal));
        assertEquals("95816", text(summary, R.id.txtMarketSignTo));
        payByCard(summary);
        orderPlacedShowsItsStatus(summary, "servicetypepromotional");
        // The stored pickup time joins the date and the 12-hour time, and the sign count is kept
        // as text.
        OrderListRes.Orders.OrderData placed = orders(user).Promotional.get(0);
        assertEquals("03/09/2027 09:30 AM", placed.pickup_time);
        assertEquals("30", placed.no_signs);
    }
}
