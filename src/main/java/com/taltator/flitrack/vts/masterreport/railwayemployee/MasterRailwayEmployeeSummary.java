/*
 * Shows an estimated-fuel table per railway employee for a chosen date range. The from and to
 * pickers only change their calendars, and Apply loads when AppUtils.isDateRangeWithinWeek accepts
 * the range. The filter panel holds company, branch and fuel-basis lists, whose clicks update
 * selectedCompanyIds, selectedBranchIds and selectedFuelIds; its apply button closes the panel and
 * reloads. loadEmployeeSummary sends these selections, the range and the session's sub-action,
 * which is reset after each reply. Header clicks sort the loaded rows by the clicked column, and
 * the search box filters them.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import static com.taltator.flitrack.vts.masterreport.FilterChecks.checkIds;
import static com.taltator.flitrack.vts.masterreport.FilterChecks.updateChecks;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.view.ids.core.network.ApiResponse;
import com.welratec.report.overview.FixTableLayout;
import com.welratec.report.overview.adapter.BaseTableAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.masterreport.estimatedfuel.ColumnComparator;
import com.taltator.flitrack.vts.masterreport.estimatedfuel.ObjectNumberExtractor;
import com.taltator.flitrack.vts.models.BranchItem;
import com.taltator.flitrack.vts.models.CompanyItem;
import com.taltator.flitrack.vts.models.EstimatedFuelSummaryModel;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Report fragment of the railway employees' estimated fuel for a date range: per employee the
 * distance, working duration and the fuel it comes to, narrowed by company, branch and the basis
 * of the estimate in a slide-in filter panel, with column sorting and a text filter.
 */
