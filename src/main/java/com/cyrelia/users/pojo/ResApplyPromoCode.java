/*
 * Gson target for a promo-code reply: a boolean success, a message, and a PromoCode with its id
 * and discount percentage as strings. Jackson ignores unknown properties.
 */
package com.cyrelia.users.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResApplyPromoCode {

    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("promo_code")
    @Expose
    public PromoCode promo_code;
    @SerializedName("message")
    @Expose
    public String message;

    public class PromoCode {

        @SerializedName("id")
        @Expose
        public String id;
        /**
         * The percentage is text and needs parsing before it can be used in a calculation.
         */
        @SerializedName("discount_percentage")
        @Expose
        public String discount_percentage;

    }

}
