/*
 * Binds the single table view of MasterTemperatureDetailSummaryActivity from a layout and releases
 * it in unbind. The lookup is required, so ButterKnife throws if the id is absent or the view has
 * another type. A second unbind throws because target is already null.
 */
package com.taltator.flitrack.vts.masterreport.temprature;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.report.overview.FixTableLayout;
import com.taltator.goyo.vts.R;

public class MasterTemperatureDetailSummaryActivity_ViewBinding implements Unbinder {
    private MasterTemperatureDetailSummaryActivity target;

    public MasterTemperatureDetailSummaryActivity_ViewBinding(MasterTemperatureDetailSummaryActivity activity, View source) {
        this.target = activity;
        activity.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        MasterTemperatureDetailSummaryActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.fixTableLayout = null;
    }
}
