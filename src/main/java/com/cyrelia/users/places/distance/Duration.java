/*
 * Gson-mapped pair of a readable duration text and its integer value.
 */
package com.cyrelia.users.places.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Duration {

    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("value")
    @Expose
    public Integer value;

}
