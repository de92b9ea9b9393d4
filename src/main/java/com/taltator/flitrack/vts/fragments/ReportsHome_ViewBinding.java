/*
 * Connects a ReportsHome to its inflated view: the constructor finds each of the six report cards
 * by id, stores it in the fragment's field and attaches a click listener that forwards to
 * onViewClicked. It keeps its own reference to every card so unbind can detach those listeners
 * later. unbind may be called once; after that target is null and a further call throws.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class ReportsHome_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which also marks the bindings as already cleared.
     */
    private ReportsHome target;

    /**
     * Kept apart from the fragment's fields because unbind nulls those first and still needs these
     * views to remove their listeners.
     */
    private View viewDistanceSummary;
    private View viewStoppageSummary;
    private View viewVehicleInfo;
    private View viewDriverInfo;
    private View viewAlertReport;
    private View viewPlaybackReport;

    public ReportsHome_ViewBinding(final ReportsHome target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the id is missing from source, and
        // castView fails if the view is not a CardView, so the layout and the fields must agree.
        view = Utils.findRequiredView(source, R.id.cv_distance_summary, "field 'cvDistanceSummary' and method 'onViewClicked'");
        target.cvDistanceSummary = Utils.castView(view, R.id.cv_distance_summary, "field 'cvDistanceSummary'", CardView.class);
        viewDistanceSummary = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap does not start the report activity twice; the anonymous class holds target, which
        // keeps the fragment reachable from the view until unbind clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_stoppage_summary, "field 'cvStoppageSummary' and method 'onViewClicked'");
        target.cvStoppageSummary = Utils.castView(view, R.id.cv_stoppage_summary, "field 'cvStoppageSummary'", CardView.class);
        viewStoppageSummary = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_vehicle_info, "field 'cvVehicleInfo' and method 'onViewClicked'");
        target.cvVehicleInfo = Utils.castView(view, R.id.cv_vehicle_info, "field 'cvVehicleInfo'", CardView.class);
        viewVehicleInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_driver_info, "field 'cvDriverInfo' and method 'onViewClicked'");
        target.cvDriverInfo = Utils.castView(view, R.id.cv_driver_info, "field 'cvDriverInfo'", CardView.class);
        viewDriverInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_alert_report, "field 'cvAlertReport' and method 'onViewClicked'");
        target.cvAlertReport = Utils.castView(view, R.id.cv_alert_report, "field 'cvAlertReport'", CardView.class);
        viewAlertReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_playback_report, "field 'cvPlaybackReport' and method 'onViewClicked'");
        target.cvPlaybackReport = Utils.castView(view, R.id.cv_playback_report, "field 'cvPlaybackReport'", CardView.class);
        viewPlaybackReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ReportsHome target = this.target;
        // Guards against a second unbind; the local copy lets the fragment's fields still be
        // cleared after this.target is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cvDistanceSummary = null;
        target.cvStoppageSummary = null;
        target.cvVehicleInfo = null;
        target.cvDriverInfo = null;
        target.cvAlertReport = null;
        target.cvPlaybackReport = null;

        // Removing each listener drops the view's reference to an anonymous listener that points
        // at the fragment, and nulling the field drops this object's reference to the view.
        viewDistanceSummary.setOnClickListener(null);
        viewDistanceSummary = null;
        viewStoppageSummary.setOnClickListener(null);
        viewStoppageSummary = null;
        viewVehicleInfo.setOnClickListener(null);
        viewVehicleInfo = null;
        viewDriverInfo.setOnClickListener(null);
        viewDriverInfo = null;
        viewAlertReport.setOnClickListener(null);
        viewAlertReport = null;
        viewPlaybackReport.setOnClickListener(null);
        viewPlaybackReport = null;
    }
}
