/*
 * Binds each annotated view field of the summary fragment to its view in the inflated layout, and
 * clears them again on unbind. The constructor looks up every id in source and fails if a view is
 * missing or has the wrong type. Unbind drops its own target reference before nulling the fields,
 * so a second call throws.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class DigitalPortSummary_ViewBinding implements Unbinder {
  private DigitalPortSummary target;

  public DigitalPortSummary_ViewBinding(DigitalPortSummary target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent from the layout or its
    // view is not of the given class.
    target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
    target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rvDigitalPort = Utils.findRequiredViewAsType(source, R.id.rv_digital_port, "field 'rvDigitalPort'", RecyclerView.class);
    target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_overlay, "field 'ivOverlay'", ImageView.class);
    target.filterPanel = Utils.findRequiredViewAsType(source, R.id.filter_panel, "field 'filterPanel'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DigitalPortSummary target = this.target;
    // Guards against a second unbind, since target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFromDate = null;
    target.btnToDate = null;
    target.btnApply = null;
    target.edSearch = null;
    target.tvNoData = null;
    target.rvDigitalPort = null;
    target.ivOverlay = null;
    target.filterPanel = null;
  }
}
