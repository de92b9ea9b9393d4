/*
 * Binds MarutiDashboard's status count and ratio TextViews, status panels and SwipeRefreshLayout
 * by id, then releases them in unbind. The constructor runs when the fragment is bound. unbind
 * works only once, because it nulls target first and a second call throws. The constructor and
 * unbind cover the same list of fields, so any bound field added to MarutiDashboard needs a line
 * in both methods.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class MarutiDashboard_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between construction and unbind; null means the bindings have already been
   * cleared.
   */
  private MarutiDashboard target;

  /**
   * Assigns fields in declaration order: thirteen TextViews, then seven panel ViewGroups, then the
   * SwipeRefreshLayout, each found by its own id in source.
   */
  public MarutiDashboard_ViewBinding(MarutiDashboard target, View source) {
    this.target = target;

    target.tvRunningVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_running_vehicle_count, "field 'tvRunningVehicleCount'", TextView.class);
    target.tvRunningVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_running_vehicle_ratio, "field 'tvRunningVehicleRatio'", TextView.class);
    target.tvIdleVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_idle_vehicle_count, "field 'tvIdleVehicleCount'", TextView.class);
    target.tvIdleVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_idle_vehicle_ratio, "field 'tvIdleVehicleRatio'", TextView.class);
    target.tvStopVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_stop_vehicle_count, "field 'tvStopVehicleCount'", TextView.class);
    target.tvStopVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_stop_vehicle_ratio, "field 'tvStopVehicleRatio'", TextView.class);
    target.tvInactiveVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_inactive_vehicle_count, "field 'tvInactiveVehicleCount'", TextView.class);
    target.tvInactiveVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_inactive_vehicle_ratio, "field 'tvInactiveVehicleRatio'", TextView.class);
    target.tvNoDataVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_no_data_vehicle_count, "field 'tvNoDataVehicleCount'", TextView.class);
    target.tvNoDataVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_no_data_vehicle_ratio, "field 'tvNoDataVehicleRatio'", TextView.class);
    target.tvAllVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_all_vehicle_count, "field 'tvAllVehicleCount'", TextView.class);
    target.tvAllVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_all_vehicle_ratio, "field 'tvAllVehicleRatio'", TextView.class);
    target.tvAlertCount = Utils.findRequiredViewAsType(source, R.id.tv_alert_count, "field 'tvAlertCount'", TextView.class);
    target.panelRunning = Utils.findRequiredViewAsType(source, R.id.panel_running, "field 'panelRunning'", ViewGroup.class);
    target.panelIdle = Utils.findRequiredViewAsType(source, R.id.panel_idle, "field 'panelIdle'", ViewGroup.class);
    target.panelStop = Utils.findRequiredViewAsType(source, R.id.panel_stop, "field 'panelStop'", ViewGroup.class);
    target.panelInactive = Utils.findRequiredViewAsType(source, R.id.panel_inactive, "field 'panelInactive'", ViewGroup.class);
    target.panelNoData = Utils.findRequiredViewAsType(source, R.id.panel_no_data, "field 'panelNoData'", ViewGroup.class);
    target.panelAlert = Utils.findRequiredViewAsType(source, R.id.panel_alert, "field 'panelAlert'", ViewGroup.class);
    target.panelAll = Utils.findRequiredViewAsType(source, R.id.panel_all, "field 'panelAll'", ViewGroup.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  /**
   * Nulls every field the constructor set, so the fragment keeps no references to the views of the
   * old layout.
   */
  @Override
  public void unbind() {
    MarutiDashboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRunningVehicleCount = null;
    target.tvRunningVehicleRatio = null;
    target.tvIdleVehicleCount = null;
    target.tvIdleVehicleRatio = null;
    target.tvStopVehicleCount = null;
    target.tvStopVehicleRatio = null;
    target.tvInactiveVehicleCount = null;
    target.tvInactiveVehicleRatio = null;
    target.tvNoDataVehicleCount = null;
    target.tvNoDataVehicleRatio = null;
    target.tvAllVehicleCount = null;
    target.tvAllVehicleRatio = null;
    target.tvAlertCount = null;
    target.panelRunning = null;
    target.panelIdle = null;
    target.panelStop = null;
    target.panelInactive = null;
    target.panelNoData = null;
    target.panelAlert = null;
    target.panelAll = null;
    target.swipeRefresh = null;
  }
}
