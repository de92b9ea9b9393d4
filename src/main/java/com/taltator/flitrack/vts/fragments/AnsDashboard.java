/*
 * Abstract dashboard fragment that holds a pie chart, text views and icons for running, stop,
 * idle, inactive, no-data and alert, plus a progress bar and a pull-to-refresh layout. Its binding
 * class fills these fields and routes clicks on the five status icons and the total icon to
 * onViewClicked, and clicks on the alert icon to onAlertClicked.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

public abstract class AnsDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.tv_running)
    TextView tvRunning;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    @BindView(R.id.tv_idle)
    TextView tvIdle;
    @BindView(R.id.tv_inactive)
    TextView tvInactive;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_alert)
    TextView tvAlert;
    @BindView(R.id.iv_idle)
    AppCompatImageView ivIdle;
    @BindView(R.id.iv_stop)
    AppCompatImageView ivStop;
    @BindView(R.id.iv_inactive)
    AppCompatImageView ivInactive;
    @BindView(R.id.iv_no_data)
    AppCompatImageView ivNoData;
    @BindView(R.id.iv_running)
    AppCompatImageView ivRunning;
    @BindView(R.id.iv_alert)
    ImageView ivAlert;
    @BindView(R.id.pbDashboard)
    ProgressBar pbDashboard;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tv_total_alert)
    TextView tvTotalAlert;

    /**
     * One handler serves six ids. iv_total has no field here and is bound only for its click.
     */
    @OnClick({R.id.iv_idle, R.id.iv_stop, R.id.iv_inactive, R.id.iv_no_data, R.id.iv_running, R.id.iv_total})
    public void onViewClicked(View view) {
        throw null;
    }

    @OnClick(R.id.iv_alert)
    public void onAlertClicked(View view) {
        throw null;
    }
}
