/*
 * Attaches the branch list and branch button of a StoppageSummaryReport from a root view using
 * ButterKnife, and clears them again in unbind. The constructor fails if either id is missing or
 * has another view type. unbind may run only once per binding.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class StoppageSummaryReport_ViewBinding implements Unbinder {
  private StoppageSummaryReport target;

  public StoppageSummaryReport_ViewBinding(StoppageSummaryReport target, View source) {
    this.target = target;

    target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lv_branch, "field 'lvBranch'", ListView.class);
    target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btn_branch, "field 'btnBranch'", Button.class);
  }

  @Override
  public void unbind() {
    StoppageSummaryReport target = this.target;
    // A second call to unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvBranch = null;
    target.btnBranch = null;
  }
}
