/*
 * Shows a travel summary report for a chosen date and time range, optionally narrowed by company,
 * branch and group, and lets the user search the loaded rows and open a detail screen per vehicle.
 * onCreateView wires the views and requests the report once. The filter menu opens a side panel
 * whose company, branch and group lists are fetched with Retrofit callbacks and rebuilt on each
 * fetch. Selections live in fields as comma-joined names and ids; the restore methods reapply them
 * to freshly built lists, and loadTravelSummary sends the ids with its RxJava request. Both apply
 * buttons and row taps must first pass validateDateRange.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.TravelSummaryAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.TravelSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.LoadingDialog2;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;
import app.view.ids.core.network.ApiResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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
 * The fragment is its own click, list-item and text listener, so onClick and onItemClick dispatch
 * on view ids; ids not listed in those switches are ignored.
 */
public class TravelSummaryReport extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Injected by ButterKnife in onCreateView and released through unbinder in onDestroyView, so
     * these two fields are only usable between those calls.
     */
    @BindView(R.id.lv_branch)
    ListView lvBranch;
    @BindView(R.id.btn_branch)
    Button btnBranch;

    private Button btnFromDate;
    private Button btnToDate;
    private TextView noDataText;
    private EditText searchEdit;
    private ListView travelListView;
    private Button btnCompany;
    private Button btnGroup;
    private Button btnFilterApply;
    private ListView companyList;
    /**
     * Company ids and names are parallel lists: loadCompanies puts "All" with id "0" at index 0,
     * so a row position in companyList indexes both lists directly. The group and branch lists
     * follow the same layout.
     */
    private ArrayList<String> companyIds;
    private ArrayList<String> companyNames;
    private ListView groupList;
    private ArrayList<String> groupIds;
    private ArrayList<String> groupNames;
    private DatePickerListener fromDatePickerListener;
    private DatePickerListener toDatePickerListener;
    private View rootView;
    private LinearLayout reportLayout;
    /**
     * Working sets of names split from the selected name strings by the restore methods; each
     * restore clears its set first, and the sets are only used to match rows.
     */
    private ArrayList<String> companySelection;
    private ArrayList<String> groupSelection;
    private ArrayList<String> branchSelection;
    private ViewGroup filterPanel;
    private ImageView overlayView;
    private ArrayList<String> branchIds;
    private ArrayList<String> branchNames;
    Unbinder unbinder;
    /**
     * Holds the subscription of the latest travel summary request, set in onSubscribe and disposed
     * in onDestroyView so its handlers stop once the views are gone.
     */
    private Disposable disposable;
    // Date format expected by the API.
    private SimpleDateFormat apiDateFormat;
    /**
     * Built from the session's date format and time format joined by a newline, so each date
     * button shows the date above the time.
     */
    private SimpleDateFormat displayDateFormat;
    /**
     * These calendars hold the range used by the next request and by the detail screen; the picker
     * listeners write them and validateDateRange reads them.
     */
    private Calendar fromCalendar;
    private Calendar toCalendar;
    /**
     * Created and shown in setupViews, shown again for every report request, and dismissed when
     * that request answers or fails, and in onDestroyView.
     */
    private LoadingDialog2 progressDialog;
    /**
     * Filled only in onNext of the report request and filtered in place by onTextChanged.
     */
    private TravelSummaryAdapter travelAdapter;
    private ArrayAdapter<String> listAdapter;
    /**
     * A null id string means nothing is selected and is sent to the API as null; the group and
     * branch buttons refuse to load until a company id is set.
     */
    private String selectedCompanyIds;
    private String selectedGroupIds;
    /**
     * Names start as "" rather than null, so the restore methods still run; splitting "" yields
     * one empty name, which matches only a row with empty text, so all other rows are unchecked.
     */
    private String selectedCompanyNames = "";
    private String selectedGroupNames = "";
    private String selectedBranchIds;
    private String selectedBranchNames = "";
    private ArrayAdapter branchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travel_summary_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        companySelection = new ArrayList<>();
        groupSelection = new ArrayList<>();
        branchSelection = new ArrayList<>();
        // The cast requires the host to be an AppCompatActivity; bar.getClass() throws
        // NullPointerException right here if there is no support action bar, before setTitle is
        // reached.
        androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) getHostActivity()).getSupportActionBar();
        bar.getClass();
        bar.setTitle(R.string.TRAVEL_SUMMARY);
        reportLayout = rootView.findViewById(R.id.travelReportMain);
        filterPanel = rootView.findViewById(R.id.filterPanel);
        companyNames = new ArrayList<>();
        companyIds = new ArrayList<>();
        groupIds = new ArrayList<>();
        groupNames = new ArrayList<>();
        setupViews();
        btnCompany = (Button) rootView.findViewById(R.id.btnCompany);
        btnGroup = (Button) rootView.findViewById(R.id.btnGroup);
        btnFilterApply = (Button) rootView.findViewById(R.id.btnFilterApply);
        companyList = (ListView) rootView.findViewById(R.id.lvCompany);
        groupList = (ListView) rootView.findViewById(R.id.lvGroup);
        overlayView = (ImageView) rootView.findViewById(R.id.iv_overlay);
        companyList.setOnItemClickListener(this);
        groupList.setOnItemClickListener(this);
        btnCompany.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        btnFilterApply.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        branchIds = new ArrayList<>();
        branchNames = new ArrayList<>();
        lvBranch.setOnItemClickListener(this);
        btnBranch.setOnClickListener(this);
        fromCalendar = AppUtils.getCalendar(getHostActivity());
        toCalendar = AppUtils.getCalendar(getHostActivity());
        apiDateFormat = AppUtils.getSimpleDateFormat(getHostActivity(), "dd-MM-yyyy HH:mm:ss");
        displayDateFormat = AppUtils.getSimpleDateFormat(getHostActivity(), getSessionManager().getDateFormat() + "\n" + getSessionManager().getTimeFormat());
        // Zeroing the hour, minute and second makes the default range start at midnight of the day
        // AppUtils.getCalendar returns and end at toCalendar's own time.
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        btnFromDate.setText(displayDateFormat.format(fromCalendar.getTime()));
        btnToDate.setText(displayDateFormat.format(toCalendar.getTime()));

        // The picker listeners only store the chosen time and update the button text; range checks
        // wait until an apply button or a row tap calls validateDateRange.
        toDatePickerListener = new DatePickerListener() {
            @Override
            public void onDateTimeSet(Date selectedDate) {
                toCalendar.setTime(selectedDate);
                String toTime = displayDateFormat.format(selectedDate);
                btnToDate.setText(toTime);
            }
        };

        fromDatePickerListener = new DatePickerListener() {
            @Override
            public void onDateTimeSet(Date selectedDate) {
                fromCalendar.setTime(selectedDate);
                String fromDateTime = displayDateFormat.format(selectedDate);
                btnFromDate.setText(fromDateTime);
            }
        };
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        travelListView.setOnItemClickListener(this);
        travelAdapter = new TravelSummaryAdapter(getHostActivity());
        travelListView.setAdapter(travelAdapter);
        // The first load uses source "Open" with no company, branch or group ids; loads from the
        // apply buttons pass "Filter".
        loadTravelSummary("Open");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the injected views, and disposing the pending report subscription keeps
        // its onNext from running against them.
        super.onDestroyView();
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            hideKeyboard();
            if (filterPanel.getVisibility() == View.INVISIBLE) {
                filterPanel.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                translateContent(-filterPanel.getWidth());
                if (companyIds.size() == 0) {
                    btnCompany.setClickable(false);
                }

                btnGroup.setClickable(false);
                btnFilterApply.setClickable(false);
                // Companies are fetched on every opening, so the list follows the server and is
                // re-checked from selectedCompanyNames each time.
                loadCompanies();

            } else {
                filterPanel.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.GONE);
                translateContent(0);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // True when every entry after the leading "All" entry is checked.
    public boolean areAllItemsChecked(ListView listView, ArrayList<String> groupNames) {
        // Row 0 is skipped and the loop returns false at the first unchecked row. With names All,
        // A, B and rows 1 and 2 checked the result is true; with only "All", or an empty list, the
        // loop never runs and the result is false.
        boolean ischeck = false;
        if (groupNames.size() > 0) {
            for (int i = 1; i < groupNames.size(); i++) {
                if (listView.isItemChecked(i) == true) {
                    ischeck = true;
                } else {
                    ischeck = false;
                    return ischeck;
                }

            }
        }
        return ischeck;
    }

    /**
     * Rebuilds branchSelection from a comma-joined string and sets each row's check by exact text
     * match, trailing spaces included. With "North,South", rows North and South are checked and
     * every other row cleared. A null string leaves the current checks untouched.
     */
    public void restoreBranchSelection(String selectedBranchNames, ListView listView) {
        branchSelection.clear();
        if (selectedBranchNames != null) {
            branchSelection.addAll(Arrays.asList(selectedBranchNames.split(",")));
            int len = listView.getAdapter().getCount();
            for (int i = 0; i < len; i++) {
                String item = (String) listView.getAdapter().getItem(i);
                if (branchSelection.contains(item)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    /**
     * Same matching as restoreBranchSelection, applied to company names; loadCompanies and the
     * company button call it after the list is shown or rebuilt.
     */
    public void restoreCompanySelection(String selectedCompanyNames, ListView listView) {
        companySelection.clear();
        if (selectedCompanyNames != null) {
            companySelection.addAll(Arrays.asList(selectedCompanyNames.split(",")));
            int len = listView.getAdapter().getCount();
            for (int i = 0; i < len; i++) {
                String item = (String) listView.getAdapter().getItem(i);
                if (companySelection.contains(item)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    /**
     * Same matching for group names; loadGroups calls it after replacing the group adapter.
     */
    public void restoreGroupSelection(String selectedGroupNames, ListView listView) {
        groupSelection.clear();
        if (selectedGroupNames != null) {
            groupSelection.addAll(Arrays.asList(selectedGroupNames.split(",")));
            int len = listView.getAdapter().getCount();
            for (int i = 0; i < len; i++) {
                String item = (String) listView.getAdapter().getItem(i);
                if (groupSelection.contains(item)) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    /**
     * Finds the search and date controls and shows the loading dialog, which stays up until the
     * first report request answers. It must run after rootView is inflated and before onCreateView
     * sets the date button texts.
     */
    private void setupViews() {
        noDataText = (TextView) rootView.findViewById(R.id.txtNoDataAvalable);
        searchEdit = (EditText) rootView.findViewById(R.id.edSearch);
        btnFromDate = (Button) rootView.findViewById(R.id.btnFromDate);
        btnToDate = (Button) rootView.findViewById(R.id.btnToDate);
        travelListView = (ListView) rootView.findViewById(R.id.travelList);
        Button btnApply = (Button) rootView.findViewById(R.id.btnApply);
        searchEdit.addTextChangedListener(this);
        btnApply.setOnClickListener(this);
        progressDialog = new LoadingDialog2(getHostActivity(), R.style.CustomDialogTheme);
        progressDialog.show();
    }

    /**
     * Shifts the report content horizontally; a negative value moves it left to uncover the filter
     * panel, and 0 restores it.
     */
    public void translateContent(float offiset) {
        reportLayout.setTranslationX(offiset);
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog2.DatePickerBuilder builder;
        switch (v.getId()) {
            case R.id.btnFromDate:
                // The from and to pickers differ only in listener and initial date; both allow
                // dates from AppUtils.getMinDate up to the current time, so a future end cannot be
                // chosen.
                builder = new DatePickerDialog2.DatePickerBuilder(getHostActivity().getSupportFragmentManager());
                builder.setListener(this.fromDatePickerListener);
                builder.setInitialDate(fromCalendar.getTime());
                builder.setTheme(1);
                builder.setMinDate(AppUtils.getMinDate(getHostActivity()));
                builder.setMaxDate(AppUtils.getCalendar(getHostActivity()).getTime());
                builder.setIndicatorColor(Color.parseColor("#1B9FCF"));
                DatePickerDialog2 datePUecker = builder.build();
                datePUecker.show();
                break;
            case R.id.btnToDate:
                builder = new DatePickerDialog2.DatePickerBuilder(getHostActivity().getSupportFragmentManager());
                builder.setListener(this.toDatePickerListener);
                builder.setInitialDate(toCalendar.getTime());
                builder.setTheme(1);
                builder.setMinDate(AppUtils.getMinDate(getHostActivity()));
                builder.setMaxDate(AppUtils.getCalendar(getHostActivity()).getTime());
                builder.setIndicatorColor(Color.parseColor("#1B9FCF"));
                datePUecker = builder.build();
                datePUecker.show();
                break;
            // The search-area apply button validates the range, hides the keyboard and reloads
            // with the current filter ids, whether or not the panel is open.
            case R.id.btnApply:
                if (validateDateRange()) {
                    hideKeyboard();
                    loadTravelSummary("Filter");
                }
                break;
            // Tapping the overlay closes the panel without reloading; selections made in it stay
            // in the fields and go out with the next request.
            case R.id.iv_overlay:
                filterPanel.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.GONE);
                translateContent(0);
                break;
            case R.id.btnFilterApply:
                // Filter apply uses the same range rules as the other apply button.
                if (validateDateRange()) {
                    loadTravelSummary("Filter");
                    hideFilterPanel();
                }
                break;
            case R.id.btnCompany:
                // Only one of the three lists is open at a time: opening the company list closes
                // the group and branch lists, resets their arrows and re-checks company rows from
                // selectedCompanyNames.
                if (companyList.getVisibility() == View.VISIBLE) {
                    companyList.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    companyList.setVisibility(View.VISIBLE);
                    groupList.setVisibility(View.GONE);
                    lvBranch.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    btnGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    restoreCompanySelection(selectedCompanyNames, companyList);
                }
                break;
            case R.id.btnGroup:
                if (groupList.getVisibility() == View.VISIBLE) {
                    groupList.setVisibility(View.GONE);
                    btnGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // Groups need a company id; the branch ids go along too and may be null when
                    // no branch is chosen. Without a company, a toast is shown and the company
                    // list is opened instead.
                    if (selectedCompanyIds != null) {
                        loadGroups(selectedCompanyIds, selectedBranchIds);
                    } else {
                        AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.please_select_company));
                        companyList.setVisibility(View.VISIBLE);
                        groupList.setVisibility(View.GONE);
                        lvBranch.setVisibility(View.GONE);
                        btnGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    }
                }
                break;
            case R.id.btn_branch:
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // Branches are loaded for the selected company ids; without a company, only
                    // the toast and the arrows change.
                    if (selectedCompanyIds != null) {
                        loadBranches(selectedCompanyIds);
                    } else {
                        AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.please_select_company));
                        lvBranch.setVisibility(View.VISIBLE);
                        lvBranch.setVisibility(View.GONE);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    }
                }
        }
    }

    /**
     * Refreshes the report list and slides the report back; called after the filter apply has
     * started its request, so the panel closes before results arrive.
     */
    private void hideFilterPanel() {
        if (travelAdapter != null)
            travelAdapter.notifyDataSetChanged();
        filterPanel.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        translateContent(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ListView listView;
        ArrayList<String> names;
        switch (parent.getId()) {
            case R.id.travelList:
                // Row taps check the range again, since the pickers may have changed it after the
                // list was loaded, and they need a connection before opening the detail screen.
                if (validateDateRange()) {
                    if (isConnected()) {
                        try {
                            TravelSummaryItem reportItem = (TravelSummaryItem) travelAdapter.getItem(position);
                            getSessionManager().setSelectedVehicle("");
                            // The speed unit keeps the text before the first slash, so "km/h"
                            // becomes "km"; a null unit gives an empty string.
                            String unit = reportItem.getSpeedunit() != null && reportItem.getSpeedunit().split("/").length > 0 ? reportItem.getSpeedunit().split("/")[0] : "";
                            Intent intent = new Intent(getHostActivity(), TravelDetail.class);
                            // The detail screen gets the current calendars in the API pattern plus
                            // the tapped row's vehicle id and number.
                            intent.putExtra(AppConstants.EXTRA_FROM_DATE, apiDateFormat.format(fromCalendar.getTime()));
                            intent.putExtra(AppConstants.EXTRA_TO_DATE, apiDateFormat.format(toCalendar.getTime()));
                            intent.putExtra("vehicleId", reportItem.getVehicleId());
                            intent.putExtra("vehicleNumber", reportItem.getVehicleNumber());
                            intent.putExtra(AppConstants.EXTRA_SPEED_UNIT, unit);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showNoInternet();
                    }
                }
                return;
            case R.id.lvCompany:
                // Changing companies drops the company, branch and group selections before they are
                // rebuilt from the checked rows. Branch and group ids that belonged to the old
                // companies must not reach the next request.
                selectedCompanyNames = "";
                selectedGroupNames = "";
                selectedBranchNames = "";
                selectedCompanyIds = null;
                selectedGroupIds = null;
                selectedBranchIds = null;
                // There are three cases: the user unchecked "All", so every row is cleared; the
                // user checked "All", so every row is checked; or another row was tapped, which
                // unchecks "All". Example: rows All, A, B with A checked; tapping B checks B and
                // unchecks All here, then the line after the switch finds A and B checked and
                // checks All again.
                if (position == 0 && !companyList.isItemChecked(0)) {
                    for (int i = 0; i < companyList.getAdapter().getCount(); i++) {
                        companyList.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < companyList.getAdapter().getCount(); i++) {
                        companyList.setItemChecked(i, true);
                    }
                } else {
                    companyList.setItemChecked(0, false);
                }
                // An open group list was loaded for the old companies, so it is closed and its id
                // and name lists are emptied.
                if (groupList.getVisibility() == View.VISIBLE) {
                    groupList.setVisibility(View.GONE);
                    groupIds.clear();
                    groupNames.clear();
                }
                if (companyList.getCheckedItemPositions() != null) {
                    selectedCompanyNames = AppUtils.getCheckedItemNames(companyList);
                    selectedCompanyIds = AppUtils.getCheckedItemIds(companyList, companyIds);
                }
                listView = companyList;
                names = companyNames;
                break;
            case R.id.lvGroup:
                // Only the group ids and names are rebuilt here; the company and branch selections
                // are kept.
                selectedGroupIds = null;
                if (position == 0 && !groupList.isItemChecked(0)) {
                    for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
                        groupList.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
                        groupList.setItemChecked(i, true);
                    }
                } else {
                    groupList.setItemChecked(0, false);
                }
                if (groupList.getCheckedItemPositions() != null) {
                    selectedGroupNames = AppUtils.getCheckedItemNames(groupList);
                    selectedGroupIds = AppUtils.getCheckedItemIds(groupList, groupIds);
                }
                listView = groupList;
                names = groupNames;
                break;
            case R.id.lv_branch:

                // A branch change also clears the group selection, because groups are fetched with
                // the branch ids and earlier group choices may not fit the new branches.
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
                    selectedBranchNames = AppUtils.getCheckedItemNames(lvBranch);
                    selectedBranchIds = AppUtils.getCheckedItemIds(lvBranch, branchIds);
                }
                listView = lvBranch;
                names = branchNames;
                break;
            default:
                return;
        }
        listView.setItemChecked(0, areAllItemsChecked(listView, names));
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(getHostActivity(), searchEdit);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            travelListView.smoothScrollToPosition(0);
            String text = searchEdit.getText().toString().toLowerCase(Locale.ENGLISH);
            travelAdapter.filter(text);

            if (travelAdapter.getCount() == 0) {
                String noMatch = getHostActivity().getString(R.string.no_match_found_for);
                noDataText.setText(noMatch);
                AppUtils.setSpanText((noMatch + " " + s.toString()), noMatch.length(), (s.length() + noMatch.length() + 1), noDataText);
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Fetches the user's companies asynchronously. On SUCCESS with rows, it rebuilds both company
     * lists with "All" first, gives companyList a new multiple choice adapter, re-enables the
     * filter buttons and reapplies the saved selection. An empty SUCCESS list changes nothing, so
     * buttons made unclickable by onOptionsItemSelected stay that way. Another status, a missing
     * body or a failure shows the server error.
     */
    private void loadCompanies() {
        {
            setProgressVisible(true);
            try {
                Call<ApiListResponse> call = getApiService().getCompanyList("getCompany", getSessionManager().getUserId(), null);
                call.enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        try {
                            setProgressVisible(false);
                            ApiListResponse cityResponse = response.body();
                            if (cityResponse != null) {
                                if (cityResponse.status.equals("SUCCESS")) {
                                    if (cityResponse.data.size() > 0) {
                                        String id = "";
                                        String name = "";
                                        companyNames.clear();
                                        companyIds.clear();
                                        companyIds.add("0");
                                        companyNames.add("All");
                                        for (int i = 0; i < cityResponse.data.size(); i++) {
                                            JsonObject object = cityResponse.data.get(i);
                                            // Each row must carry COMPANYID and COMPANYNAME; if a
                                            // key is absent, Gson's get returns null, the
                                            // exception is caught below and the lists stay partly
                                            // rebuilt.
                                            id = object.get("COMPANYID").getAsString();
                                            name = object.get("COMPANYNAME").getAsString();
                                            companyNames.add(name);
                                            companyIds.add(id);
                                        }
                                        // A fresh adapter is built on every load; its positions
                                        // line up with companyIds, which onItemClick relies on.
                                        listAdapter = new ArrayAdapter<>(getHostActivity(),
                                                android.R.layout.simple_list_item_multiple_choice,
                                                companyNames);
                                        companyList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        companyList.setAdapter(listAdapter);
                                        if (companyNames.size() > 0) {
                                            btnCompany.setClickable(true);
                                            btnGroup.setClickable(true);
                                            btnFilterApply.setClickable(true);
                                        }
                                        restoreCompanySelection(selectedCompanyNames, companyList);
                                        companyList.setItemChecked(0, areAllItemsChecked(companyList, companyNames));
                                    }
                                } else {
                                    showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
    }

    /**
     * Fetches groups for the selected company ids and branch ids. With rows, it rebuilds the group
     * lists behind "All", closes the company and branch lists, shows the group list with a new
     * adapter and re-checks rows from selectedGroupNames. With no rows, it shows a toast, hides
     * the company list and empties the group lists.
     */
    private void loadGroups(String companyId, String branchId) {
        {
            setProgressVisible(true);
            try {
                Call<ApiListResponse> call = getApiService().getGroupList("getGroup", getSessionManager().getUserId(), companyId, branchId);
                call.enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        try {
                            setProgressVisible(false);
                            ApiListResponse groupResponse = response.body();
                            if (groupResponse != null) {
                                if (groupResponse.status.equals("SUCCESS")) {
                                    if (groupResponse.data.size() > 0) {
                                        String id = "";
                                        String name = "";
                                        groupIds.clear();
                                        groupNames.clear();
                                        groupIds.add("0");
                                        groupNames.add("All");
                                        for (int i = 0; i < groupResponse.data.size(); i++) {
                                            JsonObject object = groupResponse.data.get(i);
                                            id = object.get("GROUPID").getAsString();
                                            name = object.get("GROUPNAME").getAsString();
                                            companyList.setVisibility(View.GONE);
                                            lvBranch.setVisibility(View.GONE);
                                            groupNames.add(name);
                                            groupIds.add(id);
                                            btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                            btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                            btnGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                        }
                                        groupList.setVisibility(View.VISIBLE);
                                        listAdapter = new ArrayAdapter<>(getHostActivity(),
                                                android.R.layout.simple_list_item_multiple_choice, android.R.id.text1,
                                                groupNames);
                                        groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        groupList.setAdapter(listAdapter);

                                        if (selectedCompanyNames != null) {
                                            restoreGroupSelection(selectedGroupNames, groupList);
                                        }
                                        // After restoring, "All" is checked only if every group
                                        // row is.
                                        groupList.setItemChecked(0, areAllItemsChecked(groupList, groupNames));
                                    } else {
                                        AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.no_group_available));
                                        companyList.setVisibility(View.GONE);
                                        groupIds.clear();
                                        groupNames.clear();
                                        btnGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    }
                                } else {
                                    showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
    }


    /**
     * Fetches branches for the selected company ids, rebuilds the branch lists behind "All", shows
     * lvBranch with a new adapter on the filter row layout and re-checks rows from
     * selectedBranchNames. With no rows, it shows a toast at the end edge and empties the branch
     * lists.
     */
    private void loadBranches(String selectedCompany) {
        {
            setProgressVisible(true);
            try {
                Call<ApiListResponse> call = getApiService().getBranchList("getBranch", getSessionManager().getUserId(), selectedCompany);
                call.enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        try {
                            ApiListResponse cityResponse = response.body();
                            setProgressVisible(false);
                            if (cityResponse != null) {
                                if (cityResponse.status.equals("SUCCESS")) {
                                    if (cityResponse.data.size() > 0) {
                                        String id = "";
                                        String name = "";
                                        String branchName = "";
                                        branchIds.clear();
                                        branchNames.clear();
                                        branchIds.add("0");
                                        branchNames.add("All");
                                        for (int i = 0; i < cityResponse.data.size(); i++) {
                                            JsonObject object = cityResponse.data.get(i);
                                            id = object.get("branch_id").getAsString();
                                            name = object.get("branch_name").getAsString();
                                            companyList.setVisibility(View.GONE);
                                            groupList.setVisibility(View.GONE);
                                            branchName = name;
                                            // Keep duplicate branch names distinct in the list
                                            while (branchNames.contains(branchName)) {
                                                // A second "Main" becomes "Main " and a third "Main
                                                // ", so each row matches exactly one name in
                                                // restoreBranchSelection while its position still
                                                // lines up with branchIds.
                                                branchName = branchName + " ";
                                            }
                                            branchNames.add(branchName);
                                            branchIds.add(id);
                                            lvBranch.setVisibility(View.VISIBLE);
                                            btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                            btnGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        }
                                        branchAdapter = new ArrayAdapter<>(context,
                                                R.layout.lay_live_track_filter, android.R.id.text1,
                                                branchNames);
                                        lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        lvBranch.setAdapter(branchAdapter);
                                        if (selectedCompanyNames != null) {
                                            restoreBranchSelection(selectedBranchNames, lvBranch);

                                        }
                                        lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNames));
                                    } else {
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
                        } catch (Exception e) {
                            // Unlike the company and group loads, an exception here also shows a
                            // short "error" message.
                            e.printStackTrace();
                            showMessage("error");
                        }
                    }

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
    }

    private void loadTravelSummary(final String source) {
        // Clearing the search text fires onTextChanged with an empty query, so the adapter's
        // filter is reset before the adapter is cleared and refilled.
        searchEdit.setText(null);
        // Seconds are zeroed on both calendars, so the request covers whole minutes and matches
        // the minute shown on the buttons.
        fromCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.SECOND, 0);
        String fromDate = apiDateFormat.format(fromCalendar.getTime());
        String toDate = apiDateFormat.format(toCalendar.getTime());
        progressDialog.show();
        // noDataText.length() is the length of its text, so any earlier no-data or no-match
        // message triggers this reset of the search box and hides the message.
        if (noDataText.length() > 0) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            noDataText.setVisibility(View.GONE);
        }
        if (travelAdapter != null) {
            travelAdapter.clear();
        }
        // Sends the selected ids as they stand, null when unset, together with the source. It runs
        // on the IO scheduler and is observed on the main thread, so the handlers below may touch
        // views.
        getApiService().getTravelSummary("getTravelSummary", getSessionManager().getUserId(), fromDate, toDate,
                        selectedCompanyIds, selectedBranchIds, selectedGroupIds, source, "1228", "Overview", 0,
                        getSessionManager().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ArrayList<TravelSummaryItem>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<TravelSummaryItem>> reportResponse) {
                        // Each response clears the selected vehicle and dismisses the dialog.
                        // SUCCESS with rows fills the adapter; SUCCESS with none shows the no-data
                        // text; any other status shows the server error and disables search. In
                        // both status cases an open filter panel is closed.
                        getSessionManager().setSelectedVehicle("");
                        progressDialog.dismiss();
                        if (reportResponse != null) {
                            searchEdit.setEnabled(true);
                            if (reportResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                                ArrayList<TravelSummaryItem> reportItems = reportResponse.getData();
                                if (reportItems.size() > 0) {
                                    noDataText.setVisibility(View.GONE);
                                    travelAdapter.addItems(reportItems);
                                } else {
                                    noDataText.setText(getHostActivity().getString(R.string.no_data));
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                                noDataText.setVisibility(View.GONE);
                                searchEdit.setEnabled(false);
                            }
                            if (filterPanel.getVisibility() == View.VISIBLE) {
                                filterPanel.setVisibility(View.INVISIBLE);
                                overlayView.setVisibility(View.GONE);
                                translateContent(0);
                            }
                        } else {
                            showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        showMessage(getHostActivity().getString(R.string.oops_something_wrong_server));
                    }
                });
    }


    /**
     * Rejects a reversed range, and one longer than seven whole days. Integer division drops the
     * remainder, so spans just under eight days pass: 7 days 23 hours gives diffInDays 7 and
     * passes, while midnight to midnight eight days later gives 8 and fails. Equal times give 0
     * and pass. Each rejection shows a long toast.
     */
    public boolean validateDateRange() {
        long fromTime = fromCalendar.getTimeInMillis();
        long toTime = toCalendar.getTimeInMillis();
        long diff = toTime - fromTime;
        long diffInDays = diff / (24 * 60 * 60 * 1000);
        if (diff < 0) {
            Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        } else if (diffInDays > 7) {
            Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
