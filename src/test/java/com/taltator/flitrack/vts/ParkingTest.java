/*
 * Drives the parking-mode screens under Robolectric against a local TrackingServer. setUp signs in
 * and opens ParkingMapActivity. tick clicks a vehicle row's checkbox, and services drains the
 * shadow application's queue of started or stopped service intents, so each check sees only what
 * happened since the previous drain. guardTwoAndMoveOne moves vehicle 1001 in the server's data,
 * then builds and starts ParkingService by hand and polls the shadow NotificationManager until the
 * parking notification is posted. The service controller is kept in a field so tearDown can
 * destroy it before the server stops.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.parkingmode.ParkingMapActivity;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.main.parkingmode.ParkingViolationActivity;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.TrackingData;
import standin.TrackingServer;

/**
 * Parking mode against the stand-in: ticking vehicles to guard keeps the parking service running,
 * the service's poll raises the alarm for a guarded vehicle that moved, and the alarm screen lists
 * it until it is marked viewed.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    /**
     * Started afresh for each test and stopped in tearDown, so no test sees another's changes to
     * the server's data.
     */
    private TrackingServer server;
    private AppDriver app;
    /**
     * Set only by guardTwoAndMoveOne, so it stays null in tests that never start the service by
     * hand; tearDown checks for that.
     */
    private ServiceController<ParkingService> service;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        app = new AppDriver(server);
        // The device's media framework plays the siren.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app.signIn("demo", "demo123");
        // The parking map is opened by the Settings screen's parking row.
        app.open(new Intent(context, ParkingMapActivity.class));
        // Gives the parking map time to load and bind its vehicle rows before any test looks them
        // up.
        app.run(3000);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /**
     * Looks only at the RecyclerView's attached children, so a row scrolled out of view is not
     * found. A missing row fails the test with the current screen in the message.
     */
    private View row(String number) {
        RecyclerView list = (RecyclerView) app.view("rvObject");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (number.contentEquals(((TextView) row.findViewById(com.taltator.goyo.vts.R.id.tv_object_number)).getText())) {
                return row;
            }
        }
        throw new AssertionError(number + " is not listed on " + app.screen());
    }

    private void tick(String number) {
        // The one second after the click lets the preference save and any service start or stop
        // finish before the caller checks them.
        row(number).findViewById(com.taltator.goyo.vts.R.id.chk_parking).performClick();
        app.run(1000);
    }

    private List<String> services(boolean started) {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Each getNext call removes the intent from the shadow's queue. The loop therefore returns
        // every start or stop since the last call, and a second call straight after returns an
        // empty list.
        while ((intent = started ? shadowOf(context).getNextStartedService() : shadowOf(context).getNextStoppedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private List<ParkingObjectDetail> violating() {
        List<List<ParkingObjectDetail>> seen = new ArrayList<>();
        // The forever observer records every emission of the LiveData. After half a second the
        // latest list is returned; if nothing was emitted, get(-1) throws.
        AppDatabase.getInstance(context).getParkingObjectDao().observeViolating().observeForever(seen::add);
        app.run(500);
        return seen.get(seen.size() - 1);
    }

    /** Guards two vehicles, moves the first in the stand-in's data and runs the service's poll. */
    private void guardTwoAndMoveOne() {
        tick("KA01AB1234");
        tick("KA01CD5678");
        // Drains the starts caused by the two ticks.
        services(true);
        List<TrackingData.Point> points = server.data().points(1001);
        TrackingData.Point last = points.get(points.size() - 1);
        // Shifts the last point 0.01 degrees of latitude, roughly 1.1 km north, so the guarded
        // vehicle counts as moved on the next poll.
        server.data().setPosition(1001, last.lat + 0.01, last.lon, 35, true);
        // Started through a ServiceController with flags 0 and start id 1, which is why tearDown
        // must destroy it.
        service = Robolectric.buildService(ParkingService.class).create().startCommand(0, 1);
        // Waits at most 50 × 100 ms = 5 s and stops as soon as the parking notification exists.
        for (int i = 0; i < 50 && alarm() == null; i++) {
            app.run(100);
        }
    }

    private Notification alarm() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null while no notification with the parking id is posted.
        return shadowOf(manager).getNotification(AppConstants.PARKING_NOTIFICATION_ID);
    }

    @Test
    public void guardingVehiclesRunsTheServiceAndGuardingNoneStopsIt() {
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("KA01AB1234", "KA01CD5678", "KA02EF9012", "KA03GH3456")));
        assertFalse("a vehicle that cannot be parked is offered", shown.contains("KA04JK7890"));

        tick("KA01AB1234");
        tick("KA01CD5678");
        assertTrue(services(true).contains(ParkingService.class.getName()));
        AppPreferences prefs = AppPreferences.getInstance(context);
        // One id is stored for each ticked vehicle.
        assertEquals(2, prefs.getParkingObjectIds().size());
        assertTrue(prefs.getParkingObjectData(), prefs.getParkingObjectData().contains("\"object_id\":\"1002\""));
        assertTrue(((CheckBox) row("KA01AB1234").findViewById(com.taltator.goyo.vts.R.id.chk_parking)).isChecked());

        tick("KA01AB1234");
        // Unticking one of two vehicles still leaves one guarded, so no stop may be requested yet.
        assertTrue("the service stopped while a vehicle is guarded", services(false).isEmpty());
        tick("KA01CD5678");
        assertTrue(services(false).contains(ParkingService.class.getName()));
        assertFalse(prefs.isServiceStatus());
    }

    @Test
    public void aGuardedVehicleThatMovesRaisesTheAlarm() {
        guardTwoAndMoveOne();

        Notification notification = alarm();
        assertNotNull("no alarm notification after the poll", notification);
        assertEquals("A parked vehicle has moved from its parking place", shadowOf(notification).getContentText().toString());
        // Its channel sounds the siren.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel's sound URI ends in a resource id number, which is parsed and mapped back to
        // its resource entry name.
        String sound = manager.getNotificationChannel(notification.getChannelId()).getSound().getLastPathSegment();
        assertEquals("siren", context.getResources().getResourceEntryName(Integer.parseInt(sound)));
        // The full-screen PendingIntent's shadow gives back the intent it wraps, which must target
        // the violation screen.
        Intent open = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(ParkingViolationActivity.class.getName(), open.getComponent().getClassName());
        List<ParkingObjectDetail> moved = violating();
        assertEquals(1, moved.size());
        assertEquals(1001, moved.get(0).getObjectId());

        app.open(open);
        app.run(1000);
        List<String> shown = app.texts();
        // Only the moved vehicle is listed on the violation screen, not the other guarded one.
        assertTrue(app.screen(), shown.contains("KA01AB1234"));
        assertFalse(app.screen(), shown.contains("KA01CD5678"));
    }

    @Test
    public void markingTheAlarmViewedClearsIt() {
        guardTwoAndMoveOne();
        app.open(shadowOf(alarm().fullScreenIntent).getSavedIntent());
        app.run(1000);
        assertTrue(app.screen(), app.texts().contains("KA01AB1234"));

        // Exiting the violation screen must clear the violating rows and the notification, and
        // return to MainActivity.
        app.tap("Exit");
        app.run(1000);
        assertTrue(violating().isEmpty());
        assertNull("the alarm notification stays", alarm());
        assertTrue(app.current instanceof MainActivity);
    }
}
