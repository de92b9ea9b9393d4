/*
 * Shows the estimated fuel summary table for a date range, with a slide-in filter panel and a
 * search box that filters the loaded rows locally. onViewCreated sets up the fuel options, dates
 * and table adapter, then requests the report in "Open" mode. Opening the filter panel fetches
 * companies. Tapping the branch button fetches branches for the selected company ids. Item clicks
 * turn list checks into comma-separated name and id strings, and both apply buttons send those
 * strings through loadReport("Filter"). A row tap opens EstimateFuelDetail with the row and the
 * current from/to calendars.
 */
package com.taltator.flitrack.vts.masterreport.estimatedfuel

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import com.welratec.report.overview.adapter.BaseTableAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.models.BranchItem
import com.taltator.flitrack.vts.models.CompanyItem
import com.taltator.flitrack.vts.models.EstimatedFuelSummaryModel
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2.DatePickerBuilder
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener
import com.taltator.flitrack.vts.widgets.BaseFragment
import com.taltator.goyo.vts.R
import app.view.ids.core.network.ApiCallback
import app.view.ids.core.network.ApiResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.lay_fragment_master_summary.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects

class EstimatedFuelFragment : BaseFragment(), View.OnClickListener, TextWatcher,
    AdapterView.OnItemClickListener {
    // Selections are kept as comma-separated strings.
    private var selectedCompanyIds: String? = null
    /**
     * Both id strings are sent to the report call as they are, null included. A company click
     * resets both to null, so branch ids from an earlier company set are never sent.
     */
    private var selectedBranchIds: String? = null
    private var selectedCompanyNames: String? = ""
    private var selectedBranchNames: String? = ""
    /**
     * The defaults match entry 0 of alFuelConsumption and alFuelConsumptionId, the "All" option.
     */
    private var selectedFuelNames: String = "All"
    private var selectedFuelIds: String? = "0"
    private var searchQuery: String? = null
    /**
     * Name and id lists are kept in parallel, so index i of a name list pairs with index i of its
     * id list. Index 0 is always the "All" entry with id "0".
     */
    private lateinit var alCompanyName: ArrayList<String>
    private lateinit var alCompanyId: ArrayList<String>
    private lateinit var alBranchId: ArrayList<String>
    private lateinit var alBranchName: ArrayList<String>
    private lateinit var alFuelConsumption: ArrayList<String>
    private lateinit var alFuelConsumptionId: ArrayList<String>
    private var companyAdapter: ArrayAdapter<String>? = null
    private var branchAdapter: ArrayAdapter<String>? = null
    private var fuelAdapter: ArrayAdapter<String>? = null
    /**
     * Assigned in onViewCreated before loadReport runs, since loadReport calls adapter.clearData.
     */
    private lateinit var adapter: BaseTableAdapter<EstimatedFuelSummaryModel>
    private lateinit var sdfDisplay: SimpleDateFormat
    /**
     * These same Calendar objects are changed by the date listeners, sent to the report and passed
     * to the detail screen.
     */
    private lateinit var calFrom: Calendar
    private lateinit var calTo: Calendar
    private lateinit var fromDateListener: DatePickerListener
    private lateinit var toDateListener: DatePickerListener

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_livetracking, menu)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.lay_fragment_master_summary, container, false)
        setToolbarTitle(getString(R.string.ESTIMATE_FUEL))
        // Without this the fragment's onCreateOptionsMenu is not called, so the filter item never
        // appears.
        setHasOptionsMenu(true)
        return root
    }

    /**
     * An INVISIBLE panel counts as closed. Opening it shifts the main content left by the panel's
     * width and fetches companies again each time. Closing it restores the offset.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_filter) {
            AppUtils.hideKeyboard(myContext, btnCompany)
            if (filterPanel.visibility == View.INVISIBLE) {
                filterPanel.visibility = View.VISIBLE
                ivOverlay.visibility = View.VISIBLE
                setFilterPanelOffset(-filterPanel.width.toFloat())
                // Company list is not loaded yet
                if (alCompanyId.size == 0)
                    // Stays unclickable until loadCompanies gets a non-empty list.
                    btnCompany.isClickable = false
                // Disable apply filter button until companies loaded from server
                btnFilterApply.isClickable = false
                loadCompanies()
            } else {
                filterPanel.visibility = View.INVISIBLE
                ivOverlay.visibility = View.GONE
                setFilterPanelOffset(0f)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshes the table, then closes the panel the same way the menu toggle does.
     */
    private fun hideFilterPanel() {
        adapter.notifyDataSetChanged()
        filterPanel.visibility = View.INVISIBLE
        ivOverlay.visibility = View.GONE
        setFilterPanelOffset(0f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alCompanyName = ArrayList()
        alCompanyId = ArrayList()
        alBranchId = ArrayList()
        alBranchName = ArrayList()
        alFuelConsumption = ArrayList()
        alFuelConsumptionId = ArrayList()

        // The fuel options are fixed here, so their ids "0", "1" and "2" never come from the
        // server.
        alFuelConsumption.add("All")
        alFuelConsumption.add("Distance")
        alFuelConsumption.add("Duration")
        alFuelConsumptionId.add("0")
        alFuelConsumptionId.add("1")
        alFuelConsumptionId.add("2")

        fuelAdapter = ArrayAdapter<String>(
            myContext,
            android.R.layout.simple_list_item_multiple_choice,
            alFuelConsumption
        )
        lvFuelConsumption.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        lvFuelConsumption.adapter = fuelAdapter
        lvFuelConsumption.onItemClickListener = this
        btnFuelConsumption.setOnClickListener(this)
        // Must run before loadReport below, which reads calFrom and calTo.
        initDateFields()
        edSearch.addTextChangedListener(this)
        lvCompany.onItemClickListener = this
        btnCompany.setOnClickListener(this)
        btnFilterApply.setOnClickListener(this)
        ivOverlay.setOnClickListener(this)
        lvBranch.onItemClickListener = this
        btnBranch.setOnClickListener(this)
        val cols = EstimatedFuelSummaryModel.getTitleItems(myContext)
        adapter =
            BaseTableAdapter(
                fixTableLayout,
                cols,
                ArrayList(),
                resources.getString(R.string.master_report_object)
            )
        // The first request uses null company and branch ids, fuel id "0", and the range from
        // midnight today to the time given by getUserCalendar.
        loadReport("Open")
        adapter.setItemTextProvider(ObjectNumberExtractor())
        // The clicked column index goes straight to ColumnComparator, so the title order from
        // getTitleItems must match the comparator's 0–7 mapping.
        adapter.setOnHeaderClickListener { column, _, _ ->
            adapter.sortByColumn(column, ColumnComparator<String>(column))
        }

        adapter.setOnRowClickListener { position, _ ->
            val data = adapter.getItem(position)
            startActivity(
                Intent(
                    myContext,
                    EstimateFuelDetail::class.java
                )
                    .putExtra("data", data)
                    .putExtra(AppConstants.startDate, calFrom)
                    .putExtra(AppConstants.endDate, calTo)
            )


        }
    }

    /**
     * On a non-empty response, rebuilds the company lists with "All"/"0" first, attaches a new
     * adapter, enables the panel buttons and re-checks earlier selections by name. An empty or
     * null response leaves both buttons unclickable. Exceptions thrown while building the call are
     * only printed.
     */
    private fun loadCompanies() {
        showProgress()
        try {

            val call = apiService().getCompanyData(
                "getCompany",
                helper.userId,
                null
            )

            // The request runs on the IO scheduler, and its result is handled on the main thread,
            // where the list views can be changed.
            call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<CompanyItem>>>(this@EstimatedFuelFragment) {
                    override fun onSuccess(response: ApiResponse<ArrayList<CompanyItem>>?) {
                        if (response != null) {
                            val list = response.data

                            if (list.size > 0) {
                                alCompanyName.clear()
                                alCompanyId.clear()
                                alCompanyId.add("0")
                                alCompanyName.add("All")
                                for (item in list) {
                                    alCompanyName.add(item.companyName)
                                    alCompanyId.add(item.companyId.toString())
                                }
                                companyAdapter = ArrayAdapter<String>(
                                    myContext,
                                    android.R.layout.simple_list_item_multiple_choice,
                                    alCompanyName
                                )
                                lvCompany.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                                lvCompany.adapter = companyAdapter

                                // After the "All" entry is added, the size is at least 1, so this
                                // check always passes here.
                                if (alCompanyName.size > 0) {
                                    btnCompany.isClickable = true
                                    // Enable apply filter button once companies are loaded
                                    btnFilterApply.isClickable = true
                                }

                                // Earlier choices are matched by name, so they survive the list
                                // being rebuilt.
                                checkSelectedItems(selectedCompanyNames, lvCompany)

                                // Sets "All" only when every real company is checked.
                                lvCompany.setItemChecked(
                                    0,
                                    areAllItemsChecked(lvCompany, alCompanyName)
                                )
                            }
                        }

                    }
                })


        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * companyIds is the comma-separated string from the company selection. A non-empty result
     * opens the branch list and closes the other two lists.
     */
    private fun loadBranches(companyIds: String) {
        showProgress()
        try {
            val call = apiService().getBranchData(
                "getBranch",
                helper.userId,
                companyIds
            )

            call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<BranchItem>>>(this@EstimatedFuelFragment) {
                    override fun onSuccess(response: ApiResponse<ArrayList<BranchItem>>?) {
                        if (response != null) {
                            val list = response.data

                            if (list.size > 0) {
                                alBranchId.clear()
                                alBranchName.clear()
                                alBranchId.add("0")
                                alBranchName.add("All")
                                lvCompany.visibility = View.GONE
                                lvFuelConsumption.visibility = View.GONE
                                lvBranch.visibility = View.VISIBLE
                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0, R.drawable.rotatedrawable, 0
                                )
                                btnFuelConsumption.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0, R.drawable.rotatedrawable, 0
                                )
                                for (item in list) {
                                    // A name already present gets one trailing space. For example,
                                    // a second branch called "Main" is listed as "Main ". This
                                    // keeps it apart in the name-based selection strings.
                                    val branchName = if (alBranchName.contains(item.branchName))
                                        (item.branchName + " ") else {
                                        item.branchName
                                    }
                                    alBranchName.add(branchName)
                                    alBranchId.add(item.branchId.toString())
                                }
                                branchAdapter = ArrayAdapter<String>(
                                    myContext,
                                    R.layout.lay_live_track_filter,
                                    android.R.id.text1,
                                    alBranchName
                                )
                                lvBranch.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                                lvBranch.adapter = branchAdapter
                                if (selectedBranchNames != null) {
                                    checkSelectedItems(selectedBranchNames, lvBranch)
                                }
                                lvBranch.setItemChecked(
                                    0,
                                    areAllItemsChecked(lvBranch, alBranchName)
                                )
                            } else {
                                // When no branches come back, the toast is shown, the lists are
                                // emptied, and the branch arrow returns to its closed state.
                                val toast = Toast.makeText(
                                    myContext,
                                    myContext.getString(R.string.no_branch_available),
                                    Toast.LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.END, 50, 0)
                                toast.show()
                                alBranchId.clear()
                                alBranchName.clear()
                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0, R.drawable.down_arrow, 0
                                )

                            }
                        }

                    }


                })

        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * open is the mode string: "Open" for the first load, "Filter" from both apply buttons. The
     * table is cleared before the request, and both calendars are formatted as dd-MM-yyyy
     * HH:mm:ss.
     */
    private fun loadReport(open: String) {
        if (isNetworkAvailable()) {
            showProgress()
            adapter.clearData()
            val call = apiService().getFuelSummaryReport(
                "getEstimatedFuelSummaryReport",
                helper.userId, AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", calFrom.timeInMillis),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", calTo.timeInMillis),
                selectedCompanyIds, selectedBranchIds, selectedFuelIds, open,
                "1932", "Overview", helper.subAction,
                0
            )
            // subscribeOn affects the source wherever it is placed, and observeOn still moves the
            // callback to the main thread.
            call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object :
                    ApiCallback<ApiResponse<ArrayList<EstimatedFuelSummaryModel>>>(this@EstimatedFuelFragment) {
                    override fun onSuccess(response: ApiResponse<ArrayList<EstimatedFuelSummaryModel>>?) {
                        // helper.subAction is consumed by the first successful report and cleared
                        // afterwards.
                        helper.subAction = ""
                        // The new rows are added and the search term, empty or not, is applied
                        // to them; that also replaces rows an earlier filter run put back.
                        adapter.addData(response?.data!!)
                        adapter.filter.filter(searchQuery)

                    }


                })
        } else {
            showNoInternetMessage()
        }
    }


    /**
     * Sets calFrom to the start of the current day and calTo to the current user-calendar time. It
     * also builds a two-line date/time display format and creates the picker listeners.
     */
    private fun initDateFields() {
        calFrom = AppUtils.getUserCalendar(myContext)
        calTo = AppUtils.getUserCalendar(myContext)

        sdfDisplay = AppUtils.getUserDateFormat(
            myContext,
            helper.dateFormat + "\n" + helper.userTimeFormat
        )
        // For example, 14:37:22 today becomes 00:00:00 today. Milliseconds are not reset.
        calFrom[Calendar.SECOND] = 0
        calFrom[Calendar.MINUTE] = 0
        calFrom[Calendar.HOUR_OF_DAY] = 0
        btnFromDate.text = sdfDisplay.format(calFrom.time)
        btnToDate.text = sdfDisplay.format(calTo.time)
        // Each listener writes to the shared calendar and updates the button text. The new range
        // is only used on the next loadReport.
        toDateListener = object : DatePickerListener() {
            override fun onDateSelected(date: Date) {
                calTo.time = date
                btnToDate.text = sdfDisplay.format(date)
            }
        }
        fromDateListener = object : DatePickerListener() {
            override fun onDateSelected(date: Date) {
                calFrom.time = date
                btnFromDate.text = sdfDisplay.format(date)
            }
        }
        btnFromDate.setOnClickListener(this)
        btnToDate.setOnClickListener(this)
        btnApply.setOnClickListener(this)
    }

    /**
     * The three dropdown buttons keep at most one of their lists open. rotatedrawable marks the
     * open one and down_arrow marks a closed one.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnFuelConsumption -> {
                if (lvFuelConsumption.visibility == View.VISIBLE) {
                    lvFuelConsumption.visibility = View.GONE
                } else {
                    // Opening the fuel list hides the branch and company lists.
                    lvBranch.visibility = View.GONE
                    lvCompany.visibility = View.GONE
                    lvFuelConsumption.visibility = View.VISIBLE
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.down_arrow,
                        0
                    )
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.down_arrow,
                        0
                    )
                }
                // The arrow follows the visibility the list ended up with, after either branch
                // above.
                btnFuelConsumption.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (lvFuelConsumption.visibility == View.VISIBLE) R.drawable.rotatedrawable else R.drawable.down_arrow, 0);
            }
            R.id.btnCompany -> {
                if (lvCompany.visibility == View.VISIBLE) {
                    lvCompany.visibility = View.GONE
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0, R.drawable.down_arrow, 0
                    )

                } else {
                    lvCompany.visibility = View.VISIBLE
                    lvBranch.visibility = View.GONE
                    lvFuelConsumption.visibility = View.GONE
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0, R.drawable.rotatedrawable, 0
                    )
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0, R.drawable.down_arrow, 0
                    )
                    btnFuelConsumption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    // Checks are reapplied on each opening because loadCompanies may have replaced
                    // the adapter.
                    checkSelectedItems(selectedCompanyNames, lvCompany)
                }
            }
            R.id.btnBranch -> {
                if (lvBranch.visibility == View.VISIBLE) {
                    lvBranch.visibility = View.GONE
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0, R.drawable.down_arrow, 0
                    )
                } else {
                    // selectedCompanyIds stays null until a company row has been clicked. The
                    // branch list opens only when loadBranches gets results back.
                    if (selectedCompanyIds != null) {
                        loadBranches(selectedCompanyIds!!)
                    } else {
                        AppUtils.showMessage(
                            requireContext(),
                            myContext.getString(R.string.please_select_company)
                        )
                        // The branch and fuel lists end up hidden. The company arrow is drawn as
                        // open to point the user there, but lvCompany's visibility is not changed.
                        lvBranch.visibility = View.VISIBLE
                        lvBranch.visibility = View.GONE
                        lvFuelConsumption.visibility = View.GONE

                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0, R.drawable.down_arrow, 0
                        )
                        btnCompany.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0, R.drawable.rotatedrawable, 0
                        )
                        btnFuelConsumption.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0, R.drawable.down_arrow, 0
                        )
                    }
                }
            }
            R.id.ivOverlay -> hideFilterPanel()
            R.id.btnFromDate -> {
                val builder = DatePickerBuilder(Objects.requireNonNull(myContext).supportFragmentManager)
                builder.setListener(fromDateListener)
                builder.setSelectedDate(calFrom.time)
                builder.setSelectionMode(1)
                builder.setTwentyFourHour(AppUtils.isTwentyFourHour(requireContext()))
                val d = AppUtils.getUserCalendar(myContext)
                // The latest selectable date is the current user-calendar time, so future dates
                // cannot be chosen. The to-date picker below uses the same limit.
                builder.setMaxDate(d.time)
                builder.setHeaderColor(Color.parseColor("#1B9FCF"))
                builder.build().show()
            }
            R.id.btnToDate -> {
                val builder = DatePickerBuilder(Objects.requireNonNull(myContext).supportFragmentManager)
                builder.setListener(toDateListener)
                builder.setSelectedDate(calTo.time)
                builder.setSelectionMode(1)
                builder.setTwentyFourHour(AppUtils.isTwentyFourHour(requireContext()))
                val d = AppUtils.getUserCalendar(myContext)
                builder.setMaxDate(d.time)
                builder.setHeaderColor(Color.parseColor("#1B9FCF"))
                builder.build().show()
            }
            R.id.btnApply -> {
                // Clearing the search fires onTextChanged with an empty query, and then
                // searchQuery is "". That lets loadReport show the new rows unfiltered.
                edSearch.setText("")
                // verify diff between from and to dates
                if (AppUtils.isDateRangeWithinWeek(myContext, calFrom, calTo)) {
                    // When the range check fails, neither the keyboard call nor the request runs.
                    AppUtils.hideKeyboard(myContext, edSearch)
                    loadReport("Filter")
                }

            }
            R.id.btnFilterApply -> {
                // The search text is not cleared here, so loadReport reapplies searchQuery to the
                // new rows.
                loadReport("Filter")
                hideFilterPanel()
            }
        }
    }

    /**
     * In each list, row 0 is "All". ListView has already toggled the clicked row, so an unchecked
     * row 0 means "All" was just cleared and every row is cleared too. A checked row 0 checks
     * every row. Any other row clears "All" before the selection is saved.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent?.id == R.id.lvCompany) {
            // A company change drops branch names and ids as well, because branches depend on the
            // chosen companies.
            selectedCompanyNames = ""
            selectedBranchNames = ""
            selectedCompanyIds = null
            selectedBranchIds = null
            if (position == 0 && !lvCompany.isItemChecked(0)) {
                for (i in 0 until lvCompany.adapter.count) {
                    lvCompany.setItemChecked(i, false)
                }
            } else if (position == 0) {
                for (i in 0 until lvCompany.adapter.count) {
                    lvCompany.setItemChecked(i, true)
                }
            } else {
                lvCompany.setItemChecked(0, false)
            }
            if (lvCompany.checkedItemPositions != null) {

                selectedCompanyNames = AppUtils.getSavedItems(lvCompany)
                selectedCompanyIds = AppUtils.getCheckedItems(lvCompany, alCompanyId)

            }
            // "All" is recomputed after saving. For example, with A and B checked, clicking C
            // saves "A,B,C" without "All", then "All" is checked again.
            lvCompany.setItemChecked(0, areAllItemsChecked(lvCompany, alCompanyName))
        } else if (parent?.id == R.id.lvBranch) {
            // Unlike the company list, the branch names are not reset here.
            selectedBranchIds = null
            if (position == 0 && !lvBranch.isItemChecked(0)) {
                for (i in 0 until lvBranch.adapter.count) {
                    lvBranch.setItemChecked(i, false)
                }
            } else if (position == 0) {
                for (i in 0 until lvBranch.adapter.count) {
                    lvBranch.setItemChecked(i, true)
                }
            } else {
                lvBranch.setItemChecked(0, false)
            }
            if (lvBranch.checkedItemPositions != null) {

                selectedBranchNames = AppUtils.getSavedItems(lvBranch)
                selectedBranchIds = AppUtils.getCheckedItems(lvBranch, alBranchId)

            }
            lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, alBranchName))
        } else if (parent?.id == R.id.lvFuelConsumption) {
            if (position == 0 && !lvFuelConsumption.isItemChecked(0)) {
                for (i in 0 until lvFuelConsumption.adapter.count) {
                    lvFuelConsumption.setItemChecked(i, false)
                }
            } else if (position == 0) {
                for (i in 0 until lvFuelConsumption.adapter.count) {
                    lvFuelConsumption.setItemChecked(i, true)
                }
            } else {
                lvFuelConsumption.setItemChecked(0, false)
            }
            selectedFuelNames = AppUtils.getSavedItems(lvFuelConsumption)
            selectedFuelIds = AppUtils.getCheckedItems(lvFuelConsumption, alFuelConsumptionId)
            // Two or more saved entries, such as Distance with Duration, or All with either, send
            // fuel id "0", the same as "All".
            if (selectedFuelNames.split(",").size >= 2) {
                selectedFuelIds = "0"
            }
            lvFuelConsumption.setItemChecked(0, areAllItemsChecked(lvFuelConsumption, alFuelConsumption))
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * The query is read from edSearch and lower-cased with Locale.ENGLISH. Both the empty and
     * non-empty cases pass it to the adapter filter, and exceptions are only printed.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            searchQuery = edSearch.text.toString().lowercase(Locale.ENGLISH)

            // An empty query resets the filter, so the table shows all loaded rows again.
            if (searchQuery.equals("", ignoreCase = true)) {
                adapter.filter.filter(searchQuery)
                return
            }
            adapter.filter.filter(searchQuery)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Checks positions 1 to size-1, skipping "All", and stops at the first unchecked row. A list
     * with only the "All" entry, or an empty list, returns false. For ["All","A"], the result is
     * simply isItemChecked(1).
     */
    fun areAllItemsChecked(listView: ListView, list: ArrayList<String>): Boolean {
        var checked = false
        if (list.size > 0) {
            for (i in 1 until list.size) {
                checked = listView.isItemChecked(i)
                if (!checked) {
                    break
                }
            }
        }
        return checked
    }

    override fun afterTextChanged(s: Editable) {}

    /**
     * Used for both the company and branch lists, despite the parameter name. A null string leaves
     * all checks unchanged. Otherwise every row, "All" included, is checked only if its exact
     * text, trailing spaces included, is among the comma-separated names.
     */
    fun checkSelectedItems(selectedBranchNames: String?, listView: ListView) {
        val selectedItems: MutableList<String> = ArrayList()

        selectedBranchNames?.let { names ->
            // Split the input string by comma, dropping trailing empty entries
            val splitNames = names.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Add all split names to the list
            selectedItems.addAll(listOf(*splitNames))

            // Iterate through adapter items
            for (i in 0 until listView.adapter.count) {
                val item = listView.adapter.getItem(i) as String
                if (selectedItems.contains(item)) {
                    listView.setItemChecked(i, true)
                } else {
                    listView.setItemChecked(i, false)
                }
            }
        }
    }

    /**
     * A negative offset slides travelReportMain left to make room for the panel, and 0 puts it
     * back.
     */
    private fun setFilterPanelOffset(offset: Float) {
        travelReportMain.translationX = offset
    }
}
