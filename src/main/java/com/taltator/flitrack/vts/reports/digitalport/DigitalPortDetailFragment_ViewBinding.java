/*
 * Assigns DigitalPortDetailFragment's RecyclerView field from the view with id
 * rv_digital_port_detail, throwing if it is absent, and sets it to null on unbind.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class DigitalPortDetailFragment_ViewBinding implements Unbinder {
  private DigitalPortDetailFragment target;

  public DigitalPortDetailFragment_ViewBinding(DigitalPortDetailFragment target, View source) {
    this.target = target;

    target.rvDigitalPortDetail = Utils.findRequiredViewAsType(source, R.id.rv_digital_port_detail, "field 'rvDigitalPortDetail'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DigitalPortDetailFragment target = this.target;
    // Bindings can be cleared only once; a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDigitalPortDetail = null;
  }
}
