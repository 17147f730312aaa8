/*
 * Checks the order history screens against the stub server. Before each test, the logged-in user
 * places one directional order and one flyer order through the API client, so the first two
 * history tabs each hold one row. A test either opens a row with openPastOrder or sets an order's
 * status first with StubServers.app.updateOrder, using an id read back by orderId. After each test
 * the static AppServer.paid flag is set back to false, because that flag is shared by every test
 * in the run.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.model.Order;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.ui.DuplicateOrderActivity;
import com.cyrelia.users.ui.OrderHistoryActivity;
import com.cyrelia.users.ui.OrderStatusActivity;
import com.cyrelia.users.ui.OrderSummarynActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.AppServer;
import stubserver.StubServers;

/** The order history, a past order's status, rating its driver and ordering it again. */
@RunWith(RobolectricTestRunner.class)
public class PastOrderTest extends AppTest {

    /**
     * Set by pastOrders before each test. orderId and the duplicate test's final check use its id
     * to query the orders.
     */
    private LoginRes.UserDetail user;

    @Before
    public void pastOrders() throws Exception {
        // Null gives no referral code; PaymentTest passes a referrer's code in the same place.
        user = loggedInUser(null);
        // Each execute() call runs synchronously, so both orders exist before any activity opens.
        ApiInterface api = APIClient.getClient().create(ApiInterface.class);
        ApiRequest directional = new ApiRequest();
        directional.user_id = user.getUserId();
        directional.address = "1315 10th Street, Sacramento, CA, USA";
        directional.add_lat = "38.5767";
        directional.add_lon = "-121.4934";
        directional.no_signs = "1";
        directional.date = "01/15/2027";
        directional.start_time = "01:00 PM";
        // The summary later shows this value as "$ 51.92". It equals the one-sign price that
        // RulesTest expects on the sign screen.
        directional.total = "51.92";
        Order pin = new Order();
        pin.lat = "38.5767";
        pin.lng = "-121.4934";
        pin.sign_type = "North";
        directional.orderList = new ArrayList<>();
        directional.orderList.add(pin);
        api.placeOrderDirectional(directional).execute();

        // A 300-flyer order with separate delivery and pickup coordinates. The duplicate test
        // reuses these coordinates to recompute the total with mileage.
        ApiRequest flyer = new ApiRequest();
        flyer.user_id = user.getUserId();
        flyer.add_lat = "38.677";
        flyer.add_lon = "-121.176";
        flyer.pickup_lat = "38.5749";
        flyer.pickup_lon = "-121.479";
        flyer.no_flyer = "300";
        flyer.post_deadline = "02/03/2027";
        flyer.total = "137.00";
        api.placeOrderFlyer(flyer).execute();
    }

    @After
    public void unpaid() {
        AppServer.paid = false;
    }

