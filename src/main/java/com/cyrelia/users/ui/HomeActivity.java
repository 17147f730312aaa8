/*
 * Shows a map with a bottom sheet where the user picks one of three service types and an address,
 * then passes that choice on to the next screen. onCreate asks for fine location, and either
 * answer leads to loadMap and setUpBottomSheet; onMapReady later fills mMap and, with permission,
 * latLngCurrent. Picking an autocomplete suggestion calls the place-details service, which stores
 * strLat, strLng and strLatLngAddress, drops a marker and shows btnNext. btnNext and the
 * Promotional row lead to openNextScreen, which reads ServiceType and those strings to build the
 * intent. On each onCreate a Firebase device token is fetched and posted to the server.
 */
package com.cyrelia.users.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.cyrelia.users.R;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.googleapi.API;
import com.cyrelia.users.googleapi.APIClientGoogle;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.places.PlacesAutoCompleteAdapter;
import com.cyrelia.users.places.model.PlaceDetails;
import com.cyrelia.users.pojo.DriverAvailabilityRes;
import com.cyrelia.users.pojo.SuccessRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.LocationUtil;
import com.cyrelia.users.utils.Pref;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * txtTitle, used throughout, is not declared here and comes from DrawerActivity.
 */
public class HomeActivity extends DrawerActivity implements OnMapReadyCallback, View.OnClickListener {

    AppCompatImageView imgCurrentLocation;
    BottomSheetBehavior behavior;
    AppCompatImageView imgBottomSheetArrow;
    RelativeLayout rlDirectional;
    RelativeLayout rlFlyers;
    RelativeLayout rlPromotional;
    AppCompatAutoCompleteTextView autoCompleteTextView;
    PlacesAutoCompleteAdapter placesAutoCompleteAdapter;
    AppCompatButton btnNext;

    int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Holds "servicetypedirectional", "servicetypeflyers" or "servicetypepromotional" once set; it
     * stays empty if fine location is denied and no row is clicked, and openNextScreen then takes
     * its last branch.
     */
    String ServiceType = "";

    /**
     * Stays null until onMapReady assigns it, which is what loadMap checks to avoid building a
     * second map fragment.
     */
    GoogleMap mMap;
    SupportMapFragment supportMapFragment;
    Marker currentMarker;
    /**
     * Last known GPS position, or null when there is no fix or no location permission;
     * onMarkerDragEnd replaces it with the dragged marker's position.
     */
    LatLng latLngCurrent;
    LocationUtil locationUtil;

    /**
     * Coordinates of the last place picked from the autocomplete list, and that place's address.
     * They are kept as strings because they go straight into request maps and intent extras, and
     * all are empty until a place is picked.
     */
    String strLat = "", strLng = "", strLatLngAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initViews();
        txtTitle.setText(R.string.directional);

