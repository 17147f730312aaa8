/*
 * Loads the user's orders once in onCreate when a network is up and builds one
 * OrderHistoryFragment per service type in the pager. When launched with an "order_id" extra, it
 * then opens the first matching order's summary on top. The loader shown before the request is
 * hidden on both reply and failure.
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyrelia.users.R;
import com.cyrelia.users.adapter.OrderHistoryPagerAdapter;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.pojo.OrderListRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.Pref;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Past orders in three tabs, one per service type. Opened from a push notification with an
 * "order_id" extra, it goes on to that order's summary once the list has loaded.
 */
public class OrderHistoryActivity extends DrawerActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        txtTitle.setText("Order History");

        // Offline, only the internet message shows and the tabs stay empty; nothing here retries
        // the request later.
        if (Constants.isNetworkAvailable(this)) {
            callOrderListWS();
        } else {
            Constants.showInternetMessage(this);
        }
    }

    private void callOrderListWS() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(this);
        apiInterface.orderList(Pref.getUserDetail(this).getUserId()).enqueue(new Callback<OrderListRes>() {
            @Override
            public void onResponse(Call<OrderListRes> call, Response<OrderListRes> response) {
                Constants.hideLoader();
                // A reply without success 1 and an order object leaves the screen with no tabs and
                // shows no message.
                if (response.body() != null && response.body().success == 1 && response.body().order != null) {
                    OrderListRes.Orders orders = response.body().order;
                    OrderHistoryPagerAdapter adapter = new OrderHistoryPagerAdapter(getSupportFragmentManager());
                    // Tabs are added in the order Directional, Flyer, Promotional, the same order
                    // openNotifiedOrder searches.
                    adapter.addItem(OrderHistoryFragment.newInstance(orders.Directional), "Directional");
                    adapter.addItem(OrderHistoryFragment.newInstance(orders.Flyer), "Flyer");
                    adapter.addItem(OrderHistoryFragment.newInstance(orders.Promotional), "Promotional");
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // Runs after the pager is set, so a summary opened here sits above the loaded
                    // tabs and Back returns to them.
                    openNotifiedOrder(orders);
                }
            }

            @Override
            public void onFailure(Call<OrderListRes> call, Throwable t) {
                Constants.hideLoader();
                // Shows the network error's own message, which may be null.
                Constants.ShowMessage(OrderHistoryActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Searches the three lists in tab order and opens only the first order whose order_id equals
     * the extra. Without the extra, orderId is null, equals never matches and nothing opens.
     */
    private void openNotifiedOrder(OrderListRes.Orders orders) {
        String orderId = getIntent().getStringExtra("order_id");
        for (ArrayList<OrderListRes.Orders.OrderData> list : Arrays.asList(orders.Directional, orders.Flyer, orders.Promotional)) {
            for (OrderListRes.Orders.OrderData orderData : list) {
                if (orderData.order_id.equals(orderId)) {
                    startActivity(new Intent(this, OrderSummarynActivity.class).putExtra("orderData", orderData));
                    return;
                }
            }
        }
    }
}
