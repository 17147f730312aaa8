/*
 * One pin inside ApiRequest's "order" list, holding its coordinates, sign type and notes.
 */
package com.cyrelia.users.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order implements Serializable {


    @SerializedName("lat")
    public String lat;

    /**
     * Written under "long", but when deserializing either "long" or "lon" is accepted.
     */
    @SerializedName(value = "long", alternate = "lon")
    public String lng;

    @SerializedName("sign_type")
    public String sign_type;

    @SerializedName("notes")
    public String pinNotes;
}
