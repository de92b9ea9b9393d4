/*
 * Butter Knife binding for FuelGraphActivity. The constructor finds the view with id chart in
 * source, requires it to be a LineChart and stores it in mChart. unbind clears that field and
 * throws if it is called a second time.
 */
package com.taltator.flitrack.vts.reports.fuel;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.taltator.goyo.vts.R;

public class FuelGraphActivity_ViewBinding implements Unbinder {
  private FuelGraphActivity target;
  
  public FuelGraphActivity_ViewBinding(FuelGraphActivity target, View source) {
    this.target = target;
    
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChart.class);
  }
  
  @Override
  public void unbind() {
    FuelGraphActivity target = this.target;
    if (null == target) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    
    target.mChart = null;
  }
}
