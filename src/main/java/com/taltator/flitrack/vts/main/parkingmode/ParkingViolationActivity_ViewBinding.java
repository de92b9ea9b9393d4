/*
 * A Butter Knife binder for ParkingViolationActivity. The constructor looks up the list and the
 * sound checkbox into the activity's fields and wires both buttons to onViewClicked through
 * debouncing listeners, which drop rapid repeat clicks. findRequiredView calls throw if a view is
 * missing or has the wrong type. unbind clears the fields and detaches the listeners.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.report.overview.BaseRecyclerView;
import com.taltator.goyo.vts.R;

public class ParkingViolationActivity_ViewBinding implements Unbinder {
  private ParkingViolationActivity target;

  /**
   * The button views are kept so that unbind can detach their listeners.
   */
  private View viewOnMapView;

  private View exitView;

  public ParkingViolationActivity_ViewBinding(final ParkingViolationActivity target, View source) {
    this.target = target;

    View view;
    target.rvViolationObject = Utils.findRequiredViewAsType(source, R.id.rv_violation_object, "field 'rvViolationObject'", BaseRecyclerView.class);
    target.chkSound = Utils.findRequiredViewAsType(source, R.id.chk_sound, "field 'chkSound'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_view_on_map, "method 'onViewClicked'");
    viewOnMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onViewClicked'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ParkingViolationActivity target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvViolationObject = null;
    target.chkSound = null;

    viewOnMapView.setOnClickListener(null);
    viewOnMapView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
