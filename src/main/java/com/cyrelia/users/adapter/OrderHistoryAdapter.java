/*
 * Binds a list of order summaries into raw_order_history rows for a RecyclerView, choosing a
 * colour, a date field and count labels by each order's service type. The constructor keeps the
 * caller's list, so changes to it show only after the owner notifies the adapter. Taps on a row
 * are passed back through OrderHistoryAdapterListener as the row's position, and the owner looks
 * up the order in its own list.
 */
package com.cyrelia.users.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrelia.users.R;
import com.cyrelia.users.pojo.OrderListRes;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolder> {

    private ArrayList<OrderListRes.Orders.OrderData> arrayList;
    OrderHistoryAdapterListener orderHistoryAdapterListener;


    public OrderHistoryAdapter(ArrayList<OrderListRes.Orders.OrderData> arrayList, OrderHistoryAdapterListener orderHistoryAdapterListener) {
        this.arrayList = arrayList;
        this.orderHistoryAdapterListener = orderHistoryAdapterListener;
    }

    @NonNull
    @Override
    public OrderHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_order_history, parent, false);
        return new OrderHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHistoryViewHolder holder, final int position) {
        // Glide loads the order's user image asynchronously into the row's image view, replacing
        // any image left from the order a recycled row showed before.
        Glide.with(holder.imgOrder.getContext()).load(arrayList.get(position).user_img).into(holder.imgOrder);

        // service_type must be non-null, since equals is called on it. Each branch sets both the
        // signs and flags labels and blanks the one it does not use, because a recycled holder
        // would otherwise keep text from its previous order. Example: a Directional order with
        // no_signs 3 and no_flyer 2 shows "3 Signs" and "2 Flags". A Flyer order with no_flyer 2
        // shows an empty signs label and "2 Flyers".
        if(arrayList.get(position).service_type.equals("Directional")) {
            holder.imgColor.setBackgroundColor(holder.imgColor.getResources().getColor(android.R.color.holo_orange_light));
            holder.txtDateTime.setText(arrayList.get(position).date);
            holder.txtSigns.setText(arrayList.get(position).no_signs + " Signs");
            holder.txtFlags.setText(arrayList.get(position).no_flyer + " Flags");
            holder.txtPrice.setText("$ " + arrayList.get(position).total);
            holder.txtOrderNo.setText(arrayList.get(position).order_id);
        } else if(arrayList.get(position).service_type.equals("Flyer")) {
            holder.imgColor.setBackgroundColor(holder.imgColor.getResources().getColor(android.R.color.holo_blue_dark));
            holder.txtDateTime.setText(arrayList.get(position).post_deadline);
            holder.txtSigns.setText("");
            holder.txtFlags.setText(arrayList.get(position).no_flyer + " Flyers");
            holder.txtPrice.setText("$ " + arrayList.get(position).total);
            holder.txtOrderNo.setText(arrayList.get(position).order_id);
        } else {
            holder.imgColor.setBackgroundColor(holder.imgColor.getResources().getColor(android.R.color.holo_red_light));
            holder.txtDateTime.setText(arrayList.get(position).pickup_time);
            holder.txtFlags.setText("");
            holder.txtSigns.setText(arrayList.get(position).no_signs + " Signs");
            holder.txtPrice.setText("$ " + arrayList.get(position).total);
            holder.txtOrderNo.setText(arrayList.get(position).order_id);
        }

        // The click handler captures the position passed to this bind, so the listener receives
        // the index the row had when it was last bound.
        holder.linearOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderHistoryAdapterListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class OrderHistoryViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView imgOrder;
        AppCompatImageView imgColor;
        AppCompatTextView txtDateTime, txtSigns, txtFlags, txtOrderNo, txtPrice;
        LinearLayout linearOrder;

        OrderHistoryViewHolder(View itemView) {
            super(itemView);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtSigns = itemView.findViewById(R.id.txtSigns);
            txtFlags = itemView.findViewById(R.id.txtFlags);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtOrderNo = itemView.findViewById(R.id.txtOrderNo);
            imgOrder = itemView.findViewById(R.id.imgOrder);
            imgColor = itemView.findViewById(R.id.imgColor);
            linearOrder = itemView.findViewById(R.id.linearOrder);
        }
    }

    /**
     * Implemented by the screen that shows the list; onItemClick gets an index into the list given
     * to the constructor.
     */
    public interface OrderHistoryAdapterListener {
        void onItemClick(int position);
    }
}
