/*
 * Binds the six card views of ReportsHome and connects each one to its onViewClicked method. For
 * each id, the constructor finds the view, casts it to CardView into the fragment's field, keeps
 * the plain view in a field of its own and sets a debouncing click listener. unbind clears the
 * fragment's fields first, then uses the kept views to remove the listeners.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class ReportsHome_ViewBinding implements Unbinder {
  private ReportsHome target;

  /**
   * These views are kept here as well as in the fragment because unbind nulls the fragment's
   * fields first and still needs the views to detach their listeners.
   */
  private View distanceSummaryView;

  private View stoppageSummaryView;

  private View vehicleInfoView;

  private View driverInfoView;

  private View alertReportView;

  private View playbackReportView;

  public ReportsHome_ViewBinding(ReportsHome target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // is not a CardView; the message names both the field and the method that need the view.
    view = Utils.findRequiredView(source, R.id.cv_distance_summary, "field 'cvDistanceSummary' and method 'onViewClicked'");
    target.cvDistanceSummary = Utils.castView(view, R.id.cv_distance_summary, "field 'cvDistanceSummary'", CardView.class);
    distanceSummaryView = view;
    // DebouncingOnClickListener ignores any click that arrives before the main thread runs the
    // reset it posts after a click, and this flag is shared by every such listener, so rapid taps
    // across cards call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_stoppage_summary, "field 'cvStoppageSummary' and method 'onViewClicked'");
    target.cvStoppageSummary = Utils.castView(view, R.id.cv_stoppage_summary, "field 'cvStoppageSummary'", CardView.class);
    stoppageSummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_vehicle_info, "field 'cvVehicleInfo' and method 'onViewClicked'");
    target.cvVehicleInfo = Utils.castView(view, R.id.cv_vehicle_info, "field 'cvVehicleInfo'", CardView.class);
    vehicleInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_driver_info, "field 'cvDriverInfo' and method 'onViewClicked'");
    target.cvDriverInfo = Utils.castView(view, R.id.cv_driver_info, "field 'cvDriverInfo'", CardView.class);
    driverInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_alert_report, "field 'cvAlertReport' and method 'onViewClicked'");
    target.cvAlertReport = Utils.castView(view, R.id.cv_alert_report, "field 'cvAlertReport'", CardView.class);
    alertReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_playback_report, "field 'cvPlaybackReport' and method 'onViewClicked'");
    target.cvPlaybackReport = Utils.castView(view, R.id.cv_playback_report, "field 'cvPlaybackReport'", CardView.class);
    playbackReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportsHome target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvDistanceSummary = null;
    target.cvStoppageSummary = null;
    target.cvVehicleInfo = null;
    target.cvDriverInfo = null;
    target.cvAlertReport = null;
    target.cvPlaybackReport = null;

    // Detaching removes each view's reference to its anonymous listener, and that listener holds
    // the fragment.
    distanceSummaryView.setOnClickListener(null);
    distanceSummaryView = null;
    stoppageSummaryView.setOnClickListener(null);
    stoppageSummaryView = null;
    vehicleInfoView.setOnClickListener(null);
    vehicleInfoView = null;
    driverInfoView.setOnClickListener(null);
    driverInfoView = null;
    alertReportView.setOnClickListener(null);
    alertReportView = null;
    playbackReportView.setOnClickListener(null);
    playbackReportView = null;
  }
}
