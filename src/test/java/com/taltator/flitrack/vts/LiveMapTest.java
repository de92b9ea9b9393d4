/*
 * Robolectric tests of the live tracking screen, run against a tracking server started for each
 * test. Each test signs in as demo and opens Live Tracking from the navigation drawer. It then
 * checks what the map shows against that server's data. Marker places are read by walking the
 * current activity's views down to the MapView and then to the RadiusMarkerClusterer overlay.
 * Places from both sides are rounded to four decimals and put in sorted sets, so a test compares
 * where vehicles are and ignores the order they came in.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.flitrack.vts.fragments.LiveTrackingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.tileprovider.util.StorageUtils;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.TrackingData;
import standin.TrackingServer;

/** The live fleet map on osmdroid, with its vehicle list, search, refresh and clustering. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

    private TrackingServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        app = new AppDriver(server);
        app.signIn("demo", "demo123");
        app.tapNavigation();
        app.tap("Live Tracking");
        // Gives the fragment time to load its vehicles before each test reads the map.
        app.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MapView map() {
        return (MapView) find(app.current.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first MapView met, whether or not it is shown, and null
     * when there is none.
     */
    private static View find(View root) {
        if (root instanceof MapView) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RadiusMarkerClusterer clusters() {
        for (Overlay overlay : map().getOverlays()) {
            if (overlay instanceof RadiusMarkerClusterer) {
                return (RadiusMarkerClusterer) overlay;
            }
        }
        // Failing here names the problem in the test report, where a null overlay would give only
        // a bare exception.
        throw new AssertionError("no vehicle markers on the map");
    }

    private Set<String> markerPlaces() {
        Set<String> places = new TreeSet<>();
        for (Marker marker : clusters().getItems()) {
            // For example, latitude 12.99 and longitude 77.61 become "12.9900,77.6100", the same
            // text standInPlaces builds. Markers that land on the same rounded place count once in
            // the set.
            places.add(String.format("%.4f,%.4f", marker.getPosition().getLatitude(), marker.getPosition().getLongitude()));
        }
        return places;
    }

    /**
     * An empty filter matches every number, so standInPlaces("") gives every company 101 vehicle
     * that has a latest point.
     */
    private Set<String> standInPlaces(String filter) {
        Set<String> places = new TreeSet<>();
        for (TrackingData.Vehicle vehicle : server.data().vehicles) {
            TrackingData.Point latest = server.data().latest(vehicle);
            if (vehicle.companyId == 101 && latest != null && vehicle.number.contains(filter)) {
                places.add(String.format("%.4f,%.4f", latest.lat, latest.lon));
            }
        }
        return places;
    }

    @Test
    public void fleetIsOnTheMapAndInTheListAndFollowsTheStandIn() {
        assertEquals(standInPlaces(""), markerPlaces());
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("KA01AB1234") && texts.contains("KA03GH3456"));

        ((SearchView) app.view("searchVehicle")).setQuery("KA02", false);
        app.run(500);
        assertEquals(standInPlaces("KA02"), markerPlaces());
        assertTrue(app.texts().contains("KA02EF9012"));
        assertTrue(!app.texts().contains("KA01AB1234"));
        // A shorter query brings the vehicles that match it back.
        ((SearchView) app.view("searchVehicle")).setQuery("KA0", false);
        app.run(500);
        assertTrue(app.texts().toString(), app.texts().contains("KA01AB1234") && app.texts().contains("KA02EF9012"));

        ((SearchView) app.view("searchVehicle")).setQuery("", false);
        // The later check looks for exactly this rounded place among the markers, so the map must
        // have fetched again after this move.
        server.data().setPosition(1001, 12.9900, 77.6100, 40, true);
        // Coming back to the screen refreshes it at once; the timer would, within half a minute.
        app.leaveAndReturn();
        app.run(2000);
        assertEquals(standInPlaces(""), markerPlaces());
        assertTrue(markerPlaces().contains("12.9900,77.6100"));
    }

    @Test
    public void openingTheMapKeepsTheFilesOfTheStorageRoot() throws Exception {
        File mine = new File(StorageUtils.getStorage(), "notes.txt");
        assertTrue(mine.createNewFile());
        // Going to another screen and back makes the map set itself up a second time with the file
        // already there.
        app.tapNavigation();
        app.tap("Vehicle Status");
        app.tapNavigation();
        app.tap("Live Tracking");
        app.run(2000);
        assertTrue(mine.exists());
    }

    @Test
    public void nearbyVehiclesClusterOnlyWhileClusteringIsOn() {
        // Zoomed far out, vehicles that lie close together fall within one cluster's radius, so
        // there are fewer clusters than markers.
        map().getController().setZoom(3.0);
        int vehicles = clusters().getItems().size();
        assertTrue(clusters().clusterer(map()).size() < vehicles);

        Fragment live = ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag("Live Tracking");
        ((LiveTrackingFragment) live).setClusteringEnabled(false);
        // With clustering off, each marker forms its own cluster, so the counts match.
        assertEquals(vehicles, clusters().clusterer(map()).size());
    }
}
