/*
 * Binds the five text views of an RfId report row to the RfIdHolder fields and clears them again.
 * Each lookup by id throws with the field name in the message if the view is missing or is not a
 * TextView. unbind nulls every field and throws if called a second time, because target is cleared
 * on the first call.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class RfIdReportAdapter$RfIdHolder_ViewBinding implements Unbinder {
    private RfIdReportAdapter.RfIdHolder target;

    public RfIdReportAdapter$RfIdHolder_ViewBinding(RfIdReportAdapter.RfIdHolder target, View source) {
        this.target = target;

        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tv_branch, "field 'tvBranch'", TextView.class);
        target.tvWeaponType = Utils.findRequiredViewAsType(source, R.id.tv_weapon_type, "field 'tvWeaponType'", TextView.class);
        target.tvRfId = Utils.findRequiredViewAsType(source, R.id.tv_rf_id, "field 'tvRfId'", TextView.class);
        target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    }

    @Override
    public void unbind() {
        RfIdReportAdapter.RfIdHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind fail the check above.
        this.target = null;

        target.tvCompany = null;
        target.tvBranch = null;
        target.tvWeaponType = null;
        target.tvRfId = null;
        target.tvDateTime = null;
    }
}
