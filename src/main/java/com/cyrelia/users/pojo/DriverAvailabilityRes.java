/*
 * Gson model of the driver availability reply: an Integer success code, null when the key is
 * absent, and a msg text.
 */
package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverAvailabilityRes {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("msg")
    @Expose
    private String msg;

    public Integer getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