public class MasterRailwayEmployeeSummary extends BaseFragment implements View.OnClickListener, TextWatcher,
        AdapterView.OnItemClickListener {

    @BindView(R.id.filterPanel)
    ViewGroup filterPanel;
    /**
     * The main content. It slides left by the filter panel's width while the panel is open.
     */
    @BindView(R.id.travelReportMain)
    ViewGroup layRailwaySummary;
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
    @BindView(R.id.iv_overlay)
    ImageView ivOverlay;
    @BindView(R.id.btnFilterApply)
    Button btnFilterApply;
    @BindView(R.id.btnCompany)
    Button btnCompany;
    @BindView(R.id.lvCompany)
    ListView lvCompany;
    @BindView(R.id.btnBranch)
    Button btnBranch;
    @BindView(R.id.lvBranch)
    ListView lvBranch;
    @BindView(R.id.pbFilter)
    ProgressBar pbFilter;
    @BindView(R.id.btnFuelConsumption)
    Button btnFuelConsumption;
    @BindView(R.id.lvFuelConsumption)
    ListView lvFuelConsumption;

    /**
     * Created in onCreateView before the first load. Each load clears its rows before requesting
     * new ones.
     */
    private BaseTableAdapter<EstimatedFuelSummaryModel> adapter;
    private Unbinder unbinder;

    private SimpleDateFormat dateFormat;
    /**
     * Start of the range, set to midnight of the current day during setup.
     */
    private Calendar fromCalendar;
    /**
     * End of the range; it starts at the current time.
     */
    private Calendar toCalendar;
    private DatePickerListener fromDateListener;
    private DatePickerListener toDateListener;
    /**
     * The report request in flight, disposed before each new load and in onDestroyView.
     */
    private Disposable requestDisposable;
    /**
     * Holds the company and branch requests so onDestroyView can clear any that are pending.
     */
    private final CompositeDisposable filterDisposables = new CompositeDisposable();

    // Each name list is index-aligned with its id list; index 0 is "All" with id "0".
    private final ArrayList<String> companyNames = new ArrayList<>();
    private final ArrayList<String> companyIds = new ArrayList<>();
    private final ArrayList<String> branchNames = new ArrayList<>();
    private final ArrayList<String> branchIds = new ArrayList<>();
    private final ArrayList<String> fuelNames = new ArrayList<>();
    private final ArrayList<String> fuelIds = new ArrayList<>();
    // Null company or branch ids send no filter; fuel id "0" asks for every basis.
    private String selectedCompanyIds;
    private String selectedBranchIds;
    private String selectedFuelIds = "0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_railway_employee_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        setToolbarTitle(getString(R.string.RAILWAY_EMPLOYEE_REPORT));
        setHasOptionsMenu(true);

        // Dates and lists must be ready before the first load, which reads both calendars and all
        // the selections.
        initDateControls();
        initFilterPanel();
        edSearch.addTextChangedListener(this);

        // The adapter must exist before the first load, which clears it and later adds rows.
        adapter = new BaseTableAdapter<>(fixTableLayout, EstimatedFuelSummaryModel.getTitleItems(getBaseActivity()), new ArrayList<>(), getResources().getString(R.string.master_report_employee));
        // The first load sends filter type "Open"; later loads from either apply button send
        // "Filter".
        loadEmployeeSummary("Open");

        adapter.setItemTextProvider(new ObjectNumberExtractor());
        // sort the table by the clicked column
        adapter.setOnHeaderClickListener((column, columnName, headerView) -> {
            // Each header click builds a new ColumnComparator for the clicked column index.
            adapter.sortByColumn(column, new ColumnComparator<String>(column));
            return null;
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            if (filterPanel.getVisibility() == View.VISIBLE) {
                hideFilterPanel();
            } else {
                AppUtils.hideKeyboard(getBaseActivity(), edSearch);
                filterPanel.setVisibility(View.VISIBLE);
                ivOverlay.setVisibility(View.VISIBLE);
                layRailwaySummary.setTranslationX(-filterPanel.getWidth());
                // Companies are fetched on every open; the ticks are then restored from the
                // current selection.
                loadCompanies();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views; disposing the request keeps a late response from
        // reaching the cleared views.
        unbinder.unbind();
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        filterDisposables.clear();
    }

    /**
     * Clears the table, shows progress and requests rows for the current range and filter; the
     * two dates go out as "dd-MM-yyyy HH:mm:ss".
     */
    private void loadEmployeeSummary(String filterType) {
        // Disposing here, before the new request starts, stops an earlier reply from filling the
        // table after it has been cleared for this load.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        showProgress(true);
        adapter.clearData();
        // Null company or branch ids go out as null. The sub-action is whatever the session holds
        // at this moment.
        getApiService().getFuelSummaryReport("getRailwayEmployeeReport",
                getSessionHelper().getUserId(),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", fromCalendar.getTimeInMillis()),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", toCalendar.getTimeInMillis()),
                selectedCompanyIds,
                selectedBranchIds,
                selectedFuelIds,
                filterType,
                "2569",
                "Overview",
                getSessionHelper().getSubAction(),
                0)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<ArrayList<EstimatedFuelSummaryModel>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so the next load or onDestroyView can dispose this request.
                        requestDisposable = disposable;
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<EstimatedFuelSummaryModel>> response) {
                        showProgress(false);
                        // subAction goes out once and is then reset.
                        getSessionHelper().setSubAction("");
                        // Only a SUCCESS result fills the table. Any other result shows the error
                        // and leaves the table empty.
                        if (response.getResult().equals("SUCCESS")) {
                            if (response.getData() != null) {
                                adapter.addData(response.getData());
                            }
                            // A search typed before the reply keeps narrowing the new rows.
                            if (edSearch.getText().length() > 0) {
                                adapter.getFilter().filter(edSearch.getText().toString().toLowerCase(Locale.ENGLISH));
                            }
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error skips the sub-action reset in onNext, so the next load
                        // sends the same sub-action again.
                        showProgress(false);
                        Log.e("error", String.valueOf(e.getMessage()));
                        showError();
                    }
                });
    }

    private void initDateControls() {
        // Both calendars start at the current time; only the start is then moved back to midnight.
        fromCalendar = AppUtils.getUserCalendar(getBaseActivity());
        toCalendar = AppUtils.getUserCalendar(getBaseActivity());
        // The pattern joins the session's date and time formats with a line break, so each date
        // button shows the time below the date.
        dateFormat = AppUtils.getUserDateFormat(getBaseActivity(), getSessionHelper().getDateFormat() + "\n" + getSessionHelper().getTimeFormat());
        // the range starts at midnight of the current day
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);

        btnFromDate.setText(dateFormat.format(fromCalendar.getTime()));
        btnToDate.setText(dateFormat.format(toCalendar.getTime()));
        // Picking an end date only updates toCalendar and its button. Nothing reloads until one of
        // the two apply buttons is used.
        toDateListener = new DatePickerListener() {
            @Override
            public void onDateSet(Date date) {
                toCalendar.setTime(date);
                btnToDate.setText(dateFormat.format(date));
            }
        };
        // Picking a start date only updates fromCalendar and its button; the range is checked when
        // Apply is pressed.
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

    private void initFilterPanel() {
        // The order of the bases matches their ids: All=0, Distance=1, Duration=2.
        fuelNames.add("All");
        fuelNames.add("Distance");
        fuelNames.add("Duration");
        fuelIds.add("0");
        fuelIds.add("1");
        fuelIds.add("2");
        // Several bases can be ticked; onItemClick reduces the ticks to a single id.
        lvFuelConsumption.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The basis list is filled once here and never fetched, unlike the company and branch
        // lists.
        lvFuelConsumption.setAdapter(new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_list_item_multiple_choice, fuelNames));
        lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvCompany.setOnItemClickListener(this);
        lvBranch.setOnItemClickListener(this);
        lvFuelConsumption.setOnItemClickListener(this);
        btnCompany.setOnClickListener(this);
        btnBranch.setOnClickListener(this);
        btnFuelConsumption.setOnClickListener(this);
        btnFilterApply.setOnClickListener(this);
        ivOverlay.setOnClickListener(this);
    }

    private void hideFilterPanel() {
        filterPanel.setVisibility(View.INVISIBLE);
        ivOverlay.setVisibility(View.GONE);
        layRailwaySummary.setTranslationX(0f);
    }

    /**
     * Shows the given list and hides the other two. Passing null hides all three.
     */
    private void showOnly(ListView list) {
        for (ListView each : new ListView[]{lvCompany, lvBranch, lvFuelConsumption}) {
            each.setVisibility(each == list ? View.VISIBLE : View.GONE);
        }
    }

    private void loadCompanies() {
        pbFilter.setVisibility(View.VISIBLE);
        getApiService().getCompanyData("getCompany", getSessionHelper().getUserId(), null)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<ArrayList<CompanyItem>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Added to the composite so onDestroyView can stop a pending company
                        // reply.
                        filterDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<CompanyItem>> response) {
                        pbFilter.setVisibility(View.GONE);
                        // The company lists are rebuilt only on a usable reply; on failure the old
                        // names, ids and adapter remain.
                        if (response.getResult().equals("SUCCESS") && response.getData() != null) {
                            companyNames.clear();
                            companyIds.clear();
                            companyNames.add("All");
                            companyIds.add("0");
                            for (CompanyItem item : response.getData()) {
                                companyNames.add(item.getCompanyName());
                                companyIds.add(String.valueOf(item.getCompanyId()));
                            }
                            lvCompany.setAdapter(new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_list_item_multiple_choice, companyNames));
                            // Restores ticks from the saved ids, so a reopened panel shows the
                            // earlier choice, with "All" ticked when every company is ticked.
                            checkIds(lvCompany, companyIds, selectedCompanyIds);
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pbFilter.setVisibility(View.GONE);
                        Log.e("error", String.valueOf(e.getMessage()));
                        showError();
                    }
                });
    }

    private void loadBranches() {
        pbFilter.setVisibility(View.VISIBLE);
        // Requests only the branches of the ticked companies. The branch button calls this only
        // when selectedCompanyIds is not null.
        getApiService().getBranchData("getBranch", getSessionHelper().getUserId(), selectedCompanyIds)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<ArrayList<BranchItem>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        filterDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<BranchItem>> response) {
                        pbFilter.setVisibility(View.GONE);
                        // An empty list shows the "no branch" toast and leaves the branch names,
                        // ids and adapter unchanged.
                        if (response.getResult().equals("SUCCESS") && response.getData() != null && !response.getData().isEmpty()) {
                            branchNames.clear();
                            branchIds.clear();
                            branchNames.add("All");
                            branchIds.add("0");
                            for (BranchItem item : response.getData()) {
                                branchNames.add(item.getBranchName());
                                branchIds.add(String.valueOf(item.getBranchId()));
                            }
                            lvBranch.setAdapter(new ArrayAdapter<>(getBaseActivity(), R.layout.lay_live_track_filter, android.R.id.text1, branchNames));
                            checkIds(lvBranch, branchIds, selectedBranchIds);
                            // The branch list opens only once its rows and ticks are in place.
                            showOnly(lvBranch);
                        } else {
                            showToast(getString(R.string.no_branch_available));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pbFilter.setVisibility(View.GONE);
                        Log.e("error", String.valueOf(e.getMessage()));
                        showError();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvCompany) {
            // The branches depend on the companies, so a company change drops the branch choice.
            selectedCompanyIds = updateChecks(lvCompany, companyIds, position);
            selectedBranchIds = null;
        } else if (parent == lvBranch) {
            // A branch click updates only the branch selection, which is null when no branch row
            // is ticked.
            selectedBranchIds = updateChecks(lvBranch, branchIds, position);
        } else if (parent == lvFuelConsumption) {
            // updateChecks returns the ticked ids of rows 1 and 2 only. Distance alone gives "1",
            // while Distance with Duration gives "1,2", which the next line turns into "0".
            String chosen = updateChecks(lvFuelConsumption, fuelIds, position);
            // One basis goes out as its id; none, both or "All" ask for every basis.
            selectedFuelIds = chosen == null || chosen.contains(",") ? "0" : chosen;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The whole field is used as the filter text, lowercased with the English locale.
            String searchText = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
            adapter.getFilter().filter(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Set only by the two date cases; the shared setup after the switch then shows the picker.
        DatePickerDialog2.DatePickerBuilder builder = null;
        switch (v.getId()) {
            case R.id.btnFromDate:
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
                // Apply reloads only when AppUtils.isDateRangeWithinWeek accepts the two
                // calendars; otherwise this button loads nothing.
                if (AppUtils.isDateRangeWithinWeek(getBaseActivity(), fromCalendar, toCalendar)) {
                    hideKeyboard();
                    loadEmployeeSummary("Filter");
                }
                break;
            case R.id.btnCompany:
                showOnly(lvCompany.getVisibility() == View.VISIBLE ? null : lvCompany);
                break;
            // Branches need ticked companies, so without a company selection only a toast shows.
            case R.id.btnBranch:
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    showOnly(null);
                } else if (selectedCompanyIds == null) {
                    showToast(getString(R.string.please_select_company));
                } else {
                    loadBranches();
                }
                break;
            case R.id.btnFuelConsumption:
                showOnly(lvFuelConsumption.getVisibility() == View.VISIBLE ? null : lvFuelConsumption);
                break;
            case R.id.btnFilterApply:
                // The panel's apply button closes the panel and reloads with the current range and
                // selections.
                hideFilterPanel();
                loadEmployeeSummary("Filter");
                break;
            case R.id.iv_overlay:
                // Tapping the overlay closes the panel without reloading; the selections stay
                // until the next load.
                hideFilterPanel();
                break;
        }
        if (builder != null) {
            builder.setTheme(1);
            builder.setTwentyFourHour(AppUtils.isTwentyFourHour(getActivity()));
            // Neither picker allows a date later than the present moment.
            builder.setMaxDate(AppUtils.getUserCalendar(getBaseActivity()).getTime());
            builder.setAccentColor(Color.parseColor("#1B9FCF"));
            builder.build().show();
        }
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard from the search field, which is the view that holds focus for typing
        // on this screen.
        AppUtils.hideKeyboard(getBaseActivity(), edSearch);
    }
}
