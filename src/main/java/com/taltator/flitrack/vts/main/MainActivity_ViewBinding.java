/*
 * Binds three views of the main screen into a MainActivity and copies a fixed set of string
 * resources into its fields. unbind releases only the three views, and the copied strings stay in
 * the activity.
 */
package com.taltator.flitrack.vts.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Required lookups throw if an id is missing or its view has another type, so the layout must
     * hold all three views.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.layoutDrawer = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'layoutDrawer'", RelativeLayout.class);
        target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", ViewGroup.class);
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
        // The strings come from the context of the source view, so they follow whatever
        // configuration, such as language, that context has when binding runs.
        Context context = source.getContext();
        Resources res = context.getResources();
        // Each string is read once here, and nothing in this class updates these fields after a
        // later change of language.
        target.REPORT_HOME = res.getString(R.string.reports);
        target.NEAR_BY_VEHICLE = res.getString(R.string.near_by_vehicle);
        target.LOG_OUT = res.getString(R.string.log_out);
        target.DASHBOARD = res.getString(R.string.DASHBOARD);
        target.LIVE_TRACKING = res.getString(R.string.LIVE_TRACKING);
        target.VEHICLE_STATUS = res.getString(R.string.VEHICLE_STATUS);
        target.TRAVEL_SUMMARY = res.getString(R.string.TRAVEL_SUMMARY);
        target.DAILY_TRAVEL_DETAIL = res.getString(R.string.DAILY_TRAVEL_DETAIL);
        target.STOPPAGE_SUMMARY = res.getString(R.string.STOPPAGE_SUMMARY);
        target.DISTANCE_SUMMARY = res.getString(R.string.DISTANCE_SUMMARY);
        target.ALERT = res.getString(R.string.ALERT);
        target.SUPPORT = res.getString(R.string.SUPPORT);
        target.SYSTEM_LOG = res.getString(R.string.SYSTEM_LOG);
        target.GPS_DEVICE = res.getString(R.string.GPS_DEVICE);
        target.FUEL_GRAPH = res.getString(R.string.FUEL_GRAPH);
        target.SETTINGS = res.getString(R.string.SETTINGS);
        target.DEVICE_SETTINGS = res.getString(R.string.DEVICE_SETTINGS);
        target.PRIVACY_POLICY = res.getString(R.string.PRIVACY_POLICY);
        target.WEAPON_TRACKING = res.getString(R.string.WEAPON_TRACKING);
        target.RF_ID_REPORT = res.getString(R.string.RF_ID_REPORT);
        target.TEMPERATURE_REPORT = res.getString(R.string.TEMPERATURE_REPORT);
        target.DIGITAL_PORT_SUMMARY = res.getString(R.string.DIGITAL_PORT_SUMMARY);
        target.TAG_LINE = res.getString(R.string.tag_line);
        target.MACHINE_SUMMARY = res.getString(R.string.MACHINE_SUMMARY);
        target.PATROL_MAN_REPORT=res.getString(R.string.PATROL_MAN_REPORT);
        target.RAILWAY_EMPLOYEE_REPORT=res.getString(R.string.RAILWAY_EMPLOYEE_REPORT);
        // ESTIMATED_FUEL reads ESTIMATE_FUEL and GEOFENCE_TRIP reads GEOFENCE_TRIP_SUMMARY, so the
        // field and resource names differ here.
        target.ESTIMATED_FUEL = res.getString(R.string.ESTIMATE_FUEL);
        target.GEOFENCE_TRIP = res.getString(R.string.GEOFENCE_TRIP_SUMMARY);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Throws if unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutDrawer = null;
        target.containerMain = null;
        target.imgLogo = null;
    }
}
