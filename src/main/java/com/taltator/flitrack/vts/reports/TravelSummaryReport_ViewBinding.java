/*
 * Attaches the branch button and branch list of a TravelSummaryReport from a root view using
 * ButterKnife, and nulls them in unbind. The constructor fails if either id is missing or has
 * another view type. A binding can be released only once.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class TravelSummaryReport_ViewBinding implements Unbinder {
  private TravelSummaryReport target;

  public TravelSummaryReport_ViewBinding(TravelSummaryReport target, View source) {
    this.target = target;

    target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btn_branch, "field 'btnBranch'", Button.class);
    target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lv_branch, "field 'lvBranch'", ListView.class);
  }

  @Override
  public void unbind() {
    TravelSummaryReport target = this.target;
    // A repeated unbind throws, because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBranch = null;
    target.lvBranch = null;
  }
}
