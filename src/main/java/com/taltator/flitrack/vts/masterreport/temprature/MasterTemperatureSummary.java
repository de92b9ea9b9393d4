/*
 * Shows a sortable, searchable table of per-object temperature summaries for a chosen time range,
 * and opens a detail screen when a row is tapped. onCreateView binds the views, sets up the from
 * and to calendars with their buttons, and builds the table adapter. It then requests the summary
 * from today's midnight up to now with filter type "Open". The Apply button re-runs the request
 * with filter type "Filter", but only after isDateRangeValid accepts the range. The date buttons
 * open a picker whose callbacks write back into fromCalendar and toCalendar, and each request
 * clears the table before the new rows arrive.
 */
package com.taltator.flitrack.vts.masterreport.temprature;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.view.ids.core.network.ApiResponse;
import com.welratec.report.overview.FixTableLayout;
import com.welratec.report.overview.adapter.BaseTableAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.TemperatureSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is the click listener for all three buttons and the text watcher for the search
 * box, so onClick tells the buttons apart by view id.
 */
public class MasterTemperatureSummary extends BaseFragment implements View.OnClickListener, TextWatcher {

    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.btnFromDate)
    Button btnFromDate;
    @BindView(R.id.btnToDate)
    Button btnToDate;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.edSearch)
    EditText edSearch;

    /**
     * Holds the rows shown in fixTableLayout; it is created in onCreateView and must exist before
     * loadTemperatureSummary runs, since that method clears it and fills it.
     */
    private BaseTableAdapter<TemperatureSummaryItem> adapter;
    private Unbinder unbinder;

    /**
     * Built from the session's date format and time format joined by a newline, so each date
     * button shows the date above the time.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Start of the requested range, set to today's midnight in initDateControls and replaced by
     * the from-date picker; it is also passed to the detail screen along with toCalendar.
     */
    private Calendar fromCalendar;
    private Calendar toCalendar;
    private DatePickerListener fromDateListener;
    private DatePickerListener toDateListener;
    /**
     * Subscription of the latest summary request, disposed before each new request so only the
     * newest response fills the table.
     */
    private Disposable requestDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_temrature_summary_fragment_master, container, false);
        unbinder = ButterKnife.bind(this, view);
        setToolbarTitle(getString(R.string.TEMPERATURE_REPORT));

        // Must run before loadTemperatureSummary below, which reads fromCalendar and toCalendar to
        // build the request.
        initDateControls();
        edSearch.addTextChangedListener(this);

        // The table starts with no rows; column titles come from TemperatureSummaryItem, and rows
        // arrive later through addData in the request callback.
        adapter = new BaseTableAdapter<>(fixTableLayout, TemperatureSummaryItem.Companion.getTitleItems(getBaseActivity()), new ArrayList<>(), getResources().getString(R.string.master_report_object));
        // The first load covers today's midnight up to the current time with filter type "Open",
        // while Apply sends "Filter".
        loadTemperatureSummary("Open");

        adapter.setItemTextProvider(data -> data.getObjectName());

        // sort the table by the clicked column
        adapter.setOnHeaderClickListener((column, columnName, headerView) -> {
            // The column index picks the field to compare: column 0 (object name) and columns 5
            // and 6 (locations) compare as text ignoring case, and columns 1 to 4 compare average,
            // minimum and maximum temperature and distance as numbers. For example, average
            // temperatures 21.5 and 19.0 in column 1 give a positive Double.compare, so the
            // comparator orders the 21.5 row after the 19.0 row.
            adapter.sortByColumn(column, (o1, o2) -> {
                switch (column) {
                    case 0:
                        return o1.getObjectName().compareToIgnoreCase(o2.getObjectName());
                    case 1:
                        return Double.compare(o1.getAvgTemp(), o2.getAvgTemp());
                    case 2:
                        return Double.compare(o1.getMinTemp(), o2.getMinTemp());
                    case 3:
                        return Double.compare(o1.getMaxTemp(), o2.getMaxTemp());
                    case 4:
                        return Double.compare(o1.getDistance(), o2.getDistance());
                    case 5:
                        return o1.getStartLocation().compareToIgnoreCase(o2.getStartLocation());
                    case 6:
                        return o1.getEndLocation().compareToIgnoreCase(o2.getEndLocation());
                }
                return -1;
            });
            return null;
        });

        // Clears the session's selected filter, then opens MasterTemperatureDetailActivity with
        // the tapped item and both calendars, so the detail screen uses the same range as this
        // table.
        adapter.setOnRowClickListener((position, rowItem) -> {
            TemperatureSummaryItem item = adapter.getItem(position);
            getSessionHelper().setSelectedFilter("");
            startActivity(new Intent(getBaseActivity(), MasterTemperatureDetailActivity.class).putExtra(AppConstants.REPORT_ITEM, item).putExtra(AppConstants.FROM_DATE, fromCalendar).putExtra(AppConstants.TO_DATE, toCalendar));
            return null;
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The generated unbinder throws IllegalStateException if it is called twice, so this must
        // run only once per binding.
        unbinder.unbind();
        // Disposing stops a request that is still pending from delivering onNext or onError after
        // the view is gone.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    /**
     * Fetches the summary for the current fromCalendar to toCalendar range with the given filter
     * type, and replaces the table's contents with the result. Any earlier request is disposed
     * first, so if Apply is tapped twice quickly, only the second response is added to the freshly
     * cleared table.
     */
    private void loadTemperatureSummary(String filterType) {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        showProgress(true);
        // Clearing the table before the request means a failed or empty response leaves it empty,
        // rather than still showing the previous range.
        adapter.clearData();
        // Both ends of the range are sent as text in dd-MM-yyyy HH:mm:ss, and the other constant
        // arguments are passed as written. subscribeOn(Schedulers.io()) runs the call off the main
        // thread, and observeOn(mainThread) delivers the callbacks on the main thread, where the
        // progress view and the adapter can be changed.
        getApiService().getTemperatureSummary("getMobileTemperatureSummary",
                getSessionHelper().getUserId(),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", fromCalendar.getTimeInMillis()),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", toCalendar.getTimeInMillis()),
                "16",
                "",
                filterType,
                "1611",
                "Overview",
                0,
                getSessionHelper().getProjectId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<ArrayList<TemperatureSummaryItem>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Keeping the disposable lets onDestroyView cancel a request that is still in flight.
                        requestDisposable = disposable;
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<TemperatureSummaryItem>> response) {
                        showProgress(false);
                        // Only a result of exactly "SUCCESS" adds rows. A success with a null data
                        // list leaves the table empty without an error, and any other result shows
                        // the error.
                        if (response.getResult().equals("SUCCESS")) {
                            if (response.getData() != null) {
                                adapter.addData(response.getData());
                            }
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        // String.valueOf turns a null exception message into the text "null" for
                        // the log.
                        Log.e("error", String.valueOf(e.getMessage()));
                        showError();
                    }
                });
    }

    /**
     * Creates both calendars from the user's calendar, truncates the start to midnight, shows both
     * on the date buttons and registers the click listeners. The picker callbacks write the chosen
     * date straight into the matching calendar, so the next load uses it.
     */
    private void initDateControls() {
        fromCalendar = AppUtils.getUserCalendar(getBaseActivity());
        toCalendar = AppUtils.getUserCalendar(getBaseActivity());
        dateFormat = AppUtils.getUserDateFormat(getBaseActivity(), getSessionHelper().getDateFormat() + "\n" + getSessionHelper().getTimeFormat());
        // the range starts at midnight of the current day
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);

        btnFromDate.setText(dateFormat.format(fromCalendar.getTime()));
        btnToDate.setText(dateFormat.format(toCalendar.getTime()));
        toDateListener = new DatePickerListener() {
            @Override
            public void onDateSet(Date date) {
                // Only the calendar and the button text change here; nothing reloads until Apply
                // is pressed.
                toCalendar.setTime(date);
                btnToDate.setText(dateFormat.format(date));
            }
        };
        fromDateListener = new DatePickerListener() {
            @Override
            public void onDateSet(Date date) {
                fromCalendar.setTime(date);
                btnFromDate.setText(dateFormat.format(date));
            }
        };

        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnApply.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // Stays null for Apply, so only the two date buttons reach the shared picker setup below.
        DatePickerDialog2.DatePickerBuilder builder = null;
        switch (v.getId()) {
            case R.id.btnFromDate:
                // The picker opens at the current from-date and reports back through
                // fromDateListener; the to-date case below mirrors this with toCalendar.
                builder = new DatePickerDialog2.DatePickerBuilder(getActivity().getSupportFragmentManager());
                builder.setListener(fromDateListener);
                builder.setInitialDate(fromCalendar.getTime());
                break;
            case R.id.btnToDate:
                builder = new DatePickerDialog2.DatePickerBuilder(getActivity().getSupportFragmentManager());
                builder.setListener(toDateListener);
                builder.setInitialDate(toCalendar.getTime());
                break;
            case R.id.btnApply:
                // An invalid range shows a toast from isDateRangeValid and leaves the table
                // unchanged.
                if (isDateRangeValid()) {
                    hideKeyboard();
                    loadTemperatureSummary("Filter");
                }
                break;
        }
        if (builder != null) {
            builder.setTheme(1);
            builder.setTwentyFourHour(AppUtils.isTwentyFourHour(getActivity()));
            // The latest selectable date is the current time from the user's calendar, so neither
            // end of the range can be picked in the future.
            builder.setMaxDate(AppUtils.getUserCalendar(getBaseActivity()).getTime());
            builder.setAccentColor(Color.parseColor("#1B9FCF"));
            builder.build().show();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Reads the search box directly and lower-cases the text with Locale.ENGLISH, so the
            // text given to the adapter's filter does not depend on the device locale.
            String searchText = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
            adapter.getFilter().filter(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the to-date must not lie before the from-date and the range may span at most seven days
    public boolean isDateRangeValid() {
        long fromMillis = fromCalendar.getTimeInMillis();
        long toMillis = toCalendar.getTimeInMillis();
        long timeDiff = toMillis - fromMillis;
        // Integer division truncates to whole days. A range of 7 days 23 hours gives dayDiff 7 and
        // passes, while exactly 8 days gives 8 and is rejected. A to-date before the from-date is
        // caught first by the negative timeDiff check.
        long dayDiff = timeDiff / (24 * 60 * 60 * 1000);
        if (timeDiff < 0) {
            Toast.makeText(getActivity(), getBaseActivity().getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        } else if (dayDiff > 7) {
            Toast.makeText(getActivity(), getBaseActivity().getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Closes the soft keyboard opened for the search box before Apply starts a new load.
     */
    public void hideKeyboard() {
        AppUtils.hideKeyboard(getBaseActivity(), edSearch);
    }

}
