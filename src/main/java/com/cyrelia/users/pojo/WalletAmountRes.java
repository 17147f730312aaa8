/*
 * Gson target for a wallet-balance reply: an integer success code and the amount as a string.
 */
package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletAmountRes {

    @SerializedName("success")
    @Expose
    public Integer success;
    @SerializedName("amount")
    @Expose
    public String amount;

}
