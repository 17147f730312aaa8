/*
 * Stand-in for the Google Maps SDK (not served; a renderer).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(from -> position);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        // Keeps zoom and bearing; the SDK also keeps tilt, which this stub lacks.
        return new CameraUpdate(from -> new CameraPosition.Builder().target(latLng).zoom(from.zoom).bearing(from.bearing).build());
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(from -> new CameraPosition.Builder().target(from.target).zoom(zoom).bearing(from.bearing).build());
    }
}
