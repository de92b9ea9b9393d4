/*
 * Wires GpsDeviceOverview's annotated view fields to views found by id in the inflated layout, and
 * routes fab clicks to onCLickAddDevice. The constructor does the binding when ButterKnife.bind
 * runs in onCreateView; unbind reverses it and can succeed only once.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltator.goyo.vts.R;

public class GpsDeviceOverview_ViewBinding implements Unbinder {
    private GpsDeviceOverview target;
    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View fabAddDeviceView;

    public GpsDeviceOverview_ViewBinding(final GpsDeviceOverview target, View view) {
        this.target = target;
        target.exLvGpsDevice = Utils.findRequiredViewAsType(view, R.id.expandable_list_view, "field 'exLvGpsDevice'", ExpandableListView.class);
        // The fab is looked up once and used both for the field and for the listener; the
        // description names both the field and the method.
        View fabView = Utils.findRequiredView(view, R.id.fab_add_device, "field 'fabAddDevice' and method 'onCLickAddDevice'");
        target.fabAddDevice = Utils.castView(fabView, R.id.fab_add_device, "field 'fabAddDevice'", FloatingActionButton.class);
        this.fabAddDeviceView = fabView;
        // ButterKnife's debouncing listener drops rapid repeat clicks before they reach doClick.
        fabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCLickAddDevice();
            }
        });
        target.edSearchVehicle = Utils.findRequiredViewAsType(view, R.id.edSearch, "field 'edSearchVehicle'", EditText.class);
        target.tvNoDataAvailableDevice = Utils.findRequiredViewAsType(view, R.id.tvNoDataAvailableDevice, "field 'tvNoDataAvailableDevice'", TextView.class);
        target.pbReport = Utils.findRequiredViewAsType(view, R.id.pb_report, "field 'pbReport'", ProgressBar.class);
        target.rvProjectFilter = Utils.findRequiredViewAsType(view, R.id.rvProjectFilter, "field 'rvProjectFilter'", RecyclerView.class);
        target.panelProjectFilter = Utils.findRequiredViewAsType(view, R.id.panelProjectFilter, "field 'panelProjectFilter'", RelativeLayout.class);
    }

    /**
     * target is nulled first, so a second call throws; the view fields are then nulled and the
     * fab's listener is removed, so the fragment keeps no views from the old layout.
     */
    @Override
    public void unbind() {
        GpsDeviceOverview gpsDeviceOverview = this.target;
        if (gpsDeviceOverview == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        gpsDeviceOverview.exLvGpsDevice = null;
        gpsDeviceOverview.fabAddDevice = null;
        gpsDeviceOverview.edSearchVehicle = null;
        gpsDeviceOverview.tvNoDataAvailableDevice = null;
        gpsDeviceOverview.pbReport = null;
        gpsDeviceOverview.rvProjectFilter = null;
        gpsDeviceOverview.panelProjectFilter = null;
        this.fabAddDeviceView.setOnClickListener(null);
        this.fabAddDeviceView = null;
    }
}
