/*
 * Creates the app's notification channel on API 26 and later, and returns NotificationCompat
 * builders for general messages and for parking alerts; callers post the built notification
 * through getNotificationManager. General messages follow the user's sound and vibration
 * preferences and open MainActivity when tapped. Parking alerts always sound and vibrate and carry
 * no tap action.
 */
package com.taltator.flitrack.vts.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.goyo.vts.R;

/**
 * Builds notifications for the single channel "com.taltator.flitrack.vts.ANDROID". The
 * NotificationManager is fetched on first use and then kept.
 */
public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        // super must run first: the channel setup below calls getSystemService, which needs the
        // wrapped base context.
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2();
        }
    }

    /**
     * Uses the same channel id that both builders pass, with default importance, green lights,
     * vibration and private lock-screen visibility, which hides the content on a secure lock
     * screen.
     */
    public void createNotificationChannel2() {
        NotificationChannel channel= new NotificationChannel("com.taltator.flitrack.vts.ANDROID","ANDROID CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);

        channel.enableLights(true);
        channel.enableVibration(true);
        channel. setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationCompat.Builder buildNotification(AppPreferences preferences, String title, String message) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "com.taltator.flitrack.vts.ANDROID");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("openFromNotificationBar", true);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are refreshed on each build. Tapping opens MainActivity with
        // openFromNotificationBar set to true.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Values alternate delay and duration in milliseconds: wait 500, vibrate 500, pause 500,
        // vibrate 500, pause 500.
        long[] pattern = {500, 500, 500, 500, 500};
        nb.setSmallIcon(R.mipmap.ic_launcher);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        nb.setTicker("" + getApplicationContext().getString(R.string.app_name));
        nb.setWhen(System.currentTimeMillis());
        nb.setContentText(message);
        // The standard title is always the app name; the title argument appears only in the custom
        // view below.
        nb.setContentTitle(getString(R.string.app_name));
        // 1 is NotificationCompat.PRIORITY_HIGH.
        nb.setPriority(1);

        // Sound is set only when enabled: a custom choice uses the stored URI string, otherwise
        // the system default notification tone. With sound off, no sound is set on the builder at
        // all.
        if (preferences.isSoundEnabled() && preferences.isCustomSoundSelected()) {
            defaultSound = Uri.parse(preferences.getNotificationSoundUri());
            nb.setSound(defaultSound);
        } else if (preferences.isSoundEnabled()) {
            nb.setSound(defaultSound);
        }

        if (preferences.isVibrationEnabled()) {
            nb.setVibrate(pattern);
        }

        // The custom layout shows the launcher icon, the title argument and the message, and
        // setContent below makes it the notification's content view.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.lay_notify_view);
        contentView.setImageViewResource(R.id.iv_appicon, R.mipmap.ic_launcher);
        contentView.setTextViewText(R.id.tv_title, title);
        contentView.setTextViewText(R.id.tv_msg, message);

        nb.setContentIntent(intent);
        nb.setGroupSummary(true);
        nb.setContent(contentView);
        nb.setAutoCancel(true);
        return nb;
    }


    /**
     * Get the notification manager
     *
     * @return NotificationManager
     */
    public NotificationManager getNotificationManager() {
        // Fetched on first use and cached in the field, so later calls return the same manager.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Ignores preferences: sound and vibration are always set, the text is the given title, and
     * the heading is the parking_violation string. No content intent is set.
     */
    public NotificationCompat.Builder buildParkingNotification(String title) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "com.taltator.flitrack.vts.ANDROID");
        long[] pattern = {500, 500, 500, 500, 500};
        nb.setSmallIcon(R.mipmap.ic_launcher);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        nb.setTicker("" + getApplicationContext().getString(R.string.app_name));
        nb.setWhen(System.currentTimeMillis()).setContentText(title).setContentTitle(getApplicationContext().getString(R.string.parking_violation));
        // Priority 1 is high; the check skips it below Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nb.setPriority(1);
        }

        nb.setSound(defaultSound);
        nb.setVibrate(pattern);
        nb.setGroupSummary(true);
        nb.setAutoCancel(true);
        return nb;
    }
}
