/*
 * Binds AlertReport's two annotated fields: the constructor finds each required view by id in the
 * source view with the expected type and assigns it to the target. unbind clears those fields and
 * the stored target, and throws if it is called a second time.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class AlertReport_ViewBinding implements Unbinder {
  private AlertReport target;

  public AlertReport_ViewBinding(AlertReport target, View source) {
    this.target = target;

    target.panelDateFromTo = Utils.findRequiredViewAsType(source, R.id.panel_date_from_to, "field 'panelDateFromTo'", LinearLayout.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    AlertReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelDateFromTo = null;
    target.edSearch = null;
  }
}
