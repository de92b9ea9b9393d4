/*
 * Connects the vehicle icon and number views of one live-tracking row to the fields of its
 * ViewHolder, and unbind nulls them again. A missing id or a wrong view type throws at lookup, and
 * a second unbind throws IllegalStateException.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class LiveTrackingVehicleListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LiveTrackingVehicleListAdapter.ViewHolder target;

    public LiveTrackingVehicleListAdapter$ViewHolder_ViewBinding(LiveTrackingVehicleListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imgVehicle = Utils.findRequiredViewAsType(source, R.id.img_vehicle, "field 'imgVehicle'", ImageView.class);
        target.tvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tvVehicleNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveTrackingVehicleListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes the check above fail on a repeat call.
        this.target = null;

        target.imgVehicle = null;
        target.tvVehicleNumber = null;
    }
}
