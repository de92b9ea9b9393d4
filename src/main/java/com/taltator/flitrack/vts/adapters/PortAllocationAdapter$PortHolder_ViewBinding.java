/*
 * Binds the three views of a port allocation row to the PortHolder fields and clears them again.
 * The constructor looks up each view by id in the row, and fails with an exception naming the
 * field if a view is missing or of another type. unbind nulls the fields and may run only once.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class PortAllocationAdapter$PortHolder_ViewBinding implements Unbinder {
    private PortAllocationAdapter.PortHolder target;

    public PortAllocationAdapter$PortHolder_ViewBinding(PortAllocationAdapter.PortHolder target, View source) {
        this.target = target;

        target.chProperty = Utils.findRequiredViewAsType(source, R.id.ch_property_name, "field 'chProperty'", AppCompatCheckBox.class);
        target.spPort = Utils.findRequiredViewAsType(source, R.id.sp_port, "field 'spPort'", AppCompatSpinner.class);
        target.spinnnerLayout = Utils.findRequiredViewAsType(source, R.id.spinnner_layout, "field 'spinnnerLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PortAllocationAdapter.PortHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chProperty = null;
        target.spPort = null;
        target.spinnnerLayout = null;
    }
}
