/*
 * Base activity that wraps a subclass's layout in a navigation drawer. Subclasses call
 * setContentView as usual. The override inflates the drawer shell, wires its menu icon, slider
 * list and driver-app link, inflates the subclass layout into the shell's container, and installs
 * the shell as the content view. Choosing a navigation entry starts the matching screen and
 * finishes the current one without a transition. Logout first sends an empty device token to the
 * server and only then asks for confirmation before wiping stored preferences and returning to
 * login.
 */
package com.cyrelia.users.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrelia.users.R;
import com.cyrelia.users.adapter.SliderListAdapter;
import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.model.Drawer;
import com.cyrelia.users.pojo.SuccessRes;
import com.cyrelia.users.utils.Constants;
import com.cyrelia.users.utils.Pref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawerActivity extends AppCompatActivity {

    AppCompatImageView DrawerImage;
    AppCompatTextView txtTitle, textViewEarnAsDriver;
    /**
     * Root of the inflated drawer shell; it becomes the content view at the end of setContentView.
     */
    public LinearLayout fullLayout;
    /**
     * Shifted sideways in step with the drawer; see onDrawerSlide.
     */
    RelativeLayout touchinterceptor;
    DrawerLayout dra_layout;
    /**
     * Replaced in setUpSliderRecyclerView by the Drawer enum values; adapter positions index into
     * this list.
     */
    ArrayList<Drawer> drawerArrayList = new ArrayList<>();
    RecyclerView recyclerViewSlider;
    SliderListAdapter sliderListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The subclass layout is set here first and then replaced by fullLayout at the end of this
        // method.
        super.setContentView(layoutResID);
        fullLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_drawer, null);
        // The views below are looked up on fullLayout, not on the activity, because the shell is
        // not attached to the window yet.
        dra_layout = fullLayout.findViewById(R.id.drawer_layout);
        touchinterceptor = fullLayout.findViewById(R.id.touchinterceptor);
        DrawerImage = fullLayout.findViewById(R.id.imgMenu);
        DrawerImage.setVisibility(View.VISIBLE);
        txtTitle = fullLayout.findViewById(R.id.txtTitle);
        recyclerViewSlider = fullLayout.findViewById(R.id.recyclerView);
        textViewEarnAsDriver = fullLayout.findViewById(R.id.textViewEarnAsDriver);
        textViewEarnAsDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDriverApp();
            }
        });
        // Both calls use recyclerViewSlider, dra_layout or DrawerImage, so they must run after
        // those lookups.
        setUpSliderRecyclerView();
        ClickEventsInDrawer();
        // Inflate the activity's own layout into the drawer's content container
        RelativeLayout root = fullLayout.findViewById(R.id.container);
        // attachToRoot is true, so the subclass layout is added as a child of the shell's
        // container.
        getLayoutInflater().inflate(layoutResID, root, true);
        // From here on, the activity's own findViewById reaches both the drawer views and the
        // subclass views.
        super.setContentView(fullLayout);

        // The two integers fill the toggle's accessibility description resource slots for the open
        // and closed states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, dra_layout, 1, 0) {
            @Override
            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the interceptor with the drawer. For example, a 300 px wide drawer at
                // offset 0.5 shifts it by 150 px, and at offset 0 it returns to its place.
                float slideX = drawerView.getWidth() * slideOffset;
                touchinterceptor.setTranslationX(slideX);
            }
        };
        // Registers the toggle so that the slide callback above is invoked.
        dra_layout.setDrawerListener(toggle);

    }

    private void launchDriverApp() {
        try {
            // Tries the store app's market URI first. If no app can handle it, the
            // ActivityNotFoundException leads to the web listing instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.cyrelia.driver")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.cyrelia.driver")));
        }
    }

    private void setUpSliderRecyclerView() {
        // Menu entries follow the enum's declaration order, so reordering the enum reorders the
        // menu and changes which position maps to which case.
        drawerArrayList = new ArrayList<>(Arrays.asList(Drawer.values()));
        sliderListAdapter = new SliderListAdapter(drawerArrayList, new SliderListAdapter.SliderListAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // The drawer closes for every entry, including Logout, which keeps this activity
                // running.
                dra_layout.closeDrawers();
                Intent intent;
                switch (drawerArrayList.get(position)) {
                    case SERVICE_TYPE:
                        // Each navigation case starts its screen, finishes this one and passes 0,
                        // 0 to suppress the switch animation. Choosing the entry for the current
                        // screen therefore restarts it.
                        intent = new Intent(DrawerActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case ORDERS:
                        intent = new Intent(DrawerActivity.this, OrderHistoryActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case PROFILE:
                        intent = new Intent(DrawerActivity.this, ProfileActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case REFERRALS:
                        intent = new Intent(DrawerActivity.this, ReferralActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case NEED_HELP:
                        intent = new Intent(DrawerActivity.this, HelpActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case LOGOUT:
                        // Logout needs the network because it starts with the device-token
                        // request.
                        if (Constants.isNetworkAvailable(DrawerActivity.this)) {
                            callDeviceToken();
                        } else {
                            Constants.showInternetMessage(DrawerActivity.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        recyclerViewSlider.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSlider.setAdapter(sliderListAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void ClickEventsInDrawer() {
        DrawerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag "bg" toggles the drawer. Tag "bb" only switches the tag to "bg", so the
                // drawer responds on the next tap. Any other tag changes nothing.
                if (DrawerImage.getTag().equals("bg")) {
                    toggleDrawer(dra_layout);
                } else if (DrawerImage.getTag().equals("bb")) {
                    DrawerImage.setTag("bg");
                }
                // The keyboard is hidden on every tap, whatever the tag.
                Constants.hideKeyboard(DrawerActivity.this);
            }
        });

    }

    @SuppressLint("WrongConstant")
    void toggleDrawer(DrawerLayout rootView) {
        // Gravity.START targets the drawer on the leading edge, which is the left in left-to-right
        // layouts.
        if (rootView.isDrawerOpen(Gravity.START)) {
            rootView.closeDrawer(Gravity.START);
        } else {
            rootView.openDrawer(Gravity.START);
        }
    }

    private void callDeviceToken() {
        ApiInterface apiInterface = APIClient.getClient().create(ApiInterface.class);
        Map<String, String> mapData = new HashMap<>();
        // Uses the stored user's id and sends an empty device_token before logout is offered.
        mapData.put("user_id", Pref.getUserDetail(this).getUserId());
        mapData.put("device_type", "ANDROID");
        mapData.put("device_token", "");

        apiInterface.deviceToken(mapData).enqueue(new Callback<SuccessRes>() {
            @Override
            public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                // A null body, such as on an HTTP error, shows the response's status message.
                // Status 1 moves on to the confirmation dialog, and any other status shows the
                // server's error text.
                if (response.body() == null) {
                    Constants.ShowMessage(DrawerActivity.this, response.message());
                } else if (response.body().getStatus() == 1) {
                    // The token request has already completed at this point, so choosing No in the
                    // dialog does not undo it.
                    logoutCall();
                } else
                    Constants.ShowMessage(DrawerActivity.this, response.body().getError());
            }

            @Override
            public void onFailure(Call<SuccessRes> call, Throwable t) {
                // Network or conversion failures show the throwable's message.
                Constants.ShowMessage(DrawerActivity.this, t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    public void logoutCall() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Logout")
                .setMessage("Are you sure you want to Logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears every stored preference, including the user detail that
                        // callDeviceToken reads.
                        Pref.ClearAllPref(DrawerActivity.this);
                        // CLEAR_TASK together with NEW_TASK empties the whole task, so Back from
                        // the login screen cannot return to a screen that was open before logout.
                        startActivity(new Intent(DrawerActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

}
