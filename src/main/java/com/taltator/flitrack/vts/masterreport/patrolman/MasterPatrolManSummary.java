/*
 * Shows one day's patrol-man rounds in a fixed table and lets the user narrow them. Opening the
 * filter panel fetches companies. Ticking companies sets selectedCompanyIds, which the branch
 * button needs before it fetches branches. Speed, trips and kilometres are single-choice lists,
 * and each ticked row picks the value at the same index of a matching resource array. A new day,
 * or Done, calls loadPatrolManReport; it reads all of this state, sends it with the day's bounds
 * and refills the table. The search box filters the loaded rows and is applied again whenever a
 * reply arrives.
 */
package com.taltator.flitrack.vts.masterreport.patrolman;

import static com.taltator.flitrack.vts.masterreport.FilterChecks.checkIds;
import static com.taltator.flitrack.vts.masterreport.FilterChecks.updateChecks;
import android.content.Intent;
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
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.view.ids.core.network.ApiResponse;
import com.welratec.report.overview.FixTableLayout;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.masteradapter.PatrolManReportAdapter;
import com.taltator.flitrack.vts.models.BranchItem;
import com.taltator.flitrack.vts.models.CompanyItem;
import com.taltator.flitrack.vts.models.PatrolManReportItem;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Report fragment of the patrol men's rounds on one day, narrowed by company, branch, speed, trips
 * and kilometres in a slide-in filter panel, with a text filter; a row's playback icon replays
 * that round.
 */
