package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.AddDeviceActivity;
import com.taltator.flitrack.vts.main.EditGpsDevice;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.TrackingData;
import standin.TrackingServer;

/** GPS devices: the list by project, adding a device, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class GpsDeviceTest {

    private TrackingServer server;
    private AppDriver app;
    private Activity main;

    @Before
    public void setUp() {
        // Spinners report a selection only when it changes, as on a device (Robolectric's default
        // reports every setSelection at once, and the add screen's own setSelection(0) on "Select"
        // would then call itself without end).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = TrackingServer.start(0);
        app = new AppDriver(server);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /** Signs in as demo through the login screen and opens GPS Device from the drawer. */
    private void openDeviceList() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveServerConfig("demo", "Demo server", "127.0.0.1", "1234");
        app.launch();
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 5000));
        app.type("edUsername", "demo");
        app.type("edPassword", "demo123");
        app.click("btnLogin");
        assertTrue(app.screen(), app.runUntil(MainActivity.class, 5000));
        app.run(1000);
        main = app.current;
        // The user opens the drawer and scrolls its list down to the entry.
        ((DrawerLayout) app.view("drawer")).openDrawer(GravityCompat.START, false);
        RecyclerView drawerList = (RecyclerView) app.view("rv_drawer");
        for (int i = 0; i < drawerList.getAdapter().getItemCount() && !app.texts().contains("GPS Device"); i++) {
            drawerList.scrollToPosition(i);
            app.run(100);
        }
        app.tap("GPS Device");
        app.run(2000);
    }

    /** The list titles the stand-in's devices should give: "number - name" of each vehicle of demo's company. */
    private List<String> expectedTitles() {
        List<String> titles = new ArrayList<>();
        synchronized (server.data()) {
            int company = server.data().account("demo").companyId;
            for (TrackingData.Vehicle v : server.data().vehicles) {
                if (v.companyId == company && v.device != null) titles.add(v.number + " - " + v.name);
            }
        }
        return titles;
    }

    private int vehicleCount() {
        synchronized (server.data()) {
            return server.data().vehicles.size();
        }
    }

    /** Opens the add screen with the list's add button and waits for its lists. */
    private void openAddScreen() {
        app.click("fab_add_device");
        assertTrue(app.screen(), app.runUntil(AddDeviceActivity.class, 3000));
        app.run(2000);
    }

    /** Fills every field the add screen requires, except the vehicle number when it is null. */
    private void fillNewDevice(String vehicleNumber) {
        ((Spinner) app.view("sp_branch")).setSelection(2);  // first real location after Select and Add new
        app.run(300);
        if (vehicleNumber != null) app.type("ed_vehicle_number", vehicleNumber);
        app.type("ed_vehicle_name", "Night Van");
        ((Spinner) app.view("sp_vehicle_model")).setSelection(1);
        app.run(300);
        app.type("ed_sim_number", "9876500099");
        app.type("ed_imei_number", "356307042449999");
        // The user picks the first device model from the dropdown of the model field.
        AutoCompleteTextView model = (AutoCompleteTextView) app.view("act_device_model");
        model.showDropDown();
        AdapterView.OnItemClickListener pick = model.getOnItemClickListener();
        pick.onItemClick(null, null, 0, 0);
        app.run(1500);
        app.click("img_select_port");  // closes the port sheet again
    }

    /** The saved screen finished and handed its result back to the main screen. */
    private void returnToMain() {
        assertSame(app.screen(), main, app.current);
        app.run(2000);
    }

    @Test
    public void listShowsTheCustomersDevices() {
        openDeviceList();
        List<String> expected = expectedTitles();
        assertFalse(expected.isEmpty());
        List<String> shown = app.texts();
        for (String title : expected) {
            assertTrue(title + " missing from " + app.screen(), shown.contains(title));
        }
    }

    @Test
    public void addingADeviceWithValidFieldsShowsItInTheList() {
        openDeviceList();
        int before = vehicleCount();
        openAddScreen();
        fillNewDevice("KA09ZZ0001");
        app.click("btn_save");
        app.run(1500);
        assertEquals(app.screen(), before + 1, vehicleCount());
        returnToMain();
        assertTrue(app.screen(), app.texts().contains("KA09ZZ0001 - Night Van"));
    }

    @Test
    public void emptyVehicleNumberShowsTheMessageAndSendsNothing() {
        openDeviceList();
        int before = vehicleCount();
        openAddScreen();
        fillNewDevice(null);
        app.click("btn_save");
        app.run(1500);
        assertTrue(app.screen(), app.texts().contains(app.current.getString(com.taltator.goyo.vts.R.string.enter_vehicle_number)));
        assertFalse(app.current.isFinishing());
        assertEquals(before, vehicleCount());
    }

    @Test
    public void editingTheVehicleNumberShowsInTheList() {
        openDeviceList();
        String first = expectedTitles().get(0);
        assertTrue(app.screen(), app.texts().contains(first));
        ExpandableListView list = (ExpandableListView) app.view("expandable_list_view");
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        app.run(500);
        app.click("fab_edit");
        assertTrue(app.screen(), app.runUntil(EditGpsDevice.class, 3000));
        app.run(2000);
        app.type("ed_vehicle_number", "KA01XY4321");
        app.click("btn_save");
        app.run(1500);
        returnToMain();
        String renamed = "KA01XY4321" + first.substring(first.indexOf(" - "));
        assertTrue(app.screen(), app.texts().contains(renamed));
        assertFalse(app.screen(), app.texts().contains(first));
    }
}
