/*
 * Lists the individual temperature readings of one object for the day picked in the detail table.
 * onCreate takes the chosen row, port id and object id from the intent and derives the request's
 * from and to strings from the row's millis. It then builds the table adapter and calls
 * loadSummary once. There is no date picker, so the range stays fixed for the life of the screen,
 * and the calendars the detail screen puts in the intent are not read here. Header clicks sort the
 * loaded readings by the clicked column.
 */
package com.taltator.flitrack.vts.masterreport.temprature;

import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratec.report.overview.FixTableLayout;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.masteradapter.TemperatureDetailSummaryAdapter;
import com.taltator.flitrack.vts.models.TemperatureDetailItem;
import com.taltator.flitrack.vts.models.TemperatureDetailSummaryItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

import app.view.ids.core.network.ApiResponse;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MasterTemperatureDetailSummaryActivity extends BaseActivity {

    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;

    /**
     * Request bounds, produced in onCreate by AppUtils from the selected row's millis.
     */
    private String fromDate, toDate;
    private String objectId;
    /**
     * Defaults to 0 when the intent carries no port id.
     */
    int portId;
    TemperatureDetailItem detailItem;
    TemperatureDetailSummaryAdapter adapter;

    private void loadSummary() {
        setProgressVisible(true);
        adapter.clearData();
        // The mode argument is always Open, since this screen never re-queries. The spinner is
        // hidden in onNext or onError, because onComplete does nothing.
        getApiService().getTemperatureDetailSummary("getMobileTemperatureDetailSummary", getPrefs().getUserId(), objectId, portId, fromDate, toDate, "Open", "0", "Overview", 0, getPrefs().getProjectId()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<ArrayList<TemperatureDetailSummaryItem>>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ApiResponse<ArrayList<TemperatureDetailSummaryItem>> response) {
                setProgressVisible(false);
                // Only a result of exactly SUCCESS fills the table; anything else shows the server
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

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_temprature_detail_summary);
        ButterKnife.bind(this);
        setupToolbar();
        enableHomeButton();
        if (getIntent().getExtras() != null) {
            detailItem = (TemperatureDetailItem) getIntent().getSerializableExtra(AppConstants.EXTRA_DETAIL_ITEM);
            // Both ends come from the same millis value: one is passed to formatAsStartOfDay and
            // the other to formatAsEndOfDay.
            fromDate = AppUtils.formatAsStartOfDay(detailItem.getMillis());
            toDate = AppUtils.formatAsEndOfDay(detailItem.getMillis());
            objectId = getIntent().getStringExtra(AppConstants.EXTRA_OBJECT_ID);
            portId = getIntent().getIntExtra(AppConstants.EXTRA_PORT_ID, 0);
            // The subtitle is the row's date text.
            setActionBarSubtitle(detailItem.getDate());
        }
        // The adapter must exist before loadSummary, which clears it first.
        adapter = new TemperatureDetailSummaryAdapter(fixTableLayout, com.taltator.flitrack.vts.models.TemperatureDetailSummaryItem.Companion.getTitleItems(this), new ArrayList<>(), getString(R.string.master_report_temprature_time));
        loadSummary();
        adapter.setOnHeaderClickListener((position, title, view) -> {
            adapter.sortByColumn(position, (left, right) -> {
                // Position maps to a column: 0 time text, 1 temperature, 2 AC status, 3 ignition
                // status, 4 speed, 5 location. Text columns compare ignoring case.
                switch (position) {
                    case 0:
                        return left.getTime().compareToIgnoreCase(right.getTime());
                    case 1:
                        return Double.compare(left.getTemperatureValue(), right.getTemperatureValue());
                    case 2:
                        return left.getAcStatus().compareToIgnoreCase(right.getAcStatus());
                    case 3:
                        return left.getIgnitionStatus().compareToIgnoreCase(right.getIgnitionStatus());
                    case 4:
                        return Double.compare(left.getSpeed(), right.getSpeed());
                    case 5:
                        return left.getLocation().compareToIgnoreCase(right.getLocation());
                    default:
                        return -1;
                }
            });
            return null;
        });
    }
}
