/*
 * Gson target for an order-history reply: an integer success code, an error code, and an Orders
 * object. Orders sorts order records into three lists, keyed by the JSON names Directional, Flyer
 * and Promotional. Each record is an OrderData that keeps its scalar values as strings, including
 * coordinates, times, counts and totals, and carries a nested list of Order items. The three lists
 * and wallet_amount have initial values in their declarations.
 */
package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyrelia.users.model.Order;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListRes {

    @SerializedName("success")
    @Expose
    public Integer success;
    @SerializedName("order")
    @Expose
    public Orders order;
    @SerializedName("errorCode")
    @Expose
    public String errorCode;

    /**
     * Non-static inner class, so each instance belongs to an enclosing OrderListRes. Its three
     * lists are declared as empty ArrayLists rather than null.
     */
    public class Orders {

        @SerializedName("Directional")
        @Expose
        public ArrayList<OrderData> Directional = new ArrayList<>();
        @SerializedName("Flyer")
        @Expose
        public ArrayList<OrderData> Flyer = new ArrayList<>();
        @SerializedName("Promotional")
        @Expose
        public ArrayList<OrderData> Promotional = new ArrayList<>();

        public class OrderData implements Serializable {

            @SerializedName("order_id")
            public String order_id;
            @SerializedName("user_id")
            public String user_id;
            @SerializedName("status")
            public String status;
            @SerializedName("date")
            public String date;
            @SerializedName("start_time")
            public String start_time;
            @SerializedName("end_time")
            public String end_time;
            /**
             * Pickup coordinates arrive as text; add_lat and add_lon further down hold a second
             * pair for the address.
             */
            @SerializedName("pickup_lat")
            public String pickup_lat;
            @SerializedName("pickup_lon")
            public String pickup_lon;
            @SerializedName("pickup_notes")
            public String pickup_notes;
            @SerializedName("pickup_address")
            public String pickup_address;
            @SerializedName("sign_type")
            public String sign_type;
            @SerializedName("no_signs")
            public String no_signs;
            @SerializedName("sign_name")
            public String sign_name;
            @SerializedName("pickup_time")
            public String pickup_time;
            @SerializedName("total")
            public String total;
            @SerializedName("order_status")
            public String order_status;
            @SerializedName("address_type")
            public String address_type;
            @SerializedName("address")
            public String address;
            @SerializedName("user_img")
            public String user_img;
            /**
             * The JSON key "order" fills orderList, a nested list of Order items that is separate
             * from the outer Orders grouping.
             */
            @SerializedName("order")
            public ArrayList<Order> orderList;
            @SerializedName("service_type")
            public String service_type;
            @SerializedName("is_rated")
            public String is_rated;
            @SerializedName("miles")
            public String miles;
            @SerializedName("deliver_address")
            public String deliver_address;
            @SerializedName("no_flyer")
            public String no_flyer;
            @SerializedName("post_deadline")
            public String post_deadline;
            @SerializedName("zipcode")
            public String zipcode;
            @SerializedName("house_type")
            public String house_type;
            @SerializedName("add_lon")
            public String add_lon;
            @SerializedName("add_lat")
            public String add_lat;
            /**
             * Starts as "0" whenever the object is built through its normal constructor.
             */
            @SerializedName("wallet_amount")
            public String wallet_amount = "0";
        }
    }
}
