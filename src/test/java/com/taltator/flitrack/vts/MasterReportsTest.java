/*
 * Robolectric tests of the master reports, run against a TrackingServer whose clock setUp pins to
 * a fixed now. setUp also stores a server config, launches the app and logs in through the login
 * screen's fields. Helpers pick dates in the picker dialog, open a drawer row by its title and lay
 * out the report's FixTableLayout so its row texts can be read. Each test computes its expected
 * rows straight from server.data(), filtered to the same range with the points helper, and
 * compares them with the table. The playback tests check the extras of the PlayBackActivity
 * intent.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.masterreport.estimatedfuel.EstimateFuelDetail;
import com.taltator.flitrack.vts.masterreport.temprature.MasterTemperatureDetailActivity;
import com.taltator.flitrack.vts.masterreport.temprature.MasterTemperatureDetailSummaryActivity;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.welratec.report.overview.FixTableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.TrackingData;
import standin.TrackingServer;

/**
 * The master reports against the tracking server's stand-in: temperature summary, detail and
 * readings, estimated fuel summary and detail, geofence trips with their playback, the railway
 * employee report and the patrol man report.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterReportsTest {

    /**
     * Vehicle id of the one vehicle whose points carry temperatures in these tests.
     */
    private static final int REEFER = 1002;

    private TrackingServer server;
    private AppDriver app;
    /**
     * The pinned time shared by the server and by every range the helpers build.
     */
    private long now;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        // The stand-in's clock stands still, so the app's range and the data it covers agree.
        now = System.currentTimeMillis() / 60000 * 60000 + 30000;
        server.data().fixedNow = now;
        app = new AppDriver(server);
        // The config is stored before launch(), so the first start already finds a server to log
        // in to.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveServerConfig("demo", "Demo server", "127.0.0.1", "1234");
        app.launch();
        // app.screen() is the message, so a timeout reports which screen showed instead of the
        // login screen.
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 5000));
        app.type("edUsername", "demo");
        app.type("edPassword", "demo123");
        app.click("btnLogin");
        assertTrue(app.screen(), app.runUntil(MainActivity.class, 5000));
        // This gives the main screen time to finish its first loads before a test opens the
        // drawer.
        app.run(1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    /** Midnight of the day the given number of days before today. */
    private Calendar daysAgo(int days) {
        // Counting starts from now, not the device clock, so the ranges line up with the server's
        // data. For example, with now on the 15th at 10:15:30, daysAgo(2) gives the 13th at
        // 00:00:00.000, and daysAgo(0) gives today's midnight.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Opens the date picker of the button and picks the date and time. */
    private void pick(String button, Calendar at) {
        app.click(button);
        // The click must have opened a dialog; the assertion fails when none is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(app.screen(), dialog != null && dialog.isShowing());
        DatePicker date = dialog.findViewById(id("picker_date"));
        // Calendar.MONTH and DatePicker both count months from 0, so the month is passed on
        // unchanged.
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(id("picker_time"));
        // Only the hour and minute can be set, so every picked time falls on a whole minute.
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        dialog.findViewById(id("btn_picker_ok")).performClick();
        // Pressing OK hands the picked value to the button's screen, and the short run lets that
        // land.
        app.run(200);
    }

    /** Picks the range on the report's date buttons and applies it. */
    private void pickRange(Calendar from, Calendar to) {
        pick("btnFromDate", from);
        pick("btnToDate", to);
        app.click("btnApply");
        // Both ends are picked before Apply, and the 1500 ms wait lets the report load.
        app.run(1500);
    }

    /** Chooses the drawer row with the title, as a tap on it does. */
    private void openFromDrawer(String title) {
        MainActivity main = (MainActivity) app.current;
        RecyclerView drawer = (RecyclerView) app.view("rv_drawer");
        DrawerAdapter items = (DrawerAdapter) drawer.getAdapter();
        int row = -1;
        // Row 0 is never compared, and with no break the last matching row wins. The assertion
        // below therefore fails only when no row from 1 onward carries the title.
        for (int i = 1; i < items.getItemCount(); i++) {
            if (title.equals(items.getLabelAt(i))) {
                row = i;
            }
        }
        assertTrue(title, row > 0);
        // The adapter position goes straight to MainActivity.onItemClick, so the drawer need not
        // be open or laid out.
        main.onItemClick(row);
        app.run(1500);
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, and the findViewById calls that use it
        // would then get no view.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private RecyclerView rows() {
        // The table's body rows are the children of this RecyclerView.
        return ((FixTableLayout) app.view("fixTableLayout")).getRecyclerView();
    }

    /** The texts of the table's rows, one list per shown row. */
    private List<List<String>> table() {
        RecyclerView list = rows();
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out at a fixed 1080 × 20000 first. Only rows that fit in that height are read.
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
        // Only visible TextViews are kept, in depth-first order. A row's column indexes in the
        // tests, such as get(0) or get(6), count only those views.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The icon of a row's cell (cell 0 is the fixed first column). */
    private ImageView cellIcon(int row, int cell) {
        // The call to table() lays out the rows first. A row's child 1 is the strip of cells after
        // the fixed column, so cell n sits at strip index n − 1, and its icon is the cell's child
        // 1. For example, cellIcon(0, 14) reads child 13 of the first row's strip.
        table();
        ViewGroup rowView = (ViewGroup) rows().getChildAt(row);
        ViewGroup strip = (ViewGroup) rowView.getChildAt(1);
        ViewGroup cellView = (ViewGroup) strip.getChildAt(cell - 1);
        return (ImageView) cellView.getChildAt(1);
    }

    private void tapRow(int row) {
        // Layout comes first, so the row view exists before it is clicked.
        table();
        rows().getChildAt(row).performClick();
        app.run(300);
    }

    private static String dateTime(long millis) {
        // Same pattern as the report's date cells, so a table text can be compared with a
        // millisecond value. Locale.US keeps the digits fixed.
        return new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.US).format(millis);
    }

    private List<TrackingData.Point> points(int vehicleId, long from, long to) {
        List<TrackingData.Point> out = new ArrayList<>();
        for (TrackingData.Point p : server.data().points(vehicleId)) {
            long t = server.data().time(p);
            // Bounds are inclusive, and points after now are dropped, so a range whose end lies
            // past now counts only up to now.
            if (t >= from && t <= to && t <= now) out.add(p);
        }
        return out;
    }

    // ---- jobs ----

    @Test
    public void temperatureSummaryShowsTheRangesSensorObjectsAndNothingForAnEmptyRange() {
        openFromDrawer("Temperature Report");
        Calendar from = daysAgo(2);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(now);
        pickRange(from, to);

        // The start is the most negative double; Double.MIN_VALUE would be the smallest positive
        // one and would beat any reading below zero.
        double max = -Double.MAX_VALUE;
        for (TrackingData.Point p : points(REEFER, from.getTimeInMillis(), now)) {
            if (p.temp != null) max = Math.max(max, p.temp);
        }
        List<List<String>> table = table();
        // Only the reefer has readings, so the summary holds a single row for KA01CD5678.
        assertEquals(app.screen() + table, 1, table.size());
        assertEquals("KA01CD5678", table.get(0).get(0));
        // The maximum must appear in the row exactly as String.valueOf writes it; for example, 4.5
        // must appear as "4.5".
        assertTrue(table.toString(), table.get(0).contains(String.valueOf(max)));

        // Days with no readings at all give an empty table.
        pickRange(daysAgo(6), daysAgo(4));
        // The adapter count is read directly, because an empty table leaves no rows to lay out.
        assertEquals(0, rows().getAdapter().getItemCount());
    }

    @Test
    public void temperatureDetailListsTheObjectsDaysForTheSameRange() {
        openFromDrawer("Temperature Report");
        Calendar from = daysAgo(2);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(now);
        pickRange(from, to);
        // Row 0 is the reefer's single summary row; tapping it opens its detail.
        tapRow(0);
        assertTrue(app.screen(), app.runUntil(MasterTemperatureDetailActivity.class, 2000));
        app.run(1500);

        // One row per day that has readings, from the day of the range's start.
        List<String> days = new ArrayList<>();
        for (TrackingData.Point p : points(REEFER, from.getTimeInMillis(), now)) {
            String day = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(server.data().time(p));
            // A day is added the first time one of its points has a reading. The list keeps point
            // order without duplicates, which is the row order expected below.
            if (p.temp != null && !days.contains(day)) days.add(day);
        }
        List<List<String>> table = table();
        assertEquals(app.screen() + table, days.size(), table.size());
        for (int i = 0; i < days.size(); i++) {
            assertEquals(days.get(i), table.get(i).get(0));
        }
    }

    @Test
    public void temperatureDetailSummaryListsTheReadingsOfTheTappedDay() {
        openFromDrawer("Temperature Report");
        // The end here is the device clock, not the pinned now.
        pickRange(daysAgo(2), Calendar.getInstance());
        tapRow(0);
        assertTrue(app.screen(), app.runUntil(MasterTemperatureDetailActivity.class, 2000));
        app.run(1500);
        List<List<String>> days = table();
        int last = days.size() - 1;
        // The day text is read from the last row before the tap, since the tap leaves this screen.
        String day = days.get(last).get(0);
        tapRow(last);
        assertTrue(app.screen(), app.runUntil(MasterTemperatureDetailSummaryActivity.class, 2000));
        app.run(1500);

        int readings = 0;
        // Points are counted from time 0 up to now, so every reading of that day counts, whatever
        // range was picked.
        for (TrackingData.Point p : points(REEFER, 0, now)) {
            String pointDay = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(server.data().time(p));
            if (p.temp != null && pointDay.equals(day)) readings++;
        }
        assertEquals(app.screen(), readings, rows().getAdapter().getItemCount());
        // Guards against both counts being zero, which would pass the equality above without
        // testing anything.
        assertTrue(readings > 0);
    }

    /** The estimated fuel report has no drawer row in this build; its screen code opens it. */
    private List<List<String>> estimatedFuel() {
        ((MainActivity) app.current).showScreen(AppConstants.SCREEN_ESTIMATED_FUEL, null, false);
        app.run(1500);
        pickRange(daysAgo(2), Calendar.getInstance());
        return table();
    }

    private static List<String> row(List<List<String>> table, String first) {
        // Returns the first row whose first cell matches, and otherwise fails with the whole table
        // in the message.
        for (List<String> row : table) if (row.get(0).equals(first)) return row;
        throw new AssertionError(first + " not in " + table);
    }

    @Test
    public void estimatedFuelSummaryShowsEachVehiclesFuelFromItsDistance() {
        // Every vehicle of the account; the car has no fuel sensor, so its fuel is its distance
        // over its 14 km per litre.
        List<List<String>> table = estimatedFuel();
        // One row for each of the account's five vehicles.
        assertEquals(app.screen() + table, 5, table.size());
        List<String> car = row(table, "KA01AB1234");
        assertEquals("Distance", car.get(6));
        double km = Double.parseDouble(car.get(3));
        assertTrue(car.toString(), km > 0);
        // Column 6 names the basis, and column 7 must equal column 3's kilometres over 14 within
        // 0.02. For example, 28 km gives 2.0.
        assertEquals(km / 14, Double.parseDouble(car.get(7)), 0.02);
    }

    @Test
    public void estimatedFuelKeepsItsSearchThroughAFilterApplyAndShowsAllWhenItIsCleared() {
        estimatedFuel();
        app.type("edSearch", "KA01AB");
        app.run(500);
        // The search text is typed before Apply, so the filtered result must keep it.
        app.click("btnFilterApply");
        app.run(1500);
        List<List<String>> table = table();
        assertEquals(app.screen() + table, 1, table.size());
        assertEquals("KA01AB1234", table.get(0).get(0));
        // Clearing the box must bring back all five rows without another Apply.
        app.type("edSearch", "");
        app.run(500);
        assertEquals(5, table().size());
    }

    @Test
    public void estimatedFuelDetailListsTheVehiclesDaysForTheSameRange() {
        List<List<String>> table = estimatedFuel();
        // The row's list position is what tapRow needs.
        tapRow(table.indexOf(row(table, "KA01AB1234")));
        assertTrue(app.screen(), app.runUntil(EstimateFuelDetail.class, 2000));
        app.run(1500);
        // One row per day on which the car moved.
        List<String> days = new ArrayList<>();
        // Every point of vehicle 1001 in the range marks a day, whether or not it has a reading.
        for (TrackingData.Point p : points(1001, daysAgo(2).getTimeInMillis(), now)) {
            String day = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(server.data().time(p));
            if (!days.contains(day)) days.add(day);
        }
        List<List<String>> detail = table();
        assertEquals(app.screen() + detail, days.size(), detail.size());
        for (int i = 0; i < days.size(); i++) {
            assertEquals(days.get(i), detail.get(i).get(0));
        }
    }

    @Test
    public void geofenceTripsShowTheExitsAndEntriesAndOpenTheTripsPlayback() {
        openFromDrawer("Geofence Trip Summary");
        // The filter panel opens first; the vehicles are chosen and applied there.
        android.widget.ListView vehicles = (android.widget.ListView) app.view("lvVehicle");
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            // Each vehicle row is clicked once with a null view, before Apply.
            vehicles.performItemClick(null, i, i);
        }
        app.click("btnFilterApply");
        app.run(1500);
        pickRange(daysAgo(2), Calendar.getInstance());

        List<List<String>> table = table();
        assertFalse(app.screen(), table.isEmpty());
        for (List<String> row : table) {
            // Columns 4 and 7 of every row must hold zone names.
            assertTrue(row.toString(), row.get(4).endsWith("Zone") && row.get(7).endsWith("Zone"));
        }
        // The playback replays that vehicle from the trip's start to its end.
        List<String> trip = table.get(0);
        // Cell 14 of the first row holds the playback icon.
        cellIcon(0, 14).performClick();
        assertTrue(app.screen(), app.runUntil(PlayBackActivity.class, 3000));
        android.content.Intent shown = app.current.getIntent();
        assertTrue(shown.getBooleanExtra("isFromGrofenceTrip", false));
        // The vehicle id is looked up from the number in column 2. Columns 6 and 9 must match the
        // intent's start and end times once formatted by dateTime.
        assertEquals(server.data().vehicle(trip.get(2)).id, shown.getIntExtra("vehicleId", 0));
        assertEquals(trip.get(6), dateTime(shown.getLongExtra(AppConstants.FROM_DATE, 0)));
        assertEquals(trip.get(9), dateTime(shown.getLongExtra(AppConstants.TO_DATE, 0)));
    }

    @Test
    public void railwayEmployeeReportShowsTheEmployeesOfTheRange() {
        openFromDrawer("Railway Employee Report");
        pickRange(daysAgo(2), Calendar.getInstance());
        List<List<String>> table = table();
        // One row for each of five employees.
        assertEquals(app.screen() + table, 5, table.size());

        pickRange(daysAgo(6), daysAgo(4));
        for (List<String> row : table()) {
            // Over a range with no points, column 3 of every row must read 0.0.
            assertEquals(row.toString(), "0.0", row.get(3));
        }

        // A rotation closes an open date picker, which could no longer hand on the date.
        app.click("btnFromDate");
        // The recreate happens while the picker is open; afterwards no fragment with the picker's
        // tag may remain.
        app.recreate();
        assertNull(((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag(DatePickerDialog2.TAG));
    }

    @Test
    public void patrolManReportShowsTodaysRoundsAndOpensTheirPlayback() {
        openFromDrawer("Patrol Man Report");
        List<String> moved = new ArrayList<>();
        for (int vehicle : new int[]{1001, 1002, 1003, 1004, 1005}) {
            // A vehicle counts as moved when it has a point between today's midnight and now; its
            // number is what the table shows.
            if (!points(vehicle, daysAgo(0).getTimeInMillis(), now).isEmpty()) moved.add(server.data().vehicle(vehicle).number);
        }
        List<List<String>> table = table();
        assertEquals(app.screen() + table, moved.size(), table.size());
        // The counts must match, and every row's first column must be a vehicle that moved today.
        for (List<String> row : table) assertTrue(row.toString(), moved.contains(row.get(0)));
        // The playback replays that patrol man's round, from its first point to its last.
        List<String> round = table.get(0);
        List<TrackingData.Point> walked = points(server.data().vehicle(round.get(0)).id, daysAgo(0).getTimeInMillis(), now);
        // Cell 17 holds the playback icon. The intent's times must equal, to the millisecond, the
        // first and last points walked today.
        cellIcon(0, 17).performClick();
        assertTrue(app.screen(), app.runUntil(PlayBackActivity.class, 3000));
        android.content.Intent shown = app.current.getIntent();
        assertTrue(shown.getBooleanExtra("isFromPatrolMan", false));
        assertEquals(server.data().vehicle(round.get(0)).id, shown.getIntExtra("vehicleId", 0));
        assertEquals(server.data().time(walked.get(0)), shown.getLongExtra(AppConstants.FROM_DATE, 0));
        assertEquals(server.data().time(walked.get(walked.size() - 1)), shown.getLongExtra(AppConstants.TO_DATE, 0));
    }
}
