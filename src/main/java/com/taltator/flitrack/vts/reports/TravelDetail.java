/*
 * Shows one vehicle's travel summary rows for a date range, read from the launching intent.
 * onCreate creates the reusable travelItems list, sets up the toolbar and calls setupViews.
 * setupViews reads the extras, installs a TravelAdapter and calls loadTravelDetails. The Retrofit
 * callback turns each JSON row into a TravelItem, appends it to travelItems and passes the list to
 * the adapter together with filterValue. The empty view is shown for a successful reply with no
 * rows.
 */
package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.TravelAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.models.TravelItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import com.google.gson.JsonObject;
import app.view.ids.core.network.ApiListResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelDetail extends BaseActivity {

    private ProgressBar progressBar;
    private TextView noDataView;
    private String fromDate = "";
    /**
     * Created in onCreate before setupViews and reused on every load, so it is cleared before each
     * refill.
     */
    private ArrayList<TravelItem> travelItems;
    private String toDate = "";

    private int vehicleId;
    private TravelAdapter adapter;
    /**
     * Taken from the intent and handed to the adapter with each new list of items.
     */
    private String filterValue;


    /**
     * The request is enqueued asynchronously and its callbacks run on the main thread. The
     * permission check comes first; without permissions nothing is requested.
     */
    private void loadTravelDetails() {
        if (hasPermissions()) {
            progressBar.setVisibility(View.VISIBLE);

            try {
                getApiService().getTravelDetailSummary("getTravelDetailSummary", getPrefs().getUserId(),
                        vehicleId, fromDate, toDate,
                        "Open", "1229", "Overview", 0,
                        getPrefs().getProjectId())
                        .enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            ApiListResponse model = response.body();
                            if (model != null) {
                                if (model.status.equals("SUCCESS")) {

                                    // Clearing the list and the adapter stops a repeated load from
                                    // appending duplicate rows.
                                    if (travelItems.size() > 0) {
                                        travelItems.clear();
                                        adapter.clear();
                                    }

                                    // Hidden first and shown again below only when the reply has
                                    // zero rows.
                                    noDataView.setVisibility(View.GONE);
                                    if (model.data.size() > 0) {

                                        for (int i = 0; i < model.data.size(); i++) {

                                            JsonObject jo = model.data.get(i);

                                            // Each row needs all twelve keys, read by these exact
                                            // names. A missing key or JSON null throws, the catch
                                            // shows "error", and the rows already added stay in
                                            // travelItems without reaching the adapter.
                                            String date = (jo.get("DATE").getAsString());
                                            String runningDistance = (jo.get("RUNNINGDISTANCE").getAsString());
                                            String runningTime = (jo.get("RUNNINGTIME").getAsString());
                                            String idleTime = (jo.get("IDELTIME").getAsString());
                                            String stopTime = (jo.get("STOPTIME").getAsString());
                                            String inactiveTime = (jo.get("INACTIVETIME").getAsString());
                                            String avgSpeed = (jo.get("AVGSPEED").getAsString());
                                            String maxSpeed = (jo.get("MAXSPEED").getAsString());
                                            String alert = (jo.get("ALERT").getAsString());
                                            String vehicleNumber = (jo.get("VEHICLE_NUMBER").getAsString());
                                            String company = (jo.get("COMPANY").getAsString());
                                            String vehicleType = (jo.get("VEHICLE_TYPE").getAsString());

                                            travelItems.add(new TravelItem(date, runningDistance,
                                                    runningTime, idleTime, stopTime, inactiveTime, avgSpeed,
                                                    maxSpeed, alert, vehicleNumber, company, vehicleType));
                                        }

                                        // The adapter receives the same list object this activity
                                        // keeps, together with filterValue.
                                        adapter.setItems(travelItems, filterValue);

                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } else
                                showMessage(getString(R.string.oops_something_wrong_server));
                        } catch (Exception e) {
                            showMessage("error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t) {
                        // Network or conversion failures hide the progress bar and show the
                        // generic server message.
                        progressBar.setVisibility(View.INVISIBLE);
                        showMessage(getString(R.string.oops_something_wrong_server));
                    }
                });

            } catch (Exception ex) {
                // Catches only failures raised while building or enqueuing the call.
                ex.printStackTrace();
            }
        } else {
            checkPermissions();
        }
    }

    /**
     * The progress bar is shown before the request, and the extras are read before
     * loadTravelDetails, because the request is built from them.
     */
    private void setupViews() {

        ListView lv = findViewById(R.id.lv_TravelDetailList);

        progressBar = findViewById(R.id.pb_travelDetail);
        noDataView = findViewById(R.id.tv_no_data);
        progressBar.setVisibility(View.VISIBLE);

        if (getIntent() != null) {
            // Falls back to vehicle id 1 when the "vehicleId" extra is absent. The date and filter
            // fields become null if their extras are missing.
            vehicleId = getIntent().getIntExtra("vehicleId", 1);
            fromDate = getIntent().getStringExtra(AppConstants.FROM_DATE);
            toDate = getIntent().getStringExtra(AppConstants.TO_DATE);
            String vehicleNumber = getIntent().getStringExtra("vehicleNumber");
            filterValue = getIntent().getStringExtra(AppConstants.FILTER_VALUE);
            setActionBarSubtitle(vehicleNumber);
        }


        // The adapter must exist before loadTravelDetails, because the response handler calls
        // clear and setItems on it.
        lv.setAdapter(adapter = new TravelAdapter(TravelDetail.this));

        loadTravelDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        // Created before setupViews, because the load it starts writes into this list.
        travelItems = new ArrayList<>();
        setupToolbar();
        enableHomeButton();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
