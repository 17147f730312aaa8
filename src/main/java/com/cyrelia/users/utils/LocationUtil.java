/*
 * Reverse-geocodes a point to one address line with the device's Geocoder in the default locale.
 */
package com.cyrelia.users.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

    private final Context context;

    public LocationUtil(Context context) {
        this.context = context;
    }

    /**
     * The first address line Geocoder finds for the point, or "" when it finds none.
     */
    public String getAddressFromLatLng(LatLng latLng) {
        try {
            // Asks for at most one result; the Geocoder call blocks until the lookup ends.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
