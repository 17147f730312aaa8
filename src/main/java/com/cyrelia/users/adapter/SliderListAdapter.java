/*
 * Fills a navigation drawer list from Drawer items, one raw_navigation row per item, each with an
 * icon and a text label. Glide loads iconRes into the icon, and the item's tag becomes the label.
 * A tap anywhere on the row layout reports the row's index to SliderListAdapterListener, which
 * decides what the item does.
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
import com.cyrelia.users.model.Drawer;

import java.util.ArrayList;

public class SliderListAdapter extends RecyclerView.Adapter<SliderListAdapter.SliderListViewHolder> {

    private ArrayList<Drawer> arrayList;
    SliderListAdapterListener listener;


    public SliderListAdapter(ArrayList<Drawer> arrayList, SliderListAdapterListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SliderListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_navigation, parent, false);
        return new SliderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SliderListViewHolder holder, final int position) {
        // The listener is replaced on every bind, so a recycled row reports the position of the
        // item it now shows, as of that bind.
        holder.llRowSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        // Loading through Glide instead of setting the image directly lets it cancel any load
        // still pending from the row's previous item.
        Glide.with(holder.imgNavIcon.getContext()).load(arrayList.get(position).iconRes).into(holder.imgNavIcon);
        holder.txtNavItem.setText(arrayList.get(position).tag);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class SliderListViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtNavItem;
        AppCompatImageView imgNavIcon;
        LinearLayout llRowSlider;

        SliderListViewHolder(View itemView) {
            super(itemView);
            txtNavItem = itemView.findViewById(R.id.txtNavItem);
            imgNavIcon = itemView.findViewById(R.id.imgNavIcon);
            llRowSlider = itemView.findViewById(R.id.llRowSlider);
        }
    }

    /**
     * Implemented by the drawer's owner; position indexes the list passed to the constructor.
     */
    public interface SliderListAdapterListener {
        void onItemClick(int position);
    }
}
