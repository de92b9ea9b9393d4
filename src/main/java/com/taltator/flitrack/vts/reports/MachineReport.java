/*
 * Fragment that shows a machine report as a list grouped by day, with a search box that filters
 * it. onCreateView binds the views, creates the adapter and adds a decoration that draws a date
 * header above the first item of each calendar day. onCreateOptionsMenu installs the search view,
 * whose listener passes the query to the adapter's filter and shows a red, bold no-match line when
 * the filter returns zero rows. fetchReport is public; it takes a date range and vehicle id, runs
 * the request on an IO thread, delivers the result on the main thread and replaces the adapter's
 * items. onDestroyView disposes the held subscription.
 */
package com.taltator.flitrack.vts.reports;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.view.ids.core.network.ApiResponse;
import com.taltator.flitrack.vts.adapters.MachineAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.MachineItems;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.HeaderItemDecoration;
import com.taltator.goyo.vts.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class MachineReport extends BaseFragment {
    @BindView(R.id.rvMachine)
    RecyclerView rvMachine;
    @BindView(R.id.txtNoData)
    TextView tvNoData;
    /**
     * Set in onCreateOptionsMenu; onQueryTextSubmit uses it to clear focus, so a submit can only
     * arrive after the menu has been created.
     */
    private SearchView searchView;
    /**
     * Latest search text, written by both listener callbacks and read inside the filter callbacks
     * to build the no-match message; it starts empty, which keeps that message hidden.
     */
    private String query = "";
    private MachineAdapter adapter;
    /**
     * Subscription of the most recent fetchReport request, kept so onDestroyView can cancel it.
     */
    private Disposable reportDisposable;

    public MachineReport() {
        // Required empty public constructor
    }

    /**
     * The purpose of the method is to show "No result found for Query" text as bold and red
     *
     * @param text       - the actual text to be print
     * @param startIndex - the starting index of the query text
     * @param length     - the end index of the query text
     */
    private void highlightNoDataText(String text, int startIndex, int length) {
        // Example: with a prefix of 19 characters and the query "AB12", the text is 23 characters
        // long and both spans cover indices 19 to 23, so only the query appears red and bold.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bsSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), startIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(bsSpan, startIndex, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoData.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Add the date decoration to the recyclerview
     */
    private void addDateDecoration() {
        // Headers are decided per position from the adapter at draw time, so they follow whatever
        // list the filter or fetchReport has put there; the adapter field must be set before this
        // runs, as onCreateView does.
        HeaderItemDecoration headerItemDecoration = new HeaderItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_50), true,
                new HeaderItemDecoration.HeaderCallback() {
                    @Override
                    public boolean isSectionHeader(int position) {
                        // Dates are compared as yyyyMMdd strings, so items on the same calendar
                        // day share one header whatever their times; for example, items on the
                        // 5th, 5th and 6th get headers at positions 0 and 2.
                        String topDate = AppUtils.formatDate("yyyyMMdd", adapter.getItem(position).getDateMillies());
                        // Position 0 always starts a section, and handling it here keeps the
                        // lookup below from reading position -1.
                        if (position == 0) {
                            return true;
                        } else {
                            String bottomDate = AppUtils.formatDate("yyyyMMdd", adapter.getItem(position - 1).getDateMillies());
                            return !topDate.equals(bottomDate);
                        }
                    }

                    @Override
                    public CharSequence getHeaderText(int position) {
                        // The label is taken from the item at the section's first position and
                        // formatted with a leading space.
                        return AppUtils.formatDate(" dd MMM yyyy", adapter.getItem(position).getDateMillies());
                    }
                });
        rvMachine.addItemDecoration(headerItemDecoration);

    }

    public static MachineReport newInstance() {
        return new MachineReport();
    }

    /**
     * Runs the adapter's filter with the search text. Both callbacks show the no-match line only
     * when the filter reports zero rows for a non-empty query, and hide it otherwise, including
     * when the query is cleared.
     */
    private class QueryTextListener implements SearchView.OnQueryTextListener {

        // called on every change of the query text
        @Override
        public boolean onQueryTextChange(String newText) {

            // Any exception thrown while starting the filter is printed and swallowed, so typing
            // does not crash the fragment.
            try {
                query = newText;
                adapter.getFilter().filter(newText, number -> {
                    if (number == 0 && !newText.equals("")) {

                        String text = getHostActivity().getString(R.string.no_match_found_for) + " ";
                        // Builds prefix plus query and highlights from the end of the prefix to
                        // the end of the whole text, using the query field as it stands when the
                        // filter finishes.
                        highlightNoDataText(text + query, text.length(), query.length() + text.length());
                        tvNoData.setVisibility(View.VISIBLE);

                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the SearchView the change was handled.
            return true;
        }

        // called when the query is submitted
        @Override
        public boolean onQueryTextSubmit(String query) {
            MachineReport.this.query = query;
            adapter.getFilter().filter(query, number -> {
                if (number == 0 && !query.equals("")) {

                    String text = getHostActivity().getString(R.string.no_match_found_for) + " ";
                    highlightNoDataText(text + MachineReport.this.query, text.length(), MachineReport.this.query.length() + text.length());
                    tvNoData.setVisibility(View.VISIBLE);

                } else {
                    tvNoData.setVisibility(View.GONE);
                }

            });
            // Removes focus from the search field after a submit; the filter result still arrives
            // through the callback above.
            searchView.clearFocus();
            return true;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The framework calls this method only because onCreateView sets setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getHostActivity().getString(R.string.enter_vehicle_number));
        searchView.setOnQueryTextListener(new QueryTextListener());
        // Looks up the SearchView's inner text field by its id and sets both typed text and hint
        // to white.
        AutoCompleteTextView searchPlate = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchPlate.setTextColor(Color.WHITE);
        searchPlate.setHintTextColor(Color.WHITE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_machine_report, container, false);
        // Binding must happen before any use of rvMachine or tvNoData below.
        ButterKnife.bind(this, view);

        // Requires the host to be an AppCompatActivity with a support action bar, or the cast or
        // setTitle fails.
        ActionBar actionbar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionbar.setTitle(R.string.MACHINE_SUMMARY);

        setHasOptionsMenu(true);

        adapter = new MachineAdapter(getHostActivity());
        rvMachine.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        rvMachine.setAdapter(adapter);

        addDateDecoration();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels an in-flight report so its callbacks do not touch views that are being
        // destroyed; nulling the field makes a second pass do nothing.
        if (reportDisposable != null) {
            reportDisposable.dispose();
            reportDisposable = null;
        }
        super.onDestroyView();
    }

    public void fetchReport(Calendar fromDate, Calendar toDate, String vehicleId) {
        // Without a network no request is made and only a message is shown; the list keeps its
        // current items.
        if (isNetworkAvailable()) {
            showProgress(true);

            // Sends the user id, both calendars as epoch milliseconds, the vehicle id and the
            // project id, plus fixed literal arguments. subscribeOn puts the network call on an IO
            // thread, and observeOn returns every callback to the main thread, which the view
            // updates need.
            getApiService().getVehicleReport("getVehicleReportSatcop", getHelper().getUserId(),
                    fromDate.getTimeInMillis(), toDate.getTimeInMillis()
                    , vehicleId, "9999", "Overview", 0, getHelper().getProjectId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ApiResponse<ArrayList<MachineItems>>>() {
                        @Override
                        public void onComplete() {
                            showProgress(false);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stores the handle when the subscription starts, before any result
                            // arrives, so onDestroyView can cancel it.
                            reportDisposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<MachineItems>> value) {
                            showProgress(false);
                            // The helper's saved report filter is reset on every response, whether
                            // it succeeded or not.
                            getHelper().setReportFilter("");
                            // Only a successful response with at least one row replaces the
                            // adapter's items; otherwise the previous items stay and the no-data
                            // view is shown with whatever text it currently holds.
                            if (value.isSuccess() && value.getData().size() > 0) {
                                tvNoData.setVisibility(View.INVISIBLE);
                                adapter.setItems(value.getData());
                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors only stop the progress indicator; no message is shown and the
                            // list stays as it was.
                            showProgress(false);
                        }
                    });

        } else {
            showNoNetworkMessage();
        }
    }

}
