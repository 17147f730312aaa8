/*
 * Receives Firebase Cloud Messaging pushes and turns each one's data payload into a system
 * notification that opens the order history screen. onMessageReceived reads the title, message and
 * optional order_id from the data map and passes them to sendNotification. That method builds the
 * pending intent and the notification and, on Android O and later, registers the channel before
 * posting. The builder and manager fields are reassigned on every call, so nothing carries over
 * between messages.
 */
package com.cyrelia.users.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyrelia.users.R;
import com.cyrelia.users.ui.OrderHistoryActivity;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Shared by the builder and the channel created below, so notifications are posted to that
     * channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "10001";
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new registration token is only written to the log.
        Log.e("NEW_TOKEN", s);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Subscribes to the topic "all" on every received message. The log shows the returned Task
        // object, not whether the subscription succeeded.
        Log.e("onMessageReceived", String.valueOf(FirebaseMessaging.getInstance().subscribeToTopic("all")));

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Runs even when the data map is empty; in that case the title and body passed on are
        // null.
        sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData());
        Log.e("Notification", ": order_id :: " + remoteMessage.getData().get("order_id"));
        Log.e("Notification", ": title :: " + remoteMessage.getData().get("title"));
        Log.e("Notification", ": message :: " + remoteMessage.getData().get("message"));
    }

    /**
     * Create and show a custom notification containing the received FCM message.
     *
     * @param title       FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, Map<String, String> data) {
        Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // order_id is added only when the key is present and its value is non-empty, so an empty
        // string sends no extra to OrderHistoryActivity.
        if (data.containsKey("order_id") && !Objects.requireNonNull(data.get("order_id")).isEmpty()) {
            intent.putExtra("order_id", data.get("order_id"));
        }

        Log.e("Notification", ": order_id :: " + data.get("order_id"));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each new message
        // therefore replaces the extras seen by any earlier notification still on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        } else {
            // Before O, the second constructor argument is a channel id that the platform ignores.
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), "com.cyrelia.users");
        }

        mBuilder.setSmallIcon(R.drawable.ic_small_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent);

        mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and above need a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so
            // IMPORTANCE_HIGH takes effect only when the channel is first created.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "TMSDriver", NotificationManager.IMPORTANCE_HIGH);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 0 makes each message replace the previous notification instead of stacking
        // beside it.
        mNotificationManager.notify(0, mBuilder.build());

    }
}
