/*
 * Binds vg_dashboard into AmbicaDashboard's field on construction and clears that field again on
 * unbind.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class AmbicaDashboard_ViewBinding implements Unbinder {
  private AmbicaDashboard target;

  public AmbicaDashboard_ViewBinding(AmbicaDashboard target, View source) {
    this.target = target;

    // Throws if the layout lacks vg_dashboard or that view is not a RelativeLayout.
    target.vgDashboard = Utils.findRequiredViewAsType(source, R.id.vg_dashboard, "field 'vgDashboard'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AmbicaDashboard target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgDashboard = null;
  }
}
