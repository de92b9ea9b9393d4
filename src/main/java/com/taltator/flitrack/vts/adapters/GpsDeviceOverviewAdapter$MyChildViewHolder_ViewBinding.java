/*
 * Connects the detail row of one GPS device to the fields of its MyChildViewHolder, and later
 * releases them. The constructor looks up each view by id inside the inflated row.
 * Utils.findRequiredViewAsType throws when an id is absent or the view has another type, and puts
 * the quoted field name in its message. unbind hands the views back by nulling every field, and it
 * works only once per binding.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltator.goyo.vts.R;

public class GpsDeviceOverviewAdapter$MyChildViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound. unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private GpsDeviceOverviewAdapter.MyChildViewHolder target;

    public GpsDeviceOverviewAdapter$MyChildViewHolder_ViewBinding(GpsDeviceOverviewAdapter.MyChildViewHolder target, View source) {
        this.target = target;

        // Each id must exist in the child row layout, and the class argument is the type the field
        // expects. A changed layout or field type therefore fails here at bind time rather than
        // later.
        target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
        target.tvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tvVehicleNumber'", TextView.class);
        target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'tvVehicleName'", TextView.class);
        target.tvSimNumber = Utils.findRequiredViewAsType(source, R.id.tv_sim_number, "field 'tvSimNumber'", TextView.class);
        target.tvCreatedDate = Utils.findRequiredViewAsType(source, R.id.tv_created_date, "field 'tvCreatedDate'", TextView.class);
        target.tvActivateDate = Utils.findRequiredViewAsType(source, R.id.tv_activation_date, "field 'tvActivateDate'", TextView.class);
        target.tvTotalPort = Utils.findRequiredViewAsType(source, R.id.tv_total_port, "field 'tvTotalPort'", TextView.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
        target.tvImeiNumber = Utils.findRequiredViewAsType(source, R.id.tv_imei_number, "field 'tvImeiNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        GpsDeviceOverviewAdapter.MyChildViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any later unbind on this binding reaches the
        // check above and throws.
        this.target = null;

        target.fabEdit = null;
        target.tvVehicleNumber = null;
        target.tvVehicleName = null;
        target.tvSimNumber = null;
        target.tvCreatedDate = null;
        target.tvActivateDate = null;
        target.tvTotalPort = null;
        target.tvCompany = null;
        target.tvLocation = null;
        target.tvDeviceModel = null;
        target.tvImeiNumber = null;
    }
}
