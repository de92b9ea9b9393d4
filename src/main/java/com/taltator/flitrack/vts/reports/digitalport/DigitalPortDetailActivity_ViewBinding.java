/*
 * Assigns DigitalPortDetailActivity's six view fields from views looked up by id in the source
 * view, and clears them again on unbind. Utils.findRequiredViewAsType throws when an id is missing
 * or its view has the wrong type, so the activity layout must contain all six ids.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.taltator.goyo.vts.R;

public class DigitalPortDetailActivity_ViewBinding implements Unbinder {
  private DigitalPortDetailActivity target;

  /**
   * Runs after setContentView, with the activity's content as source. The fields are
   * package-private so that this class can set them.
   */
  public DigitalPortDetailActivity_ViewBinding(DigitalPortDetailActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", TextView.class);
    target.tvTotalPortAlert = Utils.findRequiredViewAsType(source, R.id.tv_total_port_alert, "field 'tvTotalPortAlert'", TextView.class);
  }

  @Override
  public void unbind() {
    DigitalPortDetailActivity target = this.target;
    // A second unbind throws, because the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tvFromDate = null;
    target.tvToDate = null;
    target.tvPortName = null;
    target.tvTotalPortAlert = null;
  }
}
