/*
 * Checks each report screen's figures against values recomputed from TrackingServer's data. setUp
 * pins the server's clock to a fixed now. Each test signs in through AppDriver, reaches a report
 * from the drawer or the dashboard, picks a range through the date dialogs and reads adapters and
 * rows. The helpers under the data heading filter points and alerts by vehicle and inclusive range
 * and derive distance, top speed, alert count and stops, never counting anything after now. Rows
 * that open a detail or map screen are checked through the intent Robolectric records; some tests
 * then consume that intent so the next check sees a new one.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.AlertMap;
import com.taltator.flitrack.vts.main.DistanceSummary;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MachineSummary;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.models.AlertDetailItem;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.flitrack.vts.models.TravelSummaryItem;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.DailyTravelDetail;
import com.taltator.flitrack.vts.reports.StopDetail;
import com.taltator.flitrack.vts.reports.TravelDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.TrackingData;
import standin.TrackingServer;

/**
 * The reports against the tracking server's stand-in: alerts, travel summary and detail, daily
 * travel, stoppage summary and stop detail, distance summary and machine summary. Each is opened
 * from its drawer row, given a range, and its figures are checked against the stand-in's points
 * and alerts; a row opens its detail for the same vehicle and range, and a range without data
 * shows the screen's no-data text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Vehicle ids in the server's data: the tests pair CAR with number KA01AB1234 and BUS with
     * KA02EF9012.
     */
    private static final int CAR = 1001;
    private static final int BUS = 1003;
    /**
     * The date-time text the app shows in rows and sends as range extras to detail screens;
     * expected texts are built with it.
     */
    private static final SimpleDateFormat REQUEST = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

    private TrackingServer server;
    private AppDriver app;
    /**
     * The server's fixed clock in milliseconds; every expected figure is cut off at it.
     */
    private long now;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        // The stand-in's clock stands still, so the app's range and the data it covers agree.
        now = System.currentTimeMillis() / 60000 * 60000 + 30000;
        // The server gets the same instant. For example, 12:34:56.789 becomes 12:34:30 above, and
        // at(now) gives 12:34:00, so a range picked up to at(now) ends 30 seconds before now.
        server.data().fixedNow = now;
        app = new AppDriver(server);
        // Stored before signIn launches the app.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveServerConfig("demo", "Demo server", "127.0.0.1", "1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    private void signIn(String user, String password) {
        // Starts the app, waits up to 5000 ms of app time for the login screen, fills the fields
        // by view id name, and waits for MainActivity; the last run lets the dashboard load.
        app.launch();
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 5000));
        app.type("edUsername", user);
        app.type("edPassword", password);
        app.click("btnLogin");
        assertTrue(app.screen(), app.runUntil(MainActivity.class, 5000));
        app.run(1000);
    }

    /** Opens the drawer, brings the row into view and taps it. */
    private void openFromDrawer(String title) {
        MainActivity main = (MainActivity) app.current;
        // Opened without animation, so the drawer is fully open after a short run.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        app.run(300);
        RecyclerView rows = (RecyclerView) app.view("rv_drawer");
        DrawerAdapter adapter = (DrawerAdapter) rows.getAdapter();
        // Starts at position 1, so position 0 is never matched; if a title appears at several
        // positions, the list ends scrolled to the last of them.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            if (title.equals(adapter.getLabelAt(i))) {
                rows.scrollToPosition(i);
            }
        }
        app.run(300);
        // find walks only views that exist, so the row must have been laid out after the scroll.
        View row = find(rows, title);
        assertNotNull("no drawer row " + title, row);
        // The matching text view may not itself be clickable, so this climbs to its nearest
        // clickable ancestor.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // A long run so the screen the row opens can load its data.
        app.run(2500);
    }

    private View find(View root, String text) {
        // Depth-first, returning the first match in child order; contentEquals compares only the
        // characters, so styled text still matches.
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

    private Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        // Drops seconds and milliseconds, because the pickers set only hour and minute;
        // 10:15:42.500 becomes 10:15:00.000.
        c.setTimeInMillis(millis / 60000 * 60000);
        return c;
    }

    /** Midnight of the day the given number of days before today. */
    private Calendar daysAgo(int days) {
        // Starts from the minute-truncated now; for example, days 2 at 14:20 on the 10th gives the
        // 8th at 00:00, with seconds already zero.
        Calendar c = at(now);
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Opens the date picker of the button and picks the date and time. */
    private void pick(String button, Calendar at) {
        app.click(button);
        // The date button is expected to show a single dialog holding both a date picker and a
        // time picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(app.screen(), dialog != null && dialog.isShowing());
        DatePicker date = dialog.findViewById(id("picker_date"));
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(id("picker_time"));
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        // OK hands both pickers' values to the button; the short run lets the app take them.
        dialog.findViewById(id("btn_picker_ok")).performClick();
        app.run(200);
    }

    /** Picks the range on the report's date buttons and applies it. */
    private void pickRange(Calendar from, Calendar to) {
        pick("btnFromDate", from);
        pick("btnToDate", to);
        app.click("btnApply");
        // Apply makes the report reload, which needs the longer run before its list is read.
        app.run(1500);
    }

    private int id(String name) {
        // Looks up ids by name at run time in the app's package, so the tests depend only on names
        // in the layouts.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The row the list's adapter shows at the position. */
    private View row(ListView list, int position) {
        // Builds a fresh row view from the adapter without any layout, so rows that are off screen
        // can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, String idName) {
        return ((TextView) row.findViewById(id(idName))).getText().toString();
    }

    /** Lays the list out tall enough for every row and gives the texts of each shown row. */
    private List<List<String>> rows(RecyclerView list) {
        // An exact 1080 by 20000 px layout lets the RecyclerView bind every row that fits at once;
        // each child then holds one bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            out.add(texts);
        }
        return out;
    }

    private void collect(View view, List<String> out) {
        // Text views that are not visible are skipped, so the indexes tests use into a row's list
        // (0, 1, 2, 4) count only visible texts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private boolean shows(String idName, String text) {
        TextView view = (TextView) app.view(idName);
        // True only when the view is visible and its text matches exactly.
        return view.getVisibility() == View.VISIBLE && view.getText().toString().equals(text);
    }

    private String noData() {
        return app.current.getString(com.taltator.goyo.vts.R.string.no_data);
    }

    /** The next activity the app asked for, opened as the system would. */
    private Intent opened(Class<?> type) {
        // peek leaves the intent recorded; tests call getNextStartedActivity afterwards to drop it
        // before the next opened() check.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(app.screen(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---- what the stand-in's data says ----

    private List<TrackingData.Point> points(int vehicleId, long from, long to) {
        List<TrackingData.Point> out = new ArrayList<>();
        for (TrackingData.Point p : server.data().points(vehicleId)) {
            long t = server.data().time(p);
            // Both range ends are inclusive, and t <= now leaves out points the data holds beyond
            // the fixed clock.
            if (t >= from && t <= to && t <= now) out.add(p);
        }
        return out;
    }

    private static double km(TrackingData.Point a, TrackingData.Point b) {
        // Haversine distance between two points on a sphere of radius 6371 km.
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
                * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Distance over the range's points (no gap here is long enough to count as inactive). */
    private String distance(int vehicleId, long from, long to) {
        List<TrackingData.Point> pts = points(vehicleId, from, to);
        double sum = 0;
        // Sums the legs between consecutive points in the range and formats to two decimals in US
        // form, for example 3.14159 gives "3.14"; with fewer than two points it gives "0.00".
        for (int i = 1; i < pts.size(); i++) sum += km(pts.get(i - 1), pts.get(i));
        return String.format(Locale.US, "%.2f", sum);
    }

    private String topSpeed(int vehicleId, long from, long to) {
        double max = 0;
        for (TrackingData.Point p : points(vehicleId, from, to)) max = Math.max(max, p.spd);
        // Math.round rounds a half up, so 85.5 gives "86"; with no points it gives "0".
        return String.valueOf(Math.round(max));
    }

    private int alerts(int vehicleId, long from, long to) {
        int n = 0;
        for (TrackingData.Alert a : server.data().alerts) {
            long t = server.data().time(a.m);
            // vehicleId 0 counts alerts of every vehicle.
            if ((vehicleId == 0 || a.vehicleId == vehicleId) && t >= from && t <= to && t <= now) n++;
        }
        return n;
    }

    /** Stops: runs of speed-0 points lasting five minutes or more, as [arrival, departure]. */
    private List<long[]> stops(int vehicleId, long from, long to) {
        List<long[]> out = new ArrayList<>();
        List<TrackingData.Point> pts = points(vehicleId, from, to);
        // -1 means no stop is open; otherwise this holds the time of the first zero-speed point of
        // the current run.
        long arrival = -1;
        for (int i = 0; i < pts.size(); i++) {
            long t = server.data().time(pts.get(i));
            if (pts.get(i).spd <= 0) {
                if (arrival < 0) arrival = t;
            } else if (arrival >= 0) {
                // Departure is the last zero-speed point, not the first moving one. Zero speed at
                // 10:00, 10:03 and 10:06, then moving at 10:09, gives a stop from 10:00 to 10:06,
                // which lasts 6 minutes and is kept; a run from 10:00 to 10:03 would be dropped.
                long departure = server.data().time(pts.get(i - 1));
                if (departure - arrival >= 5 * 60000) out.add(new long[]{arrival, departure});
                arrival = -1;
            }
        }
        // A run still open at the end closes at the earlier of the range end and now, and needs
        // five minutes from arrival to count.
        if (arrival >= 0 && Math.min(to, now) - arrival >= 5 * 60000) out.add(new long[]{arrival, Math.min(to, now)});
        return out;
    }

    private static String clock(long millis) {
        // Formatted in the JVM's default time zone, as SimpleDateFormat does when no zone is set.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(millis);
    }

    // ---- jobs ----

    @Test
    public void alertReportListsTheRangesAlertsAndARowOpensItOnTheMap() {
        signIn("demo", "demo123");
        openFromDrawer("Alerts");
        assertTrue(app.screen(), app.runUntil(AlertReport.class, 2000));
        app.run(1500);
        Calendar from = daysAgo(2);
        Calendar to = at(now);
        pickRange(from, to);

        ListView list = (ListView) app.view("alertListview");
        // Counts every vehicle's alerts in the range, since the list is not filtered yet.
        int expected = alerts(0, from.getTimeInMillis(), to.getTimeInMillis());
        // Makes sure the range holds several alerts, so that the count check means something.
        assertTrue(expected > 2);
        assertEquals(app.screen(), expected, list.getAdapter().getCount());
        // Newest first: the car's over-speed alert 36 minutes ago.
        View first = row(list, 0);
        assertEquals("KA01AB1234", text(first, "tv_VehicleNo"));
        assertEquals(REQUEST.format(now - 36 * 60000), text(first, "tv_AlertDateTime"));
        assertEquals("Vehicle\t-\tOver speed 86 km/h (limit 80 km/h)", text(first, "tv_AlertType"));
        // Each alert type has its icon.
        android.widget.ImageView icon = first.findViewById(id("img_ignition"));
        // The icon is identified by the resource id its drawable was created from.
        assertEquals(com.taltator.goyo.vts.R.drawable.speed_noti, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The search narrows the rows to one vehicle.
        app.type("edSearch", "KA02");
        app.run(300);
        // After typing "KA02", only the bus's alerts are expected to remain.
        assertEquals(alerts(BUS, from.getTimeInMillis(), to.getTimeInMillis()), list.getAdapter().getCount());

        // With the search still applied, position 0 is one of the bus's alerts.
        list.performItemClick(null, 0, 0);
        Intent map = opened(AlertMap.class);
        // The map screen receives the whole alert as a Serializable extra under "data".
        AlertDetailItem item = (AlertDetailItem) map.getSerializableExtra("data");
        assertEquals("KA02EF9012", item.getVehicle_number());
        assertEquals("Idle for more than 15 minutes", item.getIgnition_type());
        assertTrue(item.LAT != 0 && item.LON != 0);
        // Consumes the recorded map intent so that it cannot be mistaken for a later one.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // Days without alerts show the no-data text.
        app.type("edSearch", "");
        // The search is cleared first so that the empty result comes from the range itself, six to
        // four days back.
        pickRange(daysAgo(6), daysAgo(4));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(app.screen(), shows("txtNodata", noData()));
    }

    @Test
    public void alertReportRefusesARangeOverSevenDaysOrEndingBeforeItStarts() {
        signIn("demo", "demo123");
        // Opened from the dashboard's alert tile this time.
        app.click("imgAlert");
        assertTrue(app.screen(), app.runUntil(AlertReport.class, 2000));
        app.run(1500);
        ListView list = (ListView) app.view("alertListview");
        // The count before the bad ranges; it staying the same shows that neither range was
        // applied.
        int shown = list.getAdapter().getCount();

        // Nine days back to now exceeds the seven-day limit, so the latest toast must carry that
        // message.
        pickRange(daysAgo(9), at(now));
        assertEquals(app.current.getString(com.taltator.goyo.vts.R.string.date_difference_not_allow_more_then_seven_day),
                ShadowToast.getTextOfLatestToast());
        assertEquals(shown, list.getAdapter().getCount());

        // Now to yesterday ends before it starts.
        pickRange(at(now), daysAgo(1));
        assertEquals(app.current.getString(com.taltator.goyo.vts.R.string.to_date_must_be_grater_then_from_date),
                ShadowToast.getTextOfLatestToast());
        assertEquals(shown, list.getAdapter().getCount());
    }

    @Test
    public void travelSummaryShowsEachVehiclesFiguresAndARowOpensItsDaysForTheSameRange() {
        signIn("demo", "demo123");
        openFromDrawer("Travel Summary");
        Calendar from = at(now - 4 * 3600000L);
        Calendar to = at(now);
        pickRange(from, to);

        ListView list = (ListView) app.view("travelList");
        long a = from.getTimeInMillis(), b = to.getTimeInMillis();
        // Rows are found by vehicle number because their order is not checked.
        int car = -1, bus = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String number = ((TravelSummaryItem) list.getAdapter().getItem(i)).getVehicleNumber();
            if (number.equals("KA01AB1234")) car = i;
            if (number.equals("KA02EF9012")) bus = i;
        }
        assertTrue(app.screen(), car >= 0 && bus >= 0);
        View carRow = row(list, car);
        assertEquals(distance(CAR, a, b), text(carRow, "tv_distanceValue"));
        assertEquals("km", text(carRow, "tv_distanceUnit"));
        assertEquals(topSpeed(CAR, a, b), text(carRow, "tv_maxValue"));
        assertEquals(String.valueOf(alerts(CAR, a, b)), text(carRow, "tv_alertValue"));
        assertEquals("Demo Logistics", text(carRow, "tv_company"));
        View busRow = row(list, bus);
        assertEquals(distance(BUS, a, b), text(busRow, "tv_distanceValue"));
        assertEquals(topSpeed(BUS, a, b), text(busRow, "tv_maxValue"));
        assertEquals(String.valueOf(alerts(BUS, a, b)), text(busRow, "tv_alertValue"));

        // The row must open TravelDetail for the same vehicle and the same range strings the
        // summary used.
        list.performItemClick(null, bus, bus);
        Intent detail = opened(TravelDetail.class);
        assertEquals(BUS, detail.getIntExtra("vehicleId", 0));
        assertEquals(REQUEST.format(a), detail.getStringExtra(AppConstants.FROM_DATE));
        assertEquals(REQUEST.format(b), detail.getStringExtra(AppConstants.TO_DATE));
        assertTrue(app.runUntil(TravelDetail.class, 2000));
        app.run(1500);
        // One row per day of the range with data, each with that day's part of the range.
        ListView days = (ListView) app.view("lv_TravelDetailList");
        assertTrue(app.screen(), days.getAdapter().getCount() >= 1);
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            View r = row(days, i);
            // Each row's day text parses to that day's local midnight. The expected distance
            // covers the day clipped to the range; the -1 keeps the next midnight out. A range
            // from 22:00 to 02:00 the next day gives 22:00 to 23:59:59.999 and 00:00 to 02:00.
            long start = day.parse(text(r, "tv_DateValue"), new java.text.ParsePosition(0)).getTime();
            Calendar end = at(start);
            end.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(distance(BUS, Math.max(a, start), Math.min(b, end.getTimeInMillis() - 1)), text(r, "tv_distanceValue"));
            assertEquals("km", text(r, "tv_distance_unit"));
        }
        // The last row is the day on which the range ends.
        assertEquals(day.format(b), text(row(days, days.getAdapter().getCount() - 1), "tv_DateValue"));
    }

    @Test
    public void travelSummaryCompanyFilterNarrowsTheRowsAndAnEmptyRangeShowsNoData() {
        // The bus belongs to a second company of the reseller.
        server.data().vehicle(BUS).companyId = 102;
        signIn("reseller", "resell123");
        openFromDrawer("Travel Summary");
        Calendar from = at(now - 4 * 3600000L);
        pickRange(from, at(now));
        ListView list = (ListView) app.view("travelList");
        assertTrue(app.screen(), list.getAdapter().getCount() > 1);

        // The filter menu item is clicked through Robolectric's activity shadow.
        shadowOf(app.current).clickMenuItem(id("menu_filter"));
        app.run(1500);
        app.click("btnCompany");
        ListView companies = (ListView) app.view("lvCompany");
        int couriers = -1;
        for (int i = 0; i < companies.getAdapter().getCount(); i++) {
            if ("Sample Couriers".equals(companies.getAdapter().getItem(i))) couriers = i;
        }
        // The company must be found past position 0.
        assertTrue(app.screen(), couriers > 0);
        companies.performItemClick(null, couriers, couriers);
        app.click("btnFilterApply");
        app.run(1500);
        assertEquals(app.screen(), 1, list.getAdapter().getCount());
        assertEquals("KA02EF9012", ((TravelSummaryItem) list.getAdapter().getItem(0)).getVehicleNumber());
        assertEquals("Sample Couriers", text(row(list, 0), "tv_company"));

        pickRange(daysAgo(6), daysAgo(4));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(app.screen(), shows("txtNoDataAvalable", noData()));
    }

    @Test
    public void dailyTravelListsTheVehiclesIgnitionChangesAndARowOpensItsPlace() {
        signIn("demo", "demo123");
        openFromDrawer("Daily Travel Detail");
        ListView vehicles = (ListView) app.view("lvDashboardDetail");
        // Five vehicles, the same ids 1001 to 1005 that later loops walk.
        assertEquals(app.screen(), 5, vehicles.getAdapter().getCount());
        int car = -1;
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            if (((DailyTravelItem) vehicles.getAdapter().getItem(i)).getVehicleId() == CAR) car = i;
        }
        assertEquals("KA01AB1234", text(row(vehicles, car), "tv_vehicle_no"));
        vehicles.performItemClick(null, car, car);
        assertTrue(app.screen(), app.runUntil(DailyTravelDetail.class, 2000));
        assertEquals(CAR, app.current.getIntent().getIntExtra("vehicleId", 0));
        app.run(1500);
        Calendar from = at(now - 4 * 3600000L);
        Calendar to = at(now);
        pickRange(from, to);

        // A row at the first point, at each ignition change and at the last point.
        List<TrackingData.Point> pts = points(CAR, from.getTimeInMillis(), to.getTimeInMillis());
        List<TrackingData.Point> marks = new ArrayList<>();
        for (int i = 0; i < pts.size(); i++) {
            // Marks the first point, every point whose ignition differs from the last mark, and
            // the final point. Ignition 0, 0, 1, 1, 0 marks indexes 0, 2 and 4.
            if (marks.isEmpty() || pts.get(i).ign != marks.get(marks.size() - 1).ign || i == pts.size() - 1) {
                marks.add(pts.get(i));
            }
        }
        ListView list = (ListView) app.view("lv_report");
        assertEquals(app.screen(), marks.size(), list.getAdapter().getCount());
        for (int i = 0; i < marks.size(); i++) {
            View r = row(list, i);
            long t = server.data().time(marks.get(i));
            assertEquals(REQUEST.format(t), text(r, "tv_date_time"));
            assertEquals("Demo Logistics", text(r, "tv_company_name"));
            // The distance run since the previous row.
            long since = i == 0 ? t : server.data().time(marks.get(i - 1));
            // For the first row the range is a single instant, so the expected text is "0.00".
            assertEquals(distance(CAR, since, t), text(r, "tv_distance"));
        }

        int last = marks.size() - 1;
        // The last row must open the map at that point's coordinates.
        list.performItemClick(null, last, last);
        Intent map = opened(StoppageMap.class);
        assertEquals("KA01AB1234", map.getStringExtra("vehicleNo"));
        assertEquals(marks.get(last).lat, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(marks.get(last).lon, map.getDoubleExtra("longitude", 0), 1e-9);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        pickRange(daysAgo(6), daysAgo(4));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(app.screen(), shows("tv_no_data", noData()));
    }

    @Test
    public void stoppageSummaryCountsEachVehiclesStopsAndARowListsThemForTheSameRange() {
        // The bus belongs to a second company of the reseller.
        server.data().vehicle(BUS).companyId = 102;
        signIn("reseller", "resell123");
        openFromDrawer("Stoppage Summary");
        Calendar from = at(now - 4 * 3600000L);
        Calendar to = at(now);
        pickRange(from, to);
        long a = from.getTimeInMillis(), b = to.getTimeInMillis();

        ListView list = (ListView) app.view("lv_Stopreportlist");
        int car = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((StopReportItem) list.getAdapter().getItem(i)).getVehicleId() == CAR) car = i;
        }
        // More than one row, so the company filter later has something to narrow.
        assertTrue(app.screen(), car >= 0 && list.getAdapter().getCount() > 1);
        View carRow = row(list, car);
        assertEquals(String.valueOf(stops(CAR, a, b).size()), text(carRow, "tv_total_stop"));
        assertEquals(distance(CAR, a, b), text(carRow, "tv_distanceValue"));
        assertEquals(topSpeed(CAR, a, b), text(carRow, "tv_maxValue"));
        assertEquals(String.valueOf(alerts(CAR, a, b)), text(carRow, "tv_alertValue"));

        // Days without data show the no-data text.
        pickRange(daysAgo(6), daysAgo(4));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(app.screen(), shows("txtNoDataAvalable", noData()));

        // The company filter narrows the summary to the other company's bus.
        pickRange(from, to);
        shadowOf(app.current).clickMenuItem(id("menu_filter"));
        app.run(1500);
        app.click("btnCompany");
        ListView companies = (ListView) app.view("lvCompany");
        for (int i = 0; i < companies.getAdapter().getCount(); i++) {
            if ("Sample Couriers".equals(companies.getAdapter().getItem(i))) companies.performItemClick(null, i, i);
        }
        app.click("btnFilterApply");
        app.run(1500);
        assertEquals(app.screen(), 1, list.getAdapter().getCount());
        assertEquals(BUS, ((StopReportItem) list.getAdapter().getItem(0)).getVehicleId());
        List<long[]> stops = stops(BUS, a, b);
        assertEquals(String.valueOf(stops.size()), text(row(list, 0), "tv_total_stop"));

        list.performItemClick(null, 0, 0);
        Intent detail = opened(StopDetail.class);
        assertEquals(BUS, detail.getIntExtra("vehicleId", 0));
        assertEquals(REQUEST.format(a), detail.getStringExtra(AppConstants.FROM_DATE));
        assertEquals(REQUEST.format(b), detail.getStringExtra(AppConstants.TO_DATE));
        assertTrue(app.runUntil(StopDetail.class, 2000));
        app.run(1500);
        ListView rows = (ListView) app.view("lv_StopDetailList");
        assertEquals(app.screen(), stops.size(), rows.getAdapter().getCount());
        for (int i = 0; i < stops.size(); i++) {
            View r = row(rows, i);
            long[] stop = stops.get(i);
            assertEquals(clock(stop[0]), text(r, "tv_ArrTime"));
            long minutes = (stop[1] - stop[0]) / 60000;
            // The duration in whole minutes is shown as hours and minutes; 95 minutes gives
            // "01:35".
            assertEquals(String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60), text(r, "tv_DurationValue"));
        }
        // The first stop ended when the bus moved on; the last still lasts at the range's end.
        assertEquals(clock(stops.get(0)[1]), text(row(rows, 0), "tv_DepTime"));
        rows.performItemClick(null, 0, 0);
        Intent map = opened(StoppageMap.class);
        assertEquals("KA02EF9012", map.getStringExtra("vehicleNo"));
        assertEquals(13.0, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(77.58, map.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void distanceSummaryShowsEachVehiclesKilometresPerTab() {
        signIn("demo", "demo123");
        openFromDrawer("Distance Summary");
        assertTrue(app.screen(), app.runUntil(DistanceSummary.class, 2000));
        app.run(1500);

        // Today's midnight; today's tab is expected to cover midnight up to now.
        long today = daysAgo(0).getTimeInMillis();
        List<List<String>> rows = rows((RecyclerView) currentPage().findViewById(id("recycler_view")));
        List<String> car = null;
        // In each row, visible text 0 is the number, 1 the distance and 2 the unit.
        for (List<String> r : rows) if (r.get(0).equals("KA01AB1234")) car = r;
        assertNotNull(rows.toString(), car);
        assertEquals(distance(CAR, today, now), car.get(1));
        assertEquals("km", car.get(2));

        // Yesterday: from midnight to midnight of the day before.
        ((TabLayout) app.view("tab_layout")).getTabAt(1).select();
        app.run(1500);
        long yesterday = daysAgo(1).getTimeInMillis();
        rows = rows((RecyclerView) currentPage().findViewById(id("recycler_view")));
        int moved = 0;
        for (int vehicle = 1001; vehicle <= 1005; vehicle++) {
            // Ids 1001 to 1005 are the five vehicles. A vehicle with fewer than two points
            // yesterday has no leg and is skipped; today - 1 ends at 23:59:59.999.
            if (points(vehicle, yesterday, today - 1).size() < 2) continue;
            moved++;
            String number = server.data().vehicle(vehicle).number;
            List<String> shown = null;
            for (List<String> r : rows) if (r.get(0).equals(number)) shown = r;
            assertNotNull(number + " " + rows, shown);
            assertEquals(distance(vehicle, yesterday, today - 1), shown.get(1));
        }
        // At least one vehicle must have been checked for the tab to be tested at all.
        assertTrue(moved > 0);
    }

    @Test
    public void distanceSummaryWithoutPointsShowsNoData() {
        // Every vehicle's points are cleared before sign-in, so no report can find data.
        for (int vehicle = 1001; vehicle <= 1005; vehicle++) server.data().points(vehicle).clear();
        signIn("demo", "demo123");
        openFromDrawer("Distance Summary");
        assertTrue(app.screen(), app.runUntil(DistanceSummary.class, 2000));
        app.run(1500);
        TextView noData = currentPage().findViewById(id("tv_no_data"));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(noData(), noData.getText().toString());
    }

    @Test
    public void machineSummaryListsTodaysIgnitionPeriods() {
        signIn("demo", "demo123");
        openFromDrawer("Machine Summary");
        assertTrue(app.screen(), app.runUntil(MachineSummary.class, 2000));
        app.run(1500);

        // Each period runs from an ignition-on point to the next ignition-off point (or the last).
        long today = daysAgo(0).getTimeInMillis();
        List<String> expected = new ArrayList<>();
        for (int vehicle = 1001; vehicle <= 1005; vehicle++) {
            List<TrackingData.Point> pts = points(vehicle, today, now);
            TrackingData.Point on = null;
            for (int i = 0; i < pts.size(); i++) {
                TrackingData.Point q = pts.get(i);
                // Neighbouring points whose m values differ by more than 60 end an open period at
                // the earlier point.
                boolean gap = i > 0 && q.m - pts.get(i - 1).m > 60;
                if (on != null && (q.ign == 0 || gap || i == pts.size() - 1)) {
                    // A period closes at the ignition-off point or the final point; on a gap it
                    // closes at the point before the gap.
                    TrackingData.Point end = q.ign == 0 || i == pts.size() - 1 ? q : pts.get(i - 1);
                    expected.add(server.data().vehicle(vehicle).number + " " + REQUEST.format(server.data().time(on))
                            + " " + REQUEST.format(server.data().time(end)));
                    on = null;
                }
                // A period opens at an ignition-on point, but never at the final point. Ignition
                // 1, 1, 0 with no gap gives one period from index 0 to index 2.
                if (on == null && q.ign == 1 && i < pts.size() - 1) on = q;
            }
        }
        List<List<String>> rows = rows((RecyclerView) currentPage().findViewById(id("rvMachine")));
        List<String> shown = new ArrayList<>();
        // Visible texts 0, 2 and 4 of each row are read as the number, the start and the end.
        for (List<String> r : rows) shown.add(r.get(0) + " " + r.get(2) + " " + r.get(4));
        assertFalse(expected.isEmpty());
        assertEquals(app.screen(), expected.size(), shown.size());
        // Checked by count plus containment, so rows are matched as a set and not by order.
        assertTrue(shown + " vs " + expected, shown.containsAll(expected));
    }

    /** The pager's page on screen. */
    private View currentPage() {
        ViewPager pager = (ViewPager) app.view("view_pager");
        // Reads the page through the adapter's getItem at the pager's current position and takes
        // that fragment's view.
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getView();
    }
}
