/*
 * Stand-in for the Google Maps SDK (not served; a renderer): a marker's icon; markers are not
 * drawn, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
