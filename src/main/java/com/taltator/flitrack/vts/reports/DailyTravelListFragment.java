/*
 * Shows a searchable, pull-to-refresh list of vehicles and opens a daily travel detail screen for
 * the tapped one. onCreateView wires the adapter, search box and swipe layout, then calls
 * loadVehicleList with "Open" when permissions are held; onRefresh calls it again with "Reset".
 * Server rows become DailyTravelItem objects handed to the adapter. Each keystroke runs the
 * adapter's filter, and an empty result shows a highlighted "no match" line. The view fields set
 * in onCreateView and the activity captured in onAttach are shared by every callback, so they must
 * be set before any request or listener fires.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltator.flitrack.vts.adapters.TravelAdapter2;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.view.ids.core.network.ApiListResponse;

public class DailyTravelListFragment extends BaseFragment implements TextWatcher,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreateView; holds the loaded rows and supplies the filter used by
     * onTextChanged.
     */
    private TravelAdapter2 adapter;
    private ProgressBar progressBar;
    private EditText searchBox;
    private TextView noDataView;
    /**
     * Host captured in onAttach; the asynchronous callbacks read string resources through it.
     */
    private FragmentActivity activity;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Clears the adapter and the search text before the request starts, so old rows and a stale
     * filter don't survive a reload. Setting the text to null also fires onTextChanged with an
     * empty query, which keeps noDataView hidden.
     */
    private void loadVehicleList(String status) {

        AppUtils.hideKeyboard(getHostActivity(), searchBox);
        adapter.clear();
        searchBox.setText(null);
        progressBar.setVisibility(View.VISIBLE);

        try {

            // The call is enqueued asynchronously and its callbacks arrive on the main thread, so
            // they may touch views directly. The status argument is the only value that varies
            // between the initial load and a refresh.
            getApiService().getVehicleList("getVehicleList", getPrefs().getUserId(), status,
                    "1279", "Overview", 0, getPrefs().getProjectId())
                    .enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    try {
                        // The stored filter text is cleared on every response, whether or not it
                        // succeeds.
                        getPrefs().setFilterText("");
                        progressBar.setVisibility(View.INVISIBLE);
                        ApiListResponse model = response.body();
                        if (model != null) {
                            // The status match is exact and case-sensitive; any other value or a
                            // null body shows the generic server error.
                            if (model.status.equals("SUCCESS")) {

                                // With zero rows nothing more happens here: the adapter stays
                                // empty from the clear at the start, and noDataView keeps its
                                // current visibility.
                                if (model.data.size() > 0) {

                                    noDataView.setVisibility(View.GONE);
                                    ArrayList<DailyTravelItem> items = new ArrayList<>();

                                    for (int i = 0; i < model.data.size(); i++) {

                                        JsonObject jo = model.data.get(i);

                                        // Each row must carry these three keys. A missing key
                                        // makes get return null, the call on it throws, the catch
                                        // below shows the server error, and the rows parsed so far
                                        // are discarded because setItems is never reached.
                                        int vehicleID = jo.get("VEHICLEID").getAsInt();
                                        String vehicleNo = jo.get("VEHICLENO").getAsString();
                                        String vehicleType = jo.get("VEHICLETYPE").getAsString();

                                        items.add(new DailyTravelItem(vehicleID, vehicleType, vehicleNo));
                                    }

                                    adapter.setItems(items);

                                }

                            } else {
                                showMessage(activity.getString(R.string.oops_something_wrong_server));
                            }
                        } else
                            showMessage(activity.getString(R.string.oops_something_wrong_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(activity.getString(R.string.oops_something_wrong_server));
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                    showMessage(activity.getString(R.string.oops_something_wrong_server));
                }
            });

        } catch (Exception e) {
            // Catches only failures raised while building or enqueuing the call; response errors
            // are handled inside the callbacks.
            e.printStackTrace();
        }
    }

    /**
     * Wraps fullString so that characters from first (inclusive) to last (exclusive) are red and
     * bold, then shows it in noDataView. For example, a prompt of 10 characters and the query "ab"
     * give a 13-character string with the span 10 to 13, covering the joining space and "ab".
     */
    private void highlightMatch(String fullString, int first, int last) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(fullString);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The two flags differ only for text later inserted at the span edges; this string is
        // never edited, so both spans cover the same range.
        spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(boldSpan, first, last, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity, and the reference is stored before
        // super.onAttach runs.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.dashboard_detail, container, false);

        adapter = new TravelAdapter2(activity, true);
        ListView lv = v.findViewById(R.id.lvDashboardDetail);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(this);

        progressBar = v.findViewById(R.id.pbDD);
        searchBox = v.findViewById(R.id.edSearch);
        noDataView = v.findViewById(R.id.txtNoDataAvalable);
        searchBox.addTextChangedListener(this);

        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        // The lookup returns null if the layout has no such id. The refresh listener is installed
        // only when the view exists, so onRefresh can only run when swipeRefresh is non-null.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }

        // Without permissions nothing is loaded here; checkPermissions is asked for instead.
        if (hasPermissions()) {
            loadVehicleList("Open");
        } else {
            checkPermissions();
        }

        // The host must be an AppCompatActivity with a support action bar, or this line throws.
        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionBar.setTitle(activity.getString(R.string.DAILY_TRAVEL_DETAIL));
        return v;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs asynchronously. The callback rebuilds the message from the search box's
        // current text rather than from s.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The message appears only for a non-empty query that matches nothing. Clearing
                // the box hides it even though the count may be zero.
                if (count == 0 && !s.toString().equals("")) {

                    String match = activity.getString(R.string.no_match_found_for);
                    highlightMatch(match + " " + searchBox.getText().toString(),
                            match.length(), searchBox.getText().length() + match.length() + 1);

                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        if (hasPermissions()) {
            int vehicleId;
            String vehicleNumber;

            // The position refers to the adapter's current, possibly filtered, list, so the item
            // comes from the adapter rather than from any cached list.
            Object o = adapter.getItem(position);
            DailyTravelItem dashItem = (DailyTravelItem) o;

            vehicleId = dashItem.getVehicleId();
            vehicleNumber = dashItem.getVehicleNumber();

            Intent i = new Intent(activity, DailyTravelDetail.class);
            // The saved filter text is reset before the detail screen opens. The id and number
            // travel under the keys "vehicleId" and "vehicleNo".
            getPrefs().setFilterText("");
            i.putExtra("vehicleId", vehicleId);
            i.putExtra("vehicleNo", vehicleNumber);
            startActivity(i);
        } else {
            checkPermissions();
        }
    }

    @Override
    public void onRefresh() {

        if (hasPermissions()) {
            // A refresh reloads with the status "Reset" instead of the initial "Open".
            loadVehicleList("Reset");
        } else {
            checkPermissions();
        }

        // The swipe spinner stops at once; the progress bar set in loadVehicleList shows the
        // actual loading.
        swipeRefresh.setRefreshing(false);
    }
}