        // The map and the bottom sheet are set up whichever the answer; without the permission
        // onMapReady skips the location parts. The default Directional selection comes only after
        // fine location is granted.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadMap();
                setUpBottomSheet();
                rlDirectional.setSelected(true);
                ServiceType = "servicetypedirectional";
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                loadMap();
                setUpBottomSheet();
            }
        };
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();

        // The token is sent only when the network is available at that moment; otherwise a message
        // is shown and nothing here retries the upload.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();

                        if (Constants.isNetworkAvailable(HomeActivity.this)) {
                            callDeviceToken(newToken);
                        } else {
                            Constants.showInternetMessage(HomeActivity.this);
                        }

                    }
                });

    }

    private void initViews() {

        autoCompleteTextView = findViewById(R.id.edtCurrentLocation);
        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item);
        autoCompleteTextView.setAdapter(placesAutoCompleteAdapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The same position indexes the adapter's displayed item and its resultList, so the
            // two must stay in the same order for the place id to match the text.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Constants.hideKeyboard(HomeActivity.this);
                String address = (String) adapterView.getItemAtPosition(position);
                callGetPlaceDetailsAPI(placesAutoCompleteAdapter.resultList.get(position).placeId, address);
            }
        });

        imgCurrentLocation = findViewById(R.id.imgCurrentLocation);
        imgBottomSheetArrow = findViewById(R.id.imgBottomSheetArrow);

        rlDirectional = findViewById(R.id.rlDirectional);
        rlFlyers = findViewById(R.id.rlFlyers);
        rlPromotional = findViewById(R.id.rlPromotional);

        btnNext = findViewById(R.id.btnNext);

        imgCurrentLocation.setOnClickListener(this);
        imgBottomSheetArrow.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        rlDirectional.setOnClickListener(this);
        rlFlyers.setOnClickListener(this);
        rlPromotional.setOnClickListener(this);
    }


    /**
     * Resolves a place id to coordinates through the Google API client. address is the text the
     * user picked, kept as strLatLngAddress so btnNext can later tell whether the field was edited
     * after the pick.
     */
    private void callGetPlaceDetailsAPI(String placeId, final String address) {
        API api = APIClientGoogle.getClient().create(API.class);

        api.getPlaceDetails(placeId).enqueue(new Callback<PlaceDetails>() {
            @Override
            public void onResponse(Call<PlaceDetails> call, Response<PlaceDetails> response) {
                // A missing body or result goes through onFailure, so the user sees the same error
                // and the field is cleared as for a network failure.
                if (response.body() == null || response.body().getResult() == null) {
                    onFailure(call, new IllegalStateException(response.message()));
                    return;
                }
                float lat = response.body().getResult().getGeometry().getLocation().getLat();
                float lng = response.body().getResult().getGeometry().getLocation().getLng();

                LatLng latLng = new LatLng(lat, lng);
                // The coordinates arrive as float, so the stored strings carry float precision,
                // for example "12.5" for 12.5f.
                strLat = String.valueOf(lat);
                strLng = String.valueOf(lng);
                strLatLngAddress = address;

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                // Clearing first removes earlier markers, so only the latest pick is shown.
                mMap.clear();
                mMap.addMarker(markerOptions);
                // Zoom 18 frames the picked point closely, and bearing 1 turns the map by one
                // degree.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .bearing(1)
                        .zoom(18)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // btnNext only becomes visible once a place resolves; nothing in this file hides
                // it again.
                btnNext.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<PlaceDetails> call, Throwable t) {
                Constants.ShowMessage(HomeActivity.this, "Error getting place details");
                autoCompleteTextView.setText("");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCurrentLocation:
                // Nothing is known of where the device is until it has a location fix.
                if (latLngCurrent != null) {
                    // The camera jumps to the fix first, then the zoom to level 15 is animated.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngCurrent));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
                break;

            case R.id.imgBottomSheetArrow:
                // Any state other than collapsed, such as expanded, collapses the sheet, so the
                // arrow toggles between the two.
                if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;

            case R.id.btnNext:
                // Promotional skips the availability check. The other two types need the server to
                // confirm a driver near strLat and strLng, the point of the address shown, before
                // moving on.
                if (rlPromotional.isSelected()) {
                    openNextScreen();
                } else if (!autoCompleteTextView.getText().toString().equals(strLatLngAddress)) {
                    Constants.ShowMessage(this, getString(R.string.val_select_address_from_list));
                } else {
                    if (Constants.isNetworkAvailable(this)) {
                        callDriverAvailabilityWS();
                    } else {
                        Constants.showInternetMessage(this);
                    }
                }
                break;

            case R.id.rlDirectional:
                ServiceType = "servicetypedirectional";
                txtTitle.setText(R.string.directional);
                autoCompleteTextView.setHint("Enter Open House Address");
                // Each comparison is fixed by the enclosing case, so exactly this row is selected
                // and the other two are cleared.
                rlDirectional.setSelected(v.getId() == R.id.rlDirectional);
                rlFlyers.setSelected(v.getId() == R.id.rlFlyers);
                rlPromotional.setSelected(v.getId() == R.id.rlPromotional);
                // Collapsing the sheet after a choice leaves the map and address field in view.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;

            case R.id.rlFlyers:
                ServiceType = "servicetypeflyers";
                txtTitle.setText(R.string.flyers);
                autoCompleteTextView.setHint("Enter Address within Delivery Area");
                rlDirectional.setSelected(v.getId() == R.id.rlDirectional);
                rlFlyers.setSelected(v.getId() == R.id.rlFlyers);
                rlPromotional.setSelected(v.getId() == R.id.rlPromotional);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;

            // This row keeps the previous title and hint and goes straight on with whatever strLat
            // and strLng hold, which are empty if no place was picked.
            case R.id.rlPromotional:
                ServiceType = "servicetypepromotional";
                rlDirectional.setSelected(v.getId() == R.id.rlDirectional);
                rlFlyers.setSelected(v.getId() == R.id.rlFlyers);
                rlPromotional.setSelected(v.getId() == R.id.rlPromotional);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                openNextScreen();
                break;
        }
    }

    /**
     * Posts the picked coordinates under the keys "lat" and "long". success == 1 continues, and
     * success == 0 shows the server message, and a network failure its error. Any other outcome
     * only hides the loader.
     */
    private void callDriverAvailabilityWS() {

        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        // The loader is shown before the request, and both callbacks hide it.
        Constants.showLoader(HomeActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("lat", strLat);
        map.put("long", strLng);

        // The server reads the coordinate strings as posted, in the form String.valueOf gave them.
        apiInterface.driverAvailability(map).enqueue(new Callback<DriverAvailabilityRes>() {
            @Override
            public void onResponse(Call<DriverAvailabilityRes> call, Response<DriverAvailabilityRes> response) {
                Constants.hideLoader();
                if (response.isSuccessful() && response.body().getSuccess() == 1) {
                    openNextScreen();
                } else if (response.body() != null && response.body().getSuccess() == 0) {
                    Constants.ShowMessage(HomeActivity.this, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<DriverAvailabilityRes> call, Throwable t) {
                Constants.hideLoader();
                Constants.ShowMessage(HomeActivity.this, t.getMessage());
            }
        });

    }


    /**
     * Builds an ApiRequest carrying the stored user's id and starts the screen for the current
     * ServiceType; if no user detail is stored, nothing is started.
     */
    private void openNextScreen() {
        ApiRequest apiRequest = new ApiRequest();
        if (Pref.getUserDetail(HomeActivity.this) != null) {
            apiRequest.user_id = Pref.getUserDetail(this).getUserId();

            // Flyers go to FlyerPickupInfoActivity with only the request, which carries the
            // address as deliver_address.
            if (ServiceType.equals("servicetypeflyers")) {
                apiRequest.add_lat = strLat;
                apiRequest.add_lon = strLng;
                apiRequest.deliver_address = autoCompleteTextView.getText().toString();
                Intent intent = new Intent(this, FlyerPickupInfoActivity.class);
                intent.putExtra("apiRequest", apiRequest);
                startActivity(intent);

            } else if (ServiceType.equals("servicetypedirectional")) {
                apiRequest.add_lat = strLat;
                apiRequest.add_lon = strLng;
                apiRequest.address = autoCompleteTextView.getText().toString();

                Intent intent = new Intent(this, SelectSignTypeActivity.class);
                intent.putExtra("servicetype", ServiceType);
                intent.putExtra("ADDRESS", autoCompleteTextView.getText().toString());
                intent.putExtra("LAT", strLat);
                intent.putExtra("LNG", strLng);
                intent.putExtra("apiRequest", apiRequest);
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, SelectSignTypeActivity.class);
                intent.putExtra("servicetype", ServiceType);
                intent.putExtra("ADDRESS", autoCompleteTextView.getText().toString());
                intent.putExtra("LAT", strLat);
                intent.putExtra("LNG", strLng);
                intent.putExtra("apiRequest", apiRequest);
                startActivity(intent);
            }
        }
    }


    /**
     * The sheet starts expanded so the service rows are visible; the peek height from
     * bottom_sheet_height sets how much stays showing when collapsed.
     */
    private void setUpBottomSheet() {
        CoordinatorLayout coordinatorLayout = findViewById(R.id.main_content);
        View bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The callback only logs state changes and slides; it does not change any state of this
        // screen.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Log.e("onStateChanged", "onStateChanged:" + newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Log.e("onSlide", "onSlide");
            }
        });
        behavior.setPeekHeight((int) getResources().getDimension(R.dimen.bottom_sheet_height));
    }

    /**
     * Creates a new SupportMapFragment in R.id.map and requests the map asynchronously; onMapReady
     * receives it.
     */
    private void loadMap() {
        if (mMap == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            supportMapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.map, supportMapFragment).commit();
            supportMapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Returns when neither fine nor coarse location is granted, so latLngCurrent stays null
        // and the current-location button does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The built-in my-location layer stays off; centering on the device is done through
        // imgCurrentLocation instead.
        mMap.setMyLocationEnabled(false);
        locationUtil = new LocationUtil(this);
        // Only the GPS provider's cached fix is read; it is null when there is none, and
        // latLngCurrent then stays null.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            latLngCurrent = new LatLng(location.getLatitude(), location.getLongitude());
        }

        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The position and address are updated only when a starting fix exists; the new
                // address is written into the search field by reverse geocoding through
                // LocationUtil.
                if (locationUtil != null && latLngCurrent != null) {
                    latLngCurrent = marker.getPosition();
                    autoCompleteTextView.setText(locationUtil.getAddressFromLatLng(latLngCurrent));
                }
            }
        });


        // Re-animates to the current target and zoom with bearing 1, matching the bearing used
        // when a place is picked.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mMap.getCameraPosition().target)
                .bearing(1)
                .zoom(mMap.getCameraPosition().zoom)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * Posts the user id, the fixed device type "ANDROID" and the token; both callbacks are empty,
     * so the result is not checked or shown.
     */
    private void callDeviceToken(String deviceToken) {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", Pref.getUserDetail(this).getUserId());
        map.put("device_type", "ANDROID");
        map.put("device_token", deviceToken);

        apiInterface.deviceToken(map).enqueue(new Callback<SuccessRes>() {
            @Override
            public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
            }

            @Override
            public void onFailure(Call<SuccessRes> call, Throwable t) {
            }
        });
    }
}
