/*
 * Drives PlayBackActivity, AlertMap and StoppageMap under Robolectric with native graphics,
 * comparing what the osmdroid MapView holds with the server's own TrackingData. setUp pins the
 * server's clock to half past the current minute and signs in through LoginActivity. Each test
 * then opens a screen with an intent built the way its caller builds it. The tests read back
 * polylines, markers and text views and check them against expected values taken from the same
 * data the server answers from. key rounds coordinates to six decimals, so map positions and data
 * points compare as strings. tapMarker draws the map first, so a marker's icon bounds are real
 * before it is tapped.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.AlertMap;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.models.AlertDetailItem;
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity;
import com.taltator.goyo.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.TrackingData;
import standin.TrackingServer;

/**
 * Route playback over a date range, one alert on a map and one stop on a map, each screen opened
 * with the intent its real caller builds, against the tracking server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen: the route is fitted with a 150 px margin
@GraphicsMode(GraphicsMode.Mode.NATIVE) // markers are drawn, so a tap finds them where they are drawn
public class PlaybackTest {

    /**
     * The vehicle every playback test opens and whose points the expected values are drawn from.
     */
    private static final int VEHICLE_ID = 1001;

    private TrackingServer server;
    private AppDriver app;
    /**
     * The server's pinned clock, shared by setUp and the tests that pick ranges relative to it.
     */
    private long now;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        // Floors the real time to the minute and adds 30 s. For example, 10:15:42.123 becomes
        // 10:15:30.000, so ranges picked to the minute cannot fall on the server's current second.
        now = System.currentTimeMillis() / 60000 * 60000 + 30000;
        server.data().fixedNow = now;
        app = new AppDriver(server);
        // Saved before launch; the assertion below requires the launch to end on LoginActivity
        // within five seconds.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveServerConfig("demo", "Demo server", "127.0.0.1", "1234");
        app.launch();
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 5000));
        app.type("edUsername", "demo");
        app.type("edPassword", "demo123");
        app.click("btnLogin");
        assertTrue(app.screen(), app.runUntil(MainActivity.class, 5000));
        app.run(1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- what the screens are opened with ----

    /** As SingleVehicleActivity's playback button builds it. */
    private Intent fromSingleVehicle(String vehicleType, String speedUnit, int vehicleId) {
        // app.current serves as the context, so the intent is built from whichever screen is in
        // front.
        Intent intent = new Intent(app.current, PlayBackActivity.class);
        intent.putExtra("vehicletype", vehicleType);
        // The speed unit travels under the extra key " " as it stands; the playback picker test
        // checks the same key.
        intent.putExtra(" ", speedUnit);
        intent.putExtra("vehicleId", vehicleId);
        return intent;
    }

    /** As GeofenceTripSummaryFragment builds it for one trip row. */
    private Intent fromGeofenceTrip(String vehicleType, String speedUnit, int vehicleId, long start, long end) {
        Intent intent = new Intent(app.current, PlayBackActivity.class);
        intent.putExtra("vehicletype", vehicleType);
        intent.putExtra(" ", speedUnit);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra(AppConstants.EXTRA_START_MILLIS, start);
        intent.putExtra(AppConstants.EXTRA_END_MILLIS, end);
        // The flag's key is spelled as it stands; it has to match exactly what PlayBackActivity
        // reads.
        intent.putExtra("isFromGrofenceTrip", true);
        return intent;
    }

    // ---- the stand-in's data ----

    private List<TrackingData.Point> pointsBetween(int vehicleId, long from, long to) {
        // Both ends are inclusive, and points keep the order the server's data holds them in.
        List<TrackingData.Point> out = new ArrayList<>();
        for (TrackingData.Point p : server.data().points(vehicleId)) {
            long t = server.data().time(p);
            if (t >= from && t <= to) {
                out.add(p);
            }
        }
        return out;
    }

    private static String key(double lat, double lon) {
        // Locale.US forces a dot as the decimal separator, so keys do not depend on the JVM's
        // default locale. Six decimals is well under a metre of rounding.
        return String.format(Locale.US, "%.6f,%.6f", lat, lon);
    }

    private static String dateTime(long millis) {
        // The same pattern the screens' time fields are compared against.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(millis);
    }

    // ---- what the map shows ----

    private MapView mapView() {
        // Fails with a ClassCastException if the screen in front is not a BaseMapActivity.
        return ((BaseMapActivity) app.current).getMapView();
    }

    /** The points of the route's lines: red within the speed limit, blue over it (geofences have other colours). */
    private Set<String> drawnPathPoints() {
        Set<String> out = new LinkedHashSet<>();
        for (Overlay overlay : mapView().getOverlays()) {
            // Non-polylines get colour 0, which equals neither Color.RED nor Color.BLUE, so only
            // polylines of those two colours are read.
            int colour = overlay instanceof Polyline ? ((Polyline) overlay).getOutlinePaint().getColor() : 0;
            if (colour == Color.RED || colour == Color.BLUE) {
                // Where a red and a blue segment meet they share a point; the set keeps it once.
                for (GeoPoint p : ((Polyline) overlay).getActualPoints()) {
                    out.add(key(p.getLatitude(), p.getLongitude()));
                }
            }
        }
        return out;
    }

    private List<Marker> markers() {
        // Markers are returned in overlay order, which the stop checks rely on when they compare
        // lists.
        List<Marker> out = new ArrayList<>();
        for (Overlay overlay : mapView().getOverlays()) {
            if (overlay instanceof Marker) {
                out.add((Marker) overlay);
            }
        }
        return out;
    }

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    /** Taps the marker's icon where it is drawn, as a finger on the map would. */
    private void tapMarker(Marker marker) {
        MapView map = mapView();
        // Drawing once makes osmdroid compute each marker's icon bounds. The max with 1 keeps
        // Bitmap.createBitmap from throwing when the map has not been laid out.
        map.draw(new Canvas(Bitmap.createBitmap(Math.max(map.getWidth(), 1), Math.max(map.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        android.graphics.Rect icon = marker.getIcon().getBounds();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at the icon's centre is enough for Marker.onSingleTapConfirmed, which
        // hit-tests against the icon bounds.
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, icon.exactCenterX(), icon.exactCenterY(), 0);
        assertTrue("the marker takes the tap", marker.onSingleTapConfirmed(up, map));
        app.run(300);
    }

    /** Picks a date and time in the screen's date picker, opened by tapping the given field. */
    private void pick(String fieldId, Calendar when) {
        app.click(fieldId);
        // The picker is found by its fragment tag as it stands; a different tag gives null and
        // fails the next assertion.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) app.current).getSupportFragmentManager()
                .findFragmentByTag("DatePickerDialog2");
        assertNotNull("the date picker opens", picker);
        View dialog = picker.getView();
        // The picker's view ids are resolved by name at run time from the app's package.
        int dateId = app.current.getResources().getIdentifier("picker_date", "id", app.current.getPackageName());
        int timeId = app.current.getResources().getIdentifier("picker_time", "id", app.current.getPackageName());
        int okId = app.current.getResources().getIdentifier("btn_picker_ok", "id", app.current.getPackageName());
        ((DatePicker) dialog.findViewById(dateId)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(timeId);
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        ((Button) dialog.findViewById(okId)).performClick();
        app.run(300);
    }

    /** Opens the playback as the single-vehicle screen does and shows the route from a picked From until now. */
    private Calendar openPlaybackSince(long hoursAgo) {
        app.open(fromSingleVehicle("Car", "km/h", VEHICLE_ID));
        app.run(3000);
        assertTrue(app.current instanceof PlayBackActivity);
        Calendar from = Calendar.getInstance();
        // For example, hoursAgo 12 with now at 10:15:30 gives 22:15:00.000 the day before, once
        // seconds and milliseconds are zeroed.
        from.setTimeInMillis(now - hoursAgo * 3600_000L);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        pick("img_from_date", from);
        app.click("img_route");
        app.run(3000);
        return from;
    }

    private List<String> shownStops() {
        List<String> out = new ArrayList<>();
        for (Marker marker : markers()) {
            out.add(key(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
        }
        return out;
    }

    // ---- jobs ----

    @Test
    public void playbackOverPickedRangeDrawsThatPathPlaysTheMarkerAndShowsTheStops() {
        // The last twelve hours, from the minute; To stays at the time the screen opened.
        Calendar from = openPlaybackSince(12);

        // Taken after the route was drawn, so it is at or after both the screen's To and the
        // server's pinned clock.
        long to = System.currentTimeMillis();
        List<TrackingData.Point> expected = pointsBetween(VEHICLE_ID, from.getTimeInMillis(), to);
        assertTrue("the stand-in has points in the range", expected.size() > 1);
        // Points before From must exist, or the equality below would not show that the range was
        // applied.
        assertTrue("and points before it", server.data().points(VEHICLE_ID).size() > expected.size());
        Set<String> expectedPath = new LinkedHashSet<>();
        for (TrackingData.Point p : expected) {
            expectedPath.add(key(p.lat, p.lon));
        }
        // Set equality ignores order; only the drawn points themselves must match.
        assertEquals(app.screen(), expectedPath, drawnPathPoints());

        // A marker at the start, at each stop the stand-in finds, and at the end.
        TrackingData.Point first = expected.get(0);
        TrackingData.Point last = expected.get(expected.size() - 1);
        List<String> expectedStops = new ArrayList<>();
        expectedStops.add(key(first.lat, first.lon));
        for (TrackingData.Stop stop : server.data().stops(server.data().vehicle(VEHICLE_ID), from.getTimeInMillis(), to)) {
            // The stop at the first point is already counted as the start marker, and open stops
            // get no marker of their own.
            if (stop.at != first && !stop.open) {
                expectedStops.add(key(stop.at.lat, stop.at.lon));
            }
        }
        expectedStops.add(key(last.lat, last.lon));
        assertTrue("the range holds a stop", expectedStops.size() > 2);
        assertEquals(expectedStops, shownStops());
        // The last marker in overlay order is the end of the route.
        Marker endMarker = markers().get(markers().size() - 1);

        // Tapping the end marker shows that stop's details.
        tapMarker(endMarker);
        assertEquals(server.data().place(last.lat, last.lon), text("tv_location"));
        assertEquals(dateTime(server.data().time(last)), text("tv_arr_time"));

        // Play at the fastest speed: the marker moves along the path, point by point.
        ((Spinner) app.view("sb_speed")).setSelection(5);
        app.run(200);
        app.click("tg_play");
        assertTrue(app.view("panel_top_tool_tip").isShown());
        int reached = shownPoint(expected);
        // Shortly after play starts, the marker must stand strictly between the first and last
        // points.
        assertTrue(app.screen(), reached > 0 && reached < expected.size() - 1);
        app.run(300);
        int later = shownPoint(expected);
        assertTrue("the marker moves on: " + reached + " -> " + later, later > reached);

        // At the end of the path the marker goes and play turns off.
        app.run(expected.size() * 60L);
        assertFalse(((CheckBox) app.view("tg_play")).isChecked());
        assertFalse(app.view("panel_top_tool_tip").isShown());
        // Once playback ends only the stop markers remain, so the moving marker is gone.
        assertEquals(expectedStops.size(), markers().size());
    }

    /**
     * The path point whose time the panel shows; the moving marker must stand on it. -1 when the
     * panel shows no point of the path.
     */
    private int shownPoint(List<TrackingData.Point> path) {
        // Returns the first point whose formatted time equals the panel's text; two points in the
        // same second would match the earlier one.
        String shown = text("tv_date_time");
        for (int i = 0; i < path.size(); i++) {
            TrackingData.Point p = path.get(i);
            if (dateTime(server.data().time(p)).equals(shown)) {
                boolean markerThere = false;
                for (Marker marker : markers()) {
                    // The |= makes the check pass if any marker at all sits on the point's key.
                    markerThere |= key(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()).equals(key(p.lat, p.lon));
                }
                assertTrue("a marker stands on the shown point " + shown, markerThere);
                return i;
            }
        }
        return -1;
    }

    @Test
    public void settingsHideShortStopsAndSaveTheGeofenceChoiceOnTheServer() {
        Calendar from = openPlaybackSince(12);
        long to = System.currentTimeMillis();
        List<TrackingData.Point> path = pointsBetween(VEHICLE_ID, from.getTimeInMillis(), to);
        TrackingData.Point first = path.get(0);
        TrackingData.Point last = path.get(path.size() - 1);
        List<TrackingData.Stop> stops = new ArrayList<>();
        long longest = 0;
        for (TrackingData.Stop stop : server.data().stops(server.data().vehicle(VEHICLE_ID), from.getTimeInMillis(), to)) {
            if (stop.at != first && !stop.open) {
                stops.add(stop);
                // Whole minutes by integer division; for example, 754000 ms parking gives 12.
                longest = Math.max(longest, stop.parking / 60000);
            }
        }
        assertTrue(server.data().account("demo").geofence);

        // Stops parked for less than the longest parking go; the start and the end stay.
        app.click("img_setting");
        // The settings dialog is the latest one Robolectric has seen shown.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int stoppageId = app.current.getResources().getIdentifier("et_stoppage", "id", app.current.getPackageName());
        int geofenceId = app.current.getResources().getIdentifier("ch_geofence", "id", app.current.getPackageName());
        ((android.widget.EditText) dialog.findViewById(stoppageId)).setText(String.valueOf(longest));
        CheckBox geofence = dialog.findViewById(geofenceId);
        assertTrue("the saved choice is shown", geofence.isChecked());
        geofence.setChecked(false);
        app.tap("Save");
        app.run(2000);

        List<String> expectedStops = new ArrayList<>();
        expectedStops.add(key(first.lat, first.lon));
        for (TrackingData.Stop stop : stops) {
            // The same whole-minute comparison; the longest stop always passes.
            if (stop.parking / 60000 >= longest) {
                expectedStops.add(key(stop.at.lat, stop.at.lon));
            }
        }
        expectedStops.add(key(last.lat, last.lon));
        // At least one stop has to be dropped, or the filter would be untested.
        assertTrue("some stop is parked for less", expectedStops.size() < stops.size() + 2);
        assertFalse(dialog.isShowing());
        assertEquals(expectedStops, shownStops());
        // Unticking the geofence box must reach the server's account as well as the local
        // preferences.
        assertFalse("the server keeps the geofence choice", server.data().account("demo").geofence);
        assertFalse(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).isGeofence());
    }

    @Test
    public void geofenceTripOpensThePlaybackOfThatTripOnly() {
        // The trip runs from six to three hours before the pinned clock.
        long start = now - 6 * 3600_000L;
        long end = now - 3 * 3600_000L;
        app.open(fromGeofenceTrip("Car", "km/h", VEHICLE_ID, start, end));
        app.run(3000);

        Set<String> expectedPath = new LinkedHashSet<>();
        for (TrackingData.Point p : pointsBetween(VEHICLE_ID, start, end)) {
            expectedPath.add(key(p.lat, p.lon));
        }
        assertTrue("the stand-in has points in the trip", expectedPath.size() > 1);
        assertEquals(app.screen(), expectedPath, drawnPathPoints());
        // With a fixed trip the settings card is hidden, so the range cannot be changed.
        assertFalse("the trip's range is fixed", app.view("cdSettings").isShown());
    }

    @Test
    public void rangeWithoutPointsShowsTheNoDataMessage() {
        // As the playback vehicle picker (reports.DashboardDetailFragment) opens it.
        Intent intent = new Intent(app.current, PlayBackActivity.class);
        intent.putExtra("vehicletype", "Car");
        intent.putExtra(" ", "km/h");
        intent.putExtra("vehicleId", VEHICLE_ID);
        app.open(intent);
        app.run(3000);

        Calendar to = Calendar.getInstance();
        // To is four days back and From five days back, a range the next assertion proves empty.
        to.setTimeInMillis(now - 4 * 24 * 3600_000L);
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(now - 5 * 24 * 3600_000L);
        pick("img_to_date", to);
        pick("img_from_date", from);
        // The pickers only set hours and minutes, so a minute is added on each side to cover the
        // seconds they leave alone.
        assertTrue(pointsBetween(VEHICLE_ID, from.getTimeInMillis() - 60000, to.getTimeInMillis() + 60000).isEmpty());
        // Cleared so the latest toast can only come from this route request.
        ShadowToast.reset();
        app.click("img_route");
        app.run(3000);

        assertEquals(app.screen(), "Playback data is not available for this period", ShadowToast.getTextOfLatestToast());
        assertTrue(drawnPathPoints().isEmpty());
        assertTrue(markers().isEmpty());

        // A From half an hour after the To is refused before anything is asked.
        from.setTimeInMillis(to.getTimeInMillis() + 30 * 60000L);
        pick("img_from_date", from);
        app.click("img_route");
        app.run(1000);
        assertEquals(app.current.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertMapShowsTheAlertAtItsPlace() {
        // As AlertReport builds the item from a row of its report.
        TrackingData.Point at = server.data().points(VEHICLE_ID).get(40);
        String when = dateTime(server.data().time(at));
        String place = server.data().place(at.lat, at.lon);
        AlertDetailItem item = new AlertDetailItem("KA01AB1234", when, "Over speed 86 km/h (limit 80 km/h)", place,
                "Overspeed", at.lat, at.lon, "Vehicle");
        Intent intent = new Intent(app.current, AlertMap.class);
        intent.putExtra("data", item);
        app.open(intent);
        app.run(2000);

        List<Marker> markers = markers();
        assertEquals(app.screen(), 1, markers.size());
        Marker marker = markers.get(0);
        assertEquals(key(at.lat, at.lon), key(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
        assertTrue("its bubble is open", marker.getInfoWindow().isOpen());
        View bubble = marker.getInfoWindow().getView();
        List<String> bubbleTexts = new ArrayList<>();
        for (String idName : new String[]{"tv_location", "tv_alerttype", "tv_alertdatetime"}) {
            int id = app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName());
            bubbleTexts.add(((TextView) bubble.findViewById(id)).getText().toString());
        }
        // The type line joins the item's last argument and the alert text with a tab, a dash and a
        // tab.
        assertEquals(List.of(place, "Vehicle\t-\tOver speed 86 km/h (limit 80 km/h)", when), bubbleTexts);
        assertTrue(app.texts().contains("KA01AB1234"));
        assertTrue("the map type choice shows", app.texts().contains("Standard"));
    }

    @Test
    public void stoppageMapShowsTheStopAtItsPlace() {
        // As StopDetail opens it for a row of its report.
        TrackingData.Point at = server.data().points(VEHICLE_ID).get(20);
        Intent intent = new Intent(app.current, StoppageMap.class);
        intent.putExtra("latitude", at.lat);
        intent.putExtra("longitude", at.lon);
        intent.putExtra("vehicleNo", "KA01AB1234");
        app.open(intent);
        app.run(2000);

        List<Marker> markers = markers();
        assertEquals(app.screen(), 1, markers.size());
        assertEquals(key(at.lat, at.lon), key(markers.get(0).getPosition().getLatitude(), markers.get(0).getPosition().getLongitude()));
        assertEquals("KA01AB1234", markers.get(0).getTitle());
        // The map must centre on the stop within 1e-4 degrees on each axis.
        assertEquals(at.lat, mapView().getMapCenter().getLatitude(), 1e-4);
        assertEquals(at.lon, mapView().getMapCenter().getLongitude(), 1e-4);
        assertTrue(app.texts().contains("KA01AB1234"));
        assertTrue("the map type choice shows", app.texts().contains("Standard"));
    }
}
