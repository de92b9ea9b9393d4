/*
 * Assigns DigitalPortListView's seven view fields from the views inflated into it, checking each
 * id and type. The port name must be an AppCompatTextView. Unbind sets all seven fields back to
 * null and works only once.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class DigitalPortListView_ViewBinding implements Unbinder {
  private DigitalPortListView target;

  public DigitalPortListView_ViewBinding(DigitalPortListView target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, during construction of the row.
    target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", AppCompatTextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.tvOpenDuration = Utils.findRequiredViewAsType(source, R.id.tv_open_duration, "field 'tvOpenDuration'", TextView.class);
    target.tvCloseDuration = Utils.findRequiredViewAsType(source, R.id.tv_close_duration, "field 'tvCloseDuration'", TextView.class);
    target.ivPort = Utils.findRequiredViewAsType(source, R.id.iv_port, "field 'ivPort'", ImageView.class);
  }

  @Override
  public void unbind() {
    DigitalPortListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw.
    this.target = null;

    target.tvPortName = null;
    target.imgArrow = null;
    target.tvOpen = null;
    target.tvClose = null;
    target.tvOpenDuration = null;
    target.tvCloseDuration = null;
    target.ivPort = null;
  }
}
