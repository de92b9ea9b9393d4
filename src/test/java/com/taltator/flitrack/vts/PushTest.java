/*
 * Checks through Robolectric how the app handles a push. Each push() builds the app's messaging
 * service afresh and hands it a data message, and notifications() reads what the shadow
 * NotificationManager holds. The one test pushes three times: signed out, then signed in through
 * AppDriver against a local TrackingServer, then with alerts switched off in AppPreferences,
 * checking the count after each. It then replays the first notification's tap intent and waits
 * until the alert report lists alerts.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fcm.FirebaseMessegingReceiver;
import com.taltator.flitrack.vts.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.TrackingServer;

/** A push alert: shown only while signed in with alerts on; its tap opens the alert report. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private TrackingServer server;
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's part: Firebase hands the app's messaging service a message. */
    private void push(String title, String body) {
        // A new service instance is built and created for each push, so every message goes through
        // an instance that has run onCreate.
        FirebaseMessegingReceiver service = Robolectric.buildService(FirebaseMessegingReceiver.class).create().get();
        // Title and body travel as data entries, and the test expects them back in the
        // notification's views under tv_title and tv_msg.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", title).addData("body", body).build());
    }

    private List<Notification> notifications() {
        // Returns every notification posted so far, not just the latest, so the counts below add
        // up across pushes.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aPushAlertShowsWhileSignedInWithAlertsOnAndItsTapOpensTheAlertReport() {
        server = TrackingServer.start(0);
        AppDriver app = new AppDriver(server);
        push("Overspeed", "KA01AB1234 over speed 86 km/h");
        assertTrue("shown while signed out", notifications().isEmpty());

        app.signIn("demo", "demo123");
        push("Overspeed", "KA01AB1234 over speed 86 km/h");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        // Inflates the notification's custom RemoteViews into a throwaway FrameLayout parent so
        // that its text views can be read.
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Overspeed", text(shown, com.taltator.goyo.vts.R.id.tv_title));
        assertEquals("KA01AB1234 over speed 86 km/h", text(shown, com.taltator.goyo.vts.R.id.tv_msg));
        // Besides the notification, the push must also have sent a broadcast whose action is
        // "notificationData".
        assertTrue(shadowOf(context).getBroadcastIntents().stream().anyMatch(i -> "notificationData".equals(i.getAction())));

        // Alerts switched off in the settings.
        AppPreferences.getInstance(context).setSwState(false);
        push("Ignition on", "KA01AB1234 ignition on");
        // The count stays at 1 because the earlier notification is still posted and this push
        // added none.
        assertEquals("shown with alerts off", 1, notifications().size());

        // The Intent saved in the PendingIntent is what a tap on the notification would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("openFromNotificationBar", false));
        app.open(tap);
        // The tap lands on MainActivity with the flag checked above; this polls up to 40 times at
        // 100 ms each, about 4 seconds of app time, until the current screen's class is
        // AlertReport.
        for (int i = 0; i < 40 && !app.current.getClass().getSimpleName().equals("AlertReport"); i++) {
            app.run(100);
        }
        assertEquals(app.screen(), "AlertReport", app.current.getClass().getSimpleName());
        // Gives the report time to load its rows before the list is read.
        app.run(2000);
        ListView alerts = (ListView) app.view("alertListview");
        assertTrue(app.screen(), alerts.getAdapter().getCount() > 0);
        assertTrue(app.screen(), app.texts().contains("KA01AB1234"));
    }
}
