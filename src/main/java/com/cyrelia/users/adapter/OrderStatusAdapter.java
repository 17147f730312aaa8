/*
 * Shows a list of order status steps. Steps the order has reached are drawn at full opacity with a
 * red icon, and the rest are dimmed to 30% with a black icon. How many steps are lit depends on
 * three inputs: statusPosition given at construction, the status string set through setStatus, and
 * the service type, which picks one of three highlight rules. Until a status is set, only the
 * first step is lit.
 */
package com.cyrelia.users.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.users.R;

import java.util.ArrayList;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.OrderStatusViewHolder> {

    private ArrayList<String> arrayList;
    /**
     * Index of the order's current step, compared with each row position to decide highlighting.
     * Values above 5 for Directional, or above 4 for the other types, up to 10, light every row.
     */
    int statusPosition;
    public String status, serviceType;

    /**
     * Only stores the value. Rows already bound keep their look until they are bound again, and a
     * non-null value switches binding from the default rule to the service-type rules.
     */
    public void setStatus(String status) {
        this.status = status;
    }
    public OrderStatusAdapter(ArrayList<String> arrayList, int statusPosition, String serviceType) {
        this.arrayList = arrayList;
        this.statusPosition = statusPosition;
        this.serviceType = serviceType;
    }

    @NonNull
    @Override
    public OrderStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_order_status, parent, false);
        return new OrderStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderStatusViewHolder holder, int position) {
        holder.txtStatus.setText(arrayList.get(position));

        // The first step hides its connector line; every later row shows it.
        if(position == 0)
            holder.viewLine.setVisibility(View.GONE);
        else
            holder.viewLine.setVisibility(View.VISIBLE);

        if (status != null) {
            // Each service type is accepted under either of two spellings. serviceType must be
            // non-null on this path.
            if(serviceType.equals("Directional") || serviceType.equals("servicetypedirectional"))
                setDirectional(holder, position);
            else if(serviceType.equals("Flyer") || serviceType.equals("servicetypeflyers"))
                setFlyer(holder, position);
            else if(serviceType.equals("Promotional") || serviceType.equals("servicetypepromotional"))
                setPromotional(holder, position);
        } else {
            if (position == 0) {
                holder.txtStatus.setAlpha(1f);
                holder.imgStatus.setAlpha(1f);
                holder.viewLine.setAlpha(1f);
            } else {
                holder.txtStatus.setAlpha(0.3f);
                holder.imgStatus.setAlpha(0.3f);
                holder.viewLine.setAlpha(0.3f);
            }
            // Alpha was just set to exactly 1 or 0.3, so this exact float comparison reliably
            // picks the tint.
            if(holder.imgStatus.getAlpha() == 1f) {
                holder.imgStatus.setColorFilter(Color.RED);
            } else {
                holder.imgStatus.setColorFilter(Color.BLACK);
            }
        }
    }

    /**
     * A row is lit when the first of these rules holds: row 0 always; row 1 when status is
     * Approved; rows up to statusPosition + 1 when statusPosition is 1 to 4; every row when
     * statusPosition is 5 to 10. Example: statusPosition 2 lights rows 0 to 3 and dims row 4
     * onward. Because the Approved check comes first, row 1 is lit even when statusPosition is 0.
     */
    private void setPromotional(OrderStatusViewHolder holder, int position) {
        if (position == 0) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if (status.equals("Approved") && position <= 1) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 1 && position <= 2) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 2 && position <= 3) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 3 && position <= 4) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 4 && position <= 5) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if (statusPosition <= 10 && statusPosition > 4) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else {
            holder.txtStatus.setAlpha(0.3f);
            holder.imgStatus.setAlpha(0.3f);
            holder.viewLine.setAlpha(0.3f);
        }
        if(holder.imgStatus.getAlpha() == 1f) {
            holder.imgStatus.setColorFilter(Color.RED);
        } else {
            holder.imgStatus.setColorFilter(Color.BLACK);
        }
    }

    /**
     * Same rule as setPromotional: row 1 is also lit when status is Approved, rows up to
     * statusPosition + 1 are lit for statusPosition 1 to 4, and all rows for 5 to 10. Example:
     * statusPosition 4 lights rows 0 to 5.
     */
    private void setFlyer(OrderStatusViewHolder holder, int position) {
        if (position == 0) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if (status.equals("Approved") && position <= 1) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 1 && position <= 2) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 2 && position <= 3) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 3 && position <= 4) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 4 && position <= 5) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if (statusPosition <= 10 && statusPosition > 4) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else {
            holder.txtStatus.setAlpha(0.3f);
            holder.imgStatus.setAlpha(0.3f);
            holder.viewLine.setAlpha(0.3f);
        }
        if(holder.imgStatus.getAlpha() == 1f) {
            holder.imgStatus.setColorFilter(Color.RED);
        } else {
            holder.imgStatus.setColorFilter(Color.BLACK);
        }
    }

    /**
     * Like setFlyer but with one more explicit step: rows up to statusPosition + 1 are lit for
     * statusPosition 1 to 5, and all rows only for 6 to 10. Example: statusPosition 5 lights rows
     * 0 to 6. With statusPosition 0 and a status other than Approved, only row 0 is lit.
     */
    private void setDirectional(OrderStatusViewHolder holder, int position) {
        if (position == 0) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if (status.equals("Approved") && position <= 1) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 1 && position <= 2) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 2 && position <= 3) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 3 && position <= 4) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 4 && position <= 5) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if(statusPosition == 5 && position <= 6) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else if (statusPosition <= 10 && statusPosition > 5) {
            holder.txtStatus.setAlpha(1f);
            holder.imgStatus.setAlpha(1f);
            holder.viewLine.setAlpha(1f);
        } else {
            holder.txtStatus.setAlpha(0.3f);
            holder.imgStatus.setAlpha(0.3f);
            holder.viewLine.setAlpha(0.3f);
        }
        if(holder.imgStatus.getAlpha() == 1f) {
            holder.imgStatus.setColorFilter(Color.RED);
        } else {
            holder.imgStatus.setColorFilter(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the step label, its icon and its connector line, whose alpha values are always set
     * together so a step dims as one unit.
     */
    class OrderStatusViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtStatus;
        AppCompatImageView imgStatus;
        View viewLine;

        OrderStatusViewHolder(View itemView) {
            super(itemView);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            viewLine = itemView.findViewById(R.id.viewLine);
        }
    }
}
