/*
 * Assigns IndianDashboard.vgDashboard from the source view by its id, and clears that field again
 * in unbind.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class IndianDashboard_ViewBinding implements Unbinder {
  private IndianDashboard target;

  public IndianDashboard_ViewBinding(IndianDashboard target, View source) {
    this.target = target;

    target.vgDashboard = Utils.findRequiredViewAsType(source, R.id.vg_dashboard, "field 'vgDashboard'", ViewGroup.class);
  }

  /**
   * A second call throws, because target has already been set to null.
   */
  @Override
  public void unbind() {
    IndianDashboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgDashboard = null;
  }
}
