/*
 * Shows estimated fuel detail rows for one object over a date range in a fixed-header table.
 * onCreate reads the summary model and the start and end Calendars from the launching intent,
 * builds an empty table adapter, then calls loadData. loadData requests the rows from the API on
 * the io scheduler and appends them to the adapter on the main thread. Clicking a header re-sorts
 * the loaded rows with a ColumnComparator built for that column. The summary must be set before
 * loadData runs, because its objectId selects which rows are fetched.
 */
package com.taltator.flitrack.vts.masterreport.estimatedfuel

import android.os.Bundle
import app.view.ids.ViewIds
import app.view.ids.core.network.ApiResponse
import app.view.ids.core.network.ApiCallback
import butterknife.ButterKnife
import com.welratec.report.overview.FixTableLayout
import com.welratec.report.overview.adapter.BaseTableAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.models.EstimatedFuelDetailModel
import com.taltator.flitrack.vts.models.EstimatedFuelSummaryModel
import com.taltator.flitrack.vts.widgets.BaseActivity
import com.taltator.goyo.vts.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar

class EstimateFuelDetail : BaseActivity() {
    private lateinit var adapter: BaseTableAdapter<EstimatedFuelDetailModel>
    /**
     * Filled from the "data" extra; its objectId is sent with the request.
     */
    private var summary: EstimatedFuelSummaryModel? = null
    /**
     * Defaults to the current time and is replaced by the start and end extras when the intent
     * carries extras.
     */
    private var startDate = Calendar.getInstance()
    private var endDate = Calendar.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lay_fragment_master_detail)
        ButterKnife.bind(this)
        setupToolbar()
        enableHomeButton()
        intent.apply {
            if (extras != null) {
                summary = getSerializableExtra("data") as EstimatedFuelSummaryModel
                startDate = extras!![AppConstants.startDate] as Calendar
                endDate = extras!![AppConstants.endDate] as Calendar
                setActionBarSubtitle(getString(R.string.ESTIMATE_FUEL_DETAIL))
            }
        }

        // Starts with an empty list; rows arrive later through addData in loadData's success
        // callback.
        adapter = BaseTableAdapter(
            findViewById<FixTableLayout>(ViewIds.fixTableLayout),
            EstimatedFuelDetailModel.getTitleItems(this),
            ArrayList(),
            getString(R.string.master_report_date)
        )
        // Must come after the adapter is assigned, since loadData clears and then fills it.
        loadData()
        // A new comparator is built on each click from the clicked index, so clicking column 5
        // sorts by distance.
        adapter.setOnHeaderClickListener { columnIndex, _, _ -> adapter.sortByColumn(columnIndex, ColumnComparator(columnIndex)) }
    }

    private fun loadData() {
        if (hasPermissions()) {
            showProgress()
            // Clearing first means each reload replaces the rows instead of adding to the old
            // ones.
            adapter.clearData()
            // Both bounds are sent as text in the dd-MM-yyyy HH:mm:ss pattern. The request runs on
            // the io scheduler and results arrive on the main thread, where the adapter may be
            // changed.
            apiService.getEstimatedFuelDetail("getEstimatedFuelDetailReport",prefs.userId,summary?.objectId!!,
                AppUtils.formatDate(
                    "dd-MM-yyyy HH:mm:ss",
                    startDate.timeInMillis
                ),
                AppUtils.formatDate(
                    "dd-MM-yyyy HH:mm:ss",
                    endDate.timeInMillis
                ),"Open",
                "1933", "Overview",prefs.subAction,0).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeOn(Schedulers.io())
                .subscribe(object : ApiCallback<ApiResponse<ArrayList<EstimatedFuelDetailModel>>>(this) {
                    override fun onSuccess(responseModel: ApiResponse<ArrayList<EstimatedFuelDetailModel>>?) {
                        // subAction is sent with the request and reset after a successful
                        // response, so later loads send an empty value unless it is set again.
                        prefs.subAction = ""
                        adapter.addData(responseModel?.data!!)
                    }
                })
        } else {
            // Without permissions no request is made; checkPermissions is called instead.
            checkPermissions()
        }
    }

    // Orders rows by the clicked column: text columns ignore case, numeric columns compare by value.
    private class ColumnComparator(val column: Int) : Comparator<EstimatedFuelDetailModel> {
        /**
         * The column index comes from the header click listener. Column 6, working duration, is
         * compared as text, so "10:00" sorts before "9:00".
         */
        override fun compare(o1: EstimatedFuelDetailModel, o2: EstimatedFuelDetailModel): Int {
            return when (column) {
                0 -> o1.date.compareTo(o2.date, true)
                1 -> o1.startTime.compareTo(o2.startTime, true)
                2 -> o1.startLocation.compareTo(o2.startLocation, true)
                3 -> o1.endTime.compareTo(o2.endTime, true)
                4 -> o1.endLocation.compareTo(o2.endLocation, true)
                5 -> o1.distance.compareTo(o2.distance)
                6 -> o1.workingDuration.compareTo(o2.workingDuration, true)
                7 -> o1.fuelConsumption.compareTo(o2.fuelConsumption)
                else -> -1
            }
        }


    }
}
