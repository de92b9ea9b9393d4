/*
 * Shows a per-vehicle stoppage summary for a date range as an Android fragment: each row has
 * running, idle and stop times, speeds and stop counts, fetched with Retrofit and listed through
 * StopReportAdapter2. A slide-in filter panel offers multi-select company, branch and group lists.
 * Each list's choices are kept as name and id strings that later loads and the report call read.
 * Companies must be chosen before branches or groups can load, because both requests are keyed on
 * the selected company ids. A search box filters the loaded rows in place, swipe-to-refresh
 * reloads the report, and tapping a row opens StopDetail for that vehicle over the current range.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.adapters.StopReportAdapter2;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.LoadingDialog2;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is the listener for its own buttons, every list view, the search box and the swipe
 * layout, so onClick and onItemClick route events by the view id.
 */
public class StoppageSummaryReport extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener {

    private ListView stopReportList;

    private EditText searchEditText;

    private TextView emptyText;

    /**
     * Date range controls: the two calendars hold the chosen range, and the buttons show it in the
     * session's display format.
     */
    private Button fromDateButton;
    private Button toDateButton;
    /**
     * displayDateFormat formats only the button labels; apiDateFormat builds the strings sent to
     * the server and to StopDetail.
     */
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat apiDateFormat;
    private Calendar fromCalendar;
    private Calendar toCalendar;
    private Button applyButton;

    private ListView companyListView;
    private Button companyButton;
    /**
     * Filled by loadCompanies with "All" at index 0, so each name's index matches its list row;
     * companyIds is kept index-aligned and passed to AppUtils.getCheckedIds.
     */
    private ArrayList<String> companyNames;
    private ArrayList<String> companyIds;
    private LinearLayout mainLayout;

    private ListView groupListView;
    private Button groupButton;
    private ArrayList<String> groupNames;
    private ArrayList<String> groupIds;

    /**
     * Bound by ButterKnife, unlike the other views, so ButterKnife.bind must run before initViews
     * uses these two fields.
     */
    @BindView(R.id.btn_branch)
    Button btnBranch;
    @BindView(R.id.lv_branch)
    ListView lvBranch;
    /**
     * Rebuilt on every successful branch load, wrapping branchNames.
     */
    private ArrayAdapter branchAdapter;

    private ArrayList<String> branchIds;
    private ArrayList<String> branchNames;

    /**
     * Scratch lists filled by the restore*Selection methods from the comma-split selection strings
     * and then used to recheck rows.
     */
    private ArrayList<String> selectedCompanyList;
    private ArrayList<String> selectedGroupList;
    private ArrayList<String> selectedBranchList;

    /**
     * Selection state shared by onItemClick and the loaders. Names are matched against row text to
     * restore checks when a list is rebuilt; ids are sent to the server.
     */
    private String selectedCompanyNames = "";
    private String selectedGroupNames = "";
    /**
     * Null means no choice. onClick refuses to load groups or branches while selectedCompanyIds is
     * null.
     */
    private String selectedGroupIds = null;
    private String selectedCompanyIds = null;
    private String selectedBranchNames = "";
    /**
     * Starts null through Java's default and is reset to null whenever the company or branch
     * selection changes.
     */
    private String selectedBranchIds;


    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private DatePickerListener toDateListener;
    private DatePickerListener fromDateListener;
    private ArrayAdapter<String> listAdapter;
    /**
     * Shown at startup and for each report load, and dismissed by the report callbacks or, when
     * offline, in onCreateView.
     */
    private  LoadingDialog2 loadingDialog;
    /**
     * Read from the fragment arguments. When set, the filter menu is not inflated, and the id is
     * sent with every report request.
     */
    private String vehicleId;
    private StopReportAdapter2  stopReportAdapter;
    /**
     * Backing list refilled by each report response and handed to the adapter with addItems.
     */
    private ArrayList<StopReportItem> stopReportItems;
    /**
     * Toggled between VISIBLE and INVISIBLE, never GONE, so its width stays measured and can shift
     * the main layout by that amount.
     */
    private ViewGroup filterPanel;
    private ImageView overlayView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The filter menu appears only when no vehicleId came in the arguments.
        if (vehicleId == null) {
            inflater.inflate(R.menu.menu_livetracking, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            AppUtils.hideKeyboard(getHostActivity(), searchEditText);
            // Opening the panel shows the overlay and slides the main content left by the panel
            // width; closing undoes all three.
            if (filterPanel.getVisibility() == View.INVISIBLE) {
                filterPanel.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                setContentTranslationX(-filterPanel.getWidth());
                // Without braces, only the apply button depends on companyIds being empty. The
                // company and group buttons are disabled each time the panel opens, and
                // loadCompanies re-enables all three when it receives at least one company.
                if (companyIds.size() == 0)
                 applyButton.setClickable(false);
                companyButton.setClickable(false);
                groupButton.setClickable(false);
                // Companies are fetched again on every panel open, so the list and its restored
                // checks reflect the server's current data.
                loadCompanies();
            } else {
                filterPanel.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.GONE);
                setContentTranslationX(0);
            }
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stop_report_fragment, container, false);
        // Binding comes before initViews because initViews registers listeners on the ButterKnife
        // fields btnBranch and lvBranch.
        ButterKnife.bind(this, rootView);
        ((androidx.appcompat.app.ActionBar) ((androidx.appcompat.app.AppCompatActivity) getHostActivity()).getSupportActionBar()).setTitle(R.string.STOPPAGE_SUMMARY);
        // initViews creates the branch selection list itself; the company and group selection
        // lists are created just after it, before any load callback can use them.
        initViews();
        selectedCompanyList = new ArrayList<>();
        selectedGroupList = new ArrayList<>();
        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        // vehicleId is read before the initial load so that the first request already carries it.
        if (getArguments() != null) {
            vehicleId = getArguments().getString("vehicleId");
        }

