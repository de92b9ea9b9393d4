/*
 * Declares the view fields of a vehicle-status dashboard fragment; MarutiDashboard_ViewBinding
 * fills them from the layout by id and clears them on unbind.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

public abstract class MarutiDashboard extends BaseFragment implements  View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
  /**
   * Running, idle, stop, inactive, no-data and all each have a count TextView and a ratio
   * TextView, while alerts have only a count.
   */
  @BindView(R.id.tv_running_vehicle_count)
  TextView tvRunningVehicleCount;

  @BindView(R.id.tv_running_vehicle_ratio)
  TextView tvRunningVehicleRatio;

  @BindView(R.id.tv_idle_vehicle_count)
  TextView tvIdleVehicleCount;

  @BindView(R.id.tv_idle_vehicle_ratio)
  TextView tvIdleVehicleRatio;

  @BindView(R.id.tv_stop_vehicle_count)
  TextView tvStopVehicleCount;

  @BindView(R.id.tv_stop_vehicle_ratio)
  TextView tvStopVehicleRatio;

  @BindView(R.id.tv_inactive_vehicle_count)
  TextView tvInactiveVehicleCount;

  @BindView(R.id.tv_inactive_vehicle_ratio)
  TextView tvInactiveVehicleRatio;

  @BindView(R.id.tv_no_data_vehicle_count)
  TextView tvNoDataVehicleCount;

  @BindView(R.id.tv_no_data_vehicle_ratio)
  TextView tvNoDataVehicleRatio;

  @BindView(R.id.tv_all_vehicle_count)
  TextView tvAllVehicleCount;

  @BindView(R.id.tv_all_vehicle_ratio)
  TextView tvAllVehicleRatio;

  @BindView(R.id.tv_alert_count)
  TextView tvAlertCount;

  /**
   * One container ViewGroup per status, plus one for alerts and one for all, matching the
   * TextViews above.
   */
  @BindView(R.id.panel_running)
  ViewGroup panelRunning;

  @BindView(R.id.panel_idle)
  ViewGroup panelIdle;

  @BindView(R.id.panel_stop)
  ViewGroup panelStop;

  @BindView(R.id.panel_inactive)
  ViewGroup panelInactive;

  @BindView(R.id.panel_no_data)
  ViewGroup panelNoData;

  @BindView(R.id.panel_alert)
  ViewGroup panelAlert;

  @BindView(R.id.panel_all)
  ViewGroup panelAll;

  /**
   * Pull-to-refresh wrapper bound from the swipe_refresh id.
   */
  @BindView(R.id.swipe_refresh)
  SwipeRefreshLayout swipeRefresh;

}
