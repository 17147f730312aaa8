/*
 * Gson target holding only the boolean success flag of a donation payment reply.
 */
package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DonatePayRes {

    @SerializedName("success")
    @Expose
    public Boolean success;

}
