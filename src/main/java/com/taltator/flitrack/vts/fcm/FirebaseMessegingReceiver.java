/*
 * Handles incoming Firebase messages by reading title and body from the data payload. When
 * preferences say the user is logged in and the switch state is on, it posts a notification
 * through NotificationHelper and broadcasts "notificationData". onCreate must run before any
 * message arrives, since it creates both helpers used here.
 */
package com.taltator.flitrack.vts.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.flitrack.vts.extra.AppPreferences;

public class FirebaseMessegingReceiver extends FirebaseMessagingService {

    /**
     * The intent carries only the action and no extras, so receivers learn only that a message
     * arrived.
     */
    static void broadcastNotificationData(Context context) {
        Intent intent = new Intent("notificationData");
        context.sendBroadcast(intent);
    }

    public static int lastNotificationId = 0;
    private NotificationHelper notificationHelper;
    private AppPreferences settings;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String title;
        String message;
            Log.e("FCM", "Call onMessageReceived\n" + remoteMessage);

            // Values come from the data map only; a missing key gives null, which is passed on as
            // is.
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("body");


            if (settings.isLoggedIn() && settings.isSwState()) {
                showNotification(title, message);
                broadcastNotificationData(getApplicationContext());
            }

    }

    public void showNotification(String title, String message) {
        try {
            NotificationCompat.Builder builder;
            builder = notificationHelper.buildNotification(settings,title, message);

            // The cast keeps the low 32 bits of the clock, so the id can be negative. Posts in
            // different milliseconds get distinct ids and do not replace each other.
            lastNotificationId = (int) System.currentTimeMillis();
            notificationHelper.getNotificationManager().notify(lastNotificationId, builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new AppPreferences(this);
        notificationHelper = new NotificationHelper(this);
    }

}
