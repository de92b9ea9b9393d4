/*
 * Shows a per-vehicle distance summary fetched from the report API, with a search box in the
 * options menu that filters the list. The public loadDistanceSummary remembers its arguments,
 * cancels any earlier call and enqueues a new one; the response turns each row into a
 * DistanceSummaryItem and hands the whole list to the adapter. onStop cancels the active call, and
 * onStart sends it again with the remembered arguments if it never completed, using requestPending
 * as the marker. The no-data text view serves for both the empty result and the no-match message.
 */
package com.taltator.flitrack.vts.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.DistanceSummaryAdapter;
import com.taltator.flitrack.vts.models.DistanceSummaryItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceFragment extends BaseFragment {

    /**
     * Most recent search text; the no-match message highlights it.
     */
    private String lastQuery = "";
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private SearchQueryListener queryListener;
    private DistanceSummaryAdapter distanceAdapter;
    /**
     * Only the latest request is kept; starting a new one cancels the previous one.
     */
    private Call<ApiListResponse> activeCall;
    /**
     * True from enqueue until a response, or a failure that is not a cancellation, arrives. A
     * cancellation leaves it true, so onStart can retry.
     */
    private boolean requestPending;
    /**
     * Arguments of the last load, replayed by onStart.
     */
    private String lastFromDate;
    private String lastToDate;
    private String lastDeviceId;
    private ArrayList<DistanceSummaryItem> distanceItems;
    private SearchView searchView;

    /**
     * Colours and bolds the range from start to end in red. For a 19-character prefix and query
     * "AB", the span covers indexes 19 to 21, which is only the query.
     */
    private void showHighlightedNoDataText(String noData, int start, int end) {
        Spannable wordtoSpan = Spannable.Factory.getInstance().newSpannable(noData);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoData.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
    }

    public static DistanceFragment newInstance() {
        return new DistanceFragment();
    }


    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setQueryHint(getHostContext().getString(R.string.enter_vehicle_number));
        // queryListener comes from onCreateView, so that method must have run before the menu is
        // built.
        searchView.setOnQueryTextListener(queryListener);
        SearchView.SearchAutoComplete search_text = searchView.findViewById(R.id.search_src_text);
        search_text.setTextColor(Color.WHITE);
        search_text.setHintTextColor(Color.WHITE);
        // 3 is Gravity.LEFT, a fixed left alignment even in right-to-left layouts, which is what
        // the lint suppression above covers.
        search_text.setGravity(3);
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diatance_summary, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The instance survives configuration changes, but each new view still gets a fresh list,
        // adapter and listener below.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        distanceItems = new ArrayList<>();
        distanceAdapter = new DistanceSummaryAdapter(getActivity());
        queryListener = new SearchQueryListener();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(distanceAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a request that is still running when the fragment is destroyed.
        if (activeCall != null) {
            activeCall.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A request cancelled by onStop before it finished is sent again.
        if (requestPending && activeCall != null && activeCall.isCanceled()) {
            // Hidden first so it does not stay shown when there is no network; loadDistanceSummary
            // shows it again when it sends the request.
            progressBar.setVisibility(View.INVISIBLE);
            loadDistanceSummary(lastFromDate, lastToDate, lastDeviceId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activeCall != null) {
            activeCall.cancel();
        }
    }

    public void loadDistanceSummary(String fromDate, String toDate, String native_device_id) {

        lastFromDate = fromDate;
        lastToDate = toDate;
        lastDeviceId = native_device_id;
        // Without a network, nothing is cleared or requested and only the no-network message is
        // shown.
        if (isNetworkAvailable()) {
            // Old rows are cleared so the new response replaces them instead of being appended.
            if (distanceItems.size() > 0) {
                distanceItems.clear();
                distanceAdapter.clearItems();
            }
            progressBar.setVisibility(View.VISIBLE);

            try {
                if (activeCall != null) activeCall.cancel();
                // User and project ids come from preferences; apart from the dates and device id,
                // every argument is fixed for this report.
                activeCall = getApiService().getReportData("getStopPageSummary", getPreferences().getUserId(), fromDate, toDate, null, null, null, "KMSummary", null, native_device_id
                        , "0", "Overview", 0, getPreferences().getProjectId());
                requestPending = true;
                activeCall.enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        // Cleared before parsing, so no retry happens even if parsing later fails.
                        requestPending = false;
                        try {
                            getPreferences().setStatusMessage("");

                            // The view may already be unbound when a late response arrives, and
                            // unbind sets progressBar to null.
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            ApiListResponse stopListResponse = response.body();
                            if (stopListResponse != null) {
                                // Only the exact status SUCCESS counts; any other status, like a
                                // null body, shows the server-error message.
                                if (stopListResponse.status.equals("SUCCESS")) {
                                    if (stopListResponse.data.size() > 0) {
                                        try {
                                            tvNoData.setVisibility(View.GONE);

                                            // Each row must have all five keys. A missing key
                                            // throws, the inner catch logs it, and setItems is not
                                            // called for this response.
                                            for (int i = 0; i < stopListResponse.data.size(); i++) {
                                                JsonObject jsonItem = stopListResponse.data.get(i);
                                                String vehicleNumber = jsonItem.get("VEHICLE_NUMBER").getAsString();
                                                String running_distance = jsonItem.get("RUNNINGDISTANCE").getAsString();
                                                int vehicleId = jsonItem.get("VEHICLE_ID").getAsInt();
                                                String vehicleType = jsonItem.get("VEHICLE_TYPE").getAsString();
                                                String distanceUnit = jsonItem.get("DISTANCEUNIT").getAsString();
                                                distanceItems.add(new DistanceSummaryItem(vehicleId, vehicleNumber, vehicleType, running_distance, distanceUnit));
                                            }
                                            // The adapter receives the fragment's own list
                                            // instance.
                                            distanceAdapter.setItems(distanceItems);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        tvNoData.setText(getHostContext().getString(R.string.no_data));
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            // Any exception from the handler above shows the text "error" through
                            // showMessage and is logged.
                            showMessage("error");
                            e.printStackTrace();
                            Log.e("ERROR", "exception", e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t) {
                        // The failure is dropped when the fragment is no longer added, or when
                        // the call was cancelled. Otherwise the error message is shown.
                        if (!isAdded()) {
                            return;
                        }
                        if (call.isCanceled()) {
                            return;
                        }
                        requestPending = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        showMessage(getHostContext().getString(R.string.oops_something_wrong_server));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNoNetworkMessage();
        }
    }

    /**
     * Runs the adapter's filter on each keystroke and on submit. The result arrives later in
     * onFilterComplete, which decides whether the no-match text is shown.
     */
    private class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextChange(String query) {
            try {
                lastQuery = query;
                distanceAdapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {

                        // An empty query never shows the no-match text, even with zero results.
                        // The highlight uses lastQuery, the latest text seen.
                        if (count == 0 && !query.equals("")) {
                            String preText = getHostContext().getString(R.string.no_match_found_for) + " ";
                            showHighlightedNoDataText(preText + lastQuery, preText.length(), lastQuery.length() + preText.length());
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(final String query) {
            lastQuery = query;
            distanceAdapter.getFilter().filter(query, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {

                    // Same rule as for typed text: zero matches with a non-empty query shows the
                    // highlighted message, otherwise it is hidden.
                    if (count == 0 && !query.equals("")) {
                        String preText = getHostContext().getString(R.string.no_match_found_for) + " ";
                        showHighlightedNoDataText(preText + lastQuery, preText.length(), lastQuery.length() + preText.length());
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                }
            });
            // Clearing focus after a submit removes the cursor from the search field.
            searchView.clearFocus();
            return true;
        }
    }

}
