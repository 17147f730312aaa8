/*
 * Gson target for a password-reset reply: an integer success code, message text under the JSON key
 * meassage, and error text with its code.
 */
package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPwdRes {

    @SerializedName("success")
    @Expose
    public Integer success;
    @SerializedName("meassage")
    @Expose
    public String meassage;
    @SerializedName("error")
    @Expose
    public String error;
    @SerializedName("errorCode")
    @Expose
    public String errorCode;

}
