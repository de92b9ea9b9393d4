/*
 * Fragment holding six report cards, bound by id, all routed to the single method onViewClicked,
 * which receives the tapped card as its argument.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

public class ReportsHome extends BaseFragment {
    /**
     * Each card field is filled when the fragment binds its view and set back to null on unbind.
     */
    @BindView(R.id.cv_distance_summary)
    CardView cvDistanceSummary;
    @BindView(R.id.cv_stoppage_summary)
    CardView cvStoppageSummary;
    @BindView(R.id.cv_vehicle_info)
    CardView cvVehicleInfo;
    @BindView(R.id.cv_driver_info)
    CardView cvDriverInfo;
    @BindView(R.id.cv_alert_report)
    CardView cvAlertReport;
    @BindView(R.id.cv_playback_report)
    CardView cvPlaybackReport;

    @OnClick({R.id.cv_distance_summary, R.id.cv_stoppage_summary, R.id.cv_vehicle_info, R.id.cv_driver_info, R.id.cv_alert_report, R.id.cv_playback_report})
    public void onViewClicked(View view) {
        throw null;
    }
}
