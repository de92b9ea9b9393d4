/*
 * Robolectric tests of the network layer against a fresh TrackingServer. The first signs in and
 * decodes, with Gson, the geofence JSON that AppPreferences holds. It then compares the geofence
 * names with those of server.data(). The second signs in, stops the server and relaunches the app.
 * It expects the login screen and the server-error toast.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fragments.GeofenceListType;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.models.GeofenceDataBean;
import com.taltator.goyo.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import standin.TrackingServer;

/** The network layer: a list answer reaches the app's models; a dead server takes the error branch. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private TrackingServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        app = new AppDriver(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void geofenceListReachesTheModels() {
        app.signIn("demo", "demo123");
        // GeofenceListType supplies the generic list type, so Gson can build the GeofenceDataBean
        // list.
        ArrayList<GeofenceDataBean> geofences = new Gson().fromJson(
                AppPreferences.getInstance(app.current).getGeofenceData(), new GeofenceListType().getType());
        // Sorted sets make the comparison ignore order and duplicates.
        Set<String> names = new TreeSet<>();
        for (GeofenceDataBean geofence : geofences) {
            names.add(geofence.getGeoname());
        }
        Set<String> expected = new TreeSet<>();
        server.data().geofences.forEach(geofence -> expected.add(geofence.name));
        assertEquals(expected, names);
    }

    @Test
    public void deadServerTakesTheSilentLoginsErrorBranch() {
        app.signIn("demo", "demo123");
        // With the server gone after a sign-in, the relaunch's login attempt can only fail; up to
        // 8000 ms are allowed for the login screen.
        server.stop();
        app.launch();
        assertTrue(app.runUntil(LoginActivity.class, 8000));
        // The latest toast must be the app's server-error string resource.
        assertEquals(app.current.getString(R.string.oops_something_wrong_server), ShadowToast.getTextOfLatestToast());
    }
}