    /**
     * Opens the history and picks a tab by index (0 Directional, 1 Flyer, 2 Promotional). It fails
     * unless that tab shows exactly one row, which the setup ensures. It then returns the summary
     * that clicking that row starts.
     */
    private OrderSummarynActivity openPastOrder(int tab) {
        OrderHistoryActivity history = open(OrderHistoryActivity.class, null);
        ViewPager pager = history.findViewById(R.id.viewPager);
        // The pager gets its adapter only after the history has loaded, so the method waits before
        // it reads the tabs.
        waitUntil(() -> pager.getAdapter() != null);
        TabLayout tabs = history.findViewById(R.id.tabLayout);
        assertEquals("Directional", tabs.getTabAt(0).getText().toString());
        assertEquals("Flyer", tabs.getTabAt(1).getText().toString());
        assertEquals("Promotional", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(tab).select();
        // Runs the posted work so that the selected page's fragment has a view and a bound list.
        // requireView throws if that view does not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.recyclerView);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        return next(history, OrderSummarynActivity.class);
    }

    /**
     * Always reads the Directional list, whatever tab a test uses, and indexes it in the server's
     * order. Flyer ids are read separately in notifiedOrderOpensItsSummary.
     */
    private String orderId(int index) throws Exception {
        return APIClient.getClient().create(ApiInterface.class).orderList(user.getUserId()).execute().body().order.Directional.get(index).order_id;
    }

    @Test
    public void historyRowOpensItsSummaryInViewModeAndItsLitStatus() throws Exception {
        // After this update, only the first five status rows (indexes 0 to 4) should be at full
        // alpha, and later rows should be dimmed to 0.3.
        StubServers.app.updateOrder(orderId(0), "Approved", "3");
        OrderSummarynActivity summary = openPastOrder(0);
        // A past order's summary renames the next button to "Order Status". For an order that is
        // not completed, it offers duplication but not driver rating.
        assertEquals("Order Status", text(summary, R.id.btnNext));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.btnDuplicateOrder).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.btnRateDriver).getVisibility());
        assertEquals("$ 51.92", text(summary, R.id.txtEstTotal));

        click(summary, R.id.btnNext);
        OrderStatusActivity status = next(summary, OrderStatusActivity.class);
        RecyclerView steps = status.findViewById(R.id.rvOrderStatus);
        assertEquals(7, steps.getAdapter().getItemCount());
        // Loops over the rows that are laid out. There can be fewer of these than the adapter's 7
        // items.
        for (int i = 0; i < steps.getChildCount(); i++) {
            assertEquals(i <= 4 ? 1f : 0.3f, steps.getChildAt(i).findViewById(R.id.txtStatus).getAlpha(), 0);
        }
    }

    @Test
    public void notifiedOrderOpensItsSummary() throws Exception {
        String flyerId = APIClient.getClient().create(ApiInterface.class).orderList(user.getUserId()).execute().body().order.Flyer.get(0).order_id;
        // With an order_id extra, the history opens that order's summary itself, with no tab
        // click. The "300" checked below is the flyer order's no_flyer.
        OrderHistoryActivity history = open(OrderHistoryActivity.class, new Intent(context(), OrderHistoryActivity.class).putExtra("order_id", flyerId));
        OrderSummarynActivity summary = next(history, OrderSummarynActivity.class);
        assertEquals("300", text(summary, R.id.txtNoOfFlyer));
    }

    @Test
    public void rateTheDriverOfACompletedOrder() throws Exception {
        // Only after the order is marked Completed does the rate-driver button start the rating
        // panel checked below.
        StubServers.app.updateOrder(orderId(0), "Completed", "10");
        OrderSummarynActivity summary = openPastOrder(0);
        click(summary, R.id.btnRateDriver);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.llRating).getVisibility());
        ((RatingBar) summary.findViewById(R.id.ratingBar)).setRating(4);
        // The label follows the bar's rating, so setRating(4) alone gives "4/5".
        assertEquals("Rate Driver(4/5)", text(summary, R.id.txtDriverRating));
        type(summary, R.id.edtNotes, "On time");
        click(summary, R.id.txtAdd);
        // Sending the rating answers asynchronously, so the test waits for the toast. After that,
        // both the panel and the button are hidden.
        waitUntil(() -> "Thank you for rating the driver".equals(latestToast()));
        assertEquals(View.GONE, summary.findViewById(R.id.llRating).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.btnRateDriver).getVisibility());
    }

    @Test
    public void duplicateAFlyerOrderWithANewDate() throws Exception {
        OrderSummarynActivity past = openPastOrder(1);
        click(past, R.id.btnDuplicateOrder);
        DuplicateOrderActivity duplicate = next(past, DuplicateOrderActivity.class);
        // The flyer duplicate hides the date field, so the only date it requires is the pickup
        // date, as the toast below shows.
        assertEquals(View.GONE, duplicate.findViewById(R.id.edtDate).getVisibility());
        click(duplicate, R.id.btnNext);
        assertEquals("Please select pick up date", latestToast());
        // The month argument is zero-based, as in Calendar: 2027, 3, 1 is shown as "04/01/2027".
        pickDate(duplicate, R.id.edtPickUpDate, 2027, 3, 1);
        click(duplicate, R.id.btnNext);

        OrderSummarynActivity summary = next(duplicate, OrderSummarynActivity.class);
        assertEquals("04/01/2027", text(summary, R.id.txtPickupDateTime));
        // The expected total is the base 137 plus mileage between the setup's delivery and pickup
        // points. The test waits because the summary updates the total only after its distance
        // call answers.
        String total = OrderTest.totalWithMileage(137, "38.677,-121.176", "38.5749,-121.479");
        waitUntil(() -> text(summary, R.id.txtEstTotal).equals("$ " + total));
        OrderTest.payByCard(summary);
        OrderTest.orderPlacedShowsItsStatus(summary, "servicetypeflyers");
        // The new order comes second in the Flyer list, after the setup order, and stores the
        // picked date as post_deadline.
        assertEquals("04/01/2027", OrderTest.orders(user).Flyer.get(1).post_deadline);
    }
}
