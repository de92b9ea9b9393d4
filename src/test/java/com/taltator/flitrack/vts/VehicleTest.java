/*
 * Drives the single-vehicle screen as a user would: sign in, open the vehicle status list from the
 * navigation drawer, tap the vehicle's row, then check map overlays, panel texts, dialogs and
 * started intents against the TrackingServer's data. The screen's timers run on a TestScheduler
 * installed as RxJava's computation scheduler just before the row tap, so refresh and animate
 * decide when a poll or animation step happens; tearDown resets RxJava's plugins. Helpers walk the
 * view tree from the current window's decor view to find texts, list rows and the MapView, and
 * filter the map's overlays by type. Each test gets its own server, with fine location denied.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.DriverActivity;
import com.taltator.flitrack.vts.main.ImmobilizeActivity;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.main.SingleVehicleActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.goyo.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.TrackingData;
import standin.TrackingServer;

/**
 * One vehicle: the single-vehicle map screen opened from the vehicle status list, with its
 * tooltip panel, smooth trail, share, settings, add-trip and link actions, the driver screen and
 * the immobilizer, against the tracking server's stand-in (with its immobilizer command port).
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /**
     * The server's id for the vehicle whose registration is CAR_NUMBER; the number finds its row,
     * the id sets positions and is checked in intents.
     */
    private static final int CAR = 1001;
    private static final String CAR_NUMBER = "KA01AB1234";

    private TrackingServer server;
    private AppDriver app;
    /** The screen's refresh and animation timers run on this clock, which the test advances. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        server = TrackingServer.start(0, true);
        app = new AppDriver(server);
        // The device's own position comes through Play services, which this host has not: the
        // user keeps location off, so the screen asks for it instead of starting the location client.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Undoes the computation scheduler handler set in openVehicle, so later tests in the same
        // JVM get RxJava's own schedulers again.
        RxJavaPlugins.reset();
        server.stop();
    }

    // ---- reaching the screen, as a user does ----

    /** Signs in, opens the vehicle status list and taps the vehicle's row. */
    private SingleVehicleActivity openVehicle(String number) {
        return openVehicle(number, false);
    }

    /** As openVehicle(number); with tapMapFirst the map is tapped before the first tooltip reply. */
    private SingleVehicleActivity openVehicle(String number, boolean tapMapFirst) {
        app.signIn("demo", "demo123");
        app.tapNavigation();
        app.tap("Vehicle Status");
        app.run(2000);
        // Installed after the list is up and before the row tap, so the timers the vehicle screen
        // creates when it opens run on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        tapRow(number);
        assertTrue(app.screen(), app.runUntil(SingleVehicleActivity.class, 5000));
        // No marker exists yet, since no tooltip reply has come; the synthetic ACTION_UP at (10,
        // 10) goes straight to the first MapEventsOverlay as a confirmed single tap.
        if (tapMapFirst) {
            assertTrue(overlays(Marker.class).isEmpty());
            MapView map = findMap(app.current.getWindow().getDecorView());
            MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
            overlays(MapEventsOverlay.class).get(0).onSingleTapConfirmed(tap, map);
        }
        // Advancing by 0 fires only the actions due now, the first poll, and waits for its reply
        // before the vehicle number is checked.
        refresh(0);
        assertEquals(app.screen(), number, app.text("tv_vehicle_no"));
        return (SingleVehicleActivity) app.current;
    }

    /** Lets the refresh timer tick after the given time and waits for the tooltip reply. */
    private void refresh(long afterMillis) {
        // Snapshot of the three texts a reply changes; the loop below gives up after 40 × 100 ms =
        // 4 s of looper time if none of them changes, so a reply that leaves all three equal still
        // passes through, only slower.
        String before = app.text("tv_time") + app.text("ttLocation") + app.text("ttSpeed");
        clock.advanceTimeBy(afterMillis, TimeUnit.MILLISECONDS);
        clock.triggerActions();
        for (int i = 0; i < 40; i++) {
            app.run(100);
            if (!(app.text("tv_time") + app.text("ttLocation") + app.text("ttSpeed")).equals(before)) {
                break;
            }
        }
        // A last 300 ms lets the rest of the reply's updates, such as the marker, land after the
        // text change.
        app.run(300);
    }

    /** Lets the marker animation run for the given time. */
    private void animate(long millis) {
        // One-second clock steps, each followed by 100 ms of looper time so each step's UI work
        // runs before the next; 15000 gives 15 steps, and 1500 would give 2.
        for (long t = 0; t < millis; t += 1000) {
            clock.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
            app.run(100);
        }
    }

    /** Taps the row of a list that shows the text. */
    private void tapRow(String text) {
        TextView shown = findText(app.current.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text + " on " + app.screen(), shown);
        View row = shown;
        // Climbs from the matched text to the row view whose parent is the list, since
        // performItemClick needs the row and its adapter position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.run(200);
    }

    private static TextView findText(View root, String text) {
        // Depth-first, first match wins; views that are not shown, including those under a hidden
        // parent, are skipped, and contentEquals compares the text as a CharSequence, so styled
        // text matches too.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MapView findMap(View root) {
        // Depth-first search for the first MapView under the given view.
        if (root instanceof MapView) {
            return (MapView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                MapView found = findMap(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the map's own overlay order, so get(0) is the first overlay of that type added to the
     * map.
     */
    private <T extends Overlay> List<T> overlays(Class<T> type) {
        MapView map = findMap(app.current.getWindow().getDecorView());
        assertNotNull("no map on " + app.screen(), map);
        List<T> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (type.isInstance(o)) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    private Marker vehicleMarker() {
        List<Marker> markers = overlays(Marker.class);
        // Exactly one marker is expected; a second marker on the map fails here rather than
        // picking one.
        assertEquals("one vehicle marker: " + app.screen(), 1, markers.size());
        return markers.get(0);
    }

    private static void assertAt(double lat, double lon, Marker marker) {
        // The tolerance of 1e-6 degrees allows for float rounding only, not for a marker part-way
        // along a leg.
        assertEquals(lat, marker.getPosition().getLatitude(), 1e-6);
        assertEquals(lon, marker.getPosition().getLongitude(), 1e-6);
    }

    private Dialog shownDialog() {
        // The most recent dialog Robolectric saw; it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(app.screen(), dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Clicks a view the way a tap does, and returns the activity the app asked for, if any. */
    private Intent clickForIntent(String idName) {
        // Cleared first so the intent returned is the one this click started; idling the main
        // looper runs any work the click posted, and null comes back when nothing was started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.view(idName).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---- the jobs ----

    @Test
    public void tooltipShowsTheVehicleAndTheMarkerFollowsIt() {
        // With smooth tracking off, each reply moves the marker at once rather than queueing a
        // position for animation.
        server.data().account("demo").smooth = false;
        // Above its limit of 80, so the speed row is shown.
        server.data().setPosition(CAR, 12.9752, 77.5931, 95, true);
        // A tap on the map before the first reply has placed the marker changes nothing.
        openVehicle(CAR_NUMBER, true);

        assertEquals("95 " + server.data().speedUnit, app.text("ttSpeed"));
        assertEquals(View.VISIBLE, app.view("panelSpeed").getVisibility());
        assertEquals(server.data().place(12.9752, 77.5931), app.text("ttLocation"));
        // One port view per port of the account, the fuel port only with the fuel right (1449).
        int ports = 0;
        for (String port : server.data().account("demo").portInfo.split(",")) {
            if (!port.equalsIgnoreCase("FUEL") || server.data().account("demo").screens.contains("1449")) {
                ports++;
            }
        }
        assertEquals(ports, ((ViewGroup) app.view("panel_ports")).getChildCount());
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Ignition") && texts.contains("AC"));
        assertAt(12.9752, 77.5931, vehicleMarker());

        // The vehicle moves on; the next refresh, 29.5 s later, moves the marker there.
        server.data().setPosition(CAR, 12.9800, 77.6000, 42, true);
        // The clock keeps its time between calls, so each refresh(29500) moves it a further 29.5
        // s.
        refresh(29500);
        assertAt(12.9800, 77.6000, vehicleMarker());
        assertEquals("42 " + server.data().speedUnit, app.text("ttSpeed"));
        assertEquals(server.data().place(12.9800, 77.6000), app.text("ttLocation"));
    }

    @Test
    public void smoothTrailAnimatesTheMarkerAlongTheQueuedPositions() {
        // The account has smooth tracking on: positions are queued, and once three are waiting
        // the marker is animated from one to the next, leaving a trail.
        server.data().setPosition(CAR, 12.9700, 77.5900, 30, true);
        openVehicle(CAR_NUMBER);
        assertAt(12.9700, 77.5900, vehicleMarker());
        // Counted first, so the trail check below is relative to what the screen had already
        // drawn.
        int linesBefore = overlays(Polyline.class).size();

        server.data().setPosition(CAR, 12.9705, 77.5900, 30, true);
        refresh(29500);
        server.data().setPosition(CAR, 12.9710, 77.5900, 30, true);
        refresh(29500);
        // After two new positions the marker has not moved yet, as the queue is not full.
        assertAt(12.9700, 77.5900, vehicleMarker());
        server.data().setPosition(CAR, 12.9715, 77.5900, 30, true);
        refresh(29500);

        // Two legs of 30 s: 12.9705 -> 12.9710 -> 12.9715; half way through the first the marker
        // is between its ends.
        animate(15000);
        double lat = vehicleMarker().getPosition().getLatitude();
        assertTrue(String.valueOf(lat), lat > 12.9705 && lat < 12.9710);
        // 15 s plus 50 s passes both 30 s legs, so the marker must stand on the last position.
        animate(50000);
        assertAt(12.9715, 77.5900, vehicleMarker());
        assertTrue(overlays(Polyline.class).size() > linesBefore);
    }

    @Test
    public void shareLocationSendsTheLinkThroughTheServer() {
        openVehicle(CAR_NUMBER);
        app.click("panel_share");
        Dialog dialog = shownDialog();
        ((EditText) dialog.findViewById(R.id.ed_mobile_number)).setText("9876543210");
        dialog.findViewById(R.id.tv_send).performClick();
        app.run(2000);

        TextView message = dialog.findViewById(R.id.tv_email_sms_msg);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Location of " + CAR_NUMBER + " sent to 9876543210"));
        TextView link = dialog.findViewById(R.id.tv_share_link);
        assertEquals(View.VISIBLE, link.getVisibility());
        // The link is built by the server from its own base URL and the vehicle id 1001.
        assertTrue(link.getText().toString(), link.getText().toString().trim().startsWith(server.baseUrl() + "share?vehicle=" + CAR));
        // The button now shares the location as text, with the link as its tracking line.
        assertEquals(app.current.getString(R.string.share), ((TextView) dialog.findViewById(R.id.tv_send)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_send).performClick();
        // The started intent carries the text intent in EXTRA_INTENT, as a chooser does, so the
        // shared text is read from that inner intent.
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("Track your vehicle : " + link.getText().toString().trim()));
    }

    @Test
    public void settingsDialogSavesTheTooltipAndGeofenceChoicesAndHidesTheGeofences() {
        // Set on the server before opening, so the screen starts with geofences on and battery
        // percentage off.
        TrackingData.Account demo = server.data().account("demo");
        demo.geofence = true;
        demo.batteryPercentage = false;
        openVehicle(CAR_NUMBER);
        List<Polygon> shapes = overlays(Polygon.class);
        assertFalse("geofences drawn", shapes.isEmpty());
        assertTrue(shapes.get(0).isEnabled());

        app.click("img_setting");
        Dialog dialog = shownDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.panel_over_speed).getVisibility());
        ((CheckBox) dialog.findViewById(R.id.ch_battery_percentage)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.ch_geofence)).setChecked(false);
        // Saving writes both choices to the server account and to AppPreferences; the geofence is
        // disabled on the map rather than removed, which is why get(0) still exists below.
        dialog.findViewById(R.id.btn_positive).performClick();
        app.run(2000);

        assertFalse(dialog.isShowing());
        assertTrue(demo.batteryPercentage);
        assertFalse(demo.geofence);
        AppPreferences prefs = AppPreferences.getInstance(app.current);
        assertTrue(prefs.isBatteryPercentage());
        assertFalse(prefs.isGeofence());
        assertEquals(View.VISIBLE, app.view("tv_percentage").getVisibility());
        assertFalse(overlays(Polygon.class).get(0).isEnabled());
    }

    @Test
    public void addTripSavesTheTripWithTheServer() {
        openVehicle(CAR_NUMBER);
        // The icon is shown only in one build; its tap is what this job rests on.
        app.view("iv_add_trip").performClick();
        app.run(1500);
        // Cast to the framework AlertDialog so its positive button can be fetched.
        android.app.AlertDialog dialog = (android.app.AlertDialog) shownDialog();
        EditText description = dialog.findViewById(R.id.ed_description);
        description.setText("Delivery at the depot");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(1500);

        // The newest trip is at the end of the server's list.
        TrackingData.Trip last = server.data().trips.get(server.data().trips.size() - 1);
        assertEquals(CAR, last.vehicleId);
        assertEquals("Delivery at the depot", last.information);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void driverScreenDialsTheDriversNumber() {
        // A second vehicle whose driver the server has with two phone numbers.
        openVehicle("KA01CD5678");
        app.click("ttDriver");
        assertTrue(app.screen(), app.runUntil(DriverActivity.class, 3000));
        assertEquals("Suresh Rao", app.text("tv_driver_name"));
        RecyclerView numbers = (RecyclerView) app.view("rv_driver");
        assertEquals(2, numbers.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Position 1 is the second number; its tap starts ACTION_DIAL with a tel: URI.
        numbers.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15555550123", dial.getDataString());
    }

    @Test
    public void immobilizeCommandChangesTheShownStatus() {
        openVehicle(CAR_NUMBER);
        app.click("ttSetting");
        assertTrue(app.screen(), app.runUntil(ImmobilizeActivity.class, 3000));
        // The status is polled every 10 s; the first poll is at once.
        clock.triggerActions();
        app.run(1500);
        String off = app.text("tv_immobilize");
        assertTrue(off, off.startsWith(app.current.getString(R.string.immobilize)));

        app.click("btn_imb");
        app.run(2000);
        String userId = AppPreferences.getInstance(app.current).getUserId();
        // The server keeps the raw commands it received; the expected one ends with the signed-in
        // user's id from AppPreferences.
        assertTrue(server.data().receivedCommands().toString(),
                server.data().receivedCommands().contains("356307042441013,I,on,M," + userId));
        assertTrue(server.data().vehicle(CAR).immobilize);
        // The label is the immobilize text, a space and the status text for "on".
        assertEquals(app.current.getString(R.string.immobilize) + " "
                + com.taltator.flitrack.vts.extra.AppUtils.getStatusText(app.current, "on"), app.text("tv_immobilize"));
        assertEquals(View.VISIBLE, app.view("panel_imb_last_activity").getVisibility());

        // The history lists the command just sent.
        app.click("img_imb_history");
        app.run(1500);
        RecyclerView history = (RecyclerView) app.view("rv_history");
        // The history has exactly one entry, the command just sent.
        assertEquals(1, history.getAdapter().getItemCount());
        List<String> texts = app.texts();
        String result = app.current.getString(R.string.result) + " : " + app.current.getString(R.string.success);
        assertTrue(texts.toString(), texts.contains(result));
    }

    @Test
    public void linksOpenPlaybackAlertsStoppageAndNavigation() {
        server.data().setPosition(CAR, 12.9752, 77.5931, 20, true);
        openVehicle(CAR_NUMBER);

        Intent playback = clickForIntent("ttPlayback");
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(CAR, playback.getIntExtra("vehicleId", 0));
        assertEquals("Car", playback.getStringExtra("vehicletype"));
        // The speed unit travels under the key " " as the screen puts it; vehicleId is an int here
        // but a String in the alert and stoppage intents.
        assertEquals(server.data().speedUnit, playback.getStringExtra(" "));

        Intent alerts = clickForIntent("ttAlert");
        assertEquals(AlertReport.class.getName(), alerts.getComponent().getClassName());
        assertEquals(String.valueOf(CAR), alerts.getStringExtra("vehicleId"));

        Intent stoppage = clickForIntent("iv_stoppage");
        assertEquals("stoppageSummary", stoppage.getStringExtra("ScreenName"));
        assertEquals(String.valueOf(CAR), stoppage.getStringExtra("vehicleId"));

        Intent route = clickForIntent("btn_google_map_route");
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The position set above appears in both map URLs exactly as given, 12.9752,77.5931.
        assertEquals("http://maps.google.com/maps?daddr=12.9752,77.5931", route.getDataString());
        Intent place = clickForIntent("btn_google_map");
        assertEquals("http://maps.google.com/maps?q=loc:12.9752,77.5931", place.getDataString());
    }
}
