/*
 * Collects a pickup address, date, time, unit and notes, checks that a driver is available near
 * that address, then passes the details on to an order summary screen. Choosing a suggestion from
 * the autocomplete list starts an asynchronous place-details lookup that fills lat, lng and
 * latLngAddress, while the date and time pickers both write into the one Calendar cStartTime.
 * Tapping Next runs validation, which requires the address text to equal latLngAddress, then a
 * network check, then the availability call. Only a success response, with an ApiRequest in the
 * launching intent's extras, fills that request and starts OrderSummarynActivity.
 */
package com.cyrelia.users.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.model.LatLng;
import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.places.PlacesAutoCompleteAdapter;
import com.cyrelia.users.places.model.PlaceDetails;
import com.cyrelia.users.pojo.DriverAvailabilityRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.LocationApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for the date field, time field, Next button and back arrow,
 * telling them apart by view id in onClick.
 */
public class SchedulePickupActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatTextView txtTitle, txtDate, txtTime;

    private AutoCompleteTextView edtPickupAddress;

    /**
     * Supplies the autocomplete suggestions; its resultList is read by clicked position to get the
     * place id for the details lookup.
     */
    PlacesAutoCompleteAdapter placesAutoCompleteAdapter;

    private AppCompatEditText edtAPTOrSouit, edtPickupNotes;

    private AppCompatButton btnNext;

    private AppCompatImageView imgBack;


    /**
     * Starts at the moment the activity is created and holds the chosen pickup moment; the date
     * picker replaces only year, month and day and the time picker only hour and minute, so each
     * pick keeps the other half and seconds stay from creation.
     */
    Calendar cStartTime = Calendar.getInstance(), cEndTime;

    /**
     * These stay empty until a place-details lookup answers; latLngAddress is the picked address
     * they belong to. Next goes on only while the address text is that address.
     */
    String lat = "", lng = "", latLngAddress = "";

    private LocationManager locationManager;
    private Location userLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_pickup);
        initViews();
    }

    /*initialize views*/
    private void initViews() {

        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        edtPickupAddress = findViewById(R.id.edtPickupAddress);

        edtPickupNotes = findViewById(R.id.edtPickupNotes);

        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item);
        edtPickupAddress.setAdapter(placesAutoCompleteAdapter);

        edtPickupAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // hide keyboard
                Constants.hideKeyboard(SchedulePickupActivity.this);
                String address = (String) adapterView.getItemAtPosition(i);
                // The clicked position is used to index the adapter's result list, so the two must
                // line up. The coordinates arrive asynchronously, so Next waits for them.
                LocationApi.callGetPlaceDetailsAPI(placesAutoCompleteAdapter.resultList.get(i).placeId, new LocationApi.LocationApiListener() {
                    @Override
                    public void onLatLngFound(PlaceDetails placeDetails, LatLng latLng, String errorMsg) {
                        // A failed lookup leaves lat, lng and latLngAddress as they were, so the
                        // newly chosen text will not match latLngAddress and validation rejects it
                        // until a lookup succeeds.
                        if (latLng != null) {
                            lat = String.valueOf(latLng.latitude);
                            lng = String.valueOf(latLng.longitude);
                            // The address is recorded only together with its coordinates, so a
                            // match in validation means lat and lng belong to the text in the
                            // field.
                            latLngAddress = address;
                        }
                    }
                });
            }
        });

        edtAPTOrSouit = findViewById(R.id.edtAPTOrSouit);

        btnNext = findViewById(R.id.btnNext);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);

        // change title
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Schedule Your Pickup");

        txtDate.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // Both fields show the current date and time until a picker changes them, in line with
        // cStartTime's starting value; for example 14:05 shows as 02:05 PM.
        txtDate.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Calendar.getInstance().getTime()));
        txtTime.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(Calendar.getInstance().getTime()).toUpperCase());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnNext:
                // Validation runs first, so no loader or request starts for an address that was
                // not picked from the list.
                if (validation()) {
                    if (Constants.isNetworkAvailable(SchedulePickupActivity.this))
                        callDriverAvailabilityWS();
                    else
                        Constants.showInternetMessage(SchedulePickupActivity.this);
                }
                break;

            case R.id.txtDate:

                // The picker's month is zero-based, the same as Calendar's, so it is passed to
                // cStartTime unchanged.
                final DatePickerDialog dialog = new DatePickerDialog(SchedulePickupActivity.this, R.style.DialogPickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        cStartTime.set(year, month, dayOfMonth);
                        txtDate.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cStartTime.getTime()));
                    }

                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                // The minimum is the current instant, so days before today cannot be chosen; the
                // picker opens on today each time, not on the date already picked.
                dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                dialog.show();
                break;

            case R.id.txtTime:
                // The final false asks for a 12-hour picker to match the hh:mm a text, but
                // hourOfDay still arrives as 0 to 23 and goes into HOUR_OF_DAY, so 14 and 5
                // display as 02:05 PM.
                TimePickerDialog timePickerDialog = new TimePickerDialog(SchedulePickupActivity.this, R.style.DialogPickerTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // set time
                        cStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cStartTime.set(Calendar.MINUTE, minute);

                        txtTime.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(cStartTime.getTime()).toUpperCase());
                    }

                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);

                timePickerDialog.show();
                break;

            case R.id.imgBack:
                // Closes this screen without passing a result back.
                finish();
                break;

        }
    }


    private boolean validation() {

        // Text made only of spaces counts as empty here.
        if (edtPickupAddress.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(SchedulePickupActivity.this, getString(R.string.val_enter_sign_pickup_address));
            return false;
        }
        // The comparison is exact and untrimmed, so any edit after choosing a suggestion, even one
        // added trailing space, makes the text differ and forces a fresh pick from the list.
        if (!edtPickupAddress.getText().toString().equals(latLngAddress)) {
            Constants.ShowMessage(SchedulePickupActivity.this, getString(R.string.val_select_address_from_list));
            return false;
        }

        return true;
    }

