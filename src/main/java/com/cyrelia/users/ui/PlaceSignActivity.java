/*
 * Lets the user drop a set number of sign pins on a Google map, each with chosen directions and
 * notes, and then hands them on as orders in an ApiRequest to the next screen. onCreate reads the
 * sign total and asks for the map asynchronously. onMapReady then registers listeners and the info
 * window adapter, and setData draws an orange pin for the current location. Each added pin gets an
 * integer tag from nextSignKey, and that tag is its key in signOrderMap, so the info window and
 * its delete button can find the pin's Order. The remaining count goes down on each add and up on
 * each delete, and it decides whether the add card or the Next button is visible.
 */
package com.cyrelia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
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
import com.cyrelia.users.R;
import com.cyrelia.users.model.ApiRequest;
import com.cyrelia.users.model.Order;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.LocationUtil;
import com.cyrelia.users.utils.MapWrapperLayout;
import com.cyrelia.users.utils.OnInfoWindowElemTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PlaceSignActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener {
    MapWrapperLayout mapWrapperLayout;
    LinearLayout llOverlay;
    AppCompatTextView txtOk;
    SupportMapFragment supportMapFragment;
    LocationUtil locationUtil;
    AppCompatButton btnNext;
    AppCompatTextView txtRemainingSign;
    AppCompatEditText edtCurrentLocation;
    private GoogleMap mMap;
    private AppCompatImageView imgBack, imgCenterMarker, imgShowMarker;
    private AppCompatTextView txtOkay, txtCancel;
    private LinearLayout linearOkCancel;
    AppCompatTextView txtTitle;
    CardView cardShowMarker;
    /**
     * Both counts stay 0 when the totalSignCnt extra is missing; otherwise remainingSignCnt starts
     * equal to the total.
     */
    private int totalSignCnt = 0, remainingSignCnt = 0;
    // next unused key for signOrderMap and marker tags
    private int nextSignKey = 0;
    private ArrayList<Marker> listMarkers = new ArrayList<>();
    /**
     * Maps each sign pin's integer marker tag to its Order. Next sends the values in HashMap
     * iteration order, which need not be the order the pins were placed.
     */
    HashMap<Integer, Order> signOrderMap = new HashMap<>();

    /**
     * Replaced each time a sign pin's info window is built, so it always refers to the most
     * recently shown window.
     */
    private OnInfoWindowElemTouchListener infoButtonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_sign);
        initViews();
        // Without this extra the label is never updated and keeps its layout text.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("totalSignCnt")) {
            totalSignCnt = getIntent().getExtras().getInt("totalSignCnt");
            remainingSignCnt = totalSignCnt;
            updateSignCount();
        }
        // The map arrives later through onMapReady, so anything that needs mMap must wait for that
        // callback.
        loadMap();
    }

    /**
     * Needs mMap to be set, which is why only onMapReady calls it. LAT and LNG are read as strings
     * and parsed: a null value throws from requireNonNull, and a non-numeric one throws
     * NumberFormatException.
     */
    private void setData() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ADDRESS") && getIntent().getExtras().containsKey("LAT") && getIntent().getExtras().containsKey("LNG")) {
            edtCurrentLocation.setText(getIntent().getExtras().getString("ADDRESS"));
            double lat = Double.parseDouble(Objects.requireNonNull(getIntent().getExtras().getString("LAT")));
            double lng = Double.parseDouble(Objects.requireNonNull(getIntent().getExtras().getString("LNG")));
            LatLng coordinate = new LatLng(lat, lng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(coordinate);
            // An orange default marker keeps the location pin apart from sign pins, which use a
            // drawable.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
            // Clearing removes every marker, but this runs when the map becomes ready, before any
            // sign pin exists. The String tag "current" fails the Integer check in getInfoWindow,
            // so this pin never gets the custom window.
            mMap.clear();
            mMap.addMarker(markerOptions).setTag("current");

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(coordinate)
                    .bearing(1)
                    .zoom(18f)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private void loadMap() {
        // The guard stops a second map fragment being created once the map is already held.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            FragmentManager fm = getSupportFragmentManager();
            supportMapFragment = SupportMapFragment.newInstance();
            // The fragment is put into the R.id.map container, and getMapAsync later calls
            // onMapReady on this activity.
            fm.beginTransaction().replace(R.id.map, supportMapFragment).commit();
            supportMapFragment.getMapAsync(this);
        }
    }

    private void updateSignCount() {
        // For example, with a total of 5 and two pins placed this shows "Remaining Signs:3/5".
        txtRemainingSign.setText("Remaining Signs:" + String.valueOf(remainingSignCnt) + "/" + String.valueOf(totalSignCnt));
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 50 dp at density
     * 2.0 gives 100.5, which becomes 100.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initViews() {
        txtOk = findViewById(R.id.txtOk);
        llOverlay = findViewById(R.id.llOverlay);
        btnNext = findViewById(R.id.btnNext);
        txtRemainingSign = findViewById(R.id.txtRemainingSign);
        edtCurrentLocation = findViewById(R.id.edtCurrentLocation);
        mapWrapperLayout = findViewById(R.id.map_relative_layout);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Place your Signs");
        imgCenterMarker = findViewById(R.id.imgCenterMarker);
        imgShowMarker = findViewById(R.id.imgShowMarker);
        cardShowMarker = findViewById(R.id.cardShowMarker);
        txtOkay = findViewById(R.id.txtOkay);
        txtCancel = findViewById(R.id.txtCancel);
        linearOkCancel = findViewById(R.id.linearOkCancel);

        // Placing a pin takes three stages: this card, then the center marker with Okay/Cancel,
        // then the notes dialog.
        imgShowMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cardShowMarker.setVisibility(View.GONE);
                imgCenterMarker.setVisibility(View.VISIBLE);
                linearOkCancel.setVisibility(View.VISIBLE);
            }
        });

        // This tap does not add a pin itself. The dialog's Add button does, so cancelling the
        // dialog leaves the count unchanged.
        txtOkay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCenterMarker.setVisibility(View.GONE);
                linearOkCancel.setVisibility(View.GONE);
                cardShowMarker.setVisibility(View.VISIBLE);
                showPinNotesDialog();
            }
        });

        txtCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                linearOkCancel.setVisibility(View.GONE);
                imgCenterMarker.setVisibility(View.GONE);
                cardShowMarker.setVisibility(View.VISIBLE);
            }
        });

        // Initial state: only the show-marker card is visible. Next stays hidden until the
        // remaining count reaches zero.
        cardShowMarker.setVisibility(View.VISIBLE);
        linearOkCancel.setVisibility(View.GONE);
        imgCenterMarker.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txtOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                llOverlay.setVisibility(View.GONE);
            }
        });
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the apiRequest extra is absent the tap does nothing. Otherwise the orders are
                // copied out of signOrderMap into a new list and the request is forwarded.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("apiRequest")) {
                    ApiRequest apiRequest = (ApiRequest) getIntent().getExtras().getSerializable("apiRequest");
                    //set orderlist
                    apiRequest.orderList = new ArrayList<>(signOrderMap.values());
                    Intent intent = new Intent(PlaceSignActivity.this, OpenHousePickupInfoActivity.class);
                    intent.putExtra("apiRequest", apiRequest);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Each call builds a fresh dialog, so the checkboxes and notes start empty for every pin.
     */
    private void showPinNotesDialog() {
        final Dialog dialog = new Dialog(PlaceSignActivity.this);
        dialog.setContentView(R.layout.dialog_pin_notes);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final AppCompatCheckBox rbNorth = dialog.findViewById(R.id.rbNorth);
        final AppCompatCheckBox rbEast = dialog.findViewById(R.id.rbEast);
        final AppCompatCheckBox rbSouth = dialog.findViewById(R.id.rbSouth);
        final AppCompatCheckBox rbWest = dialog.findViewById(R.id.rbWest);
        final AppCompatEditText edtPinNotes = dialog.findViewById(R.id.edtPinNotes);
        AppCompatTextView txtDialogAdd = dialog.findViewById(R.id.txtDialogAdd);
        AppCompatTextView txtDialogCancel = dialog.findViewById(R.id.txtDialogCancel);

        txtDialogAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pin goes at the camera target at the moment Add is tapped, so panning while
                // the dialog is open changes where it lands.
                LatLng centerOfMap = mMap.getCameraPosition().target;
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(centerOfMap);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.app_pin_yellow));
                Marker marker = mMap.addMarker(markerOptions);
                //create order
                Order order = new Order();
                order.lat = String.valueOf(centerOfMap.latitude);
                order.lng = String.valueOf(centerOfMap.longitude);
                order.pinNotes = edtPinNotes.getText().toString().trim();

                // Directions are always joined in the order North, South, East, West. For example,
                // North and East give "North,East," and the trailing comma is cut to "North,East".
                // West appends no comma, and with nothing checked sign_type is "".
                StringBuilder commaSepDirections = new StringBuilder();
                if (rbNorth.isChecked()) {
                    commaSepDirections.append("North").append(",");
                }
                if (rbSouth.isChecked()) {
                    commaSepDirections.append("South").append(",");
                }
                if (rbEast.isChecked()) {
                    commaSepDirections.append("East").append(",");
                }
                if (rbWest.isChecked()) {
                    commaSepDirections.append("West");
                }

                if (commaSepDirections.toString().endsWith(",")) {
                    order.sign_type = commaSepDirections.toString().substring(0, commaSepDirections.toString().length() - 1);
                } else {
                    order.sign_type = commaSepDirections.toString();
                }
                // Post-increment hands out keys 0, 1, 2… and deleted keys are never reused, so
                // every marker tag stays unique.
                int signKey = nextSignKey++;
                marker.setTag(signKey);
                signOrderMap.put(signKey, order);
                // Once this reaches zero the card is hidden, so no further dialog can be opened
                // from it.
                remainingSignCnt--;
                updateSignCount();

                if (remainingSignCnt > 0) {
                    cardShowMarker.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                    cardShowMarker.setVisibility(View.GONE);
                }

                dialog.dismiss();
            }
        });

        txtDialogCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the listeners are set and before setData, which depends on mMap
        // being set.
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        // Only click listeners are registered here. The drag callbacks below are never attached by
        // this code.
        mMap.setOnMarkerClickListener(this);
        mMap.getUiSettings().setCompassEnabled(true);
        setInfoWindow();
        setData();
    }


    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default behaviour, which centers the marker and opens
        // its info window, and that is how the custom window below is shown.
        return false;
    }

    public void setInfoWindow() {
        // The wrapper layout receives the map and 50 dp converted to pixels through
        // getPixelsFromDp.
        mapWrapperLayout.init(mMap, getPixelsFromDp(this, 50));
        // MapWrapperLayout initialization
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Setting an info window adapter allows us to change the both the contents and look of the
            // info window.
            @Override
            public View getInfoContents(final Marker marker) {
                // Returning null here and from getInfoWindow makes the map use its default window.
                return null;
            }

            @Override
            public View getInfoWindow(final Marker marker) {
                // Only sign pins carry Integer tags. The current-location pin's String tag falls
                // through to null.
                if (marker.getTag() instanceof Integer) {
                    View infoWindow = getLayoutInflater().inflate(R.layout.map_custom_infowindow, null);
                    AppCompatTextView txtDirections = infoWindow.findViewById(R.id.txtDirections);
                    AppCompatTextView txtPinNote = infoWindow.findViewById(R.id.txtPinNote);
                    AppCompatImageView imgDelete = infoWindow.findViewById(R.id.imgDelete);
                    // The info window is drawn as a static image, so its delete image cannot
                    // receive clicks directly. This touch listener, together with the wrapper
                    // layout, delivers the tap instead.
                    infoButtonListener = new OnInfoWindowElemTouchListener(imgDelete, null, null) {
                        @Override
                        protected void onClickConfirmed(View v, final Marker delMarker) {
                            // Here we can perform some action triggered after clicking the button
                            Constants.ShowMessage(PlaceSignActivity.this, signOrderMap.get((int) marker.getTag()).pinNotes);
                            // The tag from the marker captured when the window was built
                            // identifies which order and marker to drop.
                            int tag = (int) marker.getTag();
                            signOrderMap.remove(tag);
                            marker.remove();
                            // Deleting gives the sign back to the count, so the add card can be
                            // used again.
                            remainingSignCnt++;
                            updateSignCount();
                            // With one or more signs free again, the add card returns and Next is
                            // hidden until every sign is placed once more.
                            if (remainingSignCnt > 0) {
                                cardShowMarker.setVisibility(View.VISIBLE);
                                btnNext.setVisibility(View.GONE);
                            } else {
                                btnNext.setVisibility(View.VISIBLE);
                                cardShowMarker.setVisibility(View.GONE);
                            }
                        }
                    };
                    imgDelete.setOnTouchListener(infoButtonListener);

                    // The same integer tag keys the order, so the window shows that pin's notes
                    // and directions.
                    Order order = signOrderMap.get((int) marker.getTag());
                    txtPinNote.setText(order.pinNotes);
                    txtDirections.setText(order.sign_type);
                    // Setting up the infoWindow with current's marker info
                    mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
                    return infoWindow;
                }
                return null;
            }
        });

    }

}
