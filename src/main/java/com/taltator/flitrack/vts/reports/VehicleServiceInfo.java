/*
 * Shows the current user's vehicle service records in a RecyclerView with live search and
 * pull-to-refresh. onCreateView binds the views with ButterKnife, sets up the adapter and starts
 * loadVehicleServices. That method clears the search and the list, then subscribes to the service
 * request on a new thread with results on the main thread. Only the latest subscription is kept in
 * disposable, so a new load cancels the previous one, and onDestroyView disposes it after
 * unbinding. Search text reaches onSearch through the binding's watcher and filters the adapter.
 */
package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.VehicleServiceAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.VehicleServiceBean;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

import app.view.ids.core.network.ApiResponse;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VehicleServiceInfo extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept so that onDestroyView can release the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private VehicleServiceAdapter adapter;

    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rv_view)
    RecyclerView rvView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Holds only the most recent request subscription.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.vehicle_service_info, container, false);
        // Must run before any bound field is used, because the fields are null until then.
        unbinder = ButterKnife.bind(this, view);

        adapter = new VehicleServiceAdapter(getHostActivity());
        rvView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        rvView.setAdapter(adapter);
        setToolbarTitle(getHostActivity().getString(R.string.vehicle_info));
        swipeRefresh.setOnRefreshListener(this);
        loadVehicleServices();
        return view;
    }

    /**
     * Clears the search text, which fires onSearch with an empty query, and empties the adapter
     * before requesting, so stale rows and filters do not remain.
     */
    private void loadVehicleServices() {
        if (hasPermissions()) {
            edSearch.setText(null);
            adapter.clearVehicles();
            progressBar.setVisibility(View.VISIBLE);
            getApiService()
                    .getVehicleService("getVehicleService",
                            getPrefs().getUserId()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse<ArrayList<VehicleServiceBean>>>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Disposing the earlier subscription cancels a still-running request, so its
                    // late reply cannot overwrite the newer one.
                    if (VehicleServiceInfo.this.disposable != null) {
                        VehicleServiceInfo.this.disposable.dispose();
                    }
                    VehicleServiceInfo.this.disposable = d;
                }

                @Override
                public void onNext(ApiResponse<ArrayList<VehicleServiceBean>> responseModel) {
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Only an exact "SUCCESS" fills the list; any other status shows the
                        // server error message.
                        if (responseModel.getStatus().equals("SUCCESS")) {
                            ArrayList<VehicleServiceBean> items = responseModel.getData();
                            // An empty but successful reply shows the no-data text and leaves the
                            // adapter cleared.
                            if (items.size() > 0) {
                                tvNoData.setVisibility(View.GONE);
                                adapter.setVehicles(items);
                            } else {
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showServerErrorMessage();
                        }
                    } catch (Exception ex) {
                        // Any exception while handling the reply, such as null data, is logged and
                        // shown as a server error.
                        ex.printStackTrace();
                        showServerErrorMessage();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    progressBar.setVisibility(View.INVISIBLE);
                    showServerErrorMessage();
                }
            });
        } else {
            checkPermissions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null. Disposing the subscription stops a pending reply
        // from reaching them.
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @OnTextChanged(R.id.edSearch)
    void onSearch(CharSequence s) {
        Log.e("Search", s+"");
        adapter.getFilter().filter(s, count -> {
            if (count == 0){
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
                // Scrolls back to the first row so that the top matches are visible after
                // filtering.
                rvView.scrollToPosition(0);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Hides the keyboard and stops the swipe spinner at once; the progress bar then shows the
        // reload.
        AppUtils.hideKeyboard(getHostActivity(), edSearch);
        swipeRefresh.setRefreshing(false);
        loadVehicleServices();
    }
}
