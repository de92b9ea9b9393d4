/*
 * Checks the digital port, fuel graph, RFID and reports-home screens by putting the same questions
 * to the TrackingServer over HTTP and comparing its replies with what the views show. setUp pins
 * the server's clock and signs in. ask posts a form-encoded action for user 501 to the server's
 * api endpoint and returns the reply's data array, failing the test on any status other than
 * SUCCESS. today builds the from and to strings of a "today" range, layOut forces a RecyclerView
 * to a tall exact size so its rows bind, and texts and find walk a view tree. The reports-home
 * tests put ReportsHome into the main screen's container, tap cards and pick up the started
 * intents from the shadow application.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.fragments.DriverInfoFragment;
import com.taltator.flitrack.vts.fragments.ReportsHome;
import com.taltator.flitrack.vts.main.DistanceSummary;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.VehicleServiceInfo;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.models.FuelGraphData;
import com.taltator.flitrack.vts.reports.digitalport.DigitalPortDetailActivity;
import com.taltator.flitrack.vts.reports.fuel.FuelGraphActivity;
import com.taltator.goyo.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.TrackingServer;

/**
 * Digital port summary and detail, fuel graph, RFID report, and the reports home with its
 * vehicle service, driver info and playback picker, against the tracking server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PortsFuelRfidTest {

    private TrackingServer server;
    private AppDriver app;
    /**
     * Kept after sign-in for its drawer, fragment manager and string resources.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        // The stand-in's clock stands still (at half past the current minute), so the app's
        // "today until now" range and the replies computed here cover the same readings.
        long minute = System.currentTimeMillis() / 60000 * 60000;
        server.data().fixedNow = minute + 30000;
        app = new AppDriver(server);
        main = signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in as demo through the login screen and returns the main screen. */
    private MainActivity signIn() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveServerConfig("demo", "Demo server", "127.0.0.1", "1234");
        app.launch();
        // The launch must reach LoginActivity within five seconds; MainActivity is given ten after
        // the login click.
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 5000));
        app.type("edUsername", "demo");
        app.type("edPassword", "demo123");
        app.click("btnLogin");
        assertTrue(app.screen(), app.runUntil(MainActivity.class, 10000));
        app.run(1000);
        return (MainActivity) app.current;
    }

    // ---- the stand-in, asked directly ----

    private JsonArray ask(String action, String... fields) {
        try {
            // The fields alternate name and value; an odd count makes fields[i + 1] throw. Only
            // the values are URL-encoded, and user 501 is fixed for every request.
            StringBuilder body = new StringBuilder("action=" + action + "&userId=501");
            for (int i = 0; i < fields.length; i += 2) {
                body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api").openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The reply is read as UTF-8 JSON from the connection's input stream.
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(reply.toString(), "SUCCESS", reply.get("status").getAsString());
            return reply.getAsJsonArray("data");
        } catch (Exception e) {
            // Checked exceptions are wrapped so callers need no throws clause. A failed
            // assertEquals is an Error, not an Exception, so it escapes unwrapped.
            throw new IllegalStateException(e);
        }
    }

    /**
     * With midnight true the time is today at 00:00:00; otherwise the current hour and minute with
     * seconds zeroed. For example, at 14:37:52 the false case formats as 14:37:00. The JVM's clock
     * is read here, not the server's pinned one.
     */
    private static String today(String pattern, boolean midnight) {
        Calendar c = Calendar.getInstance();
        if (midnight) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    // ---- looking at screens ----

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View root, List<String> out) {
        // Collects only shown TextViews with non-empty text, depth first.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    /** Lays a RecyclerView out so that every row is bound. */
    private static void layOut(RecyclerView list) {
        // An exact 1080 × 20000 px size lets the RecyclerView bind every row whose total height
        // fits in 20000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private View find(View root, String text) {
        // Returns the first match depth first, whether or not it is shown, or null when no
        // TextView has the text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the drawer, brings the row into view and taps it. */
    private void openFromDrawer(String title) {
        // Opens without animation, so the drawer's rows are laid out after a short run.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        app.run(300);
        RecyclerView rows = (RecyclerView) app.view("rv_drawer");
        DrawerAdapter adapter = (DrawerAdapter) rows.getAdapter();
        // Row 0 is the header; the titles follow it.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            if (title.equals(adapter.getLabelAt(i))) {
                // Scrolls to the last row whose label matches, so the tap below can find that
                // row's text on screen.
                rows.scrollToPosition(i);
            }
        }
        app.run(300);
        app.tap(title);
        app.run(2000);
    }

    @Test
    public void digitalPortSummaryShowsCountsAndAPortOpensItsEvents() {
        openFromDrawer(main.getString(R.string.DIGITAL_PORT_SUMMARY));
        String from = today("dd-MM-yyyy HH:mm:ss", true);
        String to = today("dd-MM-yyyy HH:mm:ss", false);
        // The same today range the summary screen uses, so both sides cover the same readings.
        JsonArray expected = ask("getDigitalPortSummary", "fromDate", from, "toDate", to);
        assertTrue(expected.size() > 0);

        RecyclerView list = (RecyclerView) app.view("rv_digital_port");
        layOut(list);
        List<String> shown = texts(list);
        for (JsonElement e : expected) {
            JsonObject vehicle = e.getAsJsonObject();
            assertTrue(shown.toString(), shown.contains(vehicle.get("VEHICLENO").getAsString()));
            for (JsonElement p : vehicle.getAsJsonArray("PORTS")) {
                JsonObject port = p.getAsJsonObject();
                // Each port's open count appears as "Open (n)" and its open duration verbatim.
                assertTrue(shown.toString(), shown.contains("Open (" + port.get("NOOFOPEN").getAsString() + ")"));
                assertTrue(shown.toString(), shown.contains(port.get("OPENDURATION").getAsString()));
            }
        }

        // The AC port of the bus: its events, one tab per day, open from its row.
        JsonObject bus = null;
        for (JsonElement e : expected) {
            if (e.getAsJsonObject().get("VEHICLENO").getAsString().equals("KA02EF9012")) {
                bus = e.getAsJsonObject();
            }
        }
        assertNotNull(bus);
        View busRow = find(list, "KA02EF9012");
        View acRow = find((View) busRow.getParent(), "AC");
        // Climbs from the AC label to its first clickable ancestor, which holds the row's click
        // listener; with none, it throws once getParent runs out.
        while (!acRow.isClickable()) {
            acRow = (View) acRow.getParent();
        }
        acRow.performClick();
        assertTrue(app.screen(), app.runUntil(DigitalPortDetailActivity.class, 3000));
        app.run(2000);

        // The bus's vehicle id and port name are sent as they stand.
        JsonArray days = ask("getDigitalPortDetailsData", "vehicleId", "1003", "portNo", "ac", "fromDate", from, "toDate", to);
        ViewPager pager = (ViewPager) app.view("view_pager");
        if (days.size() == 0) {
            // No event today (only just after midnight): no tabs.
            assertEquals(null, pager.getAdapter());
            return;
        }
        assertEquals(days.size(), pager.getAdapter().getCount());
        JsonArray events = days.get(0).getAsJsonObject().getAsJsonArray("events");
        // Each tab's title is the day's DATE, a line break and the number of that day's events.
        assertEquals(days.get(0).getAsJsonObject().get("DATE").getAsString() + "\n" + events.size(),
                pager.getAdapter().getPageTitle(0).toString());
        // instantiateItem hands back the adapter's page fragment for tab 0, whose view holds the
        // event list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView eventList = page.getView().findViewById(R.id.rv_digital_port_detail);
        layOut(eventList);
        assertEquals(events.size(), eventList.getAdapter().getItemCount());
        List<String> eventTexts = texts(eventList);
        for (JsonElement e : events) {
            assertTrue(eventTexts.toString(), eventTexts.contains(e.getAsJsonObject().get("start_time").getAsString()));
            assertTrue(eventTexts.toString(), eventTexts.contains(e.getAsJsonObject().get("end_time").getAsString()));
        }
        assertTrue(app.texts().contains("AC"));
        // The detail header shows the port's EVENTS value after " - ".
        assertTrue(app.texts().contains(" - " + bus.getAsJsonArray("PORTS").get(0).getAsJsonObject().get("EVENTS").getAsString()));
    }

    @Test
    public void fuelVehicleOpensItsGraphWithTheStandInSamples() {
        openFromDrawer(main.getString(R.string.FUEL_GRAPH));
        ListView vehicles = (ListView) app.view("lvDashboardDetail");
        // Only the vehicles with a fuel sensor are listed.
        JsonArray fuelVehicles = ask("getVehicleList", "reportType", "FuelCalibration");
        // The list must hold exactly the vehicles returned for FuelCalibration.
        assertEquals(fuelVehicles.size(), vehicles.getAdapter().getCount());

        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            if (((DailyTravelItem) vehicles.getAdapter().getItem(i)).getVehicleNumber().equals("KA01CD5678")) {
                // getChildAt takes an index relative to the first visible row, hence the
                // subtraction.
                vehicles.performItemClick(vehicles.getChildAt(i - vehicles.getFirstVisiblePosition()), i, i);
            }
        }
        assertTrue(app.screen(), app.runUntil(FuelGraphActivity.class, 3000));
        app.run(2000);

        String day = today("dd-MM-yyyy", true);
        // The chart asks for a date-only range, so both ends are today's date.
        JsonArray samples = ask("getChartData", "vehicleId", "1002", "fromDate", day, "toDate", day);
        LineChart chart = (LineChart) app.view("chart");
        if (samples.size() == 0) {
            assertTrue(chart.getData() == null || chart.getData().getDataSetCount() == 0);
            return;
        }
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(samples.size(), set.getEntryCount());
        float max = 0;
        for (int i = 0; i < samples.size(); i++) {
            JsonObject sample = samples.get(i).getAsJsonObject();
            Entry entry = set.getEntryForIndex(i);
            assertEquals(Float.parseFloat(sample.get("FUEL").getAsString()), entry.getY(), 0.001);
            assertEquals(sample.get("TIME").getAsString(), ((FuelGraphData) entry.getData()).getTime());
            max = Math.max(max, entry.getY());
        }
        // The left axis's maximum must equal the largest fuel sample.
        assertEquals(max, chart.getAxisLeft().getAxisMaximum(), 0.001);

        // Touching the first point shows that sample in the marker.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chart.getPaddingLeft(), chart.getHeight() / 2f, 0));
        JsonObject first = samples.get(0).getAsJsonObject();
        View marker = (View) chart.getMarker();
        TextView time = marker.findViewById(R.id.tv_time);
        TextView fuel = marker.findViewById(R.id.tv_fuel);
        assertEquals(first.get("TIME").getAsString(), time.getText().toString());
        // The marker shows the fuel value, " L(", the percentage and "%)".
        assertEquals(first.get("FUEL").getAsString() + " L(" + first.get("FUELPERCENTAGE").getAsString() + "%)", fuel.getText().toString());
    }

    @Test
    public void rfidReportShowsTheReadsOfToday() {
        // Shown directly through showScreen rather than through the drawer.
        main.showScreen(AppConstants.SCREEN_RF_ID_REPORT, null, false);
        app.run(2000);
        JsonArray reads = ask("getRFIDData", "fromDate", today("dd-MM-yyyy HH:mm:ss", true), "toDate", today("dd-MM-yyyy HH:mm:ss", false));
        RecyclerView list = (RecyclerView) app.view("rv_report");
        layOut(list);
        assertEquals(reads.size(), list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        for (JsonElement e : reads) {
            JsonObject read = e.getAsJsonObject();
            assertTrue(shown.toString(), shown.contains(read.get("RFID").getAsString()));
            assertTrue(shown.toString(), shown.contains(read.get("WEAPONTYPE").getAsString() + "(" + read.get("VEHICLE_ID").getAsString() + ")"));
            assertTrue(shown.toString(), shown.contains("Company : " + read.get("COMPANYNAME").getAsString()));
        }
        // An empty reply must also show the no-data view.
        if (reads.size() == 0) {
            assertTrue(app.view("tv_no_data").isShown());
        }
    }

    // ---- reports home ----

    /** Shows the reports home in the main screen, as its drawer entry does. */
    private void openReportsHome() {
        // The transaction commits asynchronously, so the looper runs before any card is looked up.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new ReportsHome()).commit();
        app.run(500);
    }

    /** Taps a card and returns the intent it starts, without running that screen yet. */
    private Intent tapCard(int cardId) {
        View card = main.findViewById(cardId);
        assertTrue(card.isShown());
        card.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees
        // only the card just tapped.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        // The cards' click listener takes the next click only after the main looper has run.
        app.run(100);
        return started;
    }

    @Test
    public void reportsHomeCardsOpenTheirReports() {
        openReportsHome();
        assertEquals(DistanceSummary.class.getName(), tapCard(R.id.cv_distance_summary).getComponent().getClassName());
        assertEquals(AlertReport.class.getName(), tapCard(R.id.cv_alert_report).getComponent().getClassName());
        // The three arrays run in parallel: card, ScreenName extra, and the fragment the host must
        // show.
        int[] cards = {R.id.cv_stoppage_summary, R.id.cv_vehicle_info, R.id.cv_driver_info, R.id.cv_playback_report};
        String[] screens = {"stoppageSummary", "vehicleInfo", "driverInfo", "playback"};
        Class<?>[] reports = {StoppageSummaryReport.class, VehicleServiceInfo.class, DriverInfoFragment.class,
                com.taltator.flitrack.vts.reports.DashboardDetailFragment.class};
        for (int i = 0; i < cards.length; i++) {
            Intent intent = tapCard(cards[i]);
            assertEquals(RoutInfoReportsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(screens[i], intent.getStringExtra("ScreenName"));
            // app.open returns the activity it started, so the host's fragment manager can be
            // checked.
            RoutInfoReportsActivity host = (RoutInfoReportsActivity) app.open(intent);
            app.run(300);
            assertEquals(reports[i], host.getSupportFragmentManager().findFragmentById(R.id.frame_rout_info).getClass());
        }
    }

    @Test
    public void vehicleInfoListsTheServiceDatesAndFilters() {
        openReportsHome();
        app.open(tapCard(R.id.cv_vehicle_info));
        app.run(2000);
        JsonArray expected = ask("getVehicleService");
        RecyclerView list = (RecyclerView) app.view("rv_view");
        layOut(list);
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        for (JsonElement e : expected) {
            JsonObject vehicle = e.getAsJsonObject();
            for (String key : new String[]{"VEHICLENO", "TAX", "INSURANCE", "CF"}) {
                assertTrue(shown.toString(), shown.contains(vehicle.get(key).getAsString()));
            }
        }
        // Typing "ka01" must narrow the list to the two vehicles whose numbers begin that way.
        app.type("edSearch", "ka01");
        app.run(500);
        layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void driverInfoListsTheDriversAndDialsOne() {
        openReportsHome();
        app.open(tapCard(R.id.cv_driver_info));
        app.run(2000);
        JsonArray expected = ask("getDriverInfoFleetGraud", "fleetId", "501");
        RecyclerView list = (RecyclerView) app.view("rv_list");
        layOut(list);
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        for (JsonElement e : expected) {
            assertTrue(shown.toString(), shown.contains(e.getAsJsonObject().get("DRIVER_NAME").getAsString()));
        }

        // The name's parent's parent is the row that holds the call button.
        View row = (View) find(list, "Ravi Kumar").getParent().getParent();
        row.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15555550121", dial.getDataString());

        // A driver without a number is not dialled.
        View noNumber = (View) find(list, "Manoj Singh").getParent().getParent();
        noNumber.findViewById(R.id.btn_call).performClick();
        // A driver without a number starts no activity and shows a toast instead.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackPickerOpensPlaybackOfTheChosenVehicle() {
        openReportsHome();
        app.open(tapCard(R.id.cv_playback_report));
        app.run(2000);
        ListView vehicles = (ListView) app.view("lvDashboardDetail");
        JsonArray all = ask("getDashboardData", "status", "TOTAL");
        assertEquals(all.size(), vehicles.getAdapter().getCount());
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            DashboardDetailItem item = (DashboardDetailItem) vehicles.getAdapter().getItem(i);
            if (item.getVehicleNumber().equals("KA01AB1234")) {
                vehicles.performItemClick(vehicles.getChildAt(i - vehicles.getFirstVisiblePosition()), i, i);
            }
        }
        // peekNextStartedActivity leaves the intent in the queue, so runUntil can still open the
        // playback screen from it.
        Intent playback = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(playback);
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(1001, playback.getIntExtra("vehicleId", 0));
        assertEquals("Car", playback.getStringExtra("vehicletype"));
        assertEquals("km/h", playback.getStringExtra(" "));
        assertTrue(app.screen(), app.runUntil(PlayBackActivity.class, 3000));
    }
}
