/*
 * Shows one service type's orders. newInstance puts the list in the fragment's arguments, and
 * onCreateView reads it back into an OrderHistoryAdapter. A tapped row's position picks the order
 * passed to OrderSummarynActivity as "orderData".
 */
package com.cyrelia.users.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.users.R;
import com.cyrelia.users.adapter.OrderHistoryAdapter;
import com.cyrelia.users.pojo.OrderListRes;

import java.util.ArrayList;

/**
 * One tab of the order history: its orders as rows; a tapped row opens its summary.
 */
public class OrderHistoryFragment extends Fragment {

    public static OrderHistoryFragment newInstance(ArrayList<OrderListRes.Orders.OrderData> orders) {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        Bundle args = new Bundle();
        // The list is kept in arguments rather than a field, so it is restored when the system
        // recreates the fragment.
        args.putSerializable("orders", orders);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        // requireArguments() throws when the fragment was made without newInstance.
        final ArrayList<OrderListRes.Orders.OrderData> orders = (ArrayList<OrderListRes.Orders.OrderData>) requireArguments().getSerializable("orders");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new OrderHistoryAdapter(orders, new OrderHistoryAdapter.OrderHistoryAdapterListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), OrderSummarynActivity.class);
                // Indexes the same list given to the adapter, so positions match rows.
                intent.putExtra("orderData", orders.get(position));
                startActivity(intent);
            }
        }));
        return view;
    }
}
