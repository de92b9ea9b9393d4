/*
 * Finds the five views of a vehicle service row in the given source view and assigns them to the
 * VH holder's fields. Each lookup fails with an error naming the field if the view is missing or
 * of the wrong type. unbind clears those fields and forgets the target, so a second call throws
 * IllegalStateException.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class VehicleServiceAdapter$VH_ViewBinding implements Unbinder {
  private VehicleServiceAdapter.VH target;

  public VehicleServiceAdapter$VH_ViewBinding(VehicleServiceAdapter.VH target, View source) {
    this.target = target;

    target.imgVehicle = Utils.findRequiredViewAsType(source, R.id.img_vehicle, "field 'imgVehicle'", ImageView.class);
    target.tvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tvVehicleNumber'", TextView.class);
    target.tvInsurance = Utils.findRequiredViewAsType(source, R.id.tv_insurance, "field 'tvInsurance'", TextView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.tv_tax, "field 'tvTax'", TextView.class);
    target.tvCf = Utils.findRequiredViewAsType(source, R.id.tv_cf, "field 'tvCf'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleServiceAdapter.VH target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgVehicle = null;
    target.tvVehicleNumber = null;
    target.tvInsurance = null;
    target.tvTax = null;
    target.tvCf = null;
  }
}
