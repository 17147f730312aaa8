/*
 * Maps the place details JSON for Gson: Result, Geometry and Location nest as the reply does, so a
 * point is reached as getResult().getGeometry().getLocation(). Gson fills the fields, and nothing
 * here sets them.
 */
package com.cyrelia.users.places.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The place details response: only result.geometry.location is read.
 */
public class PlaceDetails {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("geometry")
        @Expose
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {

        @SerializedName("location")
        @Expose
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        /**
         * Read as float and widened to double when LocationApi builds a LatLng from lat and lng.
         */
        @SerializedName("lat")
        @Expose
        private float lat;
        @SerializedName("lng")
        @Expose
        private float lng;

        public float getLat() {
            return lat;
        }

        public float getLng() {
            return lng;
        }
    }
}
