/*
 * Robolectric tests, each signed in as demo against a fresh TrackingServer, of the nearby-vehicles
 * screen and the find-my-vehicle screen. The nearby test computes from server.data() which
 * vehicles and POIs lie within a set radius of a chosen vehicle. It compares them with the
 * positions of the map's cluster markers. Positions are compared as coordinate strings rounded to
 * four places and kept in sorted sets. choose() selects an autocomplete suggestion through the
 * drop-down's own list.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.FindMyVehicle;
import com.taltator.flitrack.vts.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

import standin.TrackingData;
import standin.TrackingServer;

/** Nearby vehicles and POIs around a chosen vehicle; finding a vehicle by its typed number. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    private TrackingServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        app = new AppDriver(server);
        app.signIn("demo", "demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Haversine distance in kilometres on a sphere of radius 6371 km. For example, 0.01° of
     * latitude comes to about 1.11 km.
     */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String place(double lat, double lon) {
        // Rounding to four places lets a marker position and a data point compare equal as
        // strings. For example, 12.97204 gives "12.9720".
        return String.format("%.4f,%.4f", lat, lon);
    }

    private static View find(View root, Class<?> type) {
        // Depth-first search that returns the first view of the type, or null when none is found.
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Set<String> markerPlaces() {
        MapView map = (MapView) find(app.current.getWindow().getDecorView(), MapView.class);
        Set<String> places = new TreeSet<>();
        for (Overlay overlay : map.getOverlays()) {
            // Only markers inside RadiusMarkerClusterer overlays are collected; any other overlay
            // is skipped.
            if (overlay instanceof RadiusMarkerClusterer) {
                for (Marker marker : ((RadiusMarkerClusterer) overlay).getItems()) {
                    places.add(place(marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
                }
            }
        }
        return places;
    }

    /** Picks an entry of an autocomplete list the way a tap on its drop-down row does. */
    private void choose(AutoCompleteTextView box, String typed) {
        // Text is typed into the focused box, and the wait lets the suggestions load before the
        // drop-down is shown.
        box.requestFocus();
        box.setText(typed);
        app.run(500);
        box.showDropDown();
        app.run(200);
        assertTrue("no suggestion for " + typed, box.getAdapter().getCount() > 0);
        assertTrue("drop-down not shown for " + typed, box.isPopupShowing());
        try {
            // The drop-down list is reached through AutoCompleteTextView's private mPopup field. A
            // failed lookup becomes an assertion failure.
            Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            ListView list = ((ListPopupWindow) popupField.get(box)).getListView();
            // Row 0's view, position and id go to performItemClick, so the first suggestion is
            // chosen.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.run(3000);
    }

    @Test
    public void nearbyListsVehiclesAndPoisWithinTheRadiusOfTheChosenVehicle() {
        // The Nearby row is in the drawer of the build whose package lists it (route-info build),
        // for users with right 1292; the package is the one the login screen stores.
        new AppPreferences(app.current).setPackageName("com.taltator.routeinfotechtrackingsolution.vts");
        app.open(new Intent(app.current, MainActivity.class));
        app.run(2000);
        app.tapNavigation();
        app.tap("Nearby Vehicles");
        app.run(3000);

        TrackingData data = server.data();
        TrackingData.Vehicle chosen = null;
        for (TrackingData.Vehicle v : data.vehicles) {
            if (v.number.equals("KA01AB1234")) {
                chosen = v;
            }
        }
        // The chosen vehicle's latest point is the centre of the radius.
        TrackingData.Point centre = data.latest(chosen);
        int radiusKm = 3;
        Set<String> vehiclesIn = new TreeSet<>(), vehiclesOut = new TreeSet<>();
        for (TrackingData.Vehicle v : data.vehicles) {
            TrackingData.Point p = data.latest(v);
            // Only company 101's vehicles with a latest point are counted; a vehicle with no point
            // is left out of both sets.
            if (v.companyId == 101 && p != null) {
                (km(centre.lat, centre.lon, p.lat, p.lon) <= radiusKm ? vehiclesIn : vehiclesOut).add(place(p.lat, p.lon));
            }
        }
        Set<String> poisIn = new TreeSet<>(), poisOut = new TreeSet<>();
        for (TrackingData.Poi poi : data.pois) {
            (km(centre.lat, centre.lon, poi.lat, poi.lon) <= radiusKm ? poisIn : poisOut).add(place(poi.lat, poi.lon));
        }
        // The data must have vehicles and POIs on both sides of the radius, with more than one
        // vehicle inside, so the marker comparison tests the cut.
        assertTrue(vehiclesIn.size() > 1 && !vehiclesOut.isEmpty() && !poisIn.isEmpty() && !poisOut.isEmpty());

        ((SeekBar) app.view("sbRadius")).setProgress(radiusKm);
        // A progress of 3 on the seek bar must read as 3000 metres.
        assertEquals("3000 metres", ((TextView) app.view("tvRadius")).getText().toString());
        SearchView search = (SearchView) app.view("searchViewToolbar");
        choose((AutoCompleteTextView) search.findViewById(androidx.appcompat.R.id.search_src_text), "KA01AB");

        // Vehicle markers must match exactly the in-radius vehicles; an out-of-radius vehicle on
        // the map breaks the set equality.
        assertEquals(vehiclesIn, markerPlaces());

        app.click("rb_poi");
        app.run(3000);
        Set<String> expected = new TreeSet<>(poisIn);
        expected.add(place(centre.lat, centre.lon));  // the chosen vehicle marks the centre
        assertEquals(expected, markerPlaces());
    }

    @Test
    public void findMyVehicleFindsATypedNumberAndNothingForAnUnknownOne() {
        app.open(new Intent(app.current, FindMyVehicle.class));
        app.run(3000);
        AutoCompleteTextView box = (AutoCompleteTextView) app.view("tvAutoComplete");

        // An unknown number gives no suggestions. The location text stays empty and the find icon
        // stays hidden.
        box.setText("ZZ99");
        app.run(500);
        assertEquals(0, box.getAdapter().getCount());
        assertEquals("", app.text("tvLocation"));
        assertEquals(View.GONE, app.view("ivFindVehicle").getVisibility());

        choose(box, "KA02");
        // Choosing the first suggestion for "KA02" fills in the full number and shows a location
        // and the icon.
        assertEquals("KA02EF9012", box.getText().toString());
        String location = app.text("tvLocation");
        assertTrue(location, location.startsWith("At ") && location.contains(" at "));
        assertEquals(View.VISIBLE, app.view("ivFindVehicle").getVisibility());

        app.click("ivFindVehicle");
        app.run(2000);
        assertNotNull(app.current);
        // app.opened records the activities started; the detail screen must be among them, and the
        // current activity must not be finishing.
        assertTrue(app.opened.toString(), app.opened.toString().contains("FindMyVehicleDetail"));
        assertFalse(app.current.isFinishing());
    }
}
