/*
 * Lists alerts for a chosen time range and lets the user filter the list by typing. onCreate binds
 * the views, sets the default range from midnight to now, wires the date pickers and refresh, then
 * closes the screen if the user's rights lack "1212". onResume reads the intent extras and starts
 * a load. Apply, swipe-refresh and the first resume each send a different mode string; later
 * resumes send nulls. Every load clears the list and the search box, formats both calendars for
 * the server and enqueues AlertCallback, which turns each JSON row into an AlertDetailItem for the
 * adapter. Search text filters the loaded rows locally and shows a highlighted no-match line.
 */
package com.taltator.flitrack.vts.reports;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.view.ids.core.network.ApiListResponse;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.AlertDetailAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.AlertMap;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.models.AlertDetailItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.LoadingDialog2;
import com.taltator.goyo.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertReport extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    /**
     * One adapter is shared by the ListView, the search filter, item clicks and AlertCallback,
     * which refills it.
     */
    private AlertDetailAdapter adapter;
    private LoadingDialog2 loadingDialog;
    /**
     * Created in onCreate after the buttons exist; the picker dialogs call them to write the
     * chosen date into a calendar and onto a button label.
     */
    private DatePickerListener fromDateListener;
    private DatePickerListener toDateListener;
    private TextView noDataText;
    /**
     * Fixed "dd-MM-yyyy HH:mm:ss" pattern used only for the request strings; displayDateFormat
     * instead follows the user's preferred date and time patterns with a newline between them, so
     * each button shows two lines.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat displayDateFormat;
    /**
     * Both calendars are changed by the picker listeners and read by validateDateRange and
     * loadAlerts, so whatever a picker last set is what the next load sends.
     */
    private Calendar fromCalendar;
    private Calendar toCalendar;
    private Button fromDateButton;
    private Button toDateButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Re-read from the intent on every onResume; it decides whether leaving this screen starts
     * MainActivity.
     */
    private boolean openedFromNotification;
    /**
     * Set from the "vehicleId" extra in onResume and passed to every request; it stays null when
     * that extra is absent.
     */
    private String vehicleId;
    /**
     * Only AlertCallback.onResponse clears this, so after a failed first request the next resume
     * sends "Open" again.
     */
    private boolean firstLoad = true;
    @BindView(R.id.panel_date_from_to)
    LinearLayout panelDateFromTo;
    @BindView(R.id.edSearch)
    EditText edSearch;

    @Override
    public void onClick(View v) {

        // Both cases build the same picker and differ only in listener and starting date; the
        // maximum date is the user calendar's current time, taken fresh on each click.
        switch (v.getId()) {
            case R.id.btnFromDate:
                Date newDate = fromCalendar.getTime();
                DatePickerDialog2.DatePickerBuilder builder = new DatePickerDialog2.DatePickerBuilder(getSupportFragmentManager());
                builder.setListener(fromDateListener);
                builder.setInitialDate(newDate);
                builder.setTheme(1);
                builder.setIs24HourTime(AppUtils.isTwentyFourHour(this));
                builder.setMaxDate(AppUtils.getUserCalendar(this).getTime());
                builder.setIndicatorColor(Color.parseColor("#1B9FCF"));
                builder.build().show();
                break;
            case R.id.btnToDate:
                Date now1 = toCalendar.getTime();
                DatePickerDialog2.DatePickerBuilder builder2 = new DatePickerDialog2.DatePickerBuilder(getSupportFragmentManager());
                builder2.setListener(toDateListener);
                builder2.setInitialDate(now1);
                builder2.setTheme(1);
                builder2.setIs24HourTime(AppUtils.isTwentyFourHour(this));
                builder2.setMaxDate(AppUtils.getUserCalendar(this).getTime());
                builder2.setIndicatorColor(Color.parseColor("#1B9FCF"));
                builder2.build().show();
                break;

        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_report);
        // Binding has to come first because edSearch and panelDateFromTo are filled here and used
        // by the lines below.
        ButterKnife.bind(this);
        setupToolbar();
        enableHomeButton();
        setActionBarSubtitle(getString(R.string.alerts));

        // initViews must run before setupDates, which writes text into the buttons that initViews
        // looks up.
        initViews();
        setupDates();
        edSearch.addTextChangedListener(this);
        // Picking a date only updates the calendar and its label; nothing is reloaded until Apply
        // or a refresh.
        toDateListener = new DatePickerListener() {

            @Override
            public void onDateSelected(Date date) {

                toCalendar.setTime(date);
                toDateButton.setText(displayDateFormat.format(date));

            }
        };

        fromDateListener = new DatePickerListener() {

            @Override
            public void onDateSelected(Date date) {

                fromCalendar.setTime(date);
                fromDateButton.setText(displayDateFormat.format(date));

            }
        };

        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);

        // The null check lets the screen work with a layout that has no swipeRefresh view;
        // swipe-to-reload is then simply absent.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Set the colours that SwipeRefreshLayout will use to draw the refresh indicator.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(
                    ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            refreshLayout.setOnRefreshListener(this);
        }
        // Runs last, after all views are wired, so the screen is fully set up even when it closes
        // at once.
        exitIfSingleVehicle();
    }

    private void initViews() {
        fromDateButton = findViewById(R.id.btnFromDate);
        toDateButton = findViewById(R.id.btnToDate);

        ListView lvNotifications = findViewById(R.id.alertListview);
        adapter = new AlertDetailAdapter(this);
        lvNotifications.setOnItemClickListener(this);
        noDataText = findViewById(R.id.txtNodata);
        // Hidden until a response or a search decides whether the empty message applies.
        noDataText.setVisibility(View.GONE);

        lvNotifications.setAdapter(this.adapter);

        Button btnApply = findViewById(R.id.btnApply);
        // The range is checked before permissions; loadReport checks permissions again and asks
        // for them if they are still missing.
        btnApply.setOnClickListener(view -> {
            if (validateDateRange()) {
                if (hasPermissions()) {
                    try {
                        loadReport("Filter", getPrefs().getSubUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        // The dialog is shown as soon as the screen is built; loadAlerts shows it again for each
        // request, and both AlertCallback methods dismiss it.
        loadingDialog = new LoadingDialog2(this, R.style.CustomDialogTheme);
        loadingDialog.show();
    }

    /**
     * The values are passed on by position: the mode string becomes loadAlerts' notification,
     * "1212" its subUserId, "Overview" its vehicleNo, 0 its disId, and the caller's sub-user id
     * its subUserType.
     */
    private void loadReport(String call, String subUserId) {
        if (hasPermissions()) {
            loadAlerts(call, "1212", "Overview", 0, subUserId);
        } else {
            checkPermissions();
        }
    }

    /**
     * Both calendars start at the user calendar's current time, and the from side is then moved
     * back to midnight; at 14:35 the range is 00:00:00 to 14:35 of the same day.
     */
    private void setupDates() {
        fromCalendar = AppUtils.getUserCalendar(this);
        toCalendar = AppUtils.getUserCalendar(this);
        dateFormat = AppUtils.getUserDateFormat(this, "dd-MM-yyyy HH:mm:ss");
        // The newline between the preferred date and time patterns puts the date and the time on
        // separate lines of each button.
        displayDateFormat = AppUtils.getUserDateFormat(this, getPrefs().getDateFormat() + "\n" + getPrefs().getTimeFormat());
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);

        fromDateButton.setText(displayDateFormat.format(fromCalendar.getTime()));
        toDateButton.setText(displayDateFormat.format(toCalendar.getTime()));
    }

    /**
     * Closes the screen only when a rights list is present, non-empty and lacks "1212"; a null or
     * empty list keeps it open. When it was opened from the notification bar, MainActivity is
     * started so the user does not land on nothing.
     */
    private void exitIfSingleVehicle() {
        if (getPrefs().getUserRights() != null) {
            if (getPrefs().getUserRights().size() > 0) {
                if (!getPrefs().getUserRights().contains("1212")) {
                    finish();
                    if (openedFromNotification) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("openFromNotificationBar", true);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Clearing the adapter first removes old rows while the request runs, so a failed request
     * leaves an empty list.
     */
    private void loadAlerts(String notification, String subUserId, String vehicleNo, int disId, String subUserType) {
        loadingDialog.show();

        if (adapter != null)
            adapter.clear();
        String from = dateFormat.format(fromCalendar.getTime());
        String to = dateFormat.format(toCalendar.getTime());

        // Clearing the search box fires onTextChanged with an empty string, which resets the
        // filter and hides any no-match line before new rows arrive.
        edSearch.setText("");

        Call<ApiListResponse> call = getApiService().getAlertDashboardData("getAlertDashBoardData", getPrefs().getUserId(),
                from, to, vehicleId, notification, subUserId, vehicleNo, disId, subUserType);
        call.enqueue(new AlertCallback());
    }


    /**
     * Works on whole minutes and whole days by integer division of the millisecond gap. A gap of 7
     * days 23 hours gives diffDays 7 and is accepted; 8 days gives 8 and is rejected; a to time
     * earlier than from by a minute or more is rejected first.
     */
    public boolean validateDateRange() {

        long fromDateTime = fromCalendar.getTimeInMillis();
        long toDateTime = toCalendar.getTimeInMillis();
        long diff = toDateTime - fromDateTime;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diff < 0) {
            showToast(getString(R.string.to_date_must_be_grater_then_from_date));
        } else if (diffDays > 7) {
            showToast(getString(R.string.date_difference_not_allow_more_then_seven_day));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked row is read from the adapter by position, so it is the row shown after any
        // search filter.
        AlertDetailItem adapterItem = (AlertDetailItem) adapter.getItem(position);
        Intent stoppageIntent = new Intent(getApplicationContext(), AlertMap.class);
        // The whole AlertDetailItem is passed in the "data" extra for AlertMap to read.
        stoppageIntent.putExtra("data",adapterItem);
        startActivity(stoppageIntent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Only a screen opened from the notification bar starts MainActivity here; in
                // every case the event still goes to the base class.
                if (openedFromNotification) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("openFromNotificationBar", true);
                    startActivity(intent);
                    AppUtils.hideKeyboard(this, edSearch);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // getIntent returns the starting intent, so these extras are read again on every resume.
        openedFromNotification = getIntent().getBooleanExtra("openFromNotificationBar", false);
        // Assigns and tests in one step; when a vehicle id is given, the date panel is hidden and
        // the range set in onCreate is used.
        if ((vehicleId = getIntent().getStringExtra("vehicleId")) != null) {
            panelDateFromTo.setVisibility(View.GONE);
        }
        if (openedFromNotification) {
            // Opening from a notification resets the range to midnight to now on every resume,
            // dropping any range the user picked.
            setupDates();
        }
        if (hasPermissions()) {
            // The first load sends "Open" with the usual fixed values; every later resume calls
            // loadAlerts with all four text values null and 0.
            if (firstLoad) {
                loadReport("Open", getPrefs().getSubUserId());
            } else {
                loadAlerts(null, null, null, 0, null);
            }
        } else {
            loadingDialog.dismiss();
            checkPermissions();
        }

               try {
            //remove notification bar  notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears every notification this app has posted, not only alert ones; any failure is
            // only logged.
            notificationManager.cancelAll();
         } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter runs off the main thread and reports the match count to this callback. An
        // empty query never shows the message, even with no rows.
        adapter.getFilter().filter(s.toString(), resultCount -> {
            if (resultCount == 0 && !s.toString().equals("")) {
                String noMatchStr = getString(R.string.no_match_found_for) + " ";
                noDataText.setText(noMatchStr);
                // The span covers just the query: with a prefix of length 19 and query "MH12",
                // characters 19 to 23 are highlighted.
                highlightText(noMatchStr + s.toString(), noMatchStr.length(), (noMatchStr.length() + s.length()));
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }

        });

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRefresh() {
        try {
            AppUtils.hideKeyboard(getApplicationContext(), edSearch);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "Reset" reloads with the current calendars; the spinner is stopped at once and the
        // loading dialog shows progress until the response.
        loadReport("Reset", getPrefs().getSubUserId());
        refreshLayout.setRefreshing(false);
    }

    /**
     * Handles every load on this screen. Success with rows fills the adapter, success with none
     * shows the no-data text, and any other status or an empty body shows a server error.
     */
    private class AlertCallback implements Callback<ApiListResponse> {
        @Override
        public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
            try {
                // Both flags are cleared before the body is checked, so any response, even an
                // error status, ends the first-load state and empties the stored alert
                // notification.
                firstLoad = false;
                getPrefs().setAlertNotification("");

                loadingDialog.dismiss();
                ApiListResponse body = response.body();
                // Resets the empty-state text, undoing any highlighted no-match text left from a
                // search.
                noDataText.setText(AlertReport.this.getString(R.string.no_data));
                try {
                    AppUtils.hideKeyboard(getApplicationContext(), edSearch);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (body != null) {
                    if (body.status.equals("SUCCESS")) {

                        adapter.clear();

                        if (body.data.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            ArrayList<AlertDetailItem> arrayList = new ArrayList<AlertDetailItem>();
                            // Every row must carry all eight keys; if one is missing or null, the
                            // exception goes to the outer catch, the half-built list is dropped
                            // and the adapter stays empty.
                            for (int i = 0; i < body.data.size(); i++) {

                                JsonObject data = body.data.get(i);

                                arrayList.add(new AlertDetailItem(
                                        data.get("VEHICLENO").getAsString(),
                                        data.get("ALERTDATE").getAsString(),
                                        data.get("ALERT").getAsString(),
                                        data.get("LOCATION").getAsString(),
                                        data.get("CATEGORY").getAsString(),
                                        data.get("LAT").getAsDouble(),
                                        data.get("LON").getAsDouble(),
                                        data.get("CONNECTEDENTITY").getAsString()
                                        ));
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ApiListResponse> call, Throwable t) {
            // firstLoad is left as it was, so a failed first request is retried as "Open" on the
            // next resume.
            loadingDialog.dismiss();

            showMessage(getString(R.string.oops_something_wrong_server));
        }
    }

    private void highlightText(String noMatchStr, int startPos, int endPos) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(noMatchStr);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // The red colour is exclusive at both ends and the bold style inclusive; because the text
        // is set once and never edited, both cover the same characters.
        spannable.setSpan(foregroundColorSpan, startPos, endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(styleSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }
}
