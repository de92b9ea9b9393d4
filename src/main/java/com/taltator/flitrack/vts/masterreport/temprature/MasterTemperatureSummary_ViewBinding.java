/*
 * Connects the fragment's annotated view fields to views in the inflated layout, and clears them
 * again on unbind. The constructor looks up each required view by id and expected type, and unbind
 * nulls the same fields and may run only once.
 */
package com.taltator.flitrack.vts.masterreport.temprature;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.report.overview.FixTableLayout;
import com.taltator.goyo.vts.R;

public class MasterTemperatureSummary_ViewBinding implements Unbinder {
  private MasterTemperatureSummary target;

  public MasterTemperatureSummary_ViewBinding(MasterTemperatureSummary target, View source) {
    this.target = target;

    // A required view must exist under this id with this type; otherwise the lookup fails and its
    // message names the field.
    target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
    target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    MasterTemperatureSummary target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fixTableLayout = null;
    target.btnFromDate = null;
    target.btnToDate = null;
    target.btnApply = null;
    target.edSearch = null;
  }
}
