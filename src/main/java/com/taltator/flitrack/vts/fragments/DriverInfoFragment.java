/*
 * Shows the fleet's drivers in a searchable list and lets the user dial a driver's number.
 * onCreateView wires the RecyclerView, swipe refresh and search box, then reloadIfOnline clears
 * the adapter and fetchDriverInfo requests the list for the session's fleet id. The response
 * callbacks stop the loading indicators and fill the adapter. Typing in the search box runs the
 * adapter's filter and shows or hides a highlighted no-match message. A tap on a driver reaches
 * callDriver through the adapter's listener.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltator.flitrack.vts.adapters.DriverAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DriverBean;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiResponse;

import java.util.ArrayList;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DriverInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        TextWatcher, DriverAdapter.DriverClickListener {

    private DriverAdapter driverAdapter;
    /**
     * Parsed once in onCreateView from the session's fleet id and sent with every driver request.
     */
    private int fleetId;

    /**
     * Host set in onAttach; onRefresh checks it for null before reloading, and callDriver uses its
     * window and context.
     */
    private FragmentActivity activity;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private EditText searchEdit;
    /**
     * Driver to call again once the permission result arrives; when null, a granted permission
     * dials nobody.
     */
    private DriverBean selectedDriver;
    private TextView noDataText;

    /**
     * Handle received by the request callback's onSubscribe, kept so onDestroyView can dispose it.
     */
    private Disposable refreshDisposable;

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_info_fragment, container, false);
        // The fragment is passed as the adapter's DriverClickListener, so taps on a driver land in
        // callDriver.
        driverAdapter = new DriverAdapter(getHostActivity(), this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(driverAdapter);
        // Integer.parseInt throws NumberFormatException when the stored fleet id is not a plain
        // integer, and the view is then never returned.
        fleetId = Integer.parseInt(getSessionManager().getFleetId());
        progressBar = view.findViewById(R.id.pbList);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefresh.setOnRefreshListener(this);
        searchEdit = view.findViewById(R.id.edSearch);
        noDataText = view.findViewById(R.id.tv_no_data);
        searchEdit.addTextChangedListener(this);
        setToolbarTitle(getString(R.string.driver_info));
        // Loads the list as soon as the view exists; when offline, only the network error is
        // shown.
        reloadIfOnline();
        return view;
    }

    private void reloadIfOnline() {
        if (isNetworkConnected()) {
            // Clearing first means an empty or failed response leaves the list empty instead of
            // showing the drivers from an earlier load.
            driverAdapter.clear();
            AppUtils.hideKeyboard(activity, searchEdit);
            fetchDriverInfo();
        } else {
            showNetworkError();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Filtering runs through the adapter's Filter, and the lambda receives the number of
        // matches once the filter finishes.
        driverAdapter.getFilter().filter(charSequence.toString(), (count -> {
            // An empty query with zero matches keeps the message hidden, so clearing the box never
            // shows it.
            if (count == 0 && !charSequence.toString().equals("")) {
                // The offsets skip the 19 characters of "No match found for ", so only the typed
                // text is marked; typing "abc" gives "No match found for abc" with range 19..22 in
                // bold red.
                highlightText("No match found for " + searchEdit.getText().toString(), 19, searchEdit.getText().length() + 19);
                noDataText.setVisibility(View.VISIBLE);
            } else
                noDataText.setVisibility(View.INVISIBLE);
        }));
    }

    private void highlightText(String value, int startIndex, int endIndex) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(value);
        final StyleSpan style = new StyleSpan(Typeface.BOLD);
        // Red is given as an ARGB int. Both spans cover the same range: the colour span is
        // exclusive at both ends and the bold span is inclusive.
        spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(style, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public void fetchDriverInfo() {
        // Resets the search so the reloaded list appears unfiltered. setText("") also fires
        // onTextChanged with an empty query, which keeps noDataText hidden.
        if (searchEdit.getText().length() > 0) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            noDataText.setVisibility(View.INVISIBLE);
        }
        // During a pull-to-refresh the swipe spinner already shows progress, so the bar appears
        // only for other loads.
        if (!swipeRefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        Log.e("driver", "getDriverInfoFleetGraud\t" + fleetId + "true");
        // The callback's onSubscribe receives the handle, onSuccess receives the response and
        // onError receives a Throwable.
        getApiService().getDriverInfo("getDriverInfoFleetGraud", fleetId, true).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResponse<ArrayList<DriverBean>>>() {

            @Override
            public void onSubscribe(Disposable d) {
                refreshDisposable = d;
            }

            @Override
            public void onSuccess(ApiResponse<ArrayList<DriverBean>> t) {
                // Both indicators stop before the status check, so they clear on every response.
                if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                // Any status other than "SUCCESS" shows the server error. An empty list on success
                // leaves the adapter as it was.
                if (t.getStatus().equals("SUCCESS")) {
                    ArrayList<DriverBean> data = t.getData();
                    if (data.size() > 0)
                        driverAdapter.setItems(data);

                } else showServerError();
            }

            @Override
            public void onError(Throwable e) {
                // An error stops the indicators and shows the server error; the list keeps its
                // current items.
                if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                showServerError();
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Runs the base onDestroyView first, then disposes the stored handle if a request was ever started.
        super.onDestroyView();
        // Releases the pending driver request
        if (refreshDisposable != null) refreshDisposable.dispose();
    }

    @Override
    public void onRefresh() {
        // Hides a leftover no-match message, because the reload also clears the search box.
        if (noDataText.getVisibility() == View.VISIBLE) noDataText.setVisibility(View.INVISIBLE);
        // activity is null until onAttach runs; while it is null, no reload starts.
        if (activity != null) reloadIfOnline();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; any other code gets nothing beyond the base call.
        switch (requestCode) {
            case 1:
                // A grant retries the call when a selected driver is held. An empty result array
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (selectedDriver != null) callDriver(selectedDriver);
                } else
                    showToast(getHostActivity().getString(R.string.permission_application));
        }
    }

    @Override
    public void callDriver(DriverBean driverBean) {
        // Forces the soft keyboard hidden for the activity window before dialing.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String contactNo1 = driverBean.getContactNo1();
        // Both an empty string and the placeholder "--" count as no number and produce a toast
        // instead of a dial.
        if (!contactNo1.equals("") && !contactNo1.equals("--")) {
            AppUtils.dialNumber(activity, driverBean.getContactNo1());
        } else showToast(getString(R.string.no_number_found));

    }
}
