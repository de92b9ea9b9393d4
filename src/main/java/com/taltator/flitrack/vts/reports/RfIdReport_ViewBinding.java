/*
 * Fills RfIdReport's six view fields from the inflated layout by id, requiring each view to exist
 * with the declared type, and sets them back to null in unbind.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class RfIdReport_ViewBinding implements Unbinder {
  private RfIdReport target;

  public RfIdReport_ViewBinding(RfIdReport target, View source) {
    this.target = target;

    // Each lookup throws at bind time, with the field named in the message, if the id is missing
    // or the view has another class, so a layout mismatch shows up when onCreateView binds.
    target.rvRfId = Utils.findRequiredViewAsType(source, R.id.rv_report, "field 'rvRfId'", RecyclerView.class);
    target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
    target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    target.pbReport = Utils.findRequiredViewAsType(source, R.id.pb_report, "field 'pbReport'", ProgressBar.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    RfIdReport target = this.target;
    // A second unbind throws because target is cleared first; after unbind, all six of the
    // fragment's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRfId = null;
    target.btnFromDate = null;
    target.btnToDate = null;
    target.btnApply = null;
    target.pbReport = null;
    target.tvNoData = null;
  }
}
