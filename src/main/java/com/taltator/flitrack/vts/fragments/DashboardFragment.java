/*
 * Shows a fleet summary: per-status vehicle counts and an alert count, fetched from
 * getDashboardSummary and drawn as labels with large numbers. onResume and pull-to-refresh call
 * loadDashboard. It hides the labels and animates the circle image until the reply arrives, then
 * stores the counts in string fields, and showSummary reveals them. Tapping a status label asks
 * MainActivity to open the detail screen with that status in a Bundle, and the alert image opens
 * AlertReport. Taps on a count of "0" only show a snackbar, and applyPermissions removes listeners
 * the user has no permission for. firstLoad decides whether a request carries the opening
 * parameters.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Counts are kept as the strings the server sends and start at "0", so before the first load
     * every label except total reports no data when tapped.
     */
    private String stopCount = "0", runningCount = "0", inactiveCount = "0", idleCount = "0", noDataCount = "0", totalCount = "0",
            alertCount = "0";
    private TextView totalView, runningView, idleView, inactiveView, noDataView, stopView, alertCountView, alertLabelView;
    private ImageView circleImage, alertImage;
    private boolean firstLoad = true;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Only the exact text "0" counts as empty; "", "00" or " 0" pass. A snackbar anchored to
     * circleImage reports the empty case.
     */
    private boolean hasData(String data) {
        if (data.equals("0")) {
            AppUtils.showSnackbar(circleImage, getActivityContext().getString(R.string.nodata_available));
            return false;
        }
        return true;
    }

    /**
     * Displays the summary details of each category that was
     * loaded
     */

    private void showSummary() {
        totalView.setVisibility(View.VISIBLE);
        runningView.setVisibility(View.VISIBLE);
        idleView.setVisibility(View.VISIBLE);
        inactiveView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.VISIBLE);
        alertCountView.setVisibility(View.VISIBLE);
        alertLabelView.setVisibility(View.VISIBLE);

        alertCountView.setText(alertCount);
        // totalCount must be a decimal integer string. Otherwise parseInt throws, and since this
        // runs inside onResponse's try, the user sees "error".
        getHelper().setVehicleCount(Integer.parseInt(totalCount));

        setCountText(totalView, totalCount, getActivityContext().getString(R.string.total));
        setCountText(runningView, runningCount, getActivityContext().getString(R.string.running));
        setCountText(inactiveView, inactiveCount, getActivityContext().getString(R.string.inactive));
        setCountText(idleView, idleCount, getActivityContext().getString(R.string.idle));
        setCountText(stopView, stopCount, getActivityContext().getString(R.string.stop));
        setCountText(noDataView, noDataCount, getActivityContext().getString(R.string.no_data));
    }

    private void setCountText(TextView view, String count, String status) {
        // For example, count "12" and status "Running" give "12\nRunning", with only the first two
        // characters set at 50 pixels by the span.
        Spannable spanCount = new SpannableString(count + "\n" + status);
        spanCount.setSpan(new AbsoluteSizeSpan(50), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanCount);
    }

    /**
     * Loads the dashboard data
     */

    private void loadDashboard(String isFirstLoad, String permissionCode, String indexID, int pagingFlag, String SID) {
        // The animation runs until onResponse or onFailure clears it.
        Animation anim = AnimationUtils.loadAnimation(getActivityContext(), R.anim.dashboard_loading);
        circleImage.setAnimation(anim);
        anim.start();

        // The labels stay hidden until showSummary runs, so after an error or failure they remain
        // invisible until a later load succeeds.
        totalView.setVisibility(View.INVISIBLE);
        runningView.setVisibility(View.INVISIBLE);
        idleView.setVisibility(View.INVISIBLE);
        inactiveView.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.INVISIBLE);
        stopView.setVisibility(View.INVISIBLE);
        alertCountView.setVisibility(View.INVISIBLE);
        alertLabelView.setVisibility(View.INVISIBLE);

        try {
            getApiService().getDashboardSummary("getDashboardData", getHelper().getUserId(),
                    null, false, isFirstLoad, permissionCode, indexID, pagingFlag, SID).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    // firstLoad is cleared for any reply, so every later onResume sends null
                    // parameters.
                    firstLoad = false;
                    getHelper().setVehicleFilter("");
                    circleImage.clearAnimation();
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        ApiListResponse result = response.body();
                        if (result != null) {
                            if (result.status.equals("SUCCESS")) {
                                // Only the first object of data is read.
                                if (result.data.size() > 0) {
                                    JsonObject jsonObject = result.data.get(0);
                                    // Each field must be present. A missing key makes get return
                                    // null, which getAsString cannot be read from, ending in the generic
                                    // "error" message.
                                    runningCount = jsonObject.get("RUNNING").getAsString();
                                    stopCount = jsonObject.get("STOP").getAsString();
                                    inactiveCount = jsonObject.get("INACTIVE").getAsString();
                                    idleCount = jsonObject.get("IDLE").getAsString();
                                    noDataCount = jsonObject.get("NODATA").getAsString();
                                    totalCount = jsonObject.get("TOTAL").getAsString();
                                    alertCount = jsonObject.get("ALERTS").getAsString();
                                }
                                // With empty data, showSummary still runs and displays the counts
                                // kept from before, which start at "0".
                                showSummary();
                            } else {
                                showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        Log.e("dashboard", "msg", e);
                        showMessage("error");
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {
                    circleImage.clearAnimation();
                    Log.e("getDashboardData", t.getMessage() + "");
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the click listeners if
     * permission is absent
     */

    public void applyPermissions() {
        // Permission "1243" gates opening the status detail list. The listeners attached in onCreateView are
        // removed afterwards, so this must run after they are set.
        if (!AppConstants.permissions.contains("1243")) {
            totalView.setOnClickListener(null);
            runningView.setOnClickListener(null);
            idleView.setOnClickListener(null);
            inactiveView.setOnClickListener(null);
            noDataView.setOnClickListener(null);
            stopView.setOnClickListener(null);
        }
        // Permission "1212" gates the alert report. Only the image listener is removed, and
        // txtDasAlert never gets a listener in onCreateView.
        if (!AppConstants.permissions.contains("1212")) {
            alertImage.setOnClickListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host as the activity used elsewhere. The host must be an
        // androidx.fragment.app.FragmentActivity, or the cast throws.
        activity = (androidx.fragment.app.FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard, container, false);
        // The title is set on every view creation, before the views are looked up.
        setToolbarTitle(getActivityContext().getString(R.string.DASHBOARD));
        circleImage = (ImageView) view.findViewById(R.id.imgCircle);
        alertImage = (ImageView) view.findViewById(R.id.imgAlert);
        totalView = (TextView) view.findViewById(R.id.txtTotal);
        runningView = (TextView) view.findViewById(R.id.txtRunning);
        idleView = (TextView) view.findViewById(R.id.txtIdle);
        inactiveView = (TextView) view.findViewById(R.id.txtInactive);
        noDataView = (TextView) view.findViewById(R.id.txtNodata);
        stopView = (TextView) view.findViewById(R.id.txtStop);
        alertCountView = (TextView) view.findViewById(R.id.txtDasAlert);
        alertLabelView = (TextView) view.findViewById(R.id.lblAlert);

        // Every label and the alert image start with this fragment as listener; applyPermissions
        // then removes the ones not allowed.
        totalView.setOnClickListener(this);
        runningView.setOnClickListener(this);
        idleView.setOnClickListener(this);
        inactiveView.setOnClickListener(this);
        noDataView.setOnClickListener(this);
        stopView.setOnClickListener(this);
        alertImage.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // The refresh layout is optional in the layout, but onRefresh() later calls it without a null
        // check.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }
        applyPermissions();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isInternetAvailable()) {
                if (firstLoad) {
                    // The first request uses the permission code stored in the helper, whereas the
                    // detail screen picks its own code. Every resume reloads, and later ones send
                    // nulls.
                    loadDashboard("Open", getHelper().getPermissionCode(), "Overview", 0, getHelper().getSessionId());
                } else {
                    loadDashboard(null, null, null, 0, null);
                }
            } else {
                showNoInternet();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The total label always opens the detail screen. Each other status opens it only when its
        // stored count is not "0".
        Bundle bundle = new Bundle();
        String status = null;
        switch (v.getId()) {
            case R.id.txtTotal:
                status = "TOTAL";
                break;
            case R.id.txtRunning:
                if (hasData(runningCount))
                    status = "RUNNING";
                else
                    return;
                break;
            case R.id.txtStop:
                if (hasData(stopCount))
                    status = "STOP";
                else
                    return;
                break;
            case R.id.txtIdle:
                if (hasData(idleCount))
                    status = "IDLE";
                else
                    return;
                break;
            case R.id.txtInactive:
                if (hasData(inactiveCount))
                    status = "INACTIVE";
                else
                    return;
                break;
            case R.id.txtNodata:
                if (hasData(noDataCount))
                    status = "NODATA";
                else
                    return;
                break;
            case R.id.imgAlert:
            case R.id.txtDasAlert:
                // The alert count is read back from the label's displayed text, trimmed, instead
                // of from alertCount. This branch returns in every case, so it never reaches the
                // bundle code below.
                if (hasData(alertCountView.getText().toString().trim()))
                    if (NetworkUtils.isNetworkAvailable(getActivityContext())) {
                        startActivity(new Intent(getActivityContext(), AlertReport.class));
                    } else
                        NetworkUtils.showNoInternetDialog(getActivityContext());
                return;
            default:
                return;
        }
        // These keys match the "status" and IS_FROM_MAIN arguments that DashboardDetailFragment
        // reads. Passing true makes that screen switch on the back arrow.
        bundle.putString("status", status);
        bundle.putBoolean(AppConstants.IS_FROM_MAIN, true);
        MainActivity.getInstance().showScreen(AppConstants.DASHBOARD_DETAIL, bundle, true);
    }

    @Override
    public void onRefresh() {
        try {
            if (isInternetAvailable()) {
                loadDashboard("Reset", getHelper().getPermissionCode(), "Overview", 0, getHelper().getSessionId());
            } else {
                showNoInternet();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The spinner stops right after the request is queued, while the circle animation shows
        // the load; swipeRefresh is non-null because only it calls this method.
        swipeRefresh.setRefreshing(false);
    }
}
