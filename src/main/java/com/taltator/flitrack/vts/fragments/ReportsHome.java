/*
 * Fragment for the reports menu: it inflates six report cards, binds them into the annotated
 * fields and hides or shows each card by permission codes in AppConstants.permissions. A tap on a
 * visible card starts the matching report activity if a connection is available; four cards open
 * RoutInfoReportsActivity and differ only by the "ScreenName" extra. The bindings made in
 * onCreateView are released in onDestroyView, so the card fields are usable only between those two
 * calls.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.DistanceSummary;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

public class ReportsHome extends BaseFragment {


    /**
     * Package-private so ReportsHome_ViewBinding in this package can assign them directly; null
     * before onCreateView and after onDestroyView.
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

    /**
     * Handle from ButterKnife.bind, used in onDestroyView to null the card fields and drop their
     * click listeners.
     */
    Unbinder unbinder;

    public ReportsHome() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        setToolbarTitle(getContext().getString(R.string.reports));
        // The playback card starts hidden so applyCardPermissions only has to reveal it; this must
        // stay before that call, or the card would end up hidden whatever the permissions.
        cvPlaybackReport.setVisibility(View.GONE);
        applyCardPermissions();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind throws, so this must pair with exactly one bind in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.cv_distance_summary, R.id.cv_stoppage_summary, R.id.cv_vehicle_info,
            R.id.cv_driver_info, R.id.cv_alert_report,R.id.cv_playback_report})
    public void onViewClicked(View view) {
        // With no connection nothing is started and showNoConnection handles the tap instead.
        if (isConnected()) {
            Intent intent;
            switch (view.getId()) {
                case R.id.cv_distance_summary:
                    intent = new Intent(getContext(), DistanceSummary.class);
                    break;
                case R.id.cv_stoppage_summary:
                    // Four cards share RoutInfoReportsActivity; the "ScreenName" extra is the only
                    // thing that tells it which report to show.
                    intent = new Intent(getContext(), RoutInfoReportsActivity.class)
                            .putExtra("ScreenName", "stoppageSummary");
                    break;
                case R.id.cv_vehicle_info:
                    intent = new Intent(getContext(), RoutInfoReportsActivity.class)
                            .putExtra("ScreenName", "vehicleInfo");
                    break;
                case R.id.cv_driver_info:
                    intent = new Intent(getContext(), RoutInfoReportsActivity.class)
                            .putExtra("ScreenName", "driverInfo");
                    break;
                case R.id.cv_alert_report:
                    intent = new Intent(getContext(), AlertReport.class);
                    break;
                case R.id.cv_playback_report:
                    intent = new Intent(getContext(), RoutInfoReportsActivity.class)
                            .putExtra("ScreenName", "playback");
                    break;

                default:
                    // An id not listed leaves intent unassigned, so the method returns before
                    // startActivity.
                    return;
            }
            startActivity(intent);
        } else
            showNoConnection();
    }

    // Shows only the report cards whose permission codes the user has
    public void applyCardPermissions(){
        // Each of these checks only hides a card, except the playback check, which only shows one;
        // a card whose code is present keeps its current visibility.
        if(!AppConstants.permissions.contains("1228")){
            cvDistanceSummary.setVisibility(View.GONE);
        }
        if(!AppConstants.permissions.contains("1217")){
            cvStoppageSummary.setVisibility(View.GONE);
        }
        // Either of two codes reveals playback, relying on the card having been set GONE in
        // onCreateView.
        if(AppConstants.permissions.contains("1475")||AppConstants.permissions.contains("2032")){
            cvPlaybackReport.setVisibility(View.VISIBLE);
        }
        if(!AppConstants.permissions.contains("1212")){
            cvAlertReport.setVisibility(View.GONE);
        }
        // One code controls both the vehicle and driver cards, so they are shown or hidden
        // together.
        if(!AppConstants.permissions.contains("1243")){
            cvVehicleInfo.setVisibility(View.GONE);
            cvDriverInfo.setVisibility(View.GONE);
        }
    }
}
