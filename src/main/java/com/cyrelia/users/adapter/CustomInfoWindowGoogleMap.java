/*
 * Supplies the Google Maps info window for markers whose tag holds an Order. Each time the map
 * asks for a window, a fresh view is inflated from map_custom_infowindow and filled with the
 * order's pin notes and sign type. Because getInfoWindow returns a view, the map uses it as the
 * whole window and does not consult getInfoContents.
 */
package com.cyrelia.users.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.cyrelia.users.R;
import com.cyrelia.users.model.Order;

public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

    private Context context;
    public RelativeLayout bordercolorframe;
    /**
     * The context must be an Activity, since getInfoWindow casts it to one to reach its layout
     * inflater.
     */
    public CustomInfoWindowGoogleMap(Context ctx) {
        context = ctx;
    }

    @Nullable
    @Override
    public View getInfoWindow(Marker marker) {
        View view = ((Activity) context).getLayoutInflater() .inflate(R.layout.map_custom_infowindow, null);
        AppCompatTextView txtDirections = view.findViewById(R.id.txtDirections);
        AppCompatTextView txtPinNote = view.findViewById(R.id.txtPinNote);
        AppCompatImageView imgDelete = view.findViewById(R.id.imgDelete);
        // The marker's tag must have been set to an Order before the window is shown.
        Order order = (Order) marker.getTag();
        txtPinNote.setText(order.pinNotes);
        txtDirections.setText(order.sign_type);
        return view;
    }

    @Nullable
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
