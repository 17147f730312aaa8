/*
 * Shows the summary of a delivery order and, for a new order, takes payment and places it. The
 * activity runs in one of two modes: a new order, passed in as an ApiRequest, or an existing
 * order, passed in as list order data. For a new order the total may gain mileage from a distance
 * lookup and lose a promo discount. Both changes are written back into apiRequest, so the amount
 * shown, the amount charged and the amount posted come from one object. Next uses the wallet
 * balance first, sends any remainder through the Braintree drop-in (or the PayPal SDK when PayPal
 * is picked), then posts the order to the endpoint for its service type. For an existing order the
 * screen offers rating the driver, duplicating the order and viewing its status.
 */
package com.cyrelia.users.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.googleapi.API;
import com.cyrelia.users.googleapi.APIClientGoogle;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.places.distance.DistanceRes;
import com.cyrelia.users.pojo.DonatePayRes;
import com.cyrelia.users.pojo.OrderListRes;
import com.cyrelia.users.pojo.PlaceOrderFlyerRes;
import com.cyrelia.users.pojo.RegisterRes;
import com.cyrelia.users.pojo.ResApplyPromoCode;
import com.cyrelia.users.pojo.WalletAmountRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.Pref;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Which mode is active depends only on whether apiRequest is non-null after setDetails. The Next
 * button, the promo controls and the payment flow all branch on that same test.
 */
public class OrderSummarynActivity extends AppCompatActivity {

    AppCompatButton btnRateDriver, btnDuplicateOrder, btnNext, btnApplyPromoCode;
    /**
     * Value views filled from either apiRequest or orderData. txtEstTotal is also rewritten later
     * by the distance lookup, by applying a promo code and by cancelling one.
     */
    AppCompatTextView txtNoOfFlyer, txtPickupDateTime, txtPickupAddress, txtFlyerDelNear, txtEstTotal, txtNoOfSign, txtNoOfFlags,
            txtPointSignTo, txtHouseType, txtNotes;
    /**
     * Row containers that setDetails shows or hides per service type, so only the fields that
     * belong to that kind of order appear.
     */
    LinearLayout linearNoOfFlyer, linearNoOfSign, linearNoOfFlags, linearPickUpDate, linearPickUpAdddress,
            linearPointSignTo, linearFlyerDelNear, linearMarketSignTo, linearHouseType, linearNotes, llRating, llPromoCode;
    /**
     * The existing order from the list, set only when the intent carries "orderData". The rating,
     * duplicate and order-status actions read it.
     */
    OrderListRes.Orders.OrderData orderData;
    /**
     * Internal key "servicetypeflyers", "servicetypedirectional" or "servicetypepromotional", or
     * empty for an unknown type. It picks the rows shown and, in callApiOnPaymentSuccess, the
     * place-order endpoint.
     */
    String serviceType;
    /**
     * The new-order payload. Its total, discount_amount, promo_code and wallet_amount fields are
     * changed in place by this screen before the whole object is posted.
     */
    ApiRequest apiRequest;
    /**
     * The amount left to charge after the wallet share. It is set on Next and read later by the
     * PayPal branch of onActivityResult and by callDonatePayAPI, so it must not change between
     * those steps.
     */
    double totalAmountForPayment = 0;

    /**
     * Wallet balance parsed from the wallet endpoint. It stays 0 if the call fails, the response
     * is unsuccessful or the amount can't be parsed; Next then charges the full total through the
     * drop-in.
     */
    double walletAmount = 0;

    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * Request code for the PayPal SDK PaymentActivity. The Braintree drop-in uses the literal 4949
     * instead.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Matched in onActivityResult only to log cancellation or a configuration problem.
     */
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;

    private static final String CONFIG_ENVIRONMENT = "live";

    /**
     * One static configuration shared by every instance and handed to PayPalService when it
     * starts. With acceptCreditCards(false) the PayPal screen does not offer card entry.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .acceptCreditCards(false)
            .clientId(CONFIG_CLIENT_ID);


    /**
     * Payment built from totalAmountForPayment when the drop-in result is PayPal, then passed to
     * PaymentActivity.
     */
    PayPalPayment thingToBuy;
    /**
     * Passed as the client token of each DropInRequest.
     */
    private static final String BRAINTREE_CLIENT_TOKEN = "YOUR_BRAINTREE_TOKENIZATION_KEY";
    /**
     * True after a successful promo response and false again after the cancel icon is tapped. Next
     * charges discount_amount instead of total while it is true.
     */
    private boolean isPromoCodeApplied = false;
    /**
     * Last discounted total, formatted with two decimals in Locale.US.
     */
    private String strDiscountAmount = "";

