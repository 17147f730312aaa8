/*
 * Stand-in for the Google Maps SDK (not served; a renderer): a marker's icon, kept as a hue or a
 * drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;
    final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }
}
