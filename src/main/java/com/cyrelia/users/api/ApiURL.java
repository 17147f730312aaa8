/*
 * Holds the relative endpoint paths that ApiInterface puts in its @POST annotations. They have to
 * be compile-time constants because annotation values must be, and each path is appended to the
 * Retrofit base URL.
 */
package com.cyrelia.users.api;

public class ApiURL {

    /**
     * This is the only path with a subdirectory, so it resolves one level under the base URL.
     */
    public static final String DONATE_PAY = "pay/pay.php";
    public static final String GET_WALLET_AMOUNT = "get_wallet_amount.php";
    public static final String REGISTER = "register.php";
    public static final String SEND_OTP = "send-otp.php";
    public static final String DEVICE_TOKEN = "device_token_user.php";
    public static final String APPLY_PROMO_CODE = "apply_promo_code.php";
    public static final String DRIVER_AVAILABILITY = "driver_availability.php";
    public static final String LOGIN = "login.php";
    public static final String PLACE_ORDER_DIRECTIONAL = "place_order_directional.php";
    public static final String PLACE_ORDER_FLYER = "place_order_flyer.php";
    public static final String PLACE_ORDER_PROMOTIONAL = "place_order_promotional.php";
    public static final String ORDER_LIST = "order_list.php";
    public static final String EDIT_PROFILE = "edit_profile.php";
    public static final String RATE_DRIVER = "rate_driver.php";
    /**
     * The lowercase names are referenced as written in ApiInterface, so renaming them means
     * changing those annotations too.
     */
    public static final String change_password = "change_password.php";
    public static final String forgot_password = "forgot_password.php";

}
