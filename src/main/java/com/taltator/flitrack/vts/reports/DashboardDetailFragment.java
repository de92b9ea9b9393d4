/*
 * Lists the vehicles for one dashboard status, lets the user filter them by typing, and opens
 * playback for a tapped vehicle. onCreateView reads the status from the arguments, builds the
 * adapter, then either requests the list from the server or shows the no-internet notice.
 * Swipe-to-refresh makes the same choice again. The shared items list is filled by the server
 * response, handed to the adapter, and read by emptyFilter to block typing while it is empty. The
 * noDataText view shows either the no-data message or a "no match" line with the typed query in
 * bold red.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.view.ids.core.network.ApiListResponse;

import com.taltator.flitrack.vts.adapters.DashboardDetailAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardDetailFragment extends BaseFragment
        implements TextWatcher, ListView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as-is to getDashboardDetails. It is "TOTAL" only when there are no arguments; arguments
     * without a "status" key leave it null.
     */
    private String status;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView noDataText;
    private EditText searchEdit;
    private DashboardDetailAdapter adapter;
    /**
     * Created in onCreateView before the search box gets its filter, because emptyFilter reads its
     * size on every keystroke.
     */
    private ArrayList<DashboardDetailItem> items;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Clears the old rows and the search text only when rows exist, shows the progress bar, then
     * queues the request; Retrofit on Android delivers both callbacks on the main thread, so the
     * views can be touched there directly.
     */
    private void loadDashboardData() {
        if (items.size() > 0) {
            items.clear();
            adapter.clearItems();
            // Clearing the text fires onTextChanged, which reruns the adapter filter with an empty
            // query and hides noDataText.
            searchEdit.setText("");
        }
        progressBar.setVisibility(View.VISIBLE);
        try {
            getApiService().getDashboardDetails("getDashboardData", getPrefs().getUserId(), status, false)
                    .enqueue(new Callback<ApiListResponse>() {
                        @Override
                        public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                            try {
                                // Hidden first so the bar disappears whichever branch follows,
                                // including the exception path.
                                progressBar.setVisibility(View.INVISIBLE);

                                ApiListResponse apiResponse = response.body();
                                if (apiResponse != null) {
                                    // Only the exact string "SUCCESS" counts; a null status
                                    // throws, and the catch below turns that into the "error"
                                    // message.
                                    if (apiResponse.status.equals("SUCCESS")) {
                                        noDataText.setVisibility(View.GONE);
                                        if (apiResponse.data.size() > 0) {
                                            // Cleared again right before filling, so the list
                                            // holds only this response's rows.
                                            items.clear();
                                            for (int i = 0; i < apiResponse.data.size(); i++) {
                                                JsonObject object = apiResponse.data.get(i);

                                                // Every row needs all five keys. A missing key makes
                                                // get return null and the getAs call throw, which
                                                // ends in the "error" message; rows parsed before it
                                                // stay in items but never reach the adapter.
                                                int vehicleId = object.get("VEHICLE_ID").getAsInt();
                                                String vehicleNo = object.get("VEHICLE_NUMBER").getAsString();
                                                String vehicleStatus = object.get("VEHICLESTATUS").getAsString();
                                                String location = object.get("LOCATION").getAsString();
                                                String vehicleType = object.get("VEHICLETYPE").getAsString();

                                                DashboardDetailItem item = new DashboardDetailItem(
                                                        vehicleId, vehicleNo, vehicleStatus, location, vehicleType);
                                                items.add(item);
                                            }

                                            // The adapter receives the same list object that this
                                            // fragment keeps and that emptyFilter checks.
                                            adapter.setItems(items);

                                        } else {
                                            noDataText.setText(getAppContext().getString(R.string.no_data));
                                            noDataText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showMessage("error");
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiListResponse> call, Throwable t) {
                            // Network or conversion failures end here; the old list has already
                            // been cleared, so the screen stays empty apart from the message.
                            Log.e("ERROR", "Error in dd", t);
                            progressBar.setVisibility(View.INVISIBLE);
                            showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the search box's window token, so it needs the view to exist; any failure is only
     * printed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles characters start to end-1 in bold red. For example, with a 19-character prefix and
     * the query "ab", characters 19 and 20 are styled.
     */
    private void highlightText(String fullText, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(fullText);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);

        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        spannable.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(bss, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Replaces the plain text that onTextChanged set just before this call.
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_detail, container, false);

        searchEdit = (EditText) view.findViewById(R.id.edSearch);
        progressBar = (ProgressBar) view.findViewById(R.id.pbDD);
        items = new ArrayList<>();
        searchEdit.addTextChangedListener(this);
        // setFilters replaces any filters the layout declared, so emptyFilter is the only input
        // filter on the search box.
        searchEdit.setFilters(new InputFilter[]{emptyFilter});
        noDataText = (TextView) view.findViewById(R.id.txtNoDataAvalable);
        noDataText.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lvDashboardDetail);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // The layout may lack the refresh view; pull-to-refresh is then simply unavailable.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null), ResourcesCompat.getColor(getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }
        setupItemClick();
        try {
            // Read before the first load because loadDashboardData sends it with the request.
            status = getArguments() != null ? getArguments().getString("status") : "TOTAL";
            Log.d("Status", "" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created before the load so that the response callback has an adapter to fill.
        adapter = new DashboardDetailAdapter(activity);
        listView.setAdapter(adapter);
        setToolbarTitle(getAppContext().getString(R.string.playback));
        if (isOnline()) {
            loadDashboardData();
        } else {
            loadOfflineData();
        }
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // Blocks typing into the search box while there is nothing to search
    private InputFilter emptyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" throws away the typed characters and null keeps them. Deletions pass an
            // empty source, so they still go through while the list is empty.
            return items.size() == 0 ? "" : null;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isOnline()) {
            DashboardDetailItem selectedItem = (DashboardDetailItem) adapter.getItem(+position);

            if (!selectedItem.getVehicleStatus().contains("NODATA")) {
                hideKeyboard();
                Intent activityIntent = new Intent(activity, PlayBackActivity.class);
                // PlayBackActivity receives the type and the numeric vehicle id as extras.
                activityIntent.putExtra("vehicletype", selectedItem.getVehicleType());
                activityIntent.putExtra(" ", "km/h");
                activityIntent.putExtra("vehicleId", selectedItem.getVehicleId());
                startActivity(activityIntent);
            } else {
                showMessage(getAppContext().getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.getFilter().filter(s.toString(),
                resultCount -> {
                    if (resultCount == 0 && !s.toString().equals("")) {
                        // The trailing space means the query starts exactly at value.length(),
                        // which is the span start passed to highlightText.
                        String value = getAppContext().getString(R.string.no_match_found_for) + " ";
                        noDataText.setText(value);
                        highlightText(value + s.toString(), value.length(), value.length() + s.length());
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onRefresh() {
        AppUtils.hideKeyboard(getActivity(), searchEdit);
        if (isOnline()) {
            loadDashboardData();
        } else {
            loadOfflineData();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Nothing is kept for offline use: the list stays as it is and the no-internet notice shows.
     */
    private void loadOfflineData() {
        progressBar.setVisibility(View.INVISIBLE);
        showNoInternet();
    }

    /**
     * Rows become clickable only when PROJECT_ID contains either substring; otherwise onItemClick
     * is never called.
     */
    public void setupItemClick() {
        if (AppConstants.PROJECT_ID.contains("1475") || AppConstants.PROJECT_ID.contains("2032")) {
            listView.setOnItemClickListener(this);
        }
    }
}
