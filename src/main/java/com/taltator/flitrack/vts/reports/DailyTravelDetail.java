/*
 * Shows daily travel rows for the vehicle named in the intent across a date range. onCreate reads
 * the vehicle id and number, sets the range from midnight to now, creates the picker listeners and
 * loads at once with "Open". Apply checks the range and reloads with "Filter"; the callback turns
 * each JSON row into a DailyTravelItem for the adapter. Tapping a row opens StoppageMap with that
 * row's number and coordinates.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.view.ids.core.network.ApiListResponse;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.TravelAdapter2;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyTravelDetail extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private ProgressBar progressBar;
    private TravelAdapter2 adapter;
    private TextView noDataText;
    private Button fromDateButton;
    private Button toDateButton;
    /**
     * Both listener types are inner classes, so they write straight into this activity's calendars
     * and buttons.
     */
    private FromDateListener fromDateListener;
    private ToDateListener toDateListener;
    private SimpleDateFormat dateFormat;
    private Calendar fromCalendar;
    private Calendar toCalendar;
    /**
     * Filled once from the intent and sent with every request.
     */
    private int vehicleId;
    /**
     * Holds this activity; the toasts in validateDateRange use it.
     */
    private Context dialogContext;
    private SimpleDateFormat displayDateFormat;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnApply:
                // Same range rule as the other report screens: the to time may not come first, and
                // the span may be at most 7 whole days.
                if (validateDateRange()) {
                    loadTravelDetails("Filter");
                }
                break;
            case R.id.btnFromDate:
                DatePickerDialog2.DatePickerBuilder builder = new DatePickerDialog2.DatePickerBuilder(getSupportFragmentManager());
                builder.setListener(fromDateListener);
                builder.setInitialDate(fromCalendar.getTime());
                builder.setTheme(1);
                builder.setIs24HourTime(AppUtils.isTwentyFourHour(this));
                builder.setMaxDate(AppUtils.getUserCalendar(this).getTime());
                builder.setIndicatorColor(Color.parseColor("#1B9FCF"));
                builder.build().show();
                break;
            case R.id.btnToDate:
                DatePickerDialog2.DatePickerBuilder builder1 = new DatePickerDialog2.DatePickerBuilder(getSupportFragmentManager());
                builder1.setListener(toDateListener);
                builder1.setInitialDate(toCalendar.getTime());
                builder1.setTheme(1);
                builder1.setIs24HourTime(AppUtils.isTwentyFourHour(this));
                builder1.setMaxDate(AppUtils.getUserCalendar(this).getTime());
                builder1.setIndicatorColor(Color.parseColor("#1B9FCF"));
                builder1.build().show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_travel_detail);
        dialogContext = this;
        adapter = new TravelAdapter2(this, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar();
        enableHomeButton();
        noDataText = findViewById(R.id.tv_no_data);
        progressBar = findViewById(R.id.pb_report_detail);
        ListView listView = findViewById(R.id.lv_report);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        // A missing extra gives 0, which is then sent as the vehicle id.
        vehicleId = intent.getIntExtra("vehicleId", 0);
        // The "vehicleNo" extra is used only as the toolbar subtitle.
        String category = intent.getStringExtra("vehicleNo");
        fromDateButton = findViewById(R.id.btnFromDate);
        toDateButton = findViewById(R.id.btnToDate);
        Button btnApply = findViewById(R.id.btnApply);
        btnApply.setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        fromDateButton.setOnClickListener(this);

        setActionBarSubtitle(category);
        fromCalendar = AppUtils.getUserCalendar(this);
        toCalendar = AppUtils.getUserCalendar(this);
        dateFormat = AppUtils.getUserDateFormat(this, "dd-MM-yyyy HH:mm:ss");
        displayDateFormat = AppUtils.getUserDateFormat(this, getPrefs().getDateFormat() + "\n" + getPrefs().getTimeFormat());
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);

        toDateButton.setText(displayDateFormat.format(toCalendar.getTime()));
        fromDateButton.setText(displayDateFormat.format(fromCalendar.getTime()));
        // The listeners are created after the click handlers are set, but onCreate finishes on the
        // main thread before any click can be handled, so a picker never gets a null listener.
        fromDateListener = new FromDateListener();
        toDateListener = new ToDateListener();

        // Loads at once with the default range; unlike the alert screen, nothing reloads on
        // resume.
        loadTravelDetails("Open");
    }

    private void loadTravelDetails(String notification) {

        // The old rows are cleared before the request, so an error leaves the list empty.
        adapter.clear();
        String fromDate = dateFormat.format(fromCalendar.getTime());
        String toDate = dateFormat.format(toCalendar.getTime());
        progressBar.setVisibility(View.VISIBLE);
        // Besides the range and mode, the request always sends "1378", "Overview", 0 and the
        // sub-user id from prefs.
        Call<ApiListResponse> call = getApiService().getDailyTravelDetail("getDailyTravelDetail", getPrefs().getUserId(),
                vehicleId, fromDate, toDate, notification, "1378", "Overview", 0, getPrefs().getSubUserId());
        call.enqueue(new Callback<ApiListResponse>() {

            @Override
            public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                try {
                    // INVISIBLE keeps the progress bar's space in the layout, so the list does not
                    // shift when loading ends.
                    progressBar.setVisibility(View.INVISIBLE);
                    ApiListResponse body = response.body();
                    if (body != null) {
                        if (body.status.equals("SUCCESS")) {
                            if (body.data.size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                ArrayList<DailyTravelItem> arrayList = new ArrayList<DailyTravelItem>();
                                for (int i = 0; i < body.data.size(); i++) {
                                    JsonObject map = body.data.get(i);
                                    // This local shadows the field; each row keeps the id from its
                                    // own VEHICLE_ID.
                                    int vehicleId = map.get("VEHICLE_ID").getAsInt();
                                    String vehicleCompany = map.get("COMPANY").getAsString();
                                    String vehicleType = map.get("VEHICLETYPE").getAsString();
                                    String vehicleNumber = map.get("VEHICLE_NUMBER").getAsString();
                                    String ignitionOnOff = map.get("IGNITION").getAsString();
                                    String dateTime = map.get("DATETIME").getAsString();
                                    String distance = map.get("DISTANCE").getAsString();
                                    String averageSpeed = map.get("AVGSPEED").getAsString();
                                    String location = map.get("LOCATION").getAsString();
                                    LatLng latlng = new LatLng(map.get("LAT").getAsDouble(),
                                            map.get("LON").getAsDouble());

                                    // Company is the last constructor argument, although it is
                                    // read second.
                                    DailyTravelItem reportItem = new DailyTravelItem(vehicleId, vehicleType,
                                            vehicleNumber, dateTime, distance, averageSpeed,
                                            ignitionOnOff, location, latlng,vehicleCompany);

                                    arrayList.add(reportItem);
                                }
                                adapter.setItems(arrayList);
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showMessage(getString(R.string.oops_something_wrong_server));
                        }
                    } else {
                        showMessage(getString(R.string.oops_something_wrong_server));
                    }
                } catch (Exception e) {
                    // A missing key in any row or a failed parse ends here: an "error" message is
                    // shown and the list stays empty.
                    showMessage("error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiListResponse> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Sets the from calendar to the picked date and re-labels the button from it.
     */
    private class FromDateListener extends DatePickerListener {

        @Override
        public void onDateSelected(Date date) {

            fromCalendar.setTime(date);
            fromDateButton.setText(displayDateFormat.format(fromCalendar.getTime()));
        }
    }

    private class ToDateListener extends DatePickerListener {

        @Override
        public void onDateSelected(Date date) {

            toCalendar.setTime(date);
            toDateButton.setText(displayDateFormat.format(toCalendar.getTime()));
        }
    }

    /**
     * Example: from Monday 00:00 to the next Tuesday 10:00 is 8 days 10 hours, so diffDays is 8
     * and a toast is shown.
     */
    public boolean validateDateRange() {

        long fromDateTime = fromCalendar.getTimeInMillis();
        long toDateTime = toCalendar.getTimeInMillis();
        long diff = toDateTime - fromDateTime;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diff < 0) {
            AppUtils.showShortToast(dialogContext, getString(R.string.to_date_must_be_grater_then_from_date));
        } else if (diffDays > 7) {
            AppUtils.showShortToast(dialogContext, getString(R.string.date_difference_not_allow_more_then_seven_day));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is read from the adapter by position; latitude and longitude are sent as
        // separate double extras from its LatLng.
        DailyTravelItem adapterItem = (DailyTravelItem) adapter.getItem(position);
        Intent stoppageIntent = new Intent(this, StoppageMap.class);
        stoppageIntent.putExtra("vehicleNo", adapterItem.getVehicleNumber());
        stoppageIntent.putExtra("latitude", adapterItem.getLatlng().latitude);
        stoppageIntent.putExtra("longitude", adapterItem.getLatlng().longitude);
        startActivity(stoppageIntent);
    }
}
