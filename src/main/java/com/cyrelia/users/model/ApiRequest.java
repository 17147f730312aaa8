/*
 * Request body shared by the three place-order calls in ApiInterface. Gson-style @SerializedName
 * annotations set the JSON keys, and every value is a String, so numbers and coordinates travel as
 * text. Which fields the server reads depends on the service.
 */
package com.cyrelia.users.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiRequest implements Serializable {

    @SerializedName("user_id")
    public String user_id;

    @SerializedName("add_lat")
    public String add_lat;

    @SerializedName("add_lon")
    public String add_lon;

    @SerializedName("pickup_lat")
    public String pickup_lat;

    @SerializedName("pickup_lon")
    public String pickup_lon;

    /**
     * The Java name differs from its key, so the pins go out under "order".
     */
    @SerializedName("order")
    public ArrayList<Order> orderList;

    @SerializedName("deliver_address")
    public String deliver_address;

    @SerializedName("date")
    public String date;

    @SerializedName("pickup_time")
    public String pickup_time;

    @SerializedName("start_time")
    public String start_time;

    @SerializedName("end_time")
    public String end_time;

    @SerializedName("address")
    public String address;

    @SerializedName("zipcode")
    public String zipcode;

    @SerializedName("pickup_notes")
    public String pickup_notes;

    @SerializedName("promo_code")
    public String promo_code;

    @SerializedName("sign_name")
    public String sign_name;

    @SerializedName("sign_type")
    public String sign_type;

    @SerializedName("no_flyer")
    public String no_flyer;

    @SerializedName("no_signs")
    public String no_signs;

    @SerializedName("miles")
    public String miles;


    @SerializedName("total")
    public String total;

    @SerializedName("service_type")
    public String service_type;

    @SerializedName("pickup_address")
    public String pickup_address;

    /**
     * Starts as "0", so a request that never sets it still sends zero wallet usage rather than
     * leaving it out.
     */
    @SerializedName("wallet_amount")
    public String wallet_amount = "0";

    @SerializedName("discount_amount")
    public String discount_amount;

    @SerializedName("post_deadline")
    public String post_deadline;

    @SerializedName("house_type")
    public String house_type;

    @SerializedName("address_type")
    public String address_type;
}
