/*
 * Looks up the five views the summary screen needs and stores them in the MachineSummary's fields.
 * Each lookup throws if its id is absent or holds another type. unbind clears those fields and may
 * run only once.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.taltator.goyo.vts.R;

public class MachineSummary_ViewBinding implements Unbinder {
    private MachineSummary target;

    public MachineSummary_ViewBinding(MachineSummary target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
        target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
        // arrow is looked up as a plain View, so any view type under that id is accepted.
        target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MachineSummary target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.tvFromDate = null;
        target.tvToDate = null;
        target.arrow = null;
        target.viewPager = null;
    }
}
