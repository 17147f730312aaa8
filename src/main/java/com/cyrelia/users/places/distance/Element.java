/*
 * One result cell: a status string plus the duration and distance objects, which Gson fills from
 * nested JSON.
 */
package com.cyrelia.users.places.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Element {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("duration")
    @Expose
    public Duration duration;
    @SerializedName("distance")
    @Expose
    public Distance distance;

}
