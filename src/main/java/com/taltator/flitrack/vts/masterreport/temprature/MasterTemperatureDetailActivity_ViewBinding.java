/*
 * Fills the toolbar, the table and the from, to and apply buttons of
 * MasterTemperatureDetailActivity from a layout, and releases them in unbind. Every lookup is
 * required, so ButterKnife's Utils throws if an id is absent or the view has another type.
 * onCreate calls ButterKnife.bind right after setContentView, before any of these fields are used.
 * Once unbind has cleared the target, a second call throws.
 */
package com.taltator.flitrack.vts.masterreport.temprature;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.report.overview.FixTableLayout;
import com.taltator.goyo.vts.R;

public class MasterTemperatureDetailActivity_ViewBinding implements Unbinder {
    private MasterTemperatureDetailActivity target;

    public MasterTemperatureDetailActivity_ViewBinding(MasterTemperatureDetailActivity activity, View source) {
        this.target = activity;
        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
        activity.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
        activity.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
        activity.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        MasterTemperatureDetailActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks this binding as used up.
        this.target = null;
        activity.toolbar = null;
        activity.fixTableLayout = null;
        activity.btnFromDate = null;
        activity.btnToDate = null;
        activity.btnApply = null;
    }
}
