/*
 * Runs the open house step of a directional order. Date and time pickers fill their fields, and
 * the pick-up address field suggests places; when a suggestion is picked, its coordinates are
 * fetched in the background. On Next, validation() checks the fields. The values are then written
 * into the ApiRequest from the intent, which goes on to OrderSummarynActivity with service type
 * "servicetypedirectional". lat, lng and latLngAddress are shared between the suggestion callback
 * and validation. Validation accepts the address only when the field still holds the exact text of
 * a suggestion whose lookup returned a point.
 */
package com.cyrelia.users.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.places.PlacesAutoCompleteAdapter;
import com.cyrelia.users.places.model.PlaceDetails;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.LocationApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Collects the open house's date and times and the signs' pick-up details for a directional order,
 * adds them to the ApiRequest received in its intent and passes it on to OrderSummarynActivity.
 */
public class OpenHousePickupInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText edtDate, edtStartTime, edtEndTime, edtAPTOrSouit, edtPickupNotes;
    private AutoCompleteTextView edtPickupAddress;
    private AppCompatButton btnNext;
    private AppCompatImageView imgBack;
    private AppCompatTextView txtTitle;

    /**
     * Its resultList is indexed with the tapped position to find the place id, so it must hold the
     * suggestions shown in the list.
     */
    PlacesAutoCompleteAdapter placesAutoCompleteAdapter;

    /**
     * Set by the time pickers. Each is a fresh Calendar for now with only hour and minute
     * replaced, so both hold today's date and are compared by time of day.
     */
    Calendar cStartTime, cEndTime;

    /**
     * Set when a picked suggestion's place lookup returns a point; latLngAddress is that
     * suggestion's address.
     */
    String lat = "", lng = "", latLngAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_house_pickup_info);
        initViews();
    }

    private void initViews() {
        edtDate = findViewById(R.id.edtDate);
        edtStartTime = findViewById(R.id.edtStartTime);
        edtEndTime = findViewById(R.id.edtEndTime);
        edtPickupAddress = findViewById(R.id.edtPickupAddress);
        edtAPTOrSouit = findViewById(R.id.edtAPTOrSouit);
        edtPickupNotes = findViewById(R.id.edtPickupNotes);
        btnNext = findViewById(R.id.btnNext);

        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item);
        edtPickupAddress.setAdapter(placesAutoCompleteAdapter);
        edtPickupAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Constants.hideKeyboard(OpenHousePickupInfoActivity.this);
                // The picked text is kept in a final local so the later callback records exactly
                // what was chosen.
                final String address = (String) parent.getItemAtPosition(position);
                // The lookup is asynchronous. Until it answers, lat, lng and latLngAddress keep
                // their earlier values, so pressing Next too soon fails the address check.
                LocationApi.callGetPlaceDetailsAPI(placesAutoCompleteAdapter.resultList.get(position).placeId, new LocationApi.LocationApiListener() {
                    @Override
                    public void onLatLngFound(PlaceDetails placeDetails, LatLng latLng, String errorMsg) {
                        // A failed or empty lookup passes a null latLng and leaves the fields
                        // unchanged, so that address is not accepted.
                        if (latLng != null) {
                            // Stored as text for the request's pickup_lat and pickup_lon; a point
                            // at 40.5, -73.25 gives "40.5" and "-73.25".
                            lat = String.valueOf(latLng.latitude);
                            lng = String.valueOf(latLng.longitude);
                            latLngAddress = address;
                        }
                    }
                });
            }
        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Open House Info");

        edtDate.setOnClickListener(this);
        edtStartTime.setOnClickListener(this);
        edtEndTime.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered in initViews is handled here; the address field is not, since its
        // item listener handles picks.
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.edtDate:
                // Opens on today. The picked values are set into a Calendar, where month is
                // zero-based, and printed as MM/dd/yyyy in Locale.US, so month 0, day 5 becomes
                // "01/05/" followed by the four-digit year.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogPickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        edtDate.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(c.getTime()));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                // Days before today cannot be picked; today stays selectable because the minimum
                // is the current moment.
                datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.show();
                break;

            case R.id.edtStartTime:
                // Opens on the current time in 12-hour mode; hourOfDay 14 and minute 5 show as
                // "02:05 PM".
                new TimePickerDialog(this, R.style.DialogPickerTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        cStartTime = Calendar.getInstance();
                        cStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cStartTime.set(Calendar.MINUTE, minute);
                        edtStartTime.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(cStartTime.getTime()));
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false).show();
                break;

            case R.id.edtEndTime:
                // The end time is checked against the start time, so the start comes first.
                if (edtStartTime.getText().toString().isEmpty()) {
                    Constants.ShowMessage(this, getString(R.string.val_select_start_time_first));
                } else {
                    new TimePickerDialog(this, R.style.DialogPickerTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            cEndTime = Calendar.getInstance();
                            cEndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            cEndTime.set(Calendar.MINUTE, minute);
                            // With equal hour and minute the end passes, because cEndTime was
                            // created after cStartTime. A start of 02:00 PM and an end of 01:30 PM
                            // shows the invalid-end message and leaves the field unchanged.
                            if (!cEndTime.before(cStartTime)) {
                                edtEndTime.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(cEndTime.getTime()));
                            } else {
                                Constants.ShowMessage(OpenHousePickupInfoActivity.this, getString(R.string.val_select_valid_end_time));
                            }
                        }
                    }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false).show();
                }
                break;

            case R.id.btnNext:
                // validation() runs first, so its messages show even when the intent carries no
                // "apiRequest"; without that extra, nothing else happens.
                if (validation() && getIntent().getExtras() != null && getIntent().getExtras().containsKey("apiRequest")) {
                    // The request built by earlier steps arrives as a Serializable extra; this
                    // step adds its own fields and forwards it.
                    ApiRequest apiRequest = (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
                    apiRequest.date = edtDate.getText().toString();
                    apiRequest.start_time = edtStartTime.getText().toString();
                    apiRequest.end_time = edtEndTime.getText().toString();
                    // Address, apartment and notes are trimmed, while the date and times are
                    // stored exactly as their fields show them.
                    apiRequest.pickup_address = edtPickupAddress.getText().toString().trim();
                    apiRequest.pickup_lat = lat;
                    apiRequest.pickup_lon = lng;
                    apiRequest.house_type = edtAPTOrSouit.getText().toString().trim();
                    apiRequest.pickup_notes = edtPickupNotes.getText().toString().trim();
                    Intent intent = new Intent(this, OrderSummarynActivity.class);
                    intent.putExtra("apiRequest", apiRequest);
                    // OrderStatusActivity maps "servicetypedirectional" to the directional steps.
                    intent.putExtra("servicetype", "servicetypedirectional");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The date, both times and a picked pick-up address are required; the apartment and notes may
     * be empty.
     */
    private boolean validation() {
        // Checks run in screen order and stop at the first failure, so each tap shows one message.
        if (edtDate.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_select_date));
            return false;
        }
        if (edtStartTime.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_select_start_time));
            return false;
        }
        if (edtEndTime.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_select_end_time));
            return false;
        }
        if (edtPickupAddress.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_sign_pickup_address));
            return false;
        }
        // Compared untrimmed and exactly with the last suggestion whose lookup returned a point.
        // Any edit after picking, even an added space, fails here, as does a lookup still pending.
        if (!edtPickupAddress.getText().toString().equals(latLngAddress)) {
            Constants.ShowMessage(this, getString(R.string.val_select_address_from_list));
            return false;
        }
        return true;
    }
}
