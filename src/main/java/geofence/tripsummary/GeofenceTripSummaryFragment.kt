/*
 * Shows a geofence trip summary table for chosen vehicles over a date-time range. A slide-in
 * filter panel is used to pick vehicles and dates. onViewCreated builds the table adapter and
 * opens the panel, and the first opening fetches the vehicle list. Applying the filter calls
 * loadGeofenceTripReport, which clears the table, fetches rows on an IO thread and, on the main
 * thread, adds them and re-applies the current search text. The click handlers share the two
 * calendars and the selected and checked vehicle strings, and tapping a row opens PlayBackActivity
 * for that trip.
 */
package geofence.tripsummary

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.main.PlayBackActivity
import com.taltator.flitrack.vts.masteradapter.GeofenceTripSummaryAdapter
import com.taltator.flitrack.vts.models.GeofenceTripSummaryModel
import com.taltator.flitrack.vts.models.VehicleItem
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener
import com.taltator.flitrack.vts.widgets.BaseFragment
import com.taltator.goyo.vts.R
import app.view.ids.core.network.ApiCallback
import app.view.ids.core.network.ApiResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.lay_fragment_geofence_trip_summary.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects

/**
 * The fragment is its own click, text and list-item listener, so onClick and onItemClick tell
 * their sources apart by view id.
 */
