/*
 * Drives the app's settings features under Robolectric against a local tracking server and checks
 * what the screens show, what ends up in the app's preferences and what the server's account data
 * holds. Every test signs in through the login screen, reaches a screen through the navigation
 * drawer and taps items by their visible titles. Dialog widgets are read from the latest shown
 * dialog, using resource ids looked up by name at run time. The sign-in-again helper clears stored
 * login data first, so the next main screen reflects the server's answer rather than cached
 * values. setUp and tearDown pair the server's start and stop around each test.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.MapProvider;
import com.taltator.flitrack.vts.extra.VTSApplication;
import com.taltator.flitrack.vts.fragments.LiveTrackingFragment;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.PermissionActivity;
import com.taltator.flitrack.vts.main.PrivacyPolicy;
import com.taltator.flitrack.vts.main.SettingActivity;
import com.taltator.flitrack.vts.main.SupportContactActivity;
import com.taltator.flitrack.vts.main.SupportNormalUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.TrackingServer;

/**
 * Settings against the tracking server's stand-in: change password, start-up screen, ports shown,
 * alert sound and vibration, map provider and traffic, and the permission, support and privacy
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Created anew for each test; tests read or change its account data directly, through
     * data().account(...), to set up or check server-side state.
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
        // Stops the server started in setUp so that none outlives its test.
        server.stop();
    }

    /**
     * Looked up on each call from the running test's Robolectric application rather than kept in a
     * field.
     */
    private AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the app on an activated device and signs in through the login screen. */
    private void signIn(String user, String password) {
        // A saved server config is what makes the launch count as an activated device, so the app
        // opens the login screen that the next line waits for.
        prefs().saveServerConfig("demo", "Demo server", "127.0.0.1", "1234");
        app.launch();
        // app.screen() serves only as the failure message, describing where the app ended up if
        // the wait runs out.
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 5000));
        logIn(user, password);
    }

    private void logIn(String user, String password) {
        app.type("edUsername", user);
        app.type("edPassword", password);
        app.click("btnLogin");
        assertTrue(app.screen(), app.runUntil(MainActivity.class, 10000));
        // Gives the main screen time to settle, with its first fragment and server calls, before
        // the caller goes on.
        app.run(1000);
    }

    /**
     * The next sign-in on this device, as after a password change: the stored login data is
     * cleared and the login screen opens, so what is shown comes from the server's answer.
     */
    private void signInAgain(String user, String password) {
        prefs().clearLoginData();
        // The old main screen is finished so that logIn's wait for MainActivity is met by the new
        // one started after login.
        MainActivity.getInstance().finish();
        app.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        logIn(user, password);
    }

    /** Opens the drawer (as a swipe from the edge does), scrolls it to its end and taps the title. */
    private void openFromDrawerEnd(String title) {
        openFromDrawer(title, true);
    }

    /**
     * The drawer opens without animation; the list is then scrolled to its last or first item so
     * that the wanted row is laid out and app.tap can find it by its title.
     */
    private void openFromDrawer(String title, boolean atEnd) {
        ((DrawerLayout) app.view("drawer")).openDrawer(GravityCompat.START, false);
        app.run(500);
        RecyclerView items = (RecyclerView) app.view("rv_drawer");
        items.scrollToPosition(atEnd ? items.getAdapter().getItemCount() - 1 : 0);
        app.run(300);
        app.tap(title);
    }

    private SettingActivity openSettings() {
        openFromDrawerEnd("Settings");
        assertTrue(app.screen(), app.runUntil(SettingActivity.class, 3000));
        // The cast holds only because runUntil has just reported SettingActivity as the current
        // screen.
        return (SettingActivity) app.current;
    }

    private int id(String name) {
        // Resolves a view id from its name at run time; getIdentifier returns 0 for an unknown
        // name.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Callers choose T, so a view of another type fails with a ClassCastException where the result
     * is used.
     */
    private <T extends View> T inDialog(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(app.screen(), dialog != null && dialog.isShowing());
        return dialog.findViewById(id(idName));
    }

    private void changePassword(String oldPassword, String newPassword) {
        app.tap("Change password");
        // The new password goes into both the new and the retype fields so that the two match.
        this.<EditText>inDialog("txtOldPass").setText(oldPassword);
        this.<EditText>inDialog("txtNewPass").setText(newPassword);
        this.<EditText>inDialog("reyTypeNewPass").setText(newPassword);
        app.tap("Apply");
        // The wait covers the server round trip and the toast that follows it.
        app.run(1500);
    }

    @Test
    public void passwordChangeWithTheRightOldPasswordLetsTheNextLoginUseTheNewOne() {
        signIn("demo", "demo123");
        openSettings();
        changePassword("demo123", "fresh456");
        // After a successful change, the app goes back to the login screen without any further
        // tap.
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 5000));
        logIn("demo", "fresh456");
        assertTrue(app.current instanceof MainActivity);
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndKeepsThePassword() {
        signIn("demo", "demo123");
        openSettings();
        changePassword("wrong999", "fresh456");
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen(), app.current instanceof SettingActivity);
        // The failed change leaves the server's stored password as it was.
        assertEquals("demo123", server.data().account("demo").password);
    }

    @Test
    public void aNewStartUpScreenIsTheOneShownAfterTheNextLogin() {
        signIn("demo", "demo123");
        // The default start-up screen must differ from live tracking, or the final check would
        // prove nothing.
        assertFalse(currentScreen() instanceof LiveTrackingFragment);
        openSettings();
        app.tap("Start-up screen");
        app.tap("Live tracking");
        app.tap("Save");
        app.run(1500);
        assertEquals("Start-up screen changed successfully", ShadowToast.getTextOfLatestToast());

        signInAgain("demo", "demo123");
        assertTrue(app.screen(), currentScreen() instanceof LiveTrackingFragment);
    }

    private Fragment currentScreen() {
        // Casts app.current, so this is valid only while the main screen is current.
        return ((MainActivity) app.current).getSupportFragmentManager().findFragmentById(id("frame_container"));
    }

    /** The port rows of the open port dialog, top to bottom: name and whether it is ticked. */
    private List<String> portRows() {
        // Each row is encoded as its name plus "+" when ticked or "-" when not; for example, an
        // unticked GPS row gives "GPS-".
        List<String> out = new ArrayList<>();
        for (View row : onScreenOrder(inDialog("rv_ports"))) {
            String name = ((TextView) row.findViewById(id("tv_port_name"))).getText().toString();
            out.add(name + (((CompoundButton) row.findViewById(id("checkbox"))).isChecked() ? "+" : "-"));
        }
        return out;
    }

    /**
     * Child index order can differ from the visual order after a drag moves views, so rows are
     * sorted by their Y position; only attached, laid-out rows are included.
     */
    private static List<View> onScreenOrder(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        return rows;
    }

    /**
     * Searches only the attached rows; on failure the message lists the rows that are present.
     */
    private View portRow(String name) {
        RecyclerView rows = inDialog("rv_ports");
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(id("tv_port_name"))).getText())) {
                return row;
            }
        }
        throw new IllegalStateException("No port row " + name + " in " + portRows());
    }

    /**
     * Presses on a row of the list, drags it up by the given number of rows and a little further,
     * as a finger does to drop it at the top, and lets go there.
     */
    private void dragUp(RecyclerView list, View row, int rows) {
        // x and y are the row's centre in the list's own coordinates, which is what
        // dispatchTouchEvent on the list expects.
        long down = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each run between events lets the list's touch handling see time pass before the next
        // move.
        app.run(100);
        // Steps of a quarter row height, rows * 4 of them, move exactly the given number of rows.
        // For example, a 100-pixel fifth row centred at 450 reaches 50 after 16 steps of 25.
        for (int step = 1; step <= rows * 4; step++) {
            y -= row.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            app.run(100);
        }
        // One more quarter, to 25 in that example, carries the finger past the top row's midpoint
        // so the dragged row takes first place.
        y -= row.getHeight() / 4f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets the drop and the resulting row moves finish before the rows are read.
        app.run(500);
    }

    @Test
    public void aPortOrderSetHereIsStoredAndComesBackAtTheNextLogin() {
        signIn("demo", "demo123");
        openSettings();
        app.tap("Ports shown");
        // The account's stored ports come first, ticked, in their stored order.
        assertEquals(List.of("Ignition+", "GPS+", "AC+", "Power+", "Door+"), portRows().subList(0, 5));

        // Unticks GPS, AC and Power; Door is the fifth row, so dragging it up four rows puts it on
        // top.
        portRow("GPS").findViewById(id("checkbox")).performClick();
        portRow("AC").findViewById(id("checkbox")).performClick();
        portRow("Power").findViewById(id("checkbox")).performClick();
        dragUp(inDialog("rv_ports"), portRow("Door"), 4);
        assertEquals(List.of("Door+", "Ignition+", "GPS-", "AC-", "Power-"), portRows().subList(0, 5));
        app.tap("Apply");
        app.run(1500);
        assertEquals("Ports saved successfully", ShadowToast.getTextOfLatestToast());
        // Only ticked ports are stored, upper-cased, joined by commas and in their displayed
        // order.
        assertEquals("DOOR,IGNITION", prefs().getPortInfo());

        signInAgain("demo", "demo123");
        assertEquals("DOOR,IGNITION", prefs().getPortInfo());
        // The vehicle list shows just these two port icons for each vehicle (four before).
        openFromDrawer("Vehicle Status", false);
        app.run(2000);
        ListView vehicles = (ListView) app.view("lvDashboardDetail");
        // Counts rows whose port panel is visible and not empty; each such row must hold exactly
        // two icons.
        int rowsWithPorts = 0;
        for (int i = 0; i < vehicles.getChildCount(); i++) {
            ViewGroup ports = vehicles.getChildAt(i).findViewById(id("panel_ports"));
            if (ports.isShown() && ports.getChildCount() > 0) {
                rowsWithPorts++;
                assertEquals(2, ports.getChildCount());
            }
        }
        // Guards against the loop passing when no row shows any ports.
        assertTrue(rowsWithPorts > 0);
        openSettings();
        app.tap("Ports shown");
        // The unticked ports follow the ticked ones, and their order is not carried by the stored
        // value, which holds ticked ports only.
        assertEquals(List.of("Door+", "Ignition+", "Power-", "AC-", "GPS-"), portRows().subList(0, 5));
    }

    @Test
    public void notificationsOffTurnsAlertSoundAndVibrationOff() {
        signIn("demo", "demo123");
        openSettings();
        app.tap("Alert sound and vibration");
        CompoundButton sound = inDialog("swSound");
        CompoundButton vibrate = inDialog("swVibrate");
        assertTrue(sound.isChecked() && vibrate.isChecked());

        // Switching vibration off leaves sound on.
        app.tap("Vibrate");
        assertFalse(prefs().isVibrationEnabled());
        assertTrue(prefs().isSoundEnabled());

        app.tap("Notifications");
        // Turning notifications off also clears the stored sound setting and disables both
        // switches.
        assertFalse(prefs().isNotificationEnabled());
        assertFalse(prefs().isSoundEnabled());
        assertFalse(sound.isEnabled() || vibrate.isEnabled());
        app.tap("Close");

        // Opened again, the dialog shows what is stored.
        app.tap("Alert sound and vibration");
        assertFalse(this.<CompoundButton>inDialog("swNotification").isChecked());
        assertFalse(this.<CompoundButton>inDialog("swSound").isChecked());
    }

    @Test
    public void theChosenMapProviderAndTrafficStick() {
        signIn("demo", "demo123");
        // Kept so it can be made current again after Settings is closed with back.
        MainActivity main = (MainActivity) app.current;
        assertEquals(MapProvider.MAP_PROVIDER_OSM, VTSApplication.getInstance().getMapProvider());
        openSettings();
        app.tap("Map settings");
        app.tap("Google Maps");
        app.tap("Show traffic");
        assertEquals(MapProvider.MAP_PROVIDER_GOOGLE, VTSApplication.getInstance().getMapProvider());
        app.tap("Close");
        app.current.onBackPressed();
        app.run(500);
        // app.current is reset by hand so that the drawer helpers work on the main screen again.
        app.current = main;

        // Settings opened again show the choice, and the app's next start picks it up.
        openSettings();
        app.tap("Map settings");
        RecyclerView providers = inDialog("rvMapType");
        for (int i = 0; i < providers.getChildCount(); i++) {
            View row = providers.getChildAt(i);
            String name = ((TextView) row.findViewById(id("tvName"))).getText().toString();
            // Each provider row's radio button must be checked only for the Google Maps row; the
            // row name is the failure message.
            assertEquals(name, name.equals("Google Maps"), ((CompoundButton) row.findViewById(id("rbName"))).isChecked());
        }
        assertTrue(this.<CompoundButton>inDialog("chk_traffic").isChecked());
        // The in-memory provider is reset to OSM, and the start-up loader then reads the stored
        // choice. Getting GOOGLE back proves the choice was saved and not only held in memory.
        VTSApplication.getInstance().setMapProvider(MapProvider.MAP_PROVIDER_OSM);
        new AppUtils(RuntimeEnvironment.getApplication()).loadDefaultMapProvider();
        assertEquals(MapProvider.MAP_PROVIDER_GOOGLE, VTSApplication.getInstance().getMapProvider());
    }

    @Test
    public void thePermissionScreenShowsEachGrantAndOpensTheAppsSystemSettings() {
        signIn("demo", "demo123");
        openSettings();
        app.tap("Permissions");
        assertTrue(app.screen(), app.runUntil(PermissionActivity.class, 2000));
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Location") && texts.contains("Storage")
                && texts.contains(app.current.getString(com.taltator.goyo.vts.R.string.read_phone_state)));
        RecyclerView list = (RecyclerView) app.view("rv_permission_list");
        // Exactly three permission rows, and each icon was created from the granted drawable.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            android.widget.ImageView icon = list.getChildAt(i).findViewById(id("iv_permission"));
            assertEquals(com.taltator.goyo.vts.R.drawable.ic_permission_true, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Tapping a row opens the system details page for this app's package.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.current.getPackageName(), opened.getDataString());
    }

    @Test
    public void supportShowsTheResellersContactsAndMailsOrDialsThem() {
        signIn("demo", "demo123");
        openSettings();
        app.tap("Contact support");
        assertTrue(app.screen(), app.runUntil(SupportNormalUserActivity.class, 2000));
        List<String> texts = app.texts();
        // These contacts come from the server's answer to the login.
        assertTrue(texts.toString(), texts.contains("Demo Support Desk") && texts.contains("support@tracking.invalid")
                && texts.contains("+15555550100"));

        app.view("viewMailClick").performClick();
        // getNextStartedActivity hands back the started intents in order, so each click is checked
        // right after it is made.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@tracking.invalid", mail.getDataString());
        app.view("viewMobileClick").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15555550100", dial.getDataString());
    }

    @Test
    public void aUserOfTypeTwoGetsTheSupportDeskPage() {
        // Set before sign-in so that the login answer carries the user type; type "2" gets a web
        // page instead of the contacts screen.
        server.data().account("demo").userType = "2";
        signIn("demo", "demo123");
        openSettings();
        app.tap("Contact support");
        assertTrue(app.screen(), app.runUntil(SupportContactActivity.class, 2000));
        WebView page = (WebView) app.view("wvSupportContact");
        // Checks only that some page was loaded.
        assertNotNull(shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePrivacyPolicyShowsThePageTheLoginNamed() {
        signIn("demo", "demo123");
        openFromDrawerEnd("Privacy Policy");
        assertTrue(app.screen(), app.runUntil(PrivacyPolicy.class, 2000));
        WebView page = (WebView) app.view("webview");
        // The expected address is built from the server's base URL plus "privacy".
        assertEquals(server.baseUrl() + "privacy", shadowOf(page).getLastLoadedUrl());
    }
}
