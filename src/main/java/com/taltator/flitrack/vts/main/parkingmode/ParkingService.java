/*
 * A foreground service that polls the server every 30 seconds for parking violations. onCreate
 * creates the notification and preference helpers, posts the persistent foreground notification,
 * and starts an Rx interval. Each tick of the interval sends one network request. A non-empty
 * result flags the returned objects as violated in the local database. It then raises either one
 * notification per watched object or a single alarm-style alert. The interval subscription and the
 * latest request are both disposed in onDestroy. START_STICKY asks the system to recreate the
 * service if it is killed, and onBind returns null, so clients cannot bind to it.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fcm.NotificationHelper;
import com.taltator.flitrack.vts.models.ParkedObjectBean;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.view.ids.core.network.ApiClient;
import app.view.ids.core.network.ApiResponse;
import app.view.ids.core.network.ApiService;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ParkingService extends Service {

    /**
     * Subscription to the 30-second interval, captured in onSubscribe so that stopPolling can
     * cancel it.
     */
    private Disposable disposable;
    /**
     * Holds only the most recent request; each tick overwrites it, so only that request is
     * disposed in onDestroy.
     */
    private Disposable requestDisposable;
    private NotificationHelper notificationHelper;
    private AppPreferences helper;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper(this);
        helper = new AppPreferences(this);
        // The service is promoted to the foreground before any polling starts.
        startForegroundNotification();
        startPolling();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startPolling() {
        try {
            // An initial delay of 0 means the first check runs at once, then at 30 s, 60 s and so
            // on. observeOn moves each tick to the main thread, and checkParkingViolations then
            // moves its own work back to the io scheduler.
            Observable.interval(0L, 30000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            checkParkingViolations();
                        }

                        // An error ends the interval, and polling stops without any report.
                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onComplete() {
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request and subscribes to it on the io scheduler; the empty onNext discards the
     * response, so all effects happen inside flatMap.
     */
    private void checkParkingViolations() {
        ApiService service = ApiClient.getInstance(this).createService(ApiService.class);
        requestDisposable = service.getParkedObjectData("getParkingViolationObjectData",
                helper.getUserId(),
                helper.getParkingObjectData(), null, null, null, null, null)
                .onErrorReturn(error -> ApiResponse.emptyResponse())
                .flatMap(response -> {
                    if (response.isSuccess() && response.getData() != null && response.getData().size() > 0) {
                        List<Integer> violationsToStore = new ArrayList<>();
                        ArrayList<ParkedObjectBean> objectBeans = new ArrayList<>();
                        // Every returned id is flagged as violated, but only ids whose string form
                        // is found in getParkingObjectIds() are notified. For example, with
                        // returned ids 5 and 9 and stored ids containing "5", both are flagged and
                        // only 5 gets a notification.
                        for (ParkedObjectBean objectBean : response.getData()) {
                            violationsToStore.add(objectBean.getObjectId());
                            if (helper.getParkingObjectIds().contains(String.valueOf(objectBean.getObjectId()))) {
                                objectBeans.add(objectBean);
                            }
                        }
                        // This database write runs on the io thread that the request chain is
                        // subscribed on.
                        AppDatabase.getInstance(this).getParkingObjectDao().updateViolationStatus(violationsToStore, true);
                        // Per-object notifications are used only when parking mode is on and
                        // isAppActive() is false; otherwise the single siren alert is used.
                        if (AppConstants.parkingModeActive && !helper.isAppActive()) {
                            notifyParkedObjects(objectBeans);
                        } else
                            showParkingNotification();
                    }
                    // Wraps the response so flatMap keeps its type; the value itself is not used
                    // downstream.
                    return Observable.just(response);
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(response -> {
                }, Throwable::printStackTrace);
    }

    private PendingIntent createViolationIntent(int requestCode) {
        Intent intent = new Intent(this, ParkingViolationActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same pending
        // intent, updated with the current intent.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void notifyParkedObjects(ArrayList<ParkedObjectBean> objectBeans) {
        try {
            for (ParkedObjectBean objectBean : objectBeans) {
                NotificationCompat.Builder builder = notificationHelper.buildParkingNotification(objectBean.getObjectNumber());
                // The object id is used as the notification id, so a repeated violation for the
                // same object replaces its earlier notification instead of adding another.
                notificationHelper.getNotificationManager().notify(objectBean.getObjectId(), builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startForegroundNotification() {
        String channelId = "com.taltator.goyo.vts".concat("_notification_id");
        String channelName = "com.taltator.goyo.vts".concat("_notification_name");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel settings are fixed once a channel exists on Android O and later, so the
            // channel is created only when it is absent.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setColor(ContextCompat.getColor(this, R.color.ActionBar));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notification_message));
        Notification notification = builder.build();
        startForeground(100, notification);
    }


    private void showParkingNotification() {
        // Points at the bundled siren sound resource; it is used as the sound of the alert
        // channel.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.siren);
        // On Android Q and later, the alert is a notification with a full-screen intent; older
        // versions open the violation screen directly from the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            String channelId = "com.taltator.goyo.vts".concat("_parking_notification_id");
            String channelName = "com.taltator.goyo.vts".concat("_parking_notification_name");
            // The sound and importance apply only when the channel is first created; later runs
            // reuse the existing channel as it is.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(soundUri, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.parking_violate));
            // A priority of 1 and the "call" category mark the alert as urgent, so it can show
            // over other apps on versions before notification channels.
            builder.setPriority(1);
            builder.setCategory("call");
            builder.setFullScreenIntent(createViolationIntent(AppConstants.PARKING_NOTIFICATION_ID), true);
            builder.setAutoCancel(true);
            builder.setOngoing(true);
            Notification notification = builder.build();
            // One fixed id is used for every alert, so each new alert replaces the previous one.
            notificationManager.notify(AppConstants.PARKING_NOTIFICATION_ID, notification);
        } else {
            Intent intent = new Intent(this, ParkingViolationActivity.class);
            // NEW_TASK is required when starting an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }

    private void stopPolling() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the interval first, then any request still in flight, so no further checks or
        // notifications follow destruction.
        stopPolling();
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }
}
