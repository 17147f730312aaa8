/*
 * Lists zip codes as text rows from raw_zip_codes, each with a delete icon. The adapter removes
 * nothing itself. A tap on the icon only reports the row's position through
 * ZipCodesAdapterListener, and the owner must change the shared list and notify the adapter before
 * the row disappears.
 */
package com.cyrelia.users.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.users.R;

import java.util.ArrayList;

public class ZipCodesAdapter extends RecyclerView.Adapter<ZipCodesAdapter.ZipCodesViewHolder> {

    private ArrayList<String> arrayList;
    ZipCodesAdapterListener zipCodesAdapterListener;

    public ZipCodesAdapter(ArrayList<String> arrayList, ZipCodesAdapterListener zipCodesAdapterListener) {
        this.arrayList = arrayList;
        this.zipCodesAdapterListener = zipCodesAdapterListener;
    }

    @NonNull
    @Override
    public ZipCodesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_zip_codes, parent, false);
        return new ZipCodesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZipCodesViewHolder holder, int position) {
        holder.txtAddZipCode.setText(arrayList.get(position));

        // The captured position matches the list only as of this bind. After a removal, later rows
        // must be rebound before their delete taps report current indices.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zipCodesAdapterListener.onDeleteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ZipCodesViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtAddZipCode;
        AppCompatImageView imgDelete;
        View viewLine;

        ZipCodesViewHolder(View itemView) {
            super(itemView);
            txtAddZipCode = itemView.findViewById(R.id.txtAddZipCode);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            viewLine = itemView.findViewById(R.id.viewLine);
        }
    }

    /**
     * Callback to the owner; position indexes the list passed to the constructor.
     */
    public interface ZipCodesAdapterListener {
        void onDeleteClick(int position);
    }
}
