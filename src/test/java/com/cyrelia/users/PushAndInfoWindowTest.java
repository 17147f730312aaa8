/*
 * Two checks that run without AppTest. A Firebase message bundle passed to
 * MyFirebaseMessagingService must post a notification that opens OrderHistoryActivity with the
 * message's order_id. CustomInfoWindowGoogleMap must fill an info window from the Order tagged on
 * a marker.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.cyrelia.users.adapter.CustomInfoWindowGoogleMap;
import com.cyrelia.users.model.Order;
import com.cyrelia.users.service.MyFirebaseMessagingService;
import com.cyrelia.users.ui.OrderHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message becomes a notification; a pin's info window. */
@RunWith(RobolectricTestRunner.class)
public class PushAndInfoWindowTest {

    @Test
    public void pushMessageNotifiesAndOpensOrderHistory() {
        Bundle data = new Bundle();
        data.putString("title", "Order update");
        data.putString("message", "Your signs are placed");
        data.putString("order_id", "1042");
        // The RemoteMessage is built from a plain Bundle, and onMessageReceived is called directly
        // on a service set up by Robolectric.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by id 0 with no tag, so the service must post it under that
        // id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Order update", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your signs are placed", shadowOf(notification).getContentText().toString());
        // The pending intent's saved intent carries the same order_id extra that
        // notifiedOrderOpensItsSummary uses to open a summary directly.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OrderHistoryActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1042", opens.getStringExtra("order_id"));
    }

    @Test
    public void infoWindowShowsTheOrdersDirectionsAndNote() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Order order = new Order();
        // The window shows sign_type unchanged, so comma-joined directions appear as given.
        order.sign_type = "North,East";
        order.pinNotes = "By the gate";
        Marker marker = new Marker(null, new MarkerOptions().position(new LatLng(38.5, -121.5)));
        marker.setTag(order);
        View window = new CustomInfoWindowGoogleMap(activity).getInfoWindow(marker);
        assertEquals("North,East", ((TextView) window.findViewById(R.id.txtDirections)).getText().toString());
        assertEquals("By the gate", ((TextView) window.findViewById(R.id.txtPinNote)).getText().toString());
    }
}