public class MasterPatrolManSummary extends BaseFragment implements View.OnClickListener, TextWatcher,
        AdapterView.OnItemClickListener {

    /**
     * The main content. It slides left by the panel's width while the filter panel is open, and
     * slides back to 0 when the panel closes.
     */
    @BindView(R.id.layPatrolMan)
    ViewGroup layPatrolMan;
    @BindView(R.id.fixTableLayout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.btnDate)
    Button btnDate;
    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.panelFilter)
    ConstraintLayout panelFilter;
    @BindView(R.id.iv_overlay)
    ImageView ivOverlay;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.btnCompany)
    Button btnCompany;
    @BindView(R.id.btnBranch)
    Button btnBranch;
    @BindView(R.id.btnSpeed)
    Button btnSpeed;
    @BindView(R.id.btnTrips)
    Button btnTrips;
    @BindView(R.id.btnKms)
    Button btnKms;
    @BindView(R.id.lvCompany)
    ListView lvCompany;
    @BindView(R.id.lvBranch)
    ListView lvBranch;
    @BindView(R.id.lvSpeed)
    ListView lvSpeed;
    @BindView(R.id.lvTrips)
    ListView lvTrips;
    @BindView(R.id.lvKms)
    ListView lvKms;
    @BindView(R.id.pbFilter)
    ProgressBar pbFilter;

    /**
     * Created in onCreateView before the first load. Every load clears it and then adds the rows
     * of the reply.
     */
    private PatrolManReportAdapter adapter;
    private Unbinder unbinder;

    /**
     * Formats the chosen day for the date button, using the session's date pattern.
     */
    private SimpleDateFormat dateFormat;
    /**
     * The chosen day, starting at the user's current time. Only its date counts, because
     * loadPatrolManReport resets the time of a copy to midnight.
     */
    private Calendar dayCalendar;
    private DatePickerListener dateListener;
    /**
     * The report request in flight. A newer request disposes it, so only the latest load fills the
     * table.
     */
    private Disposable requestDisposable;
    /**
     * Holds the company and branch requests; it is cleared in onDestroyView.
     */
    private final CompositeDisposable filterDisposables = new CompositeDisposable();

    // Each name list is index-aligned with its id list; index 0 is "All" with id "0".
    private final ArrayList<String> companyNames = new ArrayList<>();
    /**
     * Rebuilt on every successful company load, so an id can move to another row between openings;
     * for this reason the ticks are restored by id, not by row.
     */
    private final ArrayList<String> companyIds = new ArrayList<>();
    private final ArrayList<String> branchNames = new ArrayList<>();
    private final ArrayList<String> branchIds = new ArrayList<>();
    // Null company or branch ids send no filter.
    private String selectedCompanyIds;
    private String selectedBranchIds;
    /**
     * Values sent for the ticked row of lvSpeed, lvTrips and lvKms, read by position. Each array
     * must line up row for row with its names array.
     */
    private String[] speedValues;
    private String[] tripsValues;
    private String[] kmsValues;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_patrol_man_summary, container, false);
        // Binding must happen before any @BindView field is used; the Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setToolbarTitle(getString(R.string.PATROL_MAN_REPORT));
        setHasOptionsMenu(true);

        // Date and filter setup must run before the first load, because loadPatrolManReport reads
        // dayCalendar and the ticked rows of the speed, trips and kilometres lists.
        initDateControl();
        initFilterPanel();
        edSearch.addTextChangedListener(this);

        // The adapter must exist before the first load, which clears it and later adds rows.
        adapter = new PatrolManReportAdapter(fixTableLayout, PatrolManReportItem.getTitleItems(getBaseActivity()), new ArrayList<>(), getResources().getString(R.string.master_report_patrol_man));
        // The first load sends filter type "Open"; loads from the date picker or from Done send
        // "Filter".
        loadPatrolManReport("Open");

        // Supplies the patrol-man name of each row to the adapter as that row's item text.
        adapter.setItemTextProvider(data -> data.getPatrolMan());
        // The playback icon replays the round, from its first to its last point.
        adapter.setOnItemClick((position, item) -> {
            Intent intent = new Intent(getBaseActivity(), PlayBackActivity.class);
            intent.putExtra("isFromPatrolMan", true);
            intent.putExtra("vehicleId", item.getVehicleId());
            intent.putExtra("vehicletype", item.getVehicleType());
            intent.putExtra(" ", item.getSpeedUnit());
            // The round's start and end times in milliseconds bound the replay in
            // PlayBackActivity.
            intent.putExtra(AppConstants.FROM_DATE, item.getStartTimeMillis());
            intent.putExtra(AppConstants.TO_DATE, item.getEndTimeMillis());
            startActivity(intent);
            // The callback's type returns a value, so it returns null.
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
            // The filter menu item toggles the panel: it closes an open panel and opens a closed
            // one.
            if (panelFilter.getVisibility() == View.VISIBLE) {
                hideFilterPanel();
            } else {
                AppUtils.hideKeyboard(getBaseActivity(), edSearch);
                panelFilter.setVisibility(View.VISIBLE);
                ivOverlay.setVisibility(View.VISIBLE);
                layPatrolMan.setTranslationX(-panelFilter.getWidth());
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
        // Unbinding clears the bound views; disposing the requests keeps a late response from
        // reaching the cleared views.
        unbinder.unbind();
        filterDisposables.clear();
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    /**
     * Clears the table, shows progress and requests the rounds of the chosen day, from its
     * midnight to its end (or to now for today), as "dd-MM-yyyy HH:mm:ss".
     */
    private void loadPatrolManReport(String filterType) {
        showProgress(true);
        adapter.clearData();
        // Works on a clone so dayCalendar keeps its own time. Example: for 5 March, from is 5
        // March 00:00:00 and to is one day later minus one second, 5 March 23:59:59. If 5 March is
        // today and it is 14:30 now, to becomes now.
        Calendar from = (Calendar) dayCalendar.clone();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 1);
        to.add(Calendar.SECOND, -1);
        Calendar now = AppUtils.getUserCalendar(getBaseActivity());
        if (to.after(now)) {
            to = now;
        }
        // Null company or branch ids are passed as they are. Speed, trips and kilometres always
        // send a value, from index 0 when no row is ticked.
        getApiService().getPatrolManReport("getPatrolManReport",
                getSessionHelper().getUserId(),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", from.getTimeInMillis()),
                AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", to.getTimeInMillis()),
                selectedCompanyIds,
                selectedBranchIds,
                checkedValue(lvSpeed, speedValues),
                checkedValue(lvTrips, tripsValues),
                checkedValue(lvKms, kmsValues),
                filterType,
                "2630",
                "Overview",
                0)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<ArrayList<PatrolManReportItem>>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Disposing the previous request when the new one subscribes stops an
                        // older, slower reply from adding rows to a table that the newer load has
                        // already cleared.
                        if (requestDisposable != null) {
                            requestDisposable.dispose();
                        }
                        requestDisposable = disposable;
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<PatrolManReportItem>> response) {
                        showProgress(false);
                        // Only a SUCCESS result fills the table. Any other result, or a transport
                        // error, shows the error, and the table stays empty because this load
                        // already cleared it.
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
                        showProgress(false);
                        Log.e("error", String.valueOf(e.getMessage()));
                        showError();
                    }
                });
    }

    private void initDateControl() {
        // The report starts on today's date in the user's calendar.
        dayCalendar = AppUtils.getUserCalendar(getBaseActivity());
        dateFormat = AppUtils.getUserDateFormat(getBaseActivity(), getSessionHelper().getDateFormat());
        btnDate.setText(dateFormat.format(dayCalendar.getTime()));
        // A new day reloads the report at once.
        dateListener = new DatePickerListener() {
            @Override
            public void onDateSet(Date date) {
                // Only the date part matters here, because the load resets hours, minutes and
                // seconds on its own copy.
                dayCalendar.setTime(date);
                btnDate.setText(dateFormat.format(date));
                loadPatrolManReport("Filter");
            }
        };
        btnDate.setOnClickListener(this);
    }

    private void initFilterPanel() {
        // Each values array is paired by index with the names array that initSingleChoice shows in
        // the same list.
        speedValues = getResources().getStringArray(R.array.patrol_speed_filter_values);
        tripsValues = getResources().getStringArray(R.array.patrol_trips_filter_values);
        kmsValues = getResources().getStringArray(R.array.patrol_kms_filter_values);
        // Speed, trips and kilometres take one choice each, "All" at first.
        initSingleChoice(lvSpeed, R.array.patrol_speed_filter);
        initSingleChoice(lvTrips, R.array.patrol_trips_filter);
        initSingleChoice(lvKms, R.array.patrol_kms_filter);
        // Company and branch lists accept several ticks. Their adapters are set only when their
        // data arrives.
        lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvCompany.setOnItemClickListener(this);
        lvBranch.setOnItemClickListener(this);
        btnCompany.setOnClickListener(this);
        btnBranch.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnTrips.setOnClickListener(this);
        btnKms.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        ivOverlay.setOnClickListener(this);
    }

    /**
     * Fills a single-choice list from a string array and ticks row 0, so checkedValue reads the
     * first value until the user picks another row.
     */
    private void initSingleChoice(ListView list, int names) {
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_list_item_single_choice,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(names)))));
        list.setItemChecked(0, true);
    }

    /**
     * Maps the ticked row to the value at the same index; for example, ticking row 2 of lvTrips
     * sends tripsValues[2]. With no ticked row it falls back to index 0.
     */
    private String checkedValue(ListView list, String[] values) {
        int position = list.getCheckedItemPosition();
        return position == ListView.INVALID_POSITION ? values[0] : values[position];
    }

    /**
     * INVISIBLE rather than GONE keeps the panel laid out, so its width is known for the
     * translation when it opens again.
     */
    private void hideFilterPanel() {
        panelFilter.setVisibility(View.INVISIBLE);
        ivOverlay.setVisibility(View.GONE);
        layPatrolMan.setTranslationX(0f);
    }

    /**
     * Shows the given list and hides the other four. Passing null hides all five, which is how an
     * open list is collapsed.
     */
    private void showOnly(ListView list) {
        for (ListView each : new ListView[]{lvCompany, lvBranch, lvSpeed, lvTrips, lvKms}) {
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
                        // Added to the composite so onDestroyView can stop a reply that is still
                        // pending.
                        filterDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<CompanyItem>> response) {
                        pbFilter.setVisibility(View.GONE);
                        if (response.getResult().equals("SUCCESS") && response.getData() != null) {
                            // The lists are rebuilt only on a usable reply. On failure the
                            // previous names, ids and adapter stay as they were.
                            companyNames.clear();
                            companyIds.clear();
                            companyNames.add("All");
                            companyIds.add("0");
                            for (CompanyItem item : response.getData()) {
                                companyNames.add(item.getCompanyName());
                                companyIds.add(String.valueOf(item.getCompanyId()));
                            }
                            lvCompany.setAdapter(new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_list_item_multiple_choice, companyNames));
                            // Restores ticks from the current selection. For example, "12,15"
                            // ticks the rows with ids 12 and 15, and also ticks "All" when those
                            // two are the only companies.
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
        // Asks only for branches of the ticked companies. The branch button calls this only while
        // selectedCompanyIds is not null.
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
                        // An empty branch list counts as no branches: the toast shows, and the
                        // branch lists and adapter stay as they were.
                        if (response.getResult().equals("SUCCESS") && response.getData() != null && !response.getData().isEmpty()) {
                            branchNames.clear();
                            branchIds.clear();
                            branchNames.add("All");
                            branchIds.add("0");
                            for (BranchItem item : response.getData()) {
                                branchNames.add(item.getBranchName());
                                branchIds.add(String.valueOf(item.getBranchId()));
                            }
                            // Branch rows use the app's own row layout, with the text placed in
                            // android.R.id.text1.
                            lvBranch.setAdapter(new ArrayAdapter<>(getBaseActivity(), R.layout.lay_live_track_filter, android.R.id.text1, branchNames));
                            checkIds(lvBranch, branchIds, selectedBranchIds);
                            // The branch list opens only after its data has arrived, not when the
                            // button is tapped.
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
            // A branch click changes only the branch selection; the result is null when no branch
            // row is ticked.
            selectedBranchIds = updateChecks(lvBranch, branchIds, position);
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
            // The filter text is the whole field, not just the change, lowercased with the English
            // locale.
            String searchText = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
            adapter.getFilter().filter(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the date button and every panel control, chosen by view id.
        switch (v.getId()) {
            case R.id.btnDate:
                DatePickerDialog2.DatePickerBuilder builder = new DatePickerDialog2.DatePickerBuilder(getActivity().getSupportFragmentManager());
                builder.setListener(dateListener);
                builder.setInitialDate(dayCalendar.getTime());
                builder.setTheme(1);
                builder.setTwentyFourHour(AppUtils.isTwentyFourHour(getActivity()));
                // No day later than today can be chosen.
                builder.setMaxDate(AppUtils.getUserCalendar(getBaseActivity()).getTime());
                builder.setAccentColor(Color.parseColor("#1B9FCF"));
                builder.build().show();
                break;
            case R.id.btnCompany:
                // Each list button toggles its list: when the list is open it collapses all lists,
                // and when closed it opens only that list.
                showOnly(lvCompany.getVisibility() == View.VISIBLE ? null : lvCompany);
                break;
            case R.id.btnBranch:
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    showOnly(null);
                } else if (selectedCompanyIds == null) {
                    showToast(getString(R.string.please_select_company));
                } else {
                    loadBranches();
                }
                break;
            case R.id.btnSpeed:
                showOnly(lvSpeed.getVisibility() == View.VISIBLE ? null : lvSpeed);
                break;
            case R.id.btnTrips:
                showOnly(lvTrips.getVisibility() == View.VISIBLE ? null : lvTrips);
                break;
            case R.id.btnKms:
                showOnly(lvKms.getVisibility() == View.VISIBLE ? null : lvKms);
                break;
            case R.id.btnDone:
                // Done closes the panel and reloads with the current date and all filter
                // selections.
                hideFilterPanel();
                loadPatrolManReport("Filter");
                break;
            case R.id.iv_overlay:
                // Tapping the overlay closes the panel without reloading; the selections stay and
                // apply at the next load.
                hideFilterPanel();
                break;
        }
    }
}