class GeofenceTripSummaryFragment : BaseFragment(), View.OnClickListener,
    TextWatcher,
    AdapterView.OnItemClickListener {

    /**
     * Built in loadDate; each one writes the picked date into its calendar and button label, so
     * both must exist before the date buttons are tapped.
     */
    private lateinit var fromDatePickerListener: DatePickerListener
    private lateinit var toDatePickerListener: DatePickerListener
    /**
     * Start of the report range; loadDate moves its time of day to 00:00:00, and it is sent as
     * dd-MM-yyyy HH:mm:ss.
     */
    private lateinit var fromCalendar: Calendar
    private lateinit var toCalendar: Calendar
    /**
     * Formats date and time on two lines for the date buttons.
     */
    private lateinit var displayDateFormat: SimpleDateFormat
    private lateinit var reportAdapter: GeofenceTripSummaryAdapter
    /**
     * Lowercased search text passed to the table filter; null until the first text change.
     */
    private var searchText: String? = null
    private lateinit var vehicleNames: ArrayList<String>
    /**
     * Comma-separated names of the last applied vehicle selection, used to restore check marks
     * whenever the panel or list is reopened or closed. Starting as "" means the first restore
     * unchecks every row.
     */
    private var selectedVehicleNames: String? = ""
    /**
     * Filled alongside vehicleNames so position i holds the id of the name at position i.
     */
    private lateinit var vehicleIds: ArrayList<String>
    private var vehicleAdapter: ArrayAdapter<String>? = null
    /**
     * Comma-separated ids sent with the report request; only the filter panel's apply button sets
     * it, and btnApply refuses to run while it is empty.
     */
    private var selectedVehicleIds: String? = null
    /**
     * Ids checked in the list right now but not yet applied; the ten-vehicle limit is tested on
     * this value.
     */
    private var checkedVehicleIds: String? = null


    /**
     * Registers for an options menu so onCreateOptionsMenu and onOptionsItemSelected get called.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.lay_fragment_geofence_trip_summary, container, false)
        setToolbarTitle(getString(R.string.GEOFENCE_TRIP_SUMMARY))
        setHasOptionsMenu(true)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists are created before toggleFilterPanel, which reads vehicleIds.size.
        vehicleNames = ArrayList()
        vehicleIds = ArrayList()
        initDatePickers()
        edSearch.addTextChangedListener(this)
        lvVehicle.onItemClickListener = this
        btnVehicle.setOnClickListener(this)
        btnFilterApply.setOnClickListener(this)
        ivOverlay.setOnClickListener(this)
        // The table starts empty, with column titles from the model and the company label.
        reportAdapter = GeofenceTripSummaryAdapter(fixTableLayout, GeofenceTripSummaryModel.getTitleItems(myContext), ArrayList(), getString(R.string.company))
        // Supplies the adapter with each row's start-fence and end-fence text.
        reportAdapter.setItemTextProvider(
                object : com.welratec.report.overview.adapter.BaseTableAdapter.ItemTextProvider<GeofenceTripSummaryModel> {
                    override fun apply(item: GeofenceTripSummaryModel): String {
                        return item.startFence
                    }
                },
                object : com.welratec.report.overview.adapter.BaseTableAdapter.ItemTextProvider<GeofenceTripSummaryModel> {
                    override fun apply(item: GeofenceTripSummaryModel): String {
                        return item.endFence
                    }
                }
        )
        // Sorts the report rows by the tapped column
        reportAdapter.setOnHeaderClickListener { sortColumnIndex, _, _ ->
            reportAdapter.sortByColumn(sortColumnIndex, object : Comparator<GeofenceTripSummaryModel> {
                // Columns 0 to 13 map in order to the model's fields. Every field except distance
                // is compared as text ignoring case, so "alpha" sorts before "Beta", and times are
                // ordered character by character as strings.
                override fun compare(left: GeofenceTripSummaryModel, right: GeofenceTripSummaryModel): Int {
                    val l: String
                    val r: String
                    when (sortColumnIndex) {
                        0 -> {
                            l = left.company
                            r = right.company
                        }
                        1 -> {
                            l = left.branch
                            r = right.branch
                        }
                        2 -> {
                            l = left.vehicle
                            r = right.vehicle
                        }
                        3 -> {
                            l = left.driver
                            r = right.driver
                        }
                        4 -> {
                            l = left.startFence
                            r = right.startFence
                        }
                        5 -> {
                            l = left.startLocation
                            r = right.startLocation
                        }
                        6 -> {
                            l = left.startTime
                            r = right.startTime
                        }
                        7 -> {
                            l = left.endFence
                            r = right.endFence
                        }
                        8 -> {
                            l = left.endLocation
                            r = right.endLocation
                        }
                        9 -> {
                            l = left.endTime
                            r = right.endTime
                        }
                        // Distance is compared with its own compareTo and returns at once,
                        // skipping the case-insensitive text comparison below.
                        10 -> { return left.distance.compareTo(right.distance) }
                        11 -> {
                            l = left.running
                            r = right.running
                        }
                        12 -> {
                            l = left.idle
                            r = right.idle
                        }
                        13 -> {
                            l = left.stop
                            r = right.stop
                        }

                        else -> {
                            return -1
                        }
                    }
                    return l.compareTo(r, ignoreCase = true)
                }
            })
        }
        // Opens playback with the row's vehicle type, vehicle id, start and end millis, and a flag
        // marking that it came from this report.
        reportAdapter.setOnItemClick { _, data ->
            val intent = Intent(myContext, PlayBackActivity::class.java)
            intent.putExtra("vehicletype", data.vehicleType)
            intent.putExtra(" ", data.speedUnit)
            intent.putExtra("vehicleId", data.vehicleId.toInt())
            intent.putExtra(AppConstants.EXTRA_START_MILLIS, data.startMillis.toLong())
            intent.putExtra(AppConstants.EXTRA_END_MILLIS, data.endMillis.toLong())
            intent.putExtra("isFromGrofenceTrip", true)
            startActivity(intent)

        }
        // When the panel isn't showing, this opens it and, while no vehicles are loaded, starts
        // fetching them.
        toggleFilterPanel()
    }

    private fun initDatePickers() {
        // Both ends of the range start from AppUtils.getUserCalendar.
        fromCalendar = AppUtils.getUserCalendar(myContext)
        toCalendar = AppUtils.getUserCalendar(myContext)
        val dateFormat = helper.dateFormat
        loadDate(dateFormat)
    }

    /**
     * Only fromCalendar's hour, minute and second are zeroed; toCalendar keeps the time
     * getUserCalendar gave it, and milliseconds are left as they were on both.
     */
    private fun loadDate(dateFormat: String) {
        displayDateFormat = AppUtils.getUserDateFormat(myContext, dateFormat + "\n" + helper.userTimeFormat)
        fromCalendar.set(Calendar.SECOND, 0)
        fromCalendar.set(Calendar.MINUTE, 0)
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0)
        btnFromDate.text = displayDateFormat.format(fromCalendar.time)
        btnToDate.text = displayDateFormat.format(toCalendar.time)
        // The pickers don't compare the two dates; the range is checked only when btnApply is
        // pressed.
        toDatePickerListener = object : DatePickerListener() {
            override fun onDateSelected(toDate: Date) {
                toCalendar.time = toDate
                btnToDate.text = displayDateFormat.format(toDate)
            }
        }
        fromDatePickerListener = object : DatePickerListener() {
            override fun onDateSelected(fromDate: Date) {
                fromCalendar.time = fromDate
                btnFromDate.text = displayDateFormat.format(fromDate)

            }
        }
        // The date buttons are wired here, after their listeners exist, because onClick passes
        // those lateinit listeners to the picker.
        btnFromDate.setOnClickListener(this)
        btnToDate.setOnClickListener(this)
        btnApply.setOnClickListener(this)
    }

    /**
     * The filter menu item opens or closes the panel; the superclass result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_filter -> {
                toggleFilterPanel()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnFromDate -> {
                // Each tap builds a new picker in mode 1, seeded with the current start date. Its
                // maximum date comes from a fresh user calendar read at tap time.
                val builder = DatePickerDialog2.DatePickerBuilder(Objects.requireNonNull(myContext).supportFragmentManager)
                        .setListener(fromDatePickerListener)
                        .setSelectedDate(fromCalendar.time)
                        .setMode(1)
                        .setTwentyFourHour(AppUtils.isTwentyFourHour(context))
                val maxCal = AppUtils.getUserCalendar(myContext)
                builder.setMaxDate(maxCal.time)
                builder.setAccentColor(Color.parseColor("#1B9FCF"))
                builder.build().show()
            }
            // Same as the start picker, but it is seeded with and writes back to toCalendar.
            R.id.btnToDate -> {
                val builder = DatePickerDialog2.DatePickerBuilder(Objects.requireNonNull(myContext).supportFragmentManager)
                        .setListener(toDatePickerListener)
                        .setSelectedDate(toCalendar.time)
                        .setMode(1)
                        .setTwentyFourHour(AppUtils.isTwentyFourHour(context))
                val maxCal = AppUtils.getUserCalendar(myContext)
                builder.setMaxDate(maxCal.time)
                builder.setAccentColor(Color.parseColor("#1B9FCF"))
                builder.build().show()
            }

            R.id.btnApply -> {
                // With no applied vehicles, the panel is opened or closed instead of sending a
                // request.
                if (selectedVehicleIds.isNullOrEmpty()) {
                    showToast(getString(R.string.please_select_vehicle))
                    toggleFilterPanel()
                } else {
                    // Clearing the search box first matters: the emptied text is assigned to
                    // searchText, so when the response arrives onSuccess shows the full result set.
                    edSearch.setText("")
                    // The report is fetched only when AppUtils accepts the range; otherwise
                    // nothing more happens here.
                    if (AppUtils.isDateRangeWithinWeekReversed(fromCalendar, toCalendar, myContext)) {
                        AppUtils.hideKeyboard(myContext, edSearch)
                        loadGeofenceTripReport("Filter")
                    }
                }
            }
            R.id.btnVehicle -> {
                // Collapses or expands the vehicle list and swaps the arrow icon. Expanding
                // re-checks the rows from the last applied names.
                if (lvVehicle.visibility == View.VISIBLE) {
                    lvVehicle.visibility = View.GONE
                    btnVehicle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0)
                } else {
                    lvVehicle.visibility = View.VISIBLE
                    btnVehicle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0)
                    checkVehicleItems(selectedVehicleNames, lvVehicle)
                }
            }
            R.id.btnFilterApply -> {
                if (checkedVehicleIds.isNullOrEmpty()) {
                    showToast(getString(R.string.please_select_vehicle))
                } else {
                    // At most ten vehicles can be requested at once
                    if (checkedVehicleIds!!.split(",").size <= 10) {
                        // checkedItemPositions exists only for a list with a choice mode, and that
                        // mode is set to multiple when the vehicles load.
                        if (lvVehicle.checkedItemPositions != null) {
                            selectedVehicleNames = AppUtils.joinCheckedItems(lvVehicle)
                            selectedVehicleIds = AppUtils.getCheckedItems(lvVehicle, vehicleIds)
                        }
                        // The report is requested, and then the panel closes and re-checks rows
                        // from the names saved just above.
                        loadGeofenceTripReport("Filter")
                        resetFilterPanel()
                    } else {
                        showToast(getString(R.string.maximum_vehicle))
                    }
                }
            }
            // Tapping the dimmed overlay closes the panel.
            R.id.ivOverlay -> {
                resetFilterPanel()
            }
        }
    }

    /**
     * format is passed straight to the API; both callers pass "Filter". The table is cleared
     * before the request, and with no connection only showNoInternet runs, so the current rows
     * stay.
     */
    private fun loadGeofenceTripReport(format: String) {
        if (isNetworkConnected())  {
            showProgress()
            reportAdapter.clearData()
            apiService.fetchGeofenceTripReport("getGeofenceTripReportData", helper.userId, AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", fromCalendar.timeInMillis),
                    AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", toCalendar.timeInMillis), selectedVehicleIds, format, "2749", "Overview", helper.subAction, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : ApiCallback<ApiResponse<ArrayList<GeofenceTripSummaryModel>>>(this) {
                        override fun onSuccess(response: ApiResponse<ArrayList<GeofenceTripSummaryModel>>?) {
                            // subAction is sent with this request and emptied after success, so
                            // later requests send an empty one.
                            helper.subAction = ""
                            // The new rows are handed to the adapter and the search filter, empty
                            // or not, is re-run on them. Both the response and its data are
                            // asserted non-null, so a successful call with no data payload throws.
                            reportAdapter.addData(response!!.data!!)
                            reportAdapter.filter.filter(searchText)
                        }
                    })
        } else {
            showNoInternet()
        }
    }

    /**
     * Reads the edit box itself rather than s, lowercasing it with English rules. Any exception is
     * printed and the filter is left as it was.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            searchText = edSearch.text.toString().lowercase(Locale.ENGLISH)
            // An empty search re-runs the filter with no text, so the full list is shown again.
            if (searchText == null || searchText!!.isEmpty()) {
                reportAdapter.filter.filter(searchText)
                return
            }
            // Non-empty text narrows the table to matching rows.
            reportAdapter.filter.filter(searchText)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Required by TextWatcher; filtering happens only in onTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}

    /**
     * Each tap rebuilds checkedVehicleIds from every checked row, so it holds the whole current
     * selection rather than the tapped row alone.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (adapterView?.id) {
            R.id.lvVehicle -> {
                checkedVehicleIds = null
                if (lvVehicle.checkedItemPositions != null) {
                    checkedVehicleIds = AppUtils.getCheckedItems(lvVehicle, vehicleIds)
                }
            }
        }
    }

    /**
     * Closes the panel: check marks go back to the applied names, the table is redrawn, the
     * overlay is hidden and the main content slides back to 0.
     */
    private fun resetFilterPanel() {
        if (selectedVehicleNames != null)
            checkVehicleItems(selectedVehicleNames, lvVehicle)

        reportAdapter.notifyDataSetChanged()
        filterPanel.visibility = View.INVISIBLE
        ivOverlay.visibility = View.GONE
        setFilterTranslation(0f)
    }

    /**
     * Opening shifts travelReportMain left by the panel's width. post waits for layout, because
     * the width is still 0 before the first measure. For a 300 px panel, the translation becomes
     * -300.
     */
    private fun toggleFilterPanel() {
        AppUtils.hideKeyboard(myContext, btnVehicle)
        if (filterPanel.visibility != View.VISIBLE) {
            filterPanel.visibility = View.VISIBLE
            ivOverlay.visibility = View.VISIBLE
            filterPanel.post { setFilterTranslation(-filterPanel.width.toFloat()) }
            // Both buttons stay unclickable until the vehicle list arrives, so nothing can be
            // applied against an empty list.
            if (vehicleIds.size == 0) {
                btnFilterApply.isClickable = false
                btnVehicle.isClickable = false
                loadVehicleList()
            }
        } else {
            if (selectedVehicleNames != null)
                checkVehicleItems(selectedVehicleNames, lvVehicle)

            filterPanel.visibility = View.INVISIBLE
            ivOverlay.visibility = View.GONE
            setFilterTranslation(0f)
        }
    }

    /**
     * Fetches all vehicles, starting the call with no network check. Exceptions thrown while
     * starting it are printed.
     */
    private fun loadVehicleList() {
        try {
            showProgress()
            apiService.fetchVehicles("getAllVehicle", helper.userId, null, null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<ApiResponse<ArrayList<VehicleItem>>>(this) {
                        override fun onSuccess(response: ApiResponse<ArrayList<VehicleItem>>?) {
                            btnVehicle.isClickable = true
                            btnFilterApply.isClickable = true
                            filterPanel.visibility = View.VISIBLE
                            ivOverlay.visibility = View.VISIBLE
                            vehicleNames.clear()
                            vehicleIds.clear()
                            // Names and ids are added in the same order, so a list position maps a
                            // checked name to its id.
                            for(item in response?.data!!){
                                vehicleNames.add(item.vehicleName)
                                vehicleIds.add(item.vehicelId.toString())
                            }
                            lvVehicle.visibility = View.VISIBLE
                            btnVehicle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0)
                            // The list uses multiple choice, and checks are restored from the
                            // applied names after the adapter is set, since checkVehicleItems
                            // reads the adapter's rows.
                            vehicleAdapter = ArrayAdapter(myContext, R.layout.lay_live_track_filter, android.R.id.text1, vehicleNames)
                            lvVehicle.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                            lvVehicle.adapter = vehicleAdapter
                            if (selectedVehicleNames != null)
                                checkVehicleItems(selectedVehicleNames, lvVehicle)
                        }
                    })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves only the main content horizontally; 0 puts it back in place.
     */
    private fun setFilterTranslation(start: Float) {
        travelReportMain.translationX = start
    }

    // Checks the rows whose names are in the comma-separated list and unchecks the rest
    fun checkVehicleItems(name: String?, listView: ListView) {
        val lvName = java.util.ArrayList<String>()
        name?.split(",")?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.let {
            lvName.addAll(it)
            val count = listView.adapter.count
            for (index in 0 until count) {
                val item = listView.adapter.getItem(index) as String
                if (lvName.contains(item)) {
                    listView.setItemChecked(index, true)
                } else {
                    listView.setItemChecked(index, false)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Adds the live-tracking menu's items to this screen's toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_livetracking, menu)
    }

}