    private AppCompatTextView txtTotalLabel;
    private AppCompatTextView txtTitleDateTime;
    private AppCompatTextView txtMarketSignTo;
    private AppCompatTextView txtConfirmMsg;
    private AppCompatTextView txtApplyPromoCode, txtCancelPromoCode;
    AppCompatEditText edtPromoCode;
    AppCompatEditText edtNotes;
    AppCompatRatingBar ratingBar;
    private AppCompatTextView txtDriverRating, txtAdd, txtCancel;
    RelativeLayout layoutSuccessPromoCode;
    private AppCompatTextView txtAppliedPromoCode;
    private AppCompatTextView txtAppliedPromoCodeMsg;
    private AppCompatImageView imgCancelPromoCode;
    private AppCompatImageView imgBack;
    private AppCompatTextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summaryn);

        // initViews must run first, because setDetails writes into the views it binds and would
        // hit null fields otherwise.
        initViews();
        setDetails();
        startPayPalService();

        // The wallet balance is fetched once here. Offline, walletAmount stays 0 for the life of
        // the screen.
        if (Constants.isNetworkAvailable(this)) {
            callWalletAmountWS();
        } else {
            Constants.showInternetMessage(this);
        }
    }


    /**
     * Starts the SDK service with the shared config under the SDK's configuration extra key.
     * onDestroy stops it again.
     */
    private void startPayPalService() {

        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        startService(intent);
    }

    /**
     * Reads the intent extras to pick the mode and service type, then fills and toggles the rows.
     * Both mode branches compare serviceType with equals, so one of the two extras paths must have
     * set it.
     */
    private void setDetails() {

        if (getIntent().getExtras() != null) {
            // Maps the display names on the order data to the internal keys, for example
            // "Directional" becomes "servicetypedirectional". Any other name gives an empty key,
            // which matches no branch below and leaves the rows as the layout defines them.
            if (getIntent().getExtras().containsKey("orderData")) {
                orderData = (OrderListRes.Orders.OrderData) getIntent().getExtras().getSerializable("orderData");
                switch (orderData.service_type) {
                    case "Flyer":
                        serviceType = "servicetypeflyers";
                        break;
                    case "Directional":
                        serviceType = "servicetypedirectional";
                        break;
                    case "Promotional":
                        serviceType = "servicetypepromotional";
                        break;
                    default:
                        serviceType = "";
                        break;
                }
            }


            // Both extras are needed for new-order mode. When both are present, the servicetype
            // extra replaces any key derived from orderData above.
            if (getIntent().getExtras().containsKey("apiRequest") && getIntent().getExtras().containsKey("servicetype")) {
                serviceType = getIntent().getExtras().getString("servicetype");
                apiRequest = (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
            }


            if (orderData != null) {


                // The rate button appears only when the status string equals "10". A new order
                // without orderData never shows it.
                if (orderData.order_status.equals("10")) {
                    btnRateDriver.setVisibility(View.VISIBLE);
                } else {
                    btnRateDriver.setVisibility(View.GONE);
                }

            } else {
                btnRateDriver.setVisibility(View.GONE);
            }

            if (apiRequest != null) {

                // New-order mode: the confirmation message is shown, and duplicating is hidden
                // because there is no saved order to copy.
                txtConfirmMsg.setVisibility(View.VISIBLE);
                btnDuplicateOrder.setVisibility(View.GONE);
                if (serviceType.equals("servicetypeflyers")) {
                    linearNoOfFlyer.setVisibility(View.VISIBLE);
                    linearNoOfSign.setVisibility(View.GONE);
                    linearNoOfFlags.setVisibility(View.GONE);
                    linearPickUpDate.setVisibility(View.VISIBLE);
                    txtTitleDateTime.setText(getResources().getString(R.string.pickup_date));
                    linearPickUpAdddress.setVisibility(View.VISIBLE);
                    linearPointSignTo.setVisibility(View.GONE);
                    linearFlyerDelNear.setVisibility(View.VISIBLE);
                    linearMarketSignTo.setVisibility(View.GONE);
                    linearHouseType.setVisibility(View.VISIBLE);
                    linearNotes.setVisibility(View.VISIBLE);
                    txtTotalLabel.setText(R.string.total_with_mileage);


                    txtNoOfFlyer.setText(apiRequest.no_flyer);
                    txtPickupDateTime.setText(apiRequest.post_deadline);
                    txtPickupAddress.setText(apiRequest.pickup_address);
                    txtFlyerDelNear.setText(apiRequest.deliver_address);
                    txtHouseType.setText(apiRequest.house_type);
                    txtNotes.setText(apiRequest.pickup_notes);

                    // A duplicated order arrives with its total already set, so it is shown as is.
                    // Otherwise callDistanceAPI may raise the total with mileage once its response
                    // arrives.
                    if (getIntent().getExtras().containsKey("isDuplicate") && getIntent().getExtras().getBoolean("isDuplicate")) {
                        txtEstTotal.setText("$ " + apiRequest.total);
                    } else {
                        callDistanceAPI();
                    }

                } else if (serviceType.equals("servicetypedirectional")) {
                    linearNoOfFlyer.setVisibility(View.GONE);
                    linearNoOfSign.setVisibility(View.VISIBLE);
                    linearNoOfFlags.setVisibility(View.VISIBLE);
                    linearPickUpDate.setVisibility(View.VISIBLE);
                    txtTitleDateTime.setText(getResources().getString(R.string.open_house_dnt));
                    linearPickUpAdddress.setVisibility(View.VISIBLE);
                    linearPointSignTo.setVisibility(View.VISIBLE);
                    linearFlyerDelNear.setVisibility(View.GONE);
                    linearMarketSignTo.setVisibility(View.GONE);
                    linearHouseType.setVisibility(View.VISIBLE);
                    linearNotes.setVisibility(View.VISIBLE);
                    txtTotalLabel.setText(R.string.total_with_mileage);


                    txtNoOfSign.setText(apiRequest.no_signs);
                    txtNoOfFlags.setText(apiRequest.no_flyer);
                    txtPickupDateTime.setText(apiRequest.date + " " + apiRequest.start_time);
                    txtPickupAddress.setText(apiRequest.pickup_address);
                    txtPointSignTo.setText(apiRequest.address);
                    txtHouseType.setText(apiRequest.house_type);
                    txtNotes.setText(apiRequest.pickup_notes);


                    if (getIntent().getExtras().containsKey("isDuplicate") && getIntent().getExtras().getBoolean("isDuplicate")) {
                        txtEstTotal.setText("$ " + apiRequest.total);
                    } else {
                        callDistanceAPI();
                    }
                } else if (serviceType.equals("servicetypepromotional")) {

                    // Promotional orders skip the distance lookup and show the passed total
                    // directly. The date title and total label keep their layout text.
                    linearNoOfFlyer.setVisibility(View.GONE);
                    linearNoOfSign.setVisibility(View.VISIBLE);
                    linearNoOfFlags.setVisibility(View.GONE);
                    linearPickUpDate.setVisibility(View.VISIBLE);
                    linearPickUpAdddress.setVisibility(View.VISIBLE);
                    linearPointSignTo.setVisibility(View.GONE);
                    linearFlyerDelNear.setVisibility(View.GONE);
                    linearMarketSignTo.setVisibility(View.VISIBLE);
                    linearHouseType.setVisibility(View.VISIBLE);
                    linearNotes.setVisibility(View.VISIBLE);


                    txtNoOfSign.setText(apiRequest.no_signs);
                    txtPickupDateTime.setText(apiRequest.pickup_time);
                    txtPickupAddress.setText(apiRequest.pickup_address);
                    txtMarketSignTo.setText(apiRequest.zipcode);
                    txtEstTotal.setText("$ " + apiRequest.total);
                    txtHouseType.setText(apiRequest.house_type);
                    txtNotes.setText(apiRequest.pickup_notes);
                }

            } else {
                // Existing-order mode: promo entry is hidden and Next is relabelled, because its
                // click handler opens the order status screen when apiRequest is null.
                txtConfirmMsg.setVisibility(View.GONE);
                btnApplyPromoCode.setVisibility(View.GONE);
                btnDuplicateOrder.setVisibility(View.VISIBLE);
                btnNext.setText("Order Status");
                if (serviceType.equals("servicetypeflyers")) {
                    linearNoOfFlyer.setVisibility(View.VISIBLE);
                    linearNoOfSign.setVisibility(View.GONE);
                    linearNoOfFlags.setVisibility(View.GONE);
                    linearPickUpDate.setVisibility(View.VISIBLE);
                    txtTitleDateTime.setText(getResources().getString(R.string.pickup_date));
                    linearPickUpAdddress.setVisibility(View.VISIBLE);
                    linearPointSignTo.setVisibility(View.GONE);
                    linearFlyerDelNear.setVisibility(View.VISIBLE);
                    linearMarketSignTo.setVisibility(View.GONE);
                    linearHouseType.setVisibility(View.VISIBLE);
                    linearNotes.setVisibility(View.VISIBLE);
                    txtTotalLabel.setText(R.string.total_with_mileage);


                    txtNoOfFlyer.setText(orderData.no_flyer);
                    txtPickupDateTime.setText(orderData.post_deadline);
                    txtPickupAddress.setText(orderData.pickup_address);
                    txtFlyerDelNear.setText(orderData.deliver_address);
                    txtEstTotal.setText("$ " + orderData.total);
                    txtHouseType.setText(orderData.house_type);
                    txtNotes.setText(orderData.pickup_notes);
                } else if (serviceType.equals("servicetypedirectional")) {
                    linearNoOfFlyer.setVisibility(View.GONE);
                    linearNoOfSign.setVisibility(View.VISIBLE);
                    linearNoOfFlags.setVisibility(View.VISIBLE);
                    linearPickUpDate.setVisibility(View.VISIBLE);
                    txtTitleDateTime.setText(getResources().getString(R.string.open_house_dnt));
                    linearPickUpAdddress.setVisibility(View.VISIBLE);
                    linearPointSignTo.setVisibility(View.VISIBLE);
                    linearFlyerDelNear.setVisibility(View.GONE);
                    linearMarketSignTo.setVisibility(View.GONE);
                    linearHouseType.setVisibility(View.VISIBLE);
                    linearNotes.setVisibility(View.VISIBLE);
                    txtTotalLabel.setText(R.string.total_with_mileage);


                    txtNoOfSign.setText(orderData.no_signs);
                    txtNoOfFlags.setText(orderData.no_flyer);
                    txtPickupDateTime.setText(orderData.date + " " + orderData.start_time);
                    txtPickupAddress.setText(orderData.pickup_address);
                    txtPointSignTo.setText(orderData.address);
                    txtEstTotal.setText("$ " + orderData.total);
                    txtHouseType.setText(orderData.house_type);
                    txtNotes.setText(orderData.pickup_notes);
                } else if (serviceType.equals("servicetypepromotional")) {

                    linearNoOfFlyer.setVisibility(View.GONE);
                    linearNoOfSign.setVisibility(View.VISIBLE);
                    linearNoOfFlags.setVisibility(View.GONE);
                    linearPickUpDate.setVisibility(View.VISIBLE);
                    linearPickUpAdddress.setVisibility(View.VISIBLE);
                    linearPointSignTo.setVisibility(View.GONE);
                    linearFlyerDelNear.setVisibility(View.GONE);
                    linearMarketSignTo.setVisibility(View.VISIBLE);
                    linearHouseType.setVisibility(View.VISIBLE);
                    linearNotes.setVisibility(View.VISIBLE);


                    txtNoOfSign.setText(orderData.no_signs);
                    txtPickupDateTime.setText(orderData.pickup_time);
                    txtPickupAddress.setText(orderData.pickup_address);
                    txtMarketSignTo.setText(orderData.zipcode);
                    txtEstTotal.setText("$ " + orderData.total);
                    txtHouseType.setText(orderData.house_type);
                    txtNotes.setText(orderData.pickup_notes);
                }
            }
        }

    }


    /**
     * Asks the distance API for the trip from the add_lat/add_lon point to the pickup point. It
     * then adds mileage to apiRequest.total when the trip is over 10 miles. A response that is not
     * successful, or has no body, leaves the shown total untouched.
     */
    private void callDistanceAPI() {
        APIClientGoogle.getClient().create(API.class).getDistance(apiRequest.add_lat + "," + apiRequest.add_lon, apiRequest.pickup_lat + "," + apiRequest.pickup_lon)
                .enqueue(new Callback<DistanceRes>() {
                    @Override
                    public void onResponse(Call<DistanceRes> call, Response<DistanceRes> response) {

                        if (response.isSuccessful() && response.body() != null) {

                            // Takes the text of the first element of the first row, expecting a
                            // form such as "14 mi". Removing "mi" and trimming leaves "14" to
                            // parse; text that still doesn't parse goes to the catch below, which
                            // shows the unchanged total.
                            String strDistance = response.body().rows.get(0).elements.get(0).distance.text;
                            strDistance = strDistance.replace("mi", "").trim();

                            double dbTotal = 0;

                            try {
                                // If total is not numeric the exception is logged and dbTotal
                                // stays 0.
                                dbTotal = Double.parseDouble(apiRequest.total);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                double dbDistance = Double.parseDouble(strDistance);

                                // Mileage beyond the first 10 miles is charged extra
                                if (dbDistance > 10) {
                                    // Example: a total of 50 and a distance of 14 gives 4 extra
                                    // miles; 4 × 1.09 = 4.36, so the total becomes "54.36".
                                    dbDistance = dbDistance - 10;
                                    dbTotal = dbTotal + (dbDistance * 1.09);
                                    // Written back into apiRequest so the promo discount and the
                                    // payment both start from the mileage-inclusive total.
                                    apiRequest.total = String.format(Locale.US, "%.2f", dbTotal);
                                    txtEstTotal.setText("$ " + apiRequest.total);
                                } else {
                                    txtEstTotal.setText("$ " + apiRequest.total);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                                txtEstTotal.setText("$ " + apiRequest.total);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DistanceRes> call, Throwable throwable) {
                        // Without the distance the total has no mileage added
                        txtEstTotal.setText("$ " + apiRequest.total);
                    }
                });
    }


    /**
     * Loads the user's wallet balance into walletAmount. requireNonNull throws at once if no user
     * detail is stored. The loader is hidden on both success and failure.
     */
    private void callWalletAmountWS() {

        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(OrderSummarynActivity.this);
        apiInterface.getWalletAmount(Objects.requireNonNull(Pref.getUserDetail(OrderSummarynActivity.this)).getUserId())
                .enqueue(new Callback<WalletAmountRes>() {
                    @Override
                    public void onResponse(Call<WalletAmountRes> call, Response<WalletAmountRes> response) {

                        Constants.hideLoader();
                        if (response.body() != null && response.isSuccessful()) {

                            // The amount is read only when success is 1 and amount is present. A
                            // parse failure is logged and walletAmount keeps its old value.
                            if (response.body().success == 1) {

                                if (response.body().amount != null) {

                                    try {
                                        walletAmount = Double.parseDouble(response.body().amount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("TMSUser", "Can't parse to double :: " + response.body().amount);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletAmountRes> call, Throwable t) {
                        Constants.hideLoader();
                    }
                });
    }

    /**
     * Binds every view and wires all click handlers. The promo and rating panels are toggled here,
     * while the data rows are filled later by setDetails.
     */
    private void initViews() {

        txtTotalLabel = findViewById(R.id.txtTotalLabel);
        txtConfirmMsg = findViewById(R.id.txtConfirmMsg);
        llRating = findViewById(R.id.llRating);
        txtDriverRating = findViewById(R.id.txtDriverRating);
        ratingBar = findViewById(R.id.ratingBar);
        edtNotes = findViewById(R.id.edtNotes);
        btnRateDriver = findViewById(R.id.btnRateDriver);
        btnApplyPromoCode = findViewById(R.id.btnApplyPromoCode);
        txtAdd = findViewById(R.id.txtAdd);
        txtCancel = findViewById(R.id.txtCancel);
        txtApplyPromoCode = findViewById(R.id.txtApplyPromoCode);
        txtCancelPromoCode = findViewById(R.id.txtCancelPromoCode);
        llPromoCode = findViewById(R.id.llPromoCode);
        edtPromoCode = findViewById(R.id.edtPromoCode);
        layoutSuccessPromoCode = findViewById(R.id.layoutSuccessPromoCode);
        txtAppliedPromoCode = findViewById(R.id.txtAppliedPromoCode);
        txtAppliedPromoCodeMsg = findViewById(R.id.txtAppliedPromoCodeMsg);
        imgCancelPromoCode = findViewById(R.id.imgCancelPromoCode);


        // Undoes an applied promo. The discount and code are cleared from apiRequest, and the
        // shown total goes back to apiRequest.total, which the promo step never changed.
        imgCancelPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPromoCodeApplied = false;
                layoutSuccessPromoCode.setVisibility(View.GONE);
                btnApplyPromoCode.setVisibility(View.VISIBLE);
                apiRequest.discount_amount = null;
                apiRequest.promo_code = null;
                txtEstTotal.setText("$ " + apiRequest.total);
            }
        });


        txtApplyPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank or whitespace-only code shows a message and sends no request.
                if (edtPromoCode.getText().toString().trim().isEmpty()) {
                    Constants.ShowMessage(OrderSummarynActivity.this, "Please enter promo code");
                } else {
                    callApplyPromoCodeAPI();
                }
            }
        });

        txtCancelPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the entry panel. A promo that was already applied stays in effect.
                edtPromoCode.setText("");
                llPromoCode.setVisibility(View.GONE);
            }
        });


        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                // The float rating is cast to int for the label, so 3.5 stars shows as "Rate
                // Driver(3/5)".
                txtDriverRating.setText("Rate Driver(" + (int) v + "/5)");
            }
        });

        // Set after the listener is attached, so the listener also updates the label to "Rate
        // Driver(1/5)" before any user input.
        ratingBar.setRating(1f);


        txtTitleDateTime = findViewById(R.id.txtTitleDateTime);
        txtFlyerDelNear = findViewById(R.id.txtFlyerDelNear);
        txtNoOfSign = findViewById(R.id.txtNoOfSign);
        txtNoOfFlags = findViewById(R.id.txtNoOfFlags);
        txtPickupDateTime = findViewById(R.id.txtPickupDateTime);
        txtPickupAddress = findViewById(R.id.txtPickupAddress);
        txtPointSignTo = findViewById(R.id.txtPointSignTo);
        btnNext = findViewById(R.id.btnNext);
        txtNoOfFlyer = findViewById(R.id.txtNoOfFlyer);
        txtEstTotal = findViewById(R.id.txtEstTotal);
        txtMarketSignTo = findViewById(R.id.txtMarketSignTo);
        txtHouseType = findViewById(R.id.txtHouseType);
        txtNotes = findViewById(R.id.txtNotes);

        btnDuplicateOrder = findViewById(R.id.btnDuplicateOrder);

        linearNoOfFlyer = findViewById(R.id.linearNoOfFlyer);
        linearNoOfSign = findViewById(R.id.linearNoOfSign);
        linearNoOfFlags = findViewById(R.id.linearNoOfFlags);
        linearPickUpDate = findViewById(R.id.linearPickUpDate);
        linearPickUpAdddress = findViewById(R.id.linearPickUpAdddress);
        linearPointSignTo = findViewById(R.id.linearPointSignTo);
        linearFlyerDelNear = findViewById(R.id.linearFlyerDelNear);
        linearMarketSignTo = findViewById(R.id.linearMarketSignTo);
        linearHouseType = findViewById(R.id.linearHouseType);
        linearNotes = findViewById(R.id.linearNotes);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);

        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Order Summary");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // New-order mode pays and places the order. Existing-order mode only opens the
                // status screen.
                if (apiRequest != null) {


                    if (isPromoCodeApplied) {
                        // With a promo, the discounted string is charged. It already reflects
                        // mileage because the discount is computed from the updated total.
                        totalAmountForPayment = Double.parseDouble(apiRequest.discount_amount);
                    } else {
                        totalAmountForPayment = Double.parseDouble(apiRequest.total);
                    }

                    // Use the wallet balance first, pay the remainder through Braintree
                    if (walletAmount > 0) {

                        // Example: a total of 54.36 with a wallet of 20 records wallet_amount
                        // "20.0" and leaves 34.36 to charge.
                        if (totalAmountForPayment > walletAmount) {
                            apiRequest.wallet_amount = String.valueOf(walletAmount);
                            // In decimal, so the rest has whole cents
                            totalAmountForPayment = BigDecimal.valueOf(totalAmountForPayment).subtract(BigDecimal.valueOf(walletAmount)).doubleValue();
                        } else if (totalAmountForPayment <= walletAmount) {

                            // Example: a total of 54.36 with a wallet of 60 records wallet_amount
                            // "54.36" and leaves 0 to charge, so no payment screen opens.
                            apiRequest.wallet_amount = String.valueOf(totalAmountForPayment);
                            totalAmountForPayment = 0;
                        }

                        // Only a positive remainder goes through the drop-in. A fully
                        // wallet-covered order is placed immediately.
                        if (totalAmountForPayment > 0) {
                            onBraintreeSubmit();
                        } else {
                            callApiOnPaymentSuccess();
                        }
                    } else {

                        // With no balance the wallet share is sent as "0" and the whole amount
                        // goes through the drop-in.
                        apiRequest.wallet_amount = "0";
                        onBraintreeSubmit();
                    }

                } else {
                    openOrderStatusWithData();
                }
            }
        });


        btnApplyPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPromoCode.setVisibility(View.VISIBLE);
            }
        });

        btnDuplicateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the full existing order to DuplicateOrderActivity so it can prefill a new
                // one.
                Intent intent = new Intent(OrderSummarynActivity.this, DuplicateOrderActivity.class);
                intent.putExtra("orderData", orderData);
                startActivity(intent);
            }
        });


        btnRateDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llRating.setVisibility(View.VISIBLE);
            }
        });


        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rating needs the network. Offline, only the internet message is shown and the
                // panel stays open.
                if (Constants.isNetworkAvailable(OrderSummarynActivity.this)) {
                    callRatingAPI();
                } else {
                    Constants.showInternetMessage(OrderSummarynActivity.this);
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRating.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Opens the Braintree drop-in UI. Its result comes back to onActivityResult under request code
     * 4949.
     */
    public void onBraintreeSubmit() {

        DropInRequest dropInRequest = new DropInRequest().clientToken(BRAINTREE_CLIENT_TOKEN);
        startActivityForResult(dropInRequest.getIntent(this), 4949);
    }


    /**
     * Sends the user id and the trimmed code to the promo endpoint. On success it stores the
     * discounted total in apiRequest and switches the promo area to its applied state.
     */
    private void callApplyPromoCodeAPI() {

        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", Pref.getUserDetail(OrderSummarynActivity.this).getUserId());
        map.put("promo_code", edtPromoCode.getText().toString().trim());
        Constants.showLoader(OrderSummarynActivity.this);
        apiInterface.applyPromoCode(map).enqueue(new Callback<ResApplyPromoCode>() {
            @Override
            public void onResponse(Call<ResApplyPromoCode> call, Response<ResApplyPromoCode> response) {

                Constants.hideLoader();
                if (response.body() != null) {

                    if (response.body().success) {

                        isPromoCodeApplied = true;
                        double discountP = Double.parseDouble(response.body().promo_code.discount_percentage);
                        // The discount is taken from apiRequest.total, which may already include
                        // mileage. Example: 54.36 at 10% gives 54.36 − 5.436 = 48.924, formatted
                        // as "48.92".
                        double total = Double.parseDouble(apiRequest.total);

                        // Total reduced by the promo code's discount percentage
                        strDiscountAmount = String.format(Locale.US, "%.2f", total - (total / 100 * discountP));

                        txtEstTotal.setText("$ " + strDiscountAmount);

                        apiRequest.discount_amount = strDiscountAmount;
                        // Recorded on the request so the server receives the code with the order.
                        // callApiOnPaymentSuccess keeps these fields only while isPromoCodeApplied
                        // is true.
                        apiRequest.promo_code = edtPromoCode.getText().toString().trim();

                        txtAppliedPromoCode.setText(edtPromoCode.getText().toString().trim());
                        txtAppliedPromoCodeMsg.setText("Congratulation! you will get " + response.body().promo_code.discount_percentage + "% OFF");
                        txtEstTotal.setText("$ " + apiRequest.discount_amount);

                        layoutSuccessPromoCode.setVisibility(View.VISIBLE);
                        // The entry panel and apply button are hidden. From now on only the cancel
                        // icon can remove the promo.
                        edtPromoCode.setText("");
                        llPromoCode.setVisibility(View.GONE);
                        btnApplyPromoCode.setVisibility(View.GONE);

                    } else {
                        // The server's message explains a rejected code. A null body shows nothing
                        // and leaves the loader hidden.
                        Constants.ShowMessage(OrderSummarynActivity.this, response.body().message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResApplyPromoCode> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(OrderSummarynActivity.this, t.getMessage());
            }
        });
    }


    /**
     * Posts the user id, order id, star rating and trimmed notes. The rating goes as a float
     * string such as "4.0". It reads orderData.order_id, so it relies on existing-order mode, the
     * only mode that can show the rate button.
     */
    private void callRatingAPI() {

        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", Pref.getUserDetail(OrderSummarynActivity.this).getUserId());
        map.put("order_id", orderData.order_id);
        map.put("rating", String.valueOf(ratingBar.getRating()));
        map.put("notes", edtNotes.getText().toString().trim());
        Constants.showLoader(OrderSummarynActivity.this);
        apiInterface.rateDriver(map).enqueue(new Callback<RegisterRes>() {
            @Override
            public void onResponse(Call<RegisterRes> call, Response<RegisterRes> response) {

                Constants.hideLoader();
                if (response.body() != null) {

                    if (response.body().getSuccess() == 1) {

                        Constants.ShowMessage(OrderSummarynActivity.this, response.body().getMeassage());

                        // On success the panel and rate button are hidden so the same order can't
                        // be rated twice from this screen.
                        llRating.setVisibility(View.GONE);
                        btnRateDriver.setVisibility(View.GONE);

                    } else {
                        Constants.ShowMessage(OrderSummarynActivity.this, response.body().getError());
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterRes> call, Throwable t) {

                Constants.hideLoader();
                Constants.ShowMessage(OrderSummarynActivity.this, t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the service started in startPayPalService so it does not outlive the activity.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Three request codes arrive here: the PayPal payment screen, the Braintree drop-in
        // (4949), and the future-payment code, which is only logged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                // The order is placed only when a confirmation is present. If writing the
                // confirmation JSON throws, the catch skips callApiOnPaymentSuccess.
                if (confirm != null) {
                    try {
                        System.out.println(confirm.toJSONObject().toString(4));
                        System.out.println(confirm.getPayment().toJSONObject().toString(4));
                        Toast.makeText(getApplicationContext(), "Order placed", Toast.LENGTH_LONG).show();
                        callApiOnPaymentSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                System.out.println("The user canceled.");
            } else if (resultCode == 2) {
                System.out.println("An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        } else if (requestCode == 4949) {

            // A successful drop-in result leads to either a second step through PayPal or a server
            // charge with the card nonce.
            if (resultCode == RESULT_OK) {
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                if (result.getPaymentMethodType() == PaymentMethodType.PAYPAL) {
                    Log.d("paypal", "method is paypal");

                    // The amount goes through String.valueOf so the BigDecimal keeps the short
                    // decimal text, such as "34.36", instead of the double's full binary
                    // expansion.
                    thingToBuy = new PayPalPayment(new BigDecimal(String.valueOf(totalAmountForPayment)),
                            "USD", "Order",
                            "sale");

                    Intent intent = new Intent(this, PaymentActivity.class);

                    intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);

                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } else {

                    // Other payment methods give a nonce, which callDonatePayAPI charges for
                    // totalAmountForPayment on the server.
                    String strNonce = result.getPaymentMethodNonce().getNonce();
                    Log.d("card", strNonce);
                    callDonatePayAPI(strNonce);
                }
            } else if (resultCode == RESULT_CANCELED) {

                Toast.makeText(this, "user Cancel", Toast.LENGTH_SHORT).show();

            } else {
                // the drop-in error is delivered as a serializable extra
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                Log.d("EDMT_ERROR", error.toString());
            }
        } else if (requestCode == REQUEST_CODE_FUTURE_PAYMENT) {
            // Only logging; no order is placed for this request code.
            if (resultCode == RESULT_CANCELED) {
                Log.i("FuturePaymentExample", "The user canceled.");
            } else if (resultCode == 2) {
                Log.i(
                        "FuturePaymentExample",
                        "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        }
    }

    /**
     * Charges the nonce for the remaining amount, formatted from the double, for example "34.36".
     * The order is placed only when the response's success flag is true.
     */
    private void callDonatePayAPI(String nonce) {
        ApiInterface apiInterface = APIClient.getClientBhavik().create(ApiInterface.class);
        Map<String, String> map = new HashMap();
        map.put("payment_method_nonce", nonce);
        map.put("amount", totalAmountForPayment + "");
        Constants.showLoader(OrderSummarynActivity.this);
        apiInterface.donatePay(map).enqueue(new Callback<DonatePayRes>() {
            @Override
            public void onResponse(Call<DonatePayRes> call, Response<DonatePayRes> response) {

                Constants.hideLoader();
                if (response.body() != null) {

                    if (response.body().success) {
                        callApiOnPaymentSuccess();
                    } else {
                        // A failed charge asks the user to retry. Nothing is placed, and
                        // apiRequest keeps the wallet share set on Next.
                        Constants.ShowMessage(OrderSummarynActivity.this, "Please try again");
                    }
                }
            }

            @Override
            public void onFailure(Call<DonatePayRes> call, Throwable t) {

                Constants.hideLoader();
                Constants.ShowMessage(OrderSummarynActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Called after payment, or directly when the wallet covers everything. It chooses the
     * place-order endpoint from serviceType; an empty or unknown key calls none.
     */
    private void callApiOnPaymentSuccess() {

        // Clears any promo values the request may carry, so the server only sees a code and
        // discount applied on this screen.
        if (!isPromoCodeApplied) {
            apiRequest.promo_code = null;
            apiRequest.discount_amount = null;
        }

        if (serviceType.equals("servicetypeflyers")) {
            if (Constants.isNetworkAvailable(OrderSummarynActivity.this)) {
                callPlaceOrderFlyers();
            } else {
                Constants.showInternetMessage(OrderSummarynActivity.this);
            }
        } else if (serviceType.equals("servicetypedirectional")) {
            if (Constants.isNetworkAvailable(OrderSummarynActivity.this)) {
                callPlaceOrderDirectional();
            } else {
                Constants.showInternetMessage(OrderSummarynActivity.this);
            }
        } else if (serviceType.equals("servicetypepromotional")) {

            if (Constants.isNetworkAvailable(OrderSummarynActivity.this)) {
                callPlaceOrderPromotional();
            } else {
                Constants.showInternetMessage(OrderSummarynActivity.this);
            }

        }
    }


    /**
     * Posts apiRequest to the promotional endpoint. Success needs a body, an HTTP success and
     * getSuccess() of 1; the dialog's OK then opens the order status screen. Any other response
     * shows the server error or the HTTP message, with an OK that only closes the dialog.
     */
    private void callPlaceOrderPromotional() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(OrderSummarynActivity.this);
        apiInterface.placeOrderPromotional(apiRequest).enqueue(new Callback<PlaceOrderFlyerRes>() {
            @Override
            public void onResponse(Call<PlaceOrderFlyerRes> call, Response<PlaceOrderFlyerRes> response) {

                Constants.hideLoader();

                if (response.body() != null && response.isSuccessful() && response.body().getSuccess() == 1) {

                    new AlertDialog.Builder(OrderSummarynActivity.this)
                            .setMessage(response.body().getMeassage())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    openOrderStatus();
                                }
                            }).create().show();

                } else {
                    new AlertDialog.Builder(OrderSummarynActivity.this)
                            .setMessage(response.body() != null ? response.body().getError() : response.message())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
            }

            @Override
            public void onFailure(Call<PlaceOrderFlyerRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(OrderSummarynActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Same flow as the promotional call, but posts to the directional endpoint.
     */
    private void callPlaceOrderDirectional() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(OrderSummarynActivity.this);
        apiInterface.placeOrderDirectional(apiRequest).enqueue(new Callback<PlaceOrderFlyerRes>() {
            @Override
            public void onResponse(Call<PlaceOrderFlyerRes> call, Response<PlaceOrderFlyerRes> response) {

                Constants.hideLoader();

                if (response.body() != null && response.isSuccessful() && response.body().getSuccess() == 1) {

                    new AlertDialog.Builder(OrderSummarynActivity.this)
                            .setMessage(response.body().getMeassage())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    openOrderStatus();
                                }
                            }).create().show();

                } else {
                    new AlertDialog.Builder(OrderSummarynActivity.this)
                            .setMessage(response.body() != null ? response.body().getError() : response.message())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
            }

            @Override
            public void onFailure(Call<PlaceOrderFlyerRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(OrderSummarynActivity.this, t.getMessage());
            }
        });

    }

    /**
     * Same flow again for flyer orders, using the flyer endpoint.
     */
    private void callPlaceOrderFlyers() {

        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Constants.showLoader(OrderSummarynActivity.this);
        apiInterface.placeOrderFlyer(apiRequest).enqueue(new Callback<PlaceOrderFlyerRes>() {
            @Override
            public void onResponse(Call<PlaceOrderFlyerRes> call, Response<PlaceOrderFlyerRes> response) {

                Constants.hideLoader();

                if (response.body() != null && response.isSuccessful() && response.body().getSuccess() == 1) {

                    new AlertDialog.Builder(OrderSummarynActivity.this)
                            .setMessage(response.body().getMeassage())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    openOrderStatus();
                                }
                            }).create().show();

                } else {
                    new AlertDialog.Builder(OrderSummarynActivity.this)
                            .setMessage(response.body() != null ? response.body().getError() : response.message())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
            }

            @Override
            public void onFailure(Call<PlaceOrderFlyerRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(OrderSummarynActivity.this, t.getMessage());
            }
        });
    }


    /**
     * Opens order status for the service type. NEW_TASK with CLEAR_TASK empties the back stack, so
     * Back can't return to this summary or to the order form after placing.
     */
    private void openOrderStatus() {
        Intent intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
        intent.putExtra("serviceType", serviceType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Used in existing-order mode. It passes the order along and keeps this screen on the back
     * stack.
     */
    private void openOrderStatusWithData() {
        Intent intent = new Intent(getApplicationContext(), OrderStatusActivity.class);
        intent.putExtra("orderData", orderData);
        startActivity(intent);
    }
}
