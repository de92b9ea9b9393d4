/*
 * Lists the stop events of one vehicle between two dates and opens a map at the location of a
 * tapped stop. onCreate sets the layout, and setupViews reads the vehicle and date range from the
 * launching intent before loadStopDetails requests the rows. The rows go to a StopReportAdapter,
 * and the empty view is shown when the server returns none. The response is delivered on the main
 * thread, and its subscription is handed to the base activity through addDisposable.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.StopReportAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.models.StopReportDetailItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

import app.view.ids.core.network.ApiResponse;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StopDetail extends BaseActivity implements AdapterView.OnItemClickListener {


    private ProgressBar progressBar;
    private TextView noDataView;

    private StopReportAdapter adapter;
    /**
     * Replaced in setupViews by the intent extras, which makes them null if those extras are
     * absent.
     */
    private String fromDate = "";
    private String toDate = "";

    private int vehicleId;
    private String vehicleNumber;

    /**
     * Runs the request on a new thread and observes the result on the main thread. The
     * subscription is registered with addDisposable as soon as it exists.
     */
    private void loadStopDetails() {
        if (hasPermissions()) {
            progressBar.setVisibility(View.VISIBLE);

            try {
                getApiService()
                        .getStopDetailSummary("getStopPageDetailSummary", getPrefs().getUserId(), vehicleId,
                                fromDate, toDate, "Open",
                                "1218", "Overview", 0, getPrefs().getProjectId())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<ApiResponse<ArrayList<StopReportDetailItem>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onSuccess(ApiResponse<ArrayList<StopReportDetailItem>> responseModel) {
                                progressBar.setVisibility(View.INVISIBLE);
                                // Unlike an exact match, "success" in any letter case is accepted
                                // here.
                                if (responseModel.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    // A successful but empty list shows noDataView and leaves the
                                    // adapter as it was.
                                    if (responseModel.getData().size() > 0) {
                                        noDataView.setVisibility(View.GONE);
                                        adapter.setItems(responseModel.getData());
                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showServerErrorMessage();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                progressBar.setVisibility(View.INVISIBLE);
                                showServerErrorMessage();
                            }
                        });

            } catch (Exception ex) {
                // Catches only errors thrown while building the request; request failures arrive
                // in onError.
                ex.printStackTrace();
            }
        } else {
            checkPermissions();
        }
    }


    /**
     * The adapter and views must be set before loadStopDetails runs, because the response handler
     * uses them. The intent extras must also be read first, because the request is built from
     * them.
     */
    private void setupViews() {
        setupToolbar();
        enableHomeButton();

        ListView lv = findViewById(R.id.lv_StopDetailList);

        lv.setAdapter(adapter = new StopReportAdapter(this));
        progressBar = findViewById(R.id.pb_stopDetail);
        progressBar.setVisibility(View.VISIBLE);
        noDataView = findViewById(R.id.txtNoDataAvalable);

        fromDate = getIntent().getStringExtra(AppConstants.FROM_DATE);
        toDate = getIntent().getStringExtra(AppConstants.TO_DATE);
        // Falls back to vehicle id 1 when the intent has no "vehicleId" extra.
        vehicleId = getIntent().getIntExtra("vehicleId", 1);

         // Read under the key "vehicleNumber", then forwarded to the map screen under "vehicleNo".
         vehicleNumber = getIntent().getStringExtra("vehicleNumber");
        setActionBarSubtitle(vehicleNumber);
        lv.setOnItemClickListener(this);

        // loadStopDetails checks permissions again itself, so this check only decides which branch
        // runs first.
        if (hasPermissions()){
            loadStopDetails();
        } else {
            checkPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_detail_fragment);

        this.setupViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The latitude and longitude arrive as strings. A null or non-numeric value makes
            // parseDouble throw, and the catch then shows "No address found." instead of opening
            // the map.
            StopReportDetailItem item = (StopReportDetailItem) adapter.getItem(position);
            Intent i = new Intent(this, StoppageMap.class);
            i.putExtra("latitude", Double.parseDouble(item.getLat()));
            i.putExtra("longitude", Double.parseDouble(item.getLon()));
            i.putExtra("vehicleNo", vehicleNumber);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("No address found.");
        }
    }
}
