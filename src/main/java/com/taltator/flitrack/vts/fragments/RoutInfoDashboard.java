/*
 * Abstract base fragment holding bound fields for a pie chart, several text views and clickable
 * groups, and a swipe-to-refresh layout, plus empty click hooks. Because it implements
 * SwipeRefreshLayout.OnRefreshListener without defining onRefresh, every concrete subclass must
 * supply onRefresh.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

public abstract class RoutInfoDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.tv_alert)
    TextView tvAlert;
    @BindView(R.id.tv_running)
    TextView tvRunning;

    @BindView(R.id.vg_running)
    ViewGroup vgRunning;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    @BindView(R.id.vg_stop)
    ViewGroup vgStop;
    @BindView(R.id.tv_idle)
    TextView tvIdle;
    @BindView(R.id.vg_idle)
    ViewGroup vgIdle;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.vg_alert)
    ViewGroup vgAlert;
    @BindView(R.id.vg_no_data)
    ViewGroup vgNoData;
    @BindView(R.id.vg_total)
    ViewGroup vgTotal;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    public RoutInfoDashboard() {
        // Required empty public constructor
    }

    /**
     * Shared by five groups; it has no effect here, so a subclass has to override it to react to
     * these taps.
     */
    @OnClick({R.id.vg_running, R.id.vg_stop, R.id.vg_idle, R.id.vg_no_data,R.id.vg_total})
    public void onViewClicked(View view) {
    }

    /**
     * Bound only to the alert group; package-private, which is enough for the binding class in
     * this package to call it.
     */
    @OnClick(R.id.vg_alert)
    void onCLickAlert(View view){

    }
}
