/*
 * Exercises HomeActivity in Robolectric: its device token reaching the server, the bottom sheet,
 * the map camera, the service rows, address search and the Next button. openHome grants fine
 * location and sets a last known GPS fix before opening the screen, and OrderTest also starts from
 * it. Camera checks read the map's position through getMapAsync. Address picks go through
 * AppTest.pickAddress against the servers StubServers starts, including a forced failure of the
 * place details path.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.ui.FlyerPickupInfoActivity;
import com.cyrelia.users.ui.HomeActivity;
import com.cyrelia.users.ui.SelectSignTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/** The home screen, its map, service rows, address search and Next. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Package-visible so OrderTest can reuse it. The permission and last known location are set
     * before open, so the activity has a fix at (38.58, -121.49) when it starts.
     */
    static HomeActivity openHome() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.58);
        here.setLongitude(-121.49);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return open(HomeActivity.class, null);
    }

    /**
     * The one-element array lets the callback hand a value back. If getMapAsync has not called
     * back before it returns, the result is null.
     */
    private static CameraPosition camera(HomeActivity home) {
        CameraPosition[] camera = new CameraPosition[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> camera[0] = map.getCameraPosition());
        return camera[0];
    }

    @Test
    public void homeSetsUpAndAnAddressLeadsOnByService() throws Exception {
        LoginRes.UserDetail user = loggedInUser(null);
        HomeActivity home = openHome();
        // The Firebase token the device holds must reach the server under this user's id. It
        // arrives off the main thread, so it is awaited.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitUntil(() -> token.equals(StubServers.app.deviceToken(user.getUserId())));

        // The sheet starts expanded, and each tap on the arrow toggles it.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(home.findViewById(R.id.bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        click(home, R.id.imgBottomSheetArrow);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        click(home, R.id.imgBottomSheetArrow);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        // The current-location button must centre on the fix set in openHome, at zoom 15.
        click(home, R.id.imgCurrentLocation);
        assertEquals(38.58, camera(home).target.latitude, 1e-9);
        assertEquals(15f, camera(home).zoom, 0);

        // Choosing Flyers retitles the screen and changes the hint. A picked address shows Next
        // and moves the camera to the place's latitude, about 38.677 for the Folsom result.
        click(home, R.id.rlFlyers);
        assertEquals("Flyers", ((TextView) home.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Enter Address within Delivery Area", ((TextView) home.findViewById(R.id.edtCurrentLocation)).getHint().toString());
        pickAddress(home, R.id.edtCurrentLocation, "Folsom");
        waitUntil(() -> home.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        assertEquals(38.677, camera(home).target.latitude, 1e-4);
        click(home, R.id.btnNext);
        next(home, FlyerPickupInfoActivity.class);

        // Directional passes its service type and the picked place's full address to the sign-type
        // screen as extras.
        click(home, R.id.rlDirectional);
        pickAddress(home, R.id.edtCurrentLocation, "10th Street");
        click(home, R.id.btnNext);
        Intent signs = next(home, SelectSignTypeActivity.class).getIntent();
        assertEquals("servicetypedirectional", signs.getStringExtra("servicetype"));
        assertEquals("1315 10th Street, Sacramento, CA, USA", signs.getStringExtra("ADDRESS"));
    }

    @Test
    public void noDriverNearShowsTheServersMessageAndPromotionalOpensAtOnce() throws Exception {
        loggedInUser(null);
        HomeActivity home = openHome();
        // For Reno the server finds no driver, so Next shows the server's message and starts
        // nothing. The Promotional row opens the sign-type screen at once, with no address.
        pickAddress(home, R.id.edtCurrentLocation, "Reno");
        waitUntil(() -> home.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        click(home, R.id.btnNext);
        waitUntil(() -> "No driver is available near this address".equals(latestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home, R.id.rlPromotional);
        assertEquals("servicetypepromotional", next(home, SelectSignTypeActivity.class).getIntent().getStringExtra("servicetype"));
    }

    @Test
    public void withoutLocationTheMapAndSheetStillWork() throws Exception {
        loggedInUser(null);
        // No permission or fix is given here. The location button and the sheet must still
        // respond, and picking an address must still move the camera.
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.imgCurrentLocation);
        click(home, R.id.imgBottomSheetArrow);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(home.findViewById(R.id.bottom_sheet)).getState());
        click(home, R.id.rlFlyers);
        pickAddress(home, R.id.edtCurrentLocation, "Folsom");
        waitUntil(() -> home.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        assertEquals(38.677, camera(home).target.latitude, 1e-4);
    }

    @Test
    public void nextKeepsToThePickedPlaceAndDetailErrorsAreShown() throws Exception {
        loggedInUser(null);
        HomeActivity home = openHome();
        pickAddress(home, R.id.edtCurrentLocation, "10th Street");
        waitUntil(() -> home.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        // Editing the text after a pick is refused, so Next accepts only a suggestion chosen from
        // the list.
        type(home, R.id.edtCurrentLocation, "1400 10th Street, Sacramento");
        click(home, R.id.btnNext);
        assertEquals(context().getString(R.string.val_select_address_from_list), latestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With place details failing, the pick must show the error toast and leave the field
        // empty.
        StubServers.failures.put("/maps/api/place/details/json", 500);
        pickAddress(home, R.id.edtCurrentLocation, "Folsom");
        waitUntil(() -> "Error getting place details".equals(latestToast()));
        assertEquals("", text(home, R.id.edtCurrentLocation));
    }
}
