/*
 * Chooses the steps list by service type and hands it to OrderStatusAdapter with a reached
 * position. For a past order that position is order_status parsed as a number; otherwise it is 0.
 */
package com.cyrelia.users.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.users.R;
import com.cyrelia.users.adapter.OrderStatusAdapter;
import com.cyrelia.users.pojo.OrderListRes;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The steps of an order's service type. A past order ("orderData") lights the steps its status and
 * order_status have reached; a new order ("serviceType") lights only the first.
 */
public class OrderStatusActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        txtTitle.setText("Order Status");

        OrderListRes.Orders.OrderData orderData = (OrderListRes.Orders.OrderData) getIntent().getSerializableExtra("orderData");
        // A past order's service_type wins; the "serviceType" extra is read only when no
        // "orderData" was passed.
        String serviceType = orderData != null ? orderData.service_type : getIntent().getStringExtra("serviceType");
        int statusPosition = 0;
        if (orderData != null) {
            try {
                // An order_status of "3" gives position 3; text that is not a whole number leaves
                // 0.
                statusPosition = Integer.parseInt(orderData.order_status);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        int steps;
        // Matches both the tab names and the service type strings sent by the order screens; any
        // other value gets the promotional steps.
        if (serviceType.equals("Directional") || serviceType.equals("servicetypedirectional")) {
            steps = R.array.order_status_directional;
        } else if (serviceType.equals("Flyer") || serviceType.equals("servicetypeflyers")) {
            steps = R.array.order_status_flyer;
        } else {
            steps = R.array.order_status_promotional;
        }

        OrderStatusAdapter adapter = new OrderStatusAdapter(new ArrayList<>(Arrays.asList(getResources().getStringArray(steps))), statusPosition, serviceType);
        if (orderData != null) {
            // Only past orders carry a status text; new orders rely on position 0 alone.
            adapter.setStatus(orderData.status);
        }
        RecyclerView recyclerView = findViewById(R.id.rvOrderStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
