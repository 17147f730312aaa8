/*
 * Gson target for a password-recovery reply: an integer success code, the user id and otp, a
 * message, and error text with its code.
 */
package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPwdRes {

    @SerializedName("success")
    @Expose
    public Integer success;
    @SerializedName("user_id")
    @Expose
    public String user_id;
    @SerializedName("otp")
    @Expose
    public String otp;
    @SerializedName("msg")
    @Expose
    public String msg;
    @SerializedName("error")
    @Expose
    public String error;
    @SerializedName("errorCode")
    @Expose
    public String errorCode;

}
