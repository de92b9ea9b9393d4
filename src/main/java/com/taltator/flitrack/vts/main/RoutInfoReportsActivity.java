/*
 * Hosts one report screen chosen by the "ScreenName" intent extra. It places a new stoppage
 * summary, vehicle service, driver info or dashboard detail fragment into a single frame. Only the
 * stoppage summary gets arguments, namely the optional "vehicleId" extra. On pause the keyboard is
 * hidden by way of the frame.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.fragments.DriverInfoFragment;
import com.taltator.flitrack.vts.reports.DashboardDetailFragment;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.VehicleServiceInfo;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

public class RoutInfoReportsActivity extends BaseActivity {
    @BindView(R.id.frame_rout_info)
    FrameLayout frameRoutInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_info_reports);
        ButterKnife.bind(this);
        setupToolbar();

        enableHomeButton();


        // A switch on a String throws NullPointerException when the extra is missing, and a value
        // matching no case leaves the frame empty.
        switch (getIntent().getStringExtra("ScreenName")) {
            case "stoppageSummary":
                StoppageSummaryReport stoppageSummaryReport = new StoppageSummaryReport();
                Bundle bundle = new Bundle();
                // The key is put only when the extra is present; otherwise the fragment gets an
                // empty bundle.
                if (getIntent().getStringExtra("vehicleId") != null) {
                    bundle.putString("vehicleId", getIntent().getStringExtra("vehicleId"));
                }
                stoppageSummaryReport.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment is in the frame before adding this one.
                fragmentTransaction.replace(R.id.frame_rout_info, stoppageSummaryReport);
                fragmentTransaction.commit();
                break;

            case "vehicleInfo":
                VehicleServiceInfo vehicleServiceInfo = new VehicleServiceInfo();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame_rout_info, vehicleServiceInfo);
                fragmentTransaction1.commit();
                break;

            case "driverInfo":
                DriverInfoFragment driverInfoFragment = new DriverInfoFragment();
                FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction2.replace(R.id.frame_rout_info, driverInfoFragment);
                fragmentTransaction2.commit();
                break;
            case "playback":
                DashboardDetailFragment dashboardDetailFragment = new DashboardDetailFragment();
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction3.replace(R.id.frame_rout_info, dashboardDetailFragment);
                fragmentTransaction3.commit();
                break;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // frameRoutInfo is only the view handed to hideKeyboard; ButterKnife.bind in onCreate sets
        // it.
        AppUtils.hideKeyboard(getApplicationContext(), frameRoutInfo);
    }

    @Override
    protected void onStop() {
        // onStop adds nothing beyond the base class.
        super.onStop();
    }
}
