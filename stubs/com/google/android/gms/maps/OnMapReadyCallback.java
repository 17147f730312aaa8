/*
 * Stand-in for the Google Maps SDK (not served; a renderer).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
