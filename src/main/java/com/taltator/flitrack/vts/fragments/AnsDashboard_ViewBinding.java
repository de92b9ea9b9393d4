/*
 * Connects AnsDashboard to its layout. The constructor looks up every required view by id, stores
 * it in the fragment's field and attaches debouncing click listeners that forward to onViewClicked
 * or onAlertClicked. The clickable views are also kept in this object's own fields, so unbind can
 * detach their listeners after clearing the fragment's fields. Construction must come before
 * unbind, and unbind may run only once.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.goyo.vts.R;

public class AnsDashboard_ViewBinding implements Unbinder {
  private AnsDashboard target;

  /**
   * Each view field keeps a clickable view apart from the fragment's fields, so unbind can still
   * remove its listener after those fields are nulled.
   */
  private View viewIdle;

  private View viewStop;

  private View viewInactive;

  private View viewNoData;

  private View viewRunning;

  private View viewAlert;

  private View viewTotal;

  public AnsDashboard_ViewBinding(AnsDashboard target, View source) {
    this.target = target;

    // Reused for each clickable view: it is fetched as a plain View so it can take a listener,
    // then cast for the typed field.
    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type; the description string names the field in that error.
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    target.tvRunning = Utils.findRequiredViewAsType(source, R.id.tv_running, "field 'tvRunning'", TextView.class);
    target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
    target.tvIdle = Utils.findRequiredViewAsType(source, R.id.tv_idle, "field 'tvIdle'", TextView.class);
    target.tvInactive = Utils.findRequiredViewAsType(source, R.id.tv_inactive, "field 'tvInactive'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_idle, "field 'ivIdle' and method 'onViewClicked'");
    target.ivIdle = Utils.castView(view, R.id.iv_idle, "field 'ivIdle'", AppCompatImageView.class);
    viewIdle = view;
    // DebouncingOnClickListener drops further clicks that arrive before its reset runs on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_stop, "field 'ivStop' and method 'onViewClicked'");
    target.ivStop = Utils.castView(view, R.id.iv_stop, "field 'ivStop'", AppCompatImageView.class);
    viewStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_inactive, "field 'ivInactive' and method 'onViewClicked'");
    target.ivInactive = Utils.castView(view, R.id.iv_inactive, "field 'ivInactive'", AppCompatImageView.class);
    viewInactive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_no_data, "field 'ivNoData' and method 'onViewClicked'");
    target.ivNoData = Utils.castView(view, R.id.iv_no_data, "field 'ivNoData'", AppCompatImageView.class);
    viewNoData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_running, "field 'ivRunning' and method 'onViewClicked'");
    target.ivRunning = Utils.castView(view, R.id.iv_running, "field 'ivRunning'", AppCompatImageView.class);
    viewRunning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alert, "field 'ivAlert' and method 'onAlertClicked'");
    // iv_alert is typed as a plain ImageView, unlike the other icons, and its clicks go to the
    // separate onAlertClicked handler.
    target.ivAlert = Utils.castView(view, R.id.iv_alert, "field 'ivAlert'", ImageView.class);
    viewAlert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlertClicked(v);
      }
    });
    target.pbDashboard = Utils.findRequiredViewAsType(source, R.id.pbDashboard, "field 'pbDashboard'", ProgressBar.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.tvTotalAlert = Utils.findRequiredViewAsType(source, R.id.tv_total_alert, "field 'tvTotalAlert'", TextView.class);
    // iv_total gets only a click listener; the fragment has no field for it, so viewTotal is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.iv_total, "method 'onViewClicked'");
    viewTotal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AnsDashboard target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pieChart = null;
    target.tvRunning = null;
    target.tvStop = null;
    target.tvIdle = null;
    target.tvInactive = null;
    target.tvNoData = null;
    target.tvAlert = null;
    target.ivIdle = null;
    target.ivStop = null;
    target.ivInactive = null;
    target.ivNoData = null;
    target.ivRunning = null;
    target.ivAlert = null;
    target.pbDashboard = null;
    target.swipeRefresh = null;
    target.tvTotalAlert = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // target.
    viewIdle.setOnClickListener(null);
    viewIdle = null;
    viewStop.setOnClickListener(null);
    viewStop = null;
    viewInactive.setOnClickListener(null);
    viewInactive = null;
    viewNoData.setOnClickListener(null);
    viewNoData = null;
    viewRunning.setOnClickListener(null);
    viewRunning = null;
    viewAlert.setOnClickListener(null);
    viewAlert = null;
    viewTotal.setOnClickListener(null);
    viewTotal = null;
  }
}
