/*
 * Robolectric tests of the signed-in main screen, each against a fresh TrackingServer that setUp
 * starts and tearDown stops. A test may first change the server's data, such as an account's
 * permitted screens or a vehicle's position, and only then signs in through AppDriver. It then
 * drives the drawer, the dashboard tiles or the vehicle list. Assertions read view texts, view
 * visibility, MainActivity's currentScreen field or the list adapter's items.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.TrackingServer;

/** The drawer shell, the fleet dashboard and the vehicle status list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A new server per test keeps one test's data edits, such as removed screens or a moved
     * vehicle, from reaching the next test.
     */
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
    public void drawerShowsTheScreensTheAccountMayOpen() {
        // The edit is made before signIn, so the account the app receives already lacks screen
        // 1258. The drawer is then expected to show neither Dashboard nor Travel Summary.
        server.data().account("viewer").screens.remove("1258");
        app.signIn("viewer", "view123");
        app.tapNavigation();
        List<String> rows = app.texts();
        // The whole drawer list is the failure message, so a missing row shows what was listed
        // instead.
        assertTrue(rows.toString(), rows.contains("Vehicle Status") && rows.contains("Alerts"));
        assertFalse(rows.contains("Dashboard"));
        assertFalse(rows.contains("Travel Summary"));

        app.tap("Vehicle Status");
        // The opened screen is read from MainActivity's currentScreen field, hence the cast of the
        // driver's current activity.
        assertEquals("Vehicle Status", ((MainActivity) app.current).currentScreen);
    }

    @Test
    public void noPermittedScreenShowsTheWelcome() {
        // With the list emptied, the account has no screen to open, and the welcome text must be
        // the visible view.
        server.data().account("viewer").screens.clear();
        app.signIn("viewer", "view123");
        assertEquals(View.VISIBLE, app.view("tv_welcome").getVisibility());
    }

    @Test
    public void dashboardCountsTheStandInsVehiclesAndATileListsThem() {
        // Vehicle 1003 starts to move: two vehicles run, none idles.
        server.data().setPosition(1003, 12.9720, 77.5950, 35, true);
        app.signIn("demo", "demo123");
        // startsWith allows text after the count. With vehicle 1003 now moving, the expected tiles
        // read 2 running, 0 idle and 5 in total.
        assertTrue(app.text("txtRunning"), app.text("txtRunning").startsWith("2"));
        assertTrue(app.text("txtIdle"), app.text("txtIdle").startsWith("0"));
        assertTrue(app.text("txtTotal"), app.text("txtTotal").startsWith("5"));

        // The running tile opens a list of running vehicles. run(2000) gives it time to load
        // before KA01AB1234 and KA02EF9012 are expected and KA01CD5678 is not.
        app.click("txtRunning");
        app.run(2000);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("KA01AB1234") && texts.contains("KA02EF9012"));
        assertFalse(texts.contains("KA01CD5678"));
    }

    @Test
    public void vehicleListSearchNarrowsIt() {
        app.signIn("demo", "demo123");
        app.tapNavigation();
        app.tap("Vehicle Status");
        app.run(2000);
        assertTrue(app.texts().contains("KA01AB1234"));
        app.type("edSearch", "KA02");
        // The wait lets the typed filter take effect before the rows are read.
        app.run(500);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("KA02EF9012"));
        assertFalse(texts.contains("KA01AB1234"));
    }

    @Test
    public void vehicleListShowsEachVehiclesOwnTemperature() {
        app.signIn("demo", "demo123");
        app.tapNavigation();
        app.tap("Vehicle Status");
        app.run(2000);
        ListView list = (ListView) app.view("lvDashboardDetail");
        assertTrue(list.getAdapter().getCount() > 2);
        // Only the reefer (1002) reports one; the vehicles listed after it have none of their own.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DashboardDetailItem item = (DashboardDetailItem) list.getAdapter().getItem(i);
            // The vehicle number is the failure message. The check holds both ways: only id 1002
            // may carry a temperature, and 1002 must carry one.
            assertEquals(item.getVehicleNumber(), item.getVehicleId() == 1002, !item.getTemperature().isEmpty());
        }
    }
}
