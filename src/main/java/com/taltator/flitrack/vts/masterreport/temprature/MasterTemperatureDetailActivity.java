/*
 * Shows a day-by-day temperature table for one object over a chosen date range, and lets the user
 * re-query it or drill into one day. onCreate reads the summary row and the from/to calendars from
 * the launching intent. setupViews then writes the range onto the buttons, the table adapter is
 * built, and loadDetails empties the table and fills it from the server. The two calendars are
 * shared state: the date pickers write them, validateDateRange checks them, and both the request
 * and the row click read them. Header clicks sort the loaded rows, and row clicks open
 * MasterTemperatureDetailSummaryActivity for that row.
 */
package com.taltator.flitrack.vts.masterreport.temprature;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.report.overview.FixTableLayout;
import com.welratec.report.overview.adapter.BaseTableAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.TemperatureDetailItem;
import com.taltator.flitrack.vts.models.TemperatureSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.view.ids.core.network.ApiResponse;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MasterTemperatureDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;

    /**
     * Table adapter. It must exist before loadDetails runs, because that method clears it first.
     */
    private BaseTableAdapter<TemperatureDetailItem> adapter;

    @BindView(R.id.btnFromDate)
    Button btnFromDate;

    @BindView(R.id.btnToDate)
    Button btnToDate;

    @BindView(R.id.btnApply)
    Button btnApply;

    /**
     * Start of the queried range. The from picker rewrites it, and both the request and the row
     * click read it.
     */
    private Calendar fromCalendar;

    private Calendar toCalendar;

    /**
     * The user's date and time patterns joined by a newline, so each date button shows the date
     * above the time.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Built in setupViews. Each one writes the picked date into its own calendar and into the
     * matching button's text.
     */
    private DatePickerListener fromDatePicker, toDatePicker;

    TemperatureSummaryItem summaryItem;

    /**
     * The summary argument is sent to the server as-is. It is "Open" on the first load and
     * "Filter" when Apply is pressed. The results are observed on the main thread and the
     * request runs on the io scheduler.
     */
    private void loadDetails(String summary) {
        setProgressVisible(true);
        // Clearing before the call means a failed request leaves an empty table rather than the
        // previous rows.
        adapter.clearData();
        // Both range ends are sent as dd-MM-yyyy HH:mm:ss strings, together with the user and
        // project ids from preferences and the object and port ids of the summary row.
        getApiService().getTemperatureDetail("getMobileTemperatureDetail", getPrefs().getUserId(), summaryItem.getObjectId(), summaryItem.getPortId(), AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", this.fromCalendar.getTimeInMillis()), AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", this.toCalendar.getTimeInMillis()), summary, "0", "Overview", 0, getPrefs().getProjectId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<ArrayList<TemperatureDetailItem>>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ApiResponse<ArrayList<TemperatureDetailItem>> response) {
                // The spinner is hidden on either path, onNext or onError, since onComplete does
                // nothing.
                setProgressVisible(false);
                // Only a result of exactly SUCCESS fills the table. Anything else shows the server
                // error message.
                if (response.getResult().equals("SUCCESS")) {
                    adapter.addData(response.getData());
                } else {
                    showServerErrorMessage();
                }
            }

            @Override
            public void onError(Throwable e) {
                setProgressVisible(false);
                Log.e("error", String.valueOf(e.getMessage()));
                showServerErrorMessage();
            }
        });
    }

    private void setupViews() {
        dateFormat = AppUtils.getUserDateFormat(this, getPrefs().getDateFormat() + "\n" + getPrefs().getTimeFormat());
        // Moves the from time to midnight of its day: 14:35:20 becomes 00:00:00 on the same date.
        // Milliseconds are left as they were, and toCalendar is shown unchanged.
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        btnFromDate.setText(dateFormat.format(fromCalendar.getTime()));
        btnToDate.setText(dateFormat.format(toCalendar.getTime()));
        toDatePicker = new DatePickerListener() {
            @Override
            public void onDateTimeSet(Date date) {
                toCalendar.setTime(date);
                btnToDate.setText(dateFormat.format(date));
            }
        };
        fromDatePicker = new DatePickerListener() {
            @Override
            public void onDateTimeSet(Date date) {
                fromCalendar.setTime(date);
                btnFromDate.setText(dateFormat.format(date));
            }
        };
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnApply.setOnClickListener(this);
    }

    /**
     * Returns whether the range may be queried, and shows a toast when it may not. The difference
     * is taken in milliseconds, and days come from integer division, so partial days are dropped.
     * Day 1 00:00 to day 8 23:00 is 7 days 23 hours, so days = 7 and it is allowed; day 1 00:00 to
     * day 9 00:00 gives days = 8 and is rejected. A to date earlier than the from date is rejected
     * first, while equal dates pass.
     */
    public boolean validateDateRange() {
        long fromMillis = fromCalendar.getTimeInMillis();
        long toMillis = toCalendar.getTimeInMillis();
        long diff = toMillis - fromMillis;
        // hours is used only in the log line below.
        long hours = diff / (60 * 60 * 1000);
        long days = diff / (24 * 60 * 60 * 1000);
        if (diff < 0) {
            Log.e("dhours", hours + "\t from millie" + fromMillis + "\tto millies" + toMillis);
            Toast.makeText(this, getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        } else if (days > 7) {
            Toast.makeText(this, getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog2.DatePickerBuilder builder;
        switch (view.getId()) {
            // The from and to buttons each open a picker preset to that side's current calendar
            // and wired to that side's listener. The settings the pickers share are applied after
            // the switch.
            case R.id.btnFromDate:
                builder = new DatePickerDialog2.DatePickerBuilder(getDialogContext());
                builder.setListener(fromDatePicker);
                builder.setSelectedDate(fromCalendar.getTime());
                break;
            case R.id.btnToDate:
                builder = new DatePickerDialog2.DatePickerBuilder(getDialogContext());
                builder.setListener(toDatePicker);
                builder.setSelectedDate(toCalendar.getTime());
                break;
            // There is no break here: after validating and possibly loading, control falls into
            // default and returns, so Apply never reaches the picker code.
            case R.id.btnApply:
                if (validateDateRange()) {
                    loadDetails("Filter");
                }

            default:
                return;
        }
        builder.setMode(1);
        builder.setTwentyFourHour(AppUtils.isTwentyFourHour(this));
        // The picker's upper bound is the current time in the user's calendar, so no later date
        // can be picked.
        builder.setMaxDate(AppUtils.getUserCalendar(this).getTime());
        builder.setColor(Color.parseColor("#1B9FCF"));
        builder.build().show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_master_temprature_detail);
        ButterKnife.bind(this);
        setupToolbar();
        enableHomeButton();
        // Defaults for a start without extras. When extras are present, both calendars are
        // replaced by the ones the caller sent.
        fromCalendar = AppUtils.getUserCalendar(this);
        toCalendar = AppUtils.getUserCalendar(this);
        if (getIntent().getExtras() != null) {
            summaryItem = (TemperatureSummaryItem) getIntent().getSerializableExtra(AppConstants.EXTRA_SUMMARY_ITEM);
            fromCalendar = (Calendar) getIntent().getExtras().get(AppConstants.EXTRA_FROM_CALENDAR);
            toCalendar = (Calendar) getIntent().getExtras().get(AppConstants.EXTRA_TO_CALENDAR);
            setActionBarSubtitle(summaryItem.getObjectName());
        }
        // setupViews must run after the calendars are settled, since it adjusts the from calendar
        // and formats both.
        setupViews();
        // Built with an empty list; the rows arrive from the loadDetails call just below.
        adapter = new BaseTableAdapter<>(fixTableLayout, com.taltator.flitrack.vts.models.TemperatureDetailItem.Companion.getTitleItems(this), new ArrayList<>(), getString(R.string.master_report_date));
        loadDetails("Open");
        adapter.setOnHeaderClickListener((position, title, view) -> {
            adapter.sortByColumn(position, (left, right) -> {
                // Position maps to a column: 0 date text, 1 distance, 2 average, 3 minimum and 4
                // maximum temperature, 5 start and 6 end location. Text columns compare ignoring
                // case, and any other position treats all rows as equal.
                switch (position) {
                    case 0:
                        return left.getDate().compareToIgnoreCase(right.getDate());
                    case 1:
                        return Double.compare(left.getDistance(), right.getDistance());
                    case 2:
                        return Double.compare(left.getAvgTemp(), right.getAvgTemp());
                    case 3:
                        return Double.compare(left.getMinTemp(), right.getMinTemp());
                    case 4:
                        return Double.compare(left.getMaxTemp(), right.getMaxTemp());
                    case 5:
                        return left.getStartLocation().compareToIgnoreCase(right.getStartLocation());
                    case 6:
                        return left.getEndLocation().compareToIgnoreCase(right.getEndLocation());
                    default:
                        return 0;
                }
            });
            return null;
        });
        adapter.setOnRowClickListener((position, o) -> {
            TemperatureDetailItem item = adapter.getItem(position);
            // The selected-filter preference is reset to an empty string before the next screen
            // opens.
            getPrefs().setSelectedFilter("");
            // The next screen receives the clicked row, this object's port and object ids, and
            // both current calendars.
            startActivity(new Intent(this, MasterTemperatureDetailSummaryActivity.class).putExtra(AppConstants.EXTRA_DETAIL_ITEM, item)
                    .putExtra(AppConstants.EXTRA_PORT_ID, summaryItem.getPortId())
                    .putExtra(AppConstants.EXTRA_OBJECT_ID, summaryItem.getObjectId())
                    .putExtra(AppConstants.EXTRA_FROM_CALENDAR, fromCalendar)
                    .putExtra(AppConstants.EXTRA_TO_CALENDAR, toCalendar));
            return null;
        });
    }
}
