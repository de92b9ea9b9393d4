/*
 * Binds vg_dashboard into AditiDashboard's field on construction and clears that field again on
 * unbind.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class AditiDashboard_ViewBinding implements Unbinder {
  private AditiDashboard target;

  public AditiDashboard_ViewBinding(AditiDashboard target, View source) {
    this.target = target;

    // Throws if the layout lacks vg_dashboard or it is not a ViewGroup.
    target.vgDashboard = Utils.findRequiredViewAsType(source, R.id.vg_dashboard, "field 'vgDashboard'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AditiDashboard target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgDashboard = null;
  }
}
