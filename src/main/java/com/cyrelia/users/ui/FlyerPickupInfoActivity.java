/*
 * Collects the pickup details for a flyer order: a post deadline date, a pickup address chosen
 * from place suggestions, an apartment or suite entry and notes. Choosing a suggestion looks up
 * its coordinates asynchronously and stores them with the chosen text. validation then requires
 * the field text to still equal that stored address. Next takes the ApiRequest from the
 * "apiRequest" extra, fills in the pickup fields, and forwards it to
 * DeliverToNeighbourhoodActivity. Separate location-provider code can reverse-geocode a position
 * and put its city name into the address field.
 */
package com.cyrelia.users.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.cyrelia.users.R;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.places.PlacesAutoCompleteAdapter;
import com.cyrelia.users.places.model.PlaceDetails;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.LocationApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FlyerPickupInfoActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {

    private AppCompatEditText edtDate;
    private AppCompatEditText edtAPTOrSouit;
    private AppCompatEditText edtPickupNotes;

    private AppCompatButton btnNext;

    private AppCompatImageView imgBack;
    private AppCompatTextView txtTitle;

    private Location userLocation;
    private LocationManager locationManager;

    AutoCompleteTextView edtPickupAddress;

    /**
     * Declared time calendars; no code here reads or writes them.
     */
    Calendar cStartTime,cEndTime;

    PlacesAutoCompleteAdapter placesAutoCompleteAdapter;

    /**
     * Coordinates start empty and change only when a suggestion's place lookup returns a point;
     * latLngAddress is the picked address they belong to.
     */
    String lat = "", lng = "", latLngAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyer_pickup_info);
        initViews();
    }

    private void initViews() {
        edtDate = findViewById(R.id.edtDate);
        edtPickupAddress = findViewById(R.id.edtPickupAddress);

        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item);
        edtPickupAddress.setAdapter(placesAutoCompleteAdapter);

        edtPickupAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Constants.hideKeyboard(FlyerPickupInfoActivity.this);
                String address = (String) parent.getItemAtPosition(position);

                // The clicked position indexes the adapter's resultList, so that list has to be in
                // the same order as the shown suggestions for the right place id to be looked up.
                LocationApi.callGetPlaceDetailsAPI(placesAutoCompleteAdapter.resultList.get(position).placeId, new LocationApi.LocationApiListener() {
                    @Override
                    public void onLatLngFound(PlaceDetails placeDetails, LatLng latLng, String errorMsg) {
                        // When no point comes back, lat, lng and latLngAddress keep their earlier
                        // values, so the newly picked text will not match latLngAddress and
                        // validation asks for a pick again.
                        if (latLng != null) {
                            lat = String.valueOf(latLng.latitude);
                            lng = String.valueOf(latLng.longitude);
                            latLngAddress = address;
                        }
                    }
                });
            }
        });

        edtAPTOrSouit = findViewById(R.id.edtAPTOrSouit);
        edtPickupNotes = findViewById(R.id.edtPickupNotes);

        btnNext = findViewById(R.id.btnNext);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Flyer Pickup Info");

        edtDate.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgBack:
                finish();
                break;

            case R.id.edtDate:

                final DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogPickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        edtDate.setText(sdf.format(c.getTime()));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;

            case R.id.btnNext:

                // If validation passes but the extra is absent, Next does nothing.
                if (validation()) {
                    if(getIntent().getExtras() != null){
                        if(getIntent().getExtras().containsKey("apiRequest")){
                            ApiRequest apiRequest =  (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
                            // The date is already "MM/dd/yyyy" text from the picker; the
                            // coordinates are the strings stored by the suggestion lookup.
                            apiRequest.post_deadline = edtDate.getText().toString();
                            apiRequest.pickup_address = edtPickupAddress.getText().toString().trim();
                            apiRequest.pickup_lat = lat;
                            apiRequest.pickup_lon = lng;
                            apiRequest.house_type =  edtAPTOrSouit.getText().toString().trim();
                            apiRequest.pickup_notes = edtPickupNotes.getText().toString().trim();
                            Intent i = new Intent(FlyerPickupInfoActivity.this,DeliverToNeighbourhoodActivity.class);
                            i.putExtra("apiRequest",apiRequest);
                            startActivity(i);
                        }
                    }


                }
                break;
        }
    }

    /**
     * Only the date and a picked address are required. The apartment and the notes may be empty.
     */
    private boolean validation() {

        if (edtDate.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_select_date));
            return false;
        }

        if (edtPickupAddress.getText().toString().trim().isEmpty()) {
            Constants.ShowMessage(this, getString(R.string.val_enter_sign_pickup_address));
            return false;
        }
        // Compares the untrimmed text exactly with the picked address. Editing even one character
        // after picking, or pressing Next before the lookup has returned, shows the
        // select-from-list message.
        if (!edtPickupAddress.getText().toString().equals(latLngAddress)) {
            Constants.ShowMessage(this, getString(R.string.val_select_address_from_list));
            return false;
        }

        return true;
    }


    /**
     * Asks the network provider first and uses GPS only when no network last-known location was
     * found. Updates require at least 30 ms and 15 m between them and go to this activity's
     * onLocationChanged. Any exception is printed and ignored.
     */
    private void getLocation() {
        try {
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider on, nothing is requested and userLocation keeps its value.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                30,
                                15, this);

                        if (locationManager != null) {
                            userLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        if (userLocation == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    30,
                                    15, this);
                            Log.d("GPS", "GPS Enabled");
                            if (locationManager != null) {
                                userLocation = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location update overwrites the address field with a city name. That text does not
        // equal latLngAddress, so a suggestion must still be picked before Next is accepted.
        getCompleteAddressString(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Requests at most one reverse-geocoding result. An empty list throws at get(0), and that
     * exception, like any geocoder failure, only logs a warning.
     */
    private void getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                String cityName = returnedAddress.getLocality();
                Log.e("cityName", cityName);
                edtPickupAddress.setText(cityName);
            } else {
                Log.e("My Current loction ", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.w("My Current loction ", "Canont get Address!");
        }
    }
}
