/*
 * Stand-in for the Google Maps SDK (not served; a renderer).
 */
package com.google.android.gms.maps;

public final class UiSettings {

    public void setCompassEnabled(boolean enabled) {
        // No compass is drawn.
    }
}
