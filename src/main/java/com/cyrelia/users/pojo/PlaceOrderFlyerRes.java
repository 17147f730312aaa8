package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceOrderFlyerRes {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("meassage")
    @Expose
    private String meassage;
    @SerializedName("error")
    @Expose
    private String error;

    public Integer getSuccess() {
        return success;
    }

    public String getMeassage() {
        return meassage;
    }

    public String getError() {
        return error;
    }
}
