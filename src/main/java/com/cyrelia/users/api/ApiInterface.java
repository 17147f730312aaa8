/*
 * Retrofit service interface for the user app's backend, where each method returns a Call that the
 * caller must execute or enqueue before any request is sent. Most methods carry @FormUrlEncoded,
 * so the map or the single @Field goes out as form fields. The three place-order methods and
 * donatePay have no @FormUrlEncoded, so their argument is written as the request body by whatever
 * converter the Retrofit instance uses. Every path is an ApiURL constant, resolved against the
 * client's base URL.
 */
package com.cyrelia.users.api;

import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.pojo.DonatePayRes;
import com.cyrelia.users.pojo.DriverAvailabilityRes;
import com.cyrelia.users.pojo.ForgotPwdRes;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.pojo.OrderListRes;
import com.cyrelia.users.pojo.PlaceOrderFlyerRes;
import com.cyrelia.users.pojo.RegisterRes;
import com.cyrelia.users.pojo.ResApplyPromoCode;
import com.cyrelia.users.pojo.ResetPwdRes;
import com.cyrelia.users.pojo.SendOTPRes;
import com.cyrelia.users.pojo.SuccessRes;
import com.cyrelia.users.pojo.WalletAmountRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Edit-profile responses are parsed into RegisterRes, the same type register and rateDriver
     * use.
     */
    @FormUrlEncoded
    @POST(ApiURL.EDIT_PROFILE)
    Call<RegisterRes> editProfile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiURL.change_password)
    Call<ResetPwdRes> change_password(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiURL.forgot_password)
    Call<ForgotPwdRes> forgot_password(@FieldMap Map<String, String> params);

    /**
     * Sends only the phone number, in a form field named "phone".
     */
    @FormUrlEncoded
    @POST(ApiURL.SEND_OTP)
    Call<SendOTPRes> sendOTP(@Field("phone") String phone);

    @FormUrlEncoded
    @POST(ApiURL.REGISTER)
    Call<RegisterRes> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiURL.DEVICE_TOKEN)
    Call<SuccessRes> deviceToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiURL.APPLY_PROMO_CODE)
    Call<ResApplyPromoCode> applyPromoCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiURL.DRIVER_AVAILABILITY)
    Call<DriverAvailabilityRes> driverAvailability(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiURL.LOGIN)
    Call<LoginRes> login(@FieldMap Map<String, String> params);

    // Directional
    @POST(ApiURL.PLACE_ORDER_DIRECTIONAL)
    Call<PlaceOrderFlyerRes> placeOrderDirectional(@Body ApiRequest requestBody);

    // Flyer
    @POST(ApiURL.PLACE_ORDER_FLYER)
    Call<PlaceOrderFlyerRes> placeOrderFlyer(@Body ApiRequest requestBody);

    // Promotional
    @POST(ApiURL.PLACE_ORDER_PROMOTIONAL)
    Call<PlaceOrderFlyerRes> placeOrderPromotional(@Body ApiRequest requestBody);

    /**
     * The user id is the only parameter sent, so the server picks which orders to return from it
     * alone.
     */
    @FormUrlEncoded
    @POST(ApiURL.ORDER_LIST)
    Call<OrderListRes> orderList(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(ApiURL.GET_WALLET_AMOUNT)
    Call<WalletAmountRes> getWalletAmount(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(ApiURL.RATE_DRIVER)
    Call<RegisterRes> rateDriver(@FieldMap Map<String, String> params);

    @POST(ApiURL.DONATE_PAY)
    Call<DonatePayRes> donatePay(@Body Map<String, String> body);


}
