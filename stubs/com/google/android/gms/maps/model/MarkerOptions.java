/*
 * Stand-in for the Google Maps SDK (not served; a renderer): what a new marker is made of.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        // Markers are not drawn, so their icon is not kept.
        return this;
    }
}