        // When offline, no initial load runs, so the loading dialog that initViews showed is
        // dismissed here.
        if(isOnline()) {
            loadStopReport("Open");
        } else {
            loadingDialog.dismiss();
        }
        return rootView;
    }

    private void initViews() {
        // Fresh empty lists are created here, so on entry companyIds.size() is 0 and the first
        // company-button tap or panel open triggers loadCompanies.
        companyIds = new ArrayList<>();
        companyNames = new ArrayList<>();
        groupIds = new ArrayList<>();
        groupNames = new ArrayList<>();
        selectedBranchList = new ArrayList<>();
        branchIds = new ArrayList<>();
        branchNames = new ArrayList<>();
        lvBranch.setOnItemClickListener(this);
        btnBranch.setOnClickListener(this);
        companyButton = rootView.findViewById(R.id.btnCompany);
        groupButton = rootView.findViewById(R.id.btnGroup);
        Button filterApplyButton = rootView.findViewById(R.id.btnFilterApply);
        companyListView = rootView.findViewById(R.id.lvCompany);
        groupListView = rootView.findViewById(R.id.lvGroup);
        overlayView = rootView.findViewById(R.id.iv_overlay);
        companyListView.setOnItemClickListener(this);
        groupListView.setOnItemClickListener(this);
        companyButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        filterApplyButton.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        filterPanel = rootView.findViewById(R.id.filterPanel);
        mainLayout = rootView.findViewById(R.id.relativeStoppageMain);
        searchEditText = rootView.findViewById(R.id.edSearch);
        stopReportItems = new ArrayList<>();
        emptyText = rootView.findViewById(R.id.txtNoDataAvalable);
        fromDateButton = rootView.findViewById(R.id.btnFromDate);
        toDateButton = rootView.findViewById(R.id.btnToDate);
        // Both calendars start at the AppUtils calendar's current time. Only fromCalendar is moved
        // back to midnight below, so the default range runs from the start of today until now.
        fromCalendar = AppUtils.getCalendar(getHostActivity());
        toCalendar = AppUtils.getCalendar(getHostActivity());
        // The server and StopDetail both receive dates as day-month-year with a 24-hour time in
        // this pattern.
        apiDateFormat = AppUtils.getDateFormat(getHostActivity(), "dd-MM-yyyy HH:mm:ss");
        // The newline puts the date and the time on separate lines of each date button.
        displayDateFormat = AppUtils.getDateFormat(getHostActivity(),
                getSessionManager().getDateFormat() + "\n" + getSessionManager().getTimeFormat());
        // the default range starts at midnight of the current day
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromDateButton.setText(displayDateFormat.format(fromCalendar.getTime()));
        toDateButton.setText(displayDateFormat.format(toCalendar.getTime()));
        // Picker listeners only store the chosen moment and relabel their button; the range is
        // checked later, by validateDateRange, when it is used.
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
        // The adapter exists from the start, so the report callback and the search filter can use
        // it without a null check.
        stopReportList = rootView.findViewById(R.id.lv_Stopreportlist);
        stopReportAdapter = new StopReportAdapter2(getHostActivity());
        stopReportList.setAdapter(stopReportAdapter);
        applyButton = rootView.findViewById(R.id.btnApply);
        searchEditText.addTextChangedListener(this);
        applyButton.setOnClickListener(this);
        stopReportList.setOnItemClickListener(this);
        // The dialog is shown here, before any request starts, and the initial load's callbacks or
        // the offline branch in onCreateView close it.
        loadingDialog = new LoadingDialog2(getHostActivity(), R.style.CustomDialogTheme);
        loadingDialog.show();
    }


    /**
     * Only onTextChanged reacts to typing; the other two TextWatcher callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    // Position 0 is the "All" entry; it counts as checked only when every other entry is checked.
    public boolean isAllItemsChecked(ListView listView, ArrayList<String> list) {
        // Starts false, so an empty list or one holding only "All" returns false. For All, A, B
        // with rows 1 and 2 checked, the loop ends with true; if row 2 is unchecked it returns
        // false at once.
        boolean isallcheck = false;
        if (list.size() > 0) {
            for (int i = 1; i < list.size(); i++) {
                isallcheck = listView.isItemChecked(i);
                if (!isallcheck) {
                    return isallcheck;
                }
            }
        }
        return isallcheck;
    }


    /**
     * Rechecks the rows whose text appears in the comma-separated groupstring and unchecks all
     * others. A null string clears selectedGroupList but leaves the checks untouched.
     */
    public void restoreGroupSelection(String groupstring, ListView lv) {
        selectedGroupList.clear();
        if (groupstring != null) {
            selectedGroupList.addAll(Arrays.asList(groupstring.split(",")));
            int count = lv.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String item = (String) lv.getAdapter().getItem(i);
                // Matching is by exact text, so a name with extra spaces or different case does
                // not match its row.
                if (selectedGroupList.contains(item))
                    lv.setItemChecked(i, true);
                else lv.setItemChecked(i, false);
            }
        }
    }

    /**
     * Same rule as restoreGroupSelection, applied to the company list and selectedCompanyList.
     */
    public void restoreCompanySelection(String comstring, ListView lv) {
        selectedCompanyList.clear();
        if (comstring != null) {
            selectedCompanyList.addAll(Arrays.asList(comstring.split(",")));
            int count = lv.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String item = (String) lv.getAdapter().getItem(i);
                if (selectedCompanyList.contains(item))
                    lv.setItemChecked(i, true);
                else lv.setItemChecked(i, false);
            }
        }
    }

    /**
     * Same rule, applied to branches. It relies on branch names being unique, which loadBranches
     * ensures by padding duplicates.
     */
    public void restoreBranchSelection(String comstring, ListView lv) {
        selectedBranchList.clear();
        if (comstring != null) {
            selectedBranchList.addAll(Arrays.asList(comstring.split(",")));
            int count = lv.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String item = (String) lv.getAdapter().getItem(i);
                if (selectedBranchList.contains(item))
                    lv.setItemChecked(i, true);
                else lv.setItemChecked(i, false);
            }
        }
    }






    /**
     * Moves only the main layout; the filter panel and overlay stay where they are.
     */
    public void setContentTranslationX(float translationX) {
        mainLayout.setTranslationX(translationX);
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog2.DatePickerBuilder dpb;
        switch (v.getId()) {
            // The toolbar apply button reloads with the "Filter" type but leaves the filter panel
            // as it is.
            case R.id.btnApply:
                if (validateDateRange()) {
                    loadStopReport("Filter");
                }
                break;
            case R.id.btnFromDate:
               // The picker's upper bound is taken from a new AppUtils calendar at tap time, so no
               // future moment can be chosen; the lower bound comes from AppUtils.getMinDate.
               dpb = new DatePickerDialog2.DatePickerBuilder(getHostActivity().getSupportFragmentManager())
                        .setListener(fromDateListener)
                        .setInitialDate(fromCalendar.getTime())
                        .setTheme(1).setMinDate(AppUtils.getMinDate(getHostActivity()))
                        .setMaxDate(AppUtils.getCalendar(getHostActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"));
                dpb.build().show();

                break;
            case R.id.btnToDate:
                dpb = new DatePickerDialog2.DatePickerBuilder(getHostActivity().getSupportFragmentManager())
                        .setListener(toDateListener)
                        .setInitialDate(toCalendar.getTime())
                        .setTheme(1)
                        .setMinDate(AppUtils.getMinDate(getHostActivity()))
                        .setMaxDate(AppUtils.getCalendar(getHostActivity()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"));
                dpb.build().show();

                break;
            // The panel's apply button reloads and then calls resetFilters, which hides the panel
            // even when the response later fails.
            case R.id.btnFilterApply:
                if (validateDateRange()) {
                    loadStopReport("Filter");
                    // Runs right after the request is queued. Retrofit's enqueue returns before
                    // the response, so the clear happens first and the response then refills
                    // stopReportItems.
                    resetFilters();
                }
                break;
            // Tapping the dimmed overlay closes the panel in the same way as the menu toggle.
            case R.id.iv_overlay:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.INVISIBLE);
                    overlayView.setVisibility(View.GONE);
                    setContentTranslationX(0);
                }
                break;



            // Toggles the company list. Opening it closes the group and branch lists, flips the
            // arrow icons and rechecks rows from selectedCompanyNames.
            case R.id.btnCompany:
                // If no companies are loaded yet, a fetch starts, but the toggle below still runs
                // at once on the current, possibly empty, adapter.
                if (companyIds.size() == 0) {
                    loadCompanies();
                }
                if (companyListView.getVisibility() == View.VISIBLE) {
                    companyListView.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    companyListView.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                    lvBranch.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    restoreCompanySelection(selectedCompanyNames, companyListView);

                }
                break;
            // An open group list is simply hidden. Otherwise groups load only once companies are
            // chosen, keyed by the selected company and branch ids.
            case R.id.btnGroup:
                if (groupListView.getVisibility() == View.VISIBLE) {
                    groupListView.setVisibility(View.GONE);
                } else {
                    if (selectedCompanyIds != null) {
                        loadGroups(selectedCompanyIds, selectedBranchIds);
                        // The return skips the arrow reset below, because loadGroups shows the
                        // list and sets its arrow itself when the response arrives.
                        return;
                    } else {
                        AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.please_select_company));
                        companyListView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.INVISIBLE);
                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    }
                }
                groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                break;

            // The branch list follows the same rule as groups: it loads only when
            // selectedCompanyIds is set, and its callback shows the list.
            case R.id.btn_branch:
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // The selected company ids go in the parameter named adminEmail.
                    if (selectedCompanyIds != null) {
                        loadBranches(selectedCompanyIds);
                    } else {
                        AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.please_select_company));
                        companyListView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                        lvBranch.setVisibility(View.GONE);
                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);

                    }
                }

                break;
        }
    }

    /**
     * Empties the report list on screen and closes the filter panel, restoring the main layout's
     * position.
     */
    private void resetFilters() {
        stopReportItems.clear();
        if (stopReportAdapter != null) {
            stopReportAdapter.notifyDataSetChanged();
        }
        filterPanel.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        setContentTranslationX(0);

    }

    /**
     * Replaces the branch list with "All" plus one row per server branch, opens it and restores
     * earlier checks. Any failure ends in a message rather than an exception.
     */
    private void loadBranches(String adminEmail) {
        setProgressVisible(true);
        try {
            // The call is asynchronous, so the progress indicator stays on until one of the two
            // callbacks turns it off.
            getApiService().getBranchList("getBranch", getSessionManager().getUserId(), adminEmail).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    try {
                        ApiListResponse apiListResponse = response.body();
                        setProgressVisible(false);

                        // A null body, a non-SUCCESS status or a thrown exception each end in an
                        // error message; only the SUCCESS path changes the branch list.
                        if (apiListResponse != null) {
                            if (apiListResponse.status.equals("SUCCESS")) {
                                if (apiListResponse.data.size() > 0) {
                                    // Lists are cleared only when new data arrived, so an empty
                                    // reply goes to the else branch, which clears them instead.
                                    branchIds.clear();
                                    branchNames.clear();
                                    // Row 0 is the synthetic "All" entry with id "0", which keeps
                                    // ids and names index-aligned with the list rows.
                                    branchIds.add("0");
                                    branchNames.add("All");
                                    for (int i = 0; i < apiListResponse.data.size(); i++) {
                                        JsonObject jsonObject = apiListResponse.data.get(i);
                                        String branch_id = jsonObject.get("branch_id").getAsString();
                                        String branch_name = jsonObject.get("branch_name").getAsString();
                                        companyListView.setVisibility(View.GONE);
                                        groupListView.setVisibility(View.GONE);
                                        // Trailing spaces are appended until branchNames holds
                                        // no string equal to this branch_name.
                                        while (branchNames.contains(branch_name)) {
                                            branch_name = branch_name + " ";
                                        }
                                        branchNames.add(branch_name);
                                        branchIds.add(branch_id);
                                        lvBranch.setVisibility(View.VISIBLE);
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    }

                                    // Uses a custom row layout with android.R.id.text1 for the
                                    // text; the multiple choice mode set next enables checking.
                                    branchAdapter = new ArrayAdapter<String>(context, R.layout.lay_live_track_filter, android.R.id.text1, branchNames);
                                    lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    lvBranch.setAdapter(branchAdapter);
                                    // The guard tests selectedCompanyNames, but the checks are
                                    // restored from selectedBranchNames.
                                    if (selectedCompanyNames != null) {
                                        String compstring = selectedBranchNames;
                                        restoreBranchSelection(compstring, lvBranch);
                                    }

                                    // Row 0 is derived after restoring, since the saved names
                                    // string may not include "All" even when every branch is
                                    // checked.
                                    boolean isAllBranch = (isAllItemsChecked(lvBranch, branchNames));
                                    lvBranch.setItemChecked(0, isAllBranch);

                                } else {
                                    // When the server reports no branches, the stored lists are
                                    // cleared, and the branch list is not opened or refreshed.
                                    Toast toast = Toast.makeText(context, context.getString(R.string.no_branch_available), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.END, 50, 0);
                                    toast.show();
                                    branchIds.clear();
                                    branchNames.clear();
                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }

                            } else {
                                showMessage(context.getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(context.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        showMessage("error");
                    }
                }

                // On a network failure the lists and their adapters stay as they were.
                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {
                    setProgressVisible(false);
                    showMessage(context.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the user's companies, rebuilds the company list with "All" first, re-enables the
     * filter buttons and restores saved checks. It passes null where loadBranches passes company
     * ids.
     */
    private void loadCompanies() {
        setProgressVisible(true);
        try {
            getApiService().getCompanyList("getCompany", getSessionManager().getUserId(), null).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    try {
                        setProgressVisible(false);
                        ApiListResponse apiListResponse = response.body();
                        if (apiListResponse != null) {
                            if (apiListResponse.status.equals("SUCCESS")) {

                                if (apiListResponse.data.size() > 0) {
                                    companyNames.clear();
                                    companyIds.clear();
                                    // The "All" row at index 0 with id "0" keeps companyIds
                                    // index-aligned with the list rows, as for branches.
                                    companyIds.add("0");
                                    companyNames.add("All");
                                    for (int i = 0; i < apiListResponse.data.size(); i++) {
                                        JsonObject jsonObject = apiListResponse.data.get(i);
                                        String company_id = jsonObject.get("COMPANYID").getAsString();
                                        String company_name = jsonObject.get("COMPANYNAME").getAsString();
                                        companyNames.add(company_name);
                                        companyIds.add(company_id);
                                    }

                                    // The built-in multiple-choice row layout gives each company
                                    // row its own checkbox.
                                    listAdapter = new ArrayAdapter<String>(getHostActivity(), android.R.layout.simple_list_item_multiple_choice, companyNames);
                                    companyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    companyListView.setAdapter(listAdapter);
                                    // "All" was just added, so this is always true here; the
                                    // buttons turn clickable only on a non-empty SUCCESS reply.
                                    if (companyNames.size() > 0) {
                                        applyButton.setClickable(true);
                                        companyButton.setClickable(true);
                                        groupButton.setClickable(true);
                                    }
                                    // Company names are not padded like branches, so two companies
                                    // with the same name are both rechecked when either one was
                                    // selected.
                                    restoreCompanySelection(selectedCompanyNames, companyListView);

                                    // "All" is re-derived from the other rows after restoring, as
                                    // for branches.
                                    boolean isAllCompany = (isAllItemsChecked(companyListView, companyNames));
                                    companyListView.setItemChecked(0, isAllCompany);
                                }
                            } else {
                                showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {

                    setProgressVisible(false);
                    showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads groups for the given company ids, with the branch ids passed as userEmail, then shows
     * the group list and restores earlier checks.
     */
    private void loadGroups(String company_ids, String userEmail) {
        setProgressVisible(true);
        try {
            // Only the user id and the two id strings are sent; either id string may be null when
            // nothing is chosen.
            getApiService().getGroupList("getGroup", getSessionManager().getUserId(), company_ids, userEmail).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    try {
                        setProgressVisible(false);
                        ApiListResponse apiListResponse = response.body();
                        if (apiListResponse != null) {
                            if (apiListResponse.status.equals("SUCCESS")) {

                                // On a non-empty reply, the loop hides the company and branch
                                // lists and sets the arrows for each row, and the group list is
                                // shown afterwards.
                                if (apiListResponse.data.size() > 0) {
                                    groupIds.clear();
                                    groupNames.clear();
                                    groupIds.add("0");
                                    groupNames.add("All");
                                    for (int i = 0; i < apiListResponse.data.size(); i++) {
                                        JsonObject jsonObject = apiListResponse.data.get(i);
                                        String group_id = jsonObject.get("GROUPID").getAsString();
                                        String group_name = jsonObject.get("GROUPNAME").getAsString();

                                        companyListView.setVisibility(View.GONE);
                                        lvBranch.setVisibility(View.GONE);
                                        groupNames.add(group_name);
                                        groupIds.add(group_id);
                                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                    }
                                    // A new adapter is built on every load, so checks from an
                                    // earlier adapter are lost until restoreGroupSelection
                                    // reapplies them.
                                    groupListView.setVisibility(View.VISIBLE);
                                    listAdapter = new ArrayAdapter<String>(getHostActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, groupNames);
                                    groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    groupListView.setAdapter(listAdapter);
                                    // The guard tests the company names, while the checks come
                                    // from selectedGroupNames.
                                    if (selectedCompanyNames != null) {
                                        String groupString = selectedGroupNames;
                                        restoreGroupSelection(groupString, groupListView);
                                    }
                                    // "All" is derived from the other rows after restoring, as in
                                    // the other loaders.
                                    boolean val = (isAllItemsChecked(groupListView, groupNames));
                                    groupListView.setItemChecked(0, val);
                                } else {
                                    // With no groups, the stored group lists are emptied and the
                                    // arrows are reset, but the group list's old adapter stays in
                                    // place.
                                    AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.no_group_available));
                                    companyListView.setVisibility(View.GONE);
                                    groupIds.clear();
                                    groupNames.clear();
                                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }
                            } else {
                                showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                        }

                    } catch (Exception exception) {
                        showMessage("error");
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {
                    setProgressVisible(false);
                    showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * reportType is one of "Open", "Filter" or "Reset" at the shown call sites. The range comes
     * from the two calendars, and the filters come from the selected id fields.
     */
    private void loadStopReport(String reportType) {
        AppUtils.hideKeyboard(getHostActivity(), searchEditText);
        // Clearing the search text fires onTextChanged, which resets the adapter filter to match
        // everything before new rows arrive.
        searchEditText.setText(null);
        // Seconds are zeroed on both ends so that the sent times fall on whole minutes;
        // fromCalendar was also set this way in initViews.
        fromCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.SECOND, 0);
        String fromDate = apiDateFormat.format(fromCalendar.getTime());
        String toDate = apiDateFormat.format(toCalendar.getTime());
        loadingDialog.show();
        // length() here is the length of the empty-state label's text, so the label is hidden when
        // it has ever shown a message.
        if (emptyText.length() > 0) {
            searchEditText.setText("");
            searchEditText.clearFocus();
            emptyText.setVisibility(View.GONE);
        }

        // The backing list and the adapter are both emptied, so the rows from the earlier load
        // disappear before the new ones come in.
        if (stopReportAdapter != null) {
            stopReportItems.clear();
            stopReportAdapter.clear();
        }

        try {
            // Arguments go in the order the API interface declares; vehicleId and any unselected
            // id field are sent as null.
            getApiService().getStopPageSummary("getStopPageSummary", getSessionManager().getUserId(), fromDate, toDate, vehicleId, selectedCompanyIds, selectedGroupIds, null, selectedBranchIds, reportType, "1217", "Overview", 0, getSessionManager().getLanguage()).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    try {
                        // The session's selected vehicle is cleared on every response, including
                        // error bodies.
                        getSessionManager().setSelectedVehicle("");
                        loadingDialog.dismiss();
                        ApiListResponse apiListResponse = response.body();
                        if (apiListResponse != null) {
                            if (apiListResponse.status.equals("SUCCESS")) {
                                if (apiListResponse.data.size() > 0) {
                                    emptyText.setVisibility(View.GONE);

                                    // Each JSON row needs all the keys read below; a missing key
                                    // throws, the catch below swallows it, and addItems is never
                                    // reached, so no rows are shown.
                                    for (int i = 0; i < apiListResponse.data.size(); i++) {
                                        JsonObject jsonObject = apiListResponse.data.get(i);
                                        String company = jsonObject.get("COMPANY").getAsString();
                                        String vehicleNumber = jsonObject.get("VEHICLE_NUMBER").getAsString();
                                        String runningDistance = jsonObject.get("RUNNINGDISTANCE").getAsString();
                                        String runningTime = jsonObject.get("RUNNINGTIME").getAsString();
                                        String idleTime = jsonObject.get("IDELTIME").getAsString();
                                        String stopTime=jsonObject.get("STOPTIME").getAsString();
                                        String avgSpeed = jsonObject.get("AVGSPEED").getAsString();

                                        String maxSpeed = jsonObject.get("MAXSPEED").getAsString();
                                        String Totalstop = jsonObject.get("TOTALSTOP").getAsString();
                                        String alert = jsonObject.get("ALERT").getAsString();
                                        // This local vehicleId is the row's numeric id and hides
                                        // the fragment's vehicleId field inside the loop.
                                        int vehicleId = jsonObject.get("VEHICLE_ID").getAsInt();
                                        String vehicle_type = jsonObject.get("VEHICLE_TYPE").getAsString();

                                        StopReportItem stopReportItem = new StopReportItem(vehicleId, company, vehicleNumber, runningDistance,
                                                 runningTime, idleTime,stopTime, avgSpeed,maxSpeed,alert, Totalstop,"",vehicle_type);
                                        stopReportItems.add(stopReportItem);
                                    }
                                    // The whole list is handed over once after parsing, rather
                                    // than row by row.
                                    stopReportAdapter.addItems(stopReportItems);
                                } else {
                                    // An empty SUCCESS reply shows the "no data" label instead of
                                    // rows.
                                    emptyText.setText(getHostActivity().getString(R.string.no_data));
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                            }

                            // The panel closes after any non-null body, whether or not the status
                            // was SUCCESS.
                            if (filterPanel.getVisibility() == View.VISIBLE) {
                                filterPanel.setVisibility(View.INVISIBLE);
                                overlayView.setVisibility(View.GONE);
                                setContentTranslationX(0);
                            }
                        } else {
                            showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On a network failure the list stays empty, because it was cleared before the
                // call.
                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {
                    loadingDialog.dismiss();
                    showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Keeps the "All" row of each filter list in sync with the others, records the selection as
     * name and id strings, and opens StopDetail for a tapped report row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lvCompany:
                // Changing companies wipes the group and branch choices as well, because both are
                // loaded per company selection.
                selectedCompanyNames = "";
                selectedGroupNames = "";
                selectedCompanyIds = null;
                selectedGroupIds = null;
                selectedBranchIds = null;
                selectedBranchNames = "";
                // By the time this runs the ListView has already toggled the tapped row, so
                // unchecking "All" clears every row and checking it checks every row.
                if (position == 0 && !companyListView.isItemChecked(0)) {
                    for (int i = 0; i < companyListView.getAdapter().getCount(); i++) {
                        companyListView.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < companyListView.getAdapter().getCount(); i++) {
                        companyListView.setItemChecked(i, true);
                    }
                } else {
                    companyListView.setItemChecked(0, false);
                }

                // An open group list is closed and emptied, since its groups belonged to the
                // previous company choice.
                if (groupListView.getVisibility() == View.VISIBLE) {
                    groupListView.setVisibility(View.GONE);
                    groupIds.clear();
                    groupNames.clear();
                }
                // The strings are captured before "All" is re-synced. Example: with A checked,
                // tapping B records only A and B, and "All" is checked afterwards.
                if (companyListView.getCheckedItemPositions() != null) {
                    selectedCompanyNames = AppUtils.getCheckedItems(companyListView);
                    selectedCompanyIds = AppUtils.getCheckedIds(companyListView, companyIds);
                }
                // Example: rows All, A, B with A and B checked give true, so row 0 is checked even
                // though the saved names omit it.
                boolean isallcompanySelected = (isAllItemsChecked(companyListView, companyNames));
                companyListView.setItemChecked(0, isallcompanySelected);
                break;
            // Group taps follow the same "All" rules as companies but leave the company and branch
            // choices alone.
            case R.id.lvGroup:
                selectedGroupNames = "";
                selectedGroupIds = null;
                if (position == 0 && !groupListView.isItemChecked(0)) {
                    for (int i = 0; i < groupListView.getAdapter().getCount(); i++) {
                        groupListView.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < groupListView.getAdapter().getCount(); i++) {
                        groupListView.setItemChecked(i, true);
                    }
                } else {
                    groupListView.setItemChecked(0, false);
                }

                if (groupListView.getCheckedItemPositions() != null) {
                    selectedGroupNames = AppUtils.getCheckedItems(groupListView);
                    selectedGroupIds = AppUtils.getCheckedIds(groupListView, groupIds);

                }
                boolean groupisallChecked = (isAllItemsChecked(groupListView, groupNames));
                groupListView.setItemChecked(0, groupisallChecked);

                break;
            // A branch change also clears the group choice, because groups are loaded with the
            // selected branch ids.
            case R.id.lv_branch:

                selectedBranchIds = null;
                selectedGroupIds = null;
                selectedGroupNames = "";
                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    for (int i = 0; i < lvBranch.getAdapter().getCount(); i++) {
                        lvBranch.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < lvBranch.getAdapter().getCount(); i++) {
                        lvBranch.setItemChecked(i, true);
                    }
                } else {
                    lvBranch.setItemChecked(0, false);
                }
                if (lvBranch.getCheckedItemPositions() != null) {
                    selectedBranchNames = AppUtils.getCheckedItems(lvBranch);
                    selectedBranchIds = AppUtils.getCheckedIds(lvBranch, branchIds);

                }

                boolean issallItemchecked = (isAllItemsChecked(lvBranch, branchNames));
                lvBranch.setItemChecked(0, issallItemchecked);
                break;

            // A tap on a report row opens StopDetail with the vehicle and the range now held in
            // the calendars, after the range check and an online check.
            case R.id.lv_Stopreportlist:
                // The range is checked again because the pickers may have changed the calendars
                // since the list was loaded.
                if(validateDateRange()){
                    if (isOnline()) {
                        try {
                            StopReportItem stopReportItem = (StopReportItem) stopReportAdapter.getItem(position);
                            Intent intent = new Intent(getHostActivity(), StopDetail.class);
                            getSessionManager().setSelectedVehicle("");
                            // Dates go in the same API format used for the summary request.
                            intent.putExtra(AppConstants.FROM_DATE, apiDateFormat.format(fromCalendar.getTime()));
                            intent.putExtra(AppConstants.TO_DATE, apiDateFormat.format(toCalendar.getTime()));
                            intent.putExtra("vehicleId", stopReportItem.getVehicleId());
                            intent.putExtra("vehicleNumber", stopReportItem.getVehicle());
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showNoInternetMessage();
                    }
                }
                break;
        }
    }


    /**
     * Filters the loaded rows on each keystroke, lower-casing the query with an English locale,
     * and shows a highlighted "no match" message when nothing remains.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The list scrolls to the top before filtering, so the first matching row is in view.
            stopReportList.smoothScrollToPosition(0);
            String text = searchEditText.getText().toString().toLowerCase(Locale.ENGLISH);
            stopReportAdapter.filter(text);
            if (stopReportAdapter.getCount() == 0) {
                String noFound = getHostActivity().getString(R.string.no_match_found_for);
                emptyText.setText(noFound);
                // The highlight spans the space and the query appended after the message. Example:
                // a 17-character message and query "ab" give start 17 and end 20, covering " ab".
                int startPos = noFound.length();
                int endPos = startPos + s.length() + 1;
                AppUtils.setHighlightedText(noFound + " " + s.toString(), startPos, endPos, emptyText);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a range when the end is not before the start and the whole-day difference is at most
     * seven. The toasts explain any rejection.
     */
    public boolean validateDateRange() {
        long diffInMinutes;
        long diffInDays;
        long fromMillis = fromCalendar.getTimeInMillis();
        long toMillis = toCalendar.getTimeInMillis();
        diffInMinutes = toMillis - fromMillis;
        // Integer division drops partial units, so a span of 90 seconds counts as 1 minute.
        diffInMinutes = diffInMinutes / (60 * 1000);
        // Whole days, rounded down: 7 days and 23 hours gives 11460 minutes, which becomes 7 days
        // and passes, while exactly 8 days gives 8 and fails.
        diffInDays = diffInMinutes / (60 * 24);
        // An end before the start fails first; equal times give a zero difference and pass.
        if (toMillis < fromMillis) {
            Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (diffInDays > 7) {
                Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Reloads the report as type "Reset" with the current filters and range if the range passes
     * validation.
     */
    @Override
    public void onRefresh() {
        if (validateDateRange()) {
            loadStopReport("Reset");
        }
        // The spinner stops at once, even when validation fails; the loading dialog shows progress
        // for the actual request.
        swipeRefresh.setRefreshing(false);
    }


}
