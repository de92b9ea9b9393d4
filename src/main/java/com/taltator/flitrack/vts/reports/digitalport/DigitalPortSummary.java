/*
 * Shows a digital port summary report for a chosen date range, with a search box that filters the
 * loaded rows in place. Once the views are bound, setupViews sets the range from the start of
 * today to now, wires the listeners and requests the "Open" summary at once. The Apply button runs
 * a range check and then requests a "Filter" summary. Rows go into the adapter, and typed text
 * filters them locally while toggling the no-data label. The fromDate and toDate calendars are
 * shared: the pickers change them, and both the requests and a tapped port, which opens the detail
 * screen with that range, read them.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.DigitalPortSummaryAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.LoadingDialog2;
import com.taltator.goyo.vts.R;

import core.app.base.common.listeners.OnPortClickListener;
import app.view.ids.core.network.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The fragment is its own listener for clicks, search text changes and port taps, so each callback
 * below works on the same views and calendars.
 */
public class DigitalPortSummary extends BaseFragment  implements View.OnClickListener, TextWatcher ,OnPortClickListener{



    @BindView(R.id.btnFromDate)
    Button btnFromDate;

    @BindView(R.id.btnToDate)
    Button btnToDate;

    @BindView(R.id.btnApply)
    Button btnApply;

    @BindView(R.id.edSearch)
    EditText edSearch;

    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    @BindView(R.id.rv_digital_port)
    RecyclerView rvDigitalPort;

    @BindView(R.id.iv_overlay)
    ImageView ivOverlay;

    @BindView(R.id.filter_panel)
    ViewGroup filterPanel;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are only usable
     * between those two calls.
     */
    Unbinder unbinder;

