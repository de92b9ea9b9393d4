/*
 * Connects a RoutInfoDashboard to its view: the constructor resolves fourteen views by id into the
 * fragment's fields and attaches click listeners to the six groups, five calling onViewClicked and
 * the alert group calling onCLickAlert. Those six views are also kept here so unbind can detach
 * their listeners after nulling the fragment's fields. The target is typed as the abstract class,
 * so an instance of any subclass can be bound.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.goyo.vts.R;

public class RoutInfoDashboard_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; once null, the bindings are gone and a repeat call throws.
     */
    private RoutInfoDashboard target;

    /**
     * Only the clickable groups are kept here; the chart, text views and refresh layout have no
     * listener to remove.
     */
    private View viewRunning;
    private View viewStop;
    private View viewIdle;
    private View viewAlert;
    private View viewNoData;
    private View viewTotal;

    public RoutInfoDashboard_ViewBinding(final RoutInfoDashboard target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType looks up and casts in one step, failing with the description
        // string if the id is absent or the view has another type.
        target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
        target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
        target.tvRunning = Utils.findRequiredViewAsType(source, R.id.tv_running, "field 'tvRunning'", TextView.class);
        // Clickable groups use findRequiredView and castView separately so the plain view can also
        // be stored for unbind.
        view = Utils.findRequiredView(source, R.id.vg_running, "field 'vgRunning' and method 'onViewClicked'");
        target.vgRunning = Utils.castView(view, R.id.vg_running, "field 'vgRunning'", ViewGroup.class);
        viewRunning = view;
        // Each anonymous listener holds target, so the fragment stays reachable from this view
        // until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
        view = Utils.findRequiredView(source, R.id.vg_stop, "field 'vgStop' and method 'onViewClicked'");
        target.vgStop = Utils.castView(view, R.id.vg_stop, "field 'vgStop'", ViewGroup.class);
        viewStop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvIdle = Utils.findRequiredViewAsType(source, R.id.tv_idle, "field 'tvIdle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.vg_idle, "field 'vgIdle' and method 'onViewClicked'");
        target.vgIdle = Utils.castView(view, R.id.vg_idle, "field 'vgIdle'", ViewGroup.class);
        viewIdle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        // Unlike the other five groups, the alert group routes to onCLickAlert rather than
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.vg_alert, "field 'vgAlert' and method 'onCLickAlert'");
        target.vgAlert = Utils.castView(view, R.id.vg_alert, "field 'vgAlert'", ViewGroup.class);
        viewAlert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCLickAlert(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vg_no_data, "field 'vgNoData' and method 'onViewClicked'");
        target.vgNoData = Utils.castView(view, R.id.vg_no_data, "field 'vgNoData'", ViewGroup.class);
        viewNoData = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vg_total, "field 'vgTotal' and method 'onViewClicked'");
        target.vgTotal = Utils.castView(view, R.id.vg_total, "field 'vgTotal'", ViewGroup.class);
        viewTotal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The refresh layout is bound without a listener; wiring its refresh callback is left to
        // the fragment.
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        RoutInfoDashboard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing anything means a second call throws instead of touching
        // fields that are already null.
        this.target = null;

        target.pieChart = null;
        target.tvAlert = null;
        target.tvRunning = null;
        target.vgRunning = null;
        target.tvStop = null;
        target.vgStop = null;
        target.tvIdle = null;
        target.vgIdle = null;
        target.tvNoData = null;
        target.tvTotal = null;
        target.vgAlert = null;
        target.vgNoData = null;
        target.vgTotal = null;
        target.swipeRefresh = null;

        // Removing each listener drops the view's reference to the fragment through the anonymous
        // listener; the view field is then nulled as well.
        viewRunning.setOnClickListener(null);
        viewRunning = null;
        viewStop.setOnClickListener(null);
        viewStop = null;
        viewIdle.setOnClickListener(null);
        viewIdle = null;
        viewAlert.setOnClickListener(null);
        viewAlert = null;
        viewNoData.setOnClickListener(null);
        viewNoData = null;
        viewTotal.setOnClickListener(null);
        viewTotal = null;
    }
}
