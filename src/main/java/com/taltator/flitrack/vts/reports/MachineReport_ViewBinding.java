/*
 * Connects MachineReport's two view fields to the views with ids rvMachine and txtNoData in the
 * inflated layout, failing if either is missing or has another type, and clears them again in
 * unbind.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class MachineReport_ViewBinding implements Unbinder {
  private MachineReport target;

  public MachineReport_ViewBinding(MachineReport target, View source) {
    this.target = target;

    target.rvMachine = Utils.findRequiredViewAsType(source, R.id.rvMachine, "field 'rvMachine'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    MachineReport target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMachine = null;
    target.tvNoData = null;
  }
}