    private String userId;
    /**
     * Fixed pattern used only to format the range bounds sent to the API.
     */
    private SimpleDateFormat dateTimeFormat;
    /**
     * Built from the session's date pattern and time pattern joined by a newline, so each date
     * button shows the date and time on two lines; used only for labels.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Range bounds shared by the pickers, the requests and onItemClick; the pickers replace their
     * time in place rather than creating new instances.
     */
    private Calendar fromDate, toDate;
    private DigitalPortSummaryAdapter adapter;
    /**
     * Created in setupViews and handed to the picker dialogs built in onClick.
     */
    private DatePickerListener fromDatePicker,toDatePicker;
    private LoadingDialog2 loadingDialog;
    /**
     * Holds the current request's disposable so onDestroyView can cancel it. Each new request overwrites it,
     * so only the latest one is disposed.
     */
    private Disposable subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.digital_port_summary_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        ActionBar actionBar = ((AppCompatActivity) getBaseActivity()).getSupportActionBar();
        // Fails fast with a NullPointerException if the host activity has no support action bar,
        // instead of failing on the next line.
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.DIGITAL_PORT_SUMMARY);
        // setupViews reads the bound fields, so it must run after ButterKnife.bind.
        setupViews();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing first stops a pending response from reaching tvNoData and the adapter after
        // unbind below has set the view fields to null.
        if (subscription != null)
            subscription.dispose();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        unbinder.unbind();
    }

    public void setupViews(){

        loadingDialog = new LoadingDialog2(getBaseActivity(), R.style.CustomDialogTheme);
        // The dialog is shown here and again in loadSummary. The dismiss in the response or error
        // callback, or in loadSummary's offline branch, is what hides it.
        loadingDialog.show();
        // Kept as a string and parsed with Integer.valueOf for each request, so a non-numeric id
        // makes loadSummary throw NumberFormatException.
        userId = AppPreferences.getInstance(getBaseActivity()).getUserId();
        fromDate = AppUtils.getCalendar(getBaseActivity());
        toDate = AppUtils.getCalendar(getBaseActivity());

        dateTimeFormat = AppUtils.getSimpleDateFormat(getBaseActivity(), "dd-MM-yyyy HH:mm:ss");
        dateFormat = AppUtils.getSimpleDateFormat(getBaseActivity(), getSessionPreferences().getDateFormatPattern() + "\n" + getSessionPreferences().getTimeFormatPattern());

        // the range starts at the beginning of the current day
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        btnFromDate.setText(dateFormat.format(fromDate.getTime()));
        // toDate keeps the current time of day, so the default range runs from midnight to the
        // moment the screen opened.
        btnToDate.setText(dateFormat.format(toDate.getTime()));

        edSearch.addTextChangedListener(this);
        btnApply  .setOnClickListener(this);
        ivOverlay.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        btnToDate  .setOnClickListener(this);

        // Picking a date only updates the calendar and its label; nothing is requested until Apply
        // is tapped.
        toDatePicker = new DatePickerListener() {
            @Override
            public void onDateSet(Date date) {
                toDate.setTime(date);
                btnToDate.setText(dateFormat.format(date));
            }


        };

        fromDatePicker = new DatePickerListener() {
            @Override
            public void onDateSet(Date date) {
                fromDate.setTime(date);
                btnFromDate.setText(dateFormat.format(date));
            }


        };

        adapter = new DigitalPortSummaryAdapter(getBaseActivity());
        rvDigitalPort.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rvDigitalPort.setAdapter(adapter);

        adapter.setOnItemClickListener(this);


        // First request, made as soon as the views are ready, with status "Open"; Apply later
        // sends "Filter".
        loadSummary("Open");

    }


    /**
     * Reloads the summary for the current fromDate and toDate; status is passed through unchanged
     * to the request.
     */
    private void loadSummary(String status) {
        if (isInternetAvailable()) {
            loadingDialog.show();
            // Clearing the search text fires onTextChanged, which filters the adapter with empty
            // text before the old rows are cleared.
            edSearch.setText(null);
            // Zeroing seconds makes both bounds end in ":00" once formatted, since toDate
            // otherwise keeps the seconds from when it was created or picked.
            fromDate.set(Calendar.SECOND, 0);
            toDate.set(Calendar.SECOND, 0);
            // A label with any text means an earlier result or search message was set, so the
            // search is reset and the label hidden before the new request.
            if (tvNoData.length() > 0) {
                edSearch.setText("");
                edSearch.clearFocus();
                tvNoData.setVisibility(View.GONE);
            }

            // Clearing old rows first means a failed or empty response leaves an empty list rather
            // than stale rows from the previous range.
            if (adapter != null)
                adapter.clearItems();

            // Both bounds are sent in the dd-MM-yyyy HH:mm:ss pattern together with the session's
            // time zone id; the other literal arguments are sent as they stand.
            getApiService().getReportData("getDigitalPortSummary",
                    Integer.valueOf(userId), dateTimeFormat.format(fromDate.getTime()), dateTimeFormat.format(toDate.getTime()), null,
                    status, "1285", "Overview", 0, getSessionPreferences().getTimeZoneId(), "16"
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<ArrayList<DigitalPortSummaryItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so onDestroyView can cancel this request if the view goes
                            // away before it finishes.
                            subscription = d;
                        }

                        @Override
                        public void onSuccess(ApiResponse<ArrayList<DigitalPortSummaryItem>> response) {
                            getSessionPreferences().setSelectedFilter("");
                            loadingDialog.dismiss();
                            if (response.isSuccess()) {
                                tvNoData.setText(getBaseActivity().getString(R.string.no_data));
                                // An empty data list shows the no-data label and leaves the
                                // cleared list empty; a non-empty one hides the label and fills
                                // the adapter.
                                tvNoData.setVisibility(response.getData().size() > 0 ? View.GONE : View.VISIBLE);
                                if (response.getData().size() > 0)
                                    adapter.setItems(response.getData());
                            } else {
                                // A response that reports failure shows a generic error and leaves
                                // the list as cleared above.
                                showErrorMessage();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or conversion errors land here, so the dialog is dismissed
                            // in this path as well as in onSuccess.
                            loadingDialog.dismiss();
                            showErrorMessage();
                        }


                    });

        } else {
            // Offline, the dialog shown by setupViews is dismissed here because no callback will
            // do it.
            loadingDialog.dismiss();
            showNoInternetMessage();
        }

    }


    @Override
    public void onTextChanged(final CharSequence s, int start, int before, final int count) {
        try {
            // Filtering runs asynchronously, and the label is updated only when the listener
            // reports how many rows matched.
            adapter.getFilter().filter(s, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int filteredCount) {
                    if (filteredCount == 0 && !s.equals("")) {
                        final String noDataString = getBaseActivity().getString(R.string.no_match_found_for);
                        // count is the number of characters inserted by this edit, so a deletion
                        // that leaves no match shows the plain no-data text instead of the query.
                        if (count > 0) {
                            tvNoData.setText(noDataString);
                            // The highlighted span starts after the message and covers the space
                            // plus the query: with a 10-character message and query "ab", the text
                            // is 13 characters and the range is 10 to 13.
                            AppUtils.setHighlightedText(noDataString + " " + s.toString(), noDataString.length(), noDataString.length() + s.length() + 1, tvNoData);

                        } else {
                            tvNoData.setText(getBaseActivity().getString(R.string.no_data));
                        }


                        tvNoData.setVisibility(View.VISIBLE);

                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the filter is printed and ignored, so a search
            // can never crash the screen.
            e.printStackTrace();
        }

    }


    /**
     * Required by TextWatcher; all the work happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        DatePickerDialog2.DatePickerBuilder builder;
        switch (v.getId()) {
            // Tapping the overlay closes the filter panel and removes the overlay itself.
            case R.id.iv_overlay:
                filterPanel.setVisibility(View.INVISIBLE);
                ivOverlay.setVisibility(View.GONE);
                break;


            case R.id.btnFromDate:
                // The picker opens on the current fromDate and stays between AppUtils.getMinDate
                // and the present moment, so no future date can be chosen.
                builder = new DatePickerDialog2.DatePickerBuilder(getBaseActivity().getSupportFragmentManager())
                        .setListener(fromDatePicker)
                        .setInitialDate(fromDate.getTime())
                        .setPickerType(1)
                        .setMinDate(AppUtils.getMinDate(getBaseActivity()))
                        .setMaxDate(AppUtils.getCalendar(getBaseActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"));

                DatePickerDialog2 dialog = builder.build();
                dialog.show();
                break;

            case R.id.btnToDate:
                // Same bounds as the from picker, but opening on toDate and reporting to
                // toDatePicker.
                builder = new DatePickerDialog2.DatePickerBuilder(getBaseActivity().getSupportFragmentManager())
                        .setListener(toDatePicker)
                        .setInitialDate(toDate.getTime())
                        .setPickerType(1)
                        .setMinDate(AppUtils.getMinDate(getBaseActivity()))
                        .setMaxDate(AppUtils.getCalendar(getBaseActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"));

                DatePickerDialog2 dialog2 = builder.build();
                dialog2.show();
                break;

            case R.id.btnApply:
                // The request is made only when AppUtils.isDateRangeWithinWeek accepts the range;
                // otherwise the tap does nothing here.
                if (AppUtils.isDateRangeWithinWeek(getBaseActivity(), fromDate, toDate)) {
                    hideKeyboard();
                    loadSummary("Filter");
                }
                break;


        }

    }
    /**
     * Hides the keyboard that the search field may have opened before a reload.
     */
    public void hideKeyboard() {
        AppUtils.hideKeyboard(getBaseActivity(), edSearch);
    }

    @Override
    public void onItemClick(int position, DigitalPortSummaryItem.Ports port) {
        if (isInternetAvailable()) {
            DigitalPortSummaryItem selectedItem = adapter.getItem(position);
            // The selected filter is cleared before opening the detail screen, as it is after each
            // successful load.
            getSessionPreferences().setSelectedFilter("");
            startActivity(new Intent(getBaseActivity(), DigitalPortDetailActivity.class)
                    .putExtra(AppConstants.fromDateKey, fromDate.getTimeInMillis())
                    .putExtra(AppConstants.toDateKey, toDate.getTimeInMillis())
                    .putExtra("vehicleId", selectedItem.getVehicleId())
                    .putExtra("vehicleNo", selectedItem.getVehicleNo())
                    .putExtra("name", port.getPort())
                    .putExtra("portNo", port.getPortNo())
                    .putExtra("events", port.getEvents())
            );
        } else {
            showNoInternetMessage();
        }
    }

}