private void callDriverAvailabilityWS() {
    ApiInterface apiService = APIClient.getClient().create(ApiInterface.class);

    // The loader is shown before the call and hidden first thing in both callbacks, so every
    // outcome dismisses it.
    Constants.showLoader(SchedulePickupActivity.this);

    Map<String, String> params = new HashMap<>();

    // The coordinates are sent as the decimal strings from the place lookup, under the keys lat
    // and long.
    params.put("lat", lat);
    params.put("long", lng);



    // Retrofit delivers both callbacks on the main thread, so they can read views and start
    // activities directly.
    apiService.driverAvailability(params).enqueue(new Callback<DriverAvailabilityRes>() {
        @Override
        public void onResponse(Call<DriverAvailabilityRes> call, Response<DriverAvailabilityRes> response) {
            Constants.hideLoader();

            if (response.isSuccessful() && response.body().getSuccess() == 1) {
                // On success without an apiRequest extra, nothing further happens and no message
                // is shown.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("apiRequest")) {

                    {
                        // The request carried in from the launching screen is filled with the
                        // pickup fields here and forwarded as the same extra key.
                        ApiRequest apiRequest = (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
                        // The date and time from cStartTime are joined into one string, the date
                        // part followed by a time such as 02:05 PM.
                        apiRequest.pickup_time = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(cStartTime.getTime());

                        apiRequest.pickup_address = edtPickupAddress.getText().toString();
                        apiRequest.pickup_lat = lat;
                        apiRequest.pickup_lon = lng;
                        // Holds the apartment or suite text, which may be empty since validation
                        // does not check it.
                        apiRequest.house_type = edtAPTOrSouit.getText().toString();
                        apiRequest.pickup_notes = edtPickupNotes.getText().toString();

                        Intent intent = new Intent(SchedulePickupActivity.this, OrderSummarynActivity.class);
                        intent.putExtra("apiRequest", apiRequest);
                        intent.putExtra("servicetype", "servicetypepromotional");
                        startActivity(intent);
                    }

                }
            } else if (response.body() != null && response.body().getSuccess() == 0) {
                // Only a body whose success is 0 shows its message; any other non-success response
                // just closes the loader.
                Constants.ShowMessage(SchedulePickupActivity.this, response.body().getMsg());
            }
        }

        @Override
        public void onFailure(Call<DriverAvailabilityRes> call, Throwable t) {
            Constants.hideLoader();
            // The exception's own message text is shown as it is, for example on a network or
            // parsing failure.
            Constants.ShowMessage(SchedulePickupActivity.this, t.getMessage());
        }
    });
}



}
