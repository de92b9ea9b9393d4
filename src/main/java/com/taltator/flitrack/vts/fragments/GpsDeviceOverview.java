/*
 * Shows a customer's GPS devices in an expandable list, with a search box, a project filter panel
 * and a button to add devices. When the view is created it loads projects first, and only when
 * that stream completes does reloadDevices fetch devices. fetchDevices uses a Retrofit callback,
 * parses each JSON row into a GpsDeviceItem and hands the list to the adapter. Typing filters the
 * adapter and shows a highlighted no-match message. Editing or adding starts another activity with
 * request code 1137, and onActivityResult and onResume use the needsRefresh, projectSelected and
 * selectedProjectId flags to decide whether to reload and which project id to put back in the
 * session.
 */
package com.taltator.flitrack.vts.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.GpsDeviceOverviewAdapter;
import com.taltator.flitrack.vts.adapters.ProjectFilterAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.AddDeviceActivity;
import com.taltator.flitrack.vts.main.EditGpsDevice;
import com.taltator.flitrack.vts.models.GpsDeviceItem;
import com.taltator.flitrack.vts.models.ProjectFilterItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;
import app.view.ids.core.network.ApiResponse;
import app.view.ids.core.network.SessionHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for group expansion, edit clicks, search text changes and
 * project selection, so all of these callbacks share the fields below.
 */
public class GpsDeviceOverview extends BaseFragment implements
        ExpandableListView.OnGroupExpandListener,
        GpsDeviceOverviewAdapter.OnEditClickListener, TextWatcher, ProjectFilterAdapter.OnProjectSelectedListener {


    private GpsDeviceOverviewAdapter deviceAdapter;
    /**
     * Backing list that is reused across fetches; it is cleared only when it already holds rows
     * and a new SUCCESS response with data arrives.
     */
    private ArrayList<GpsDeviceItem> devices;
    /**
     * Index of the single group left open, or -1 before any group has been expanded; onGroupExpand
     * keeps it current.
     */
    int expandedGroup = -1;
    @BindView(R.id.expandable_list_view)
    ExpandableListView exLvGpsDevice;
    @BindView(R.id.fab_add_device)
    FloatingActionButton fabAddDevice;
    @BindView(R.id.edSearch)
    EditText edSearchVehicle;

    @BindView(R.id.tvNoDataAvailableDevice)
    TextView tvNoDataAvailableDevice;
    @BindView(R.id.pb_report)
    ProgressBar pbReport;

    @BindView(R.id.panelProjectFilter)
    RelativeLayout panelProjectFilter;
    @BindView(R.id.rvProjectFilter)
    RecyclerView rvProjectFilter;
    private ProjectFilterAdapter projectFilterAdapter;
    private MenuItem filterMenuItem;
    private Disposable projectsDisposable;

    /**
     * Stays true until the first onResponse of a device request; while it is true, reloadDevices
     * sends the first-load parameters.
     */
    private boolean firstLoad = true;
    /**
     * Project id that onResume may write back to the session; onResume skips writing when it equals "16", and
     * fetchDevices resets it to that value.
     */
    private String selectedProjectId = "16";
    /**
     * Set when loadProjects auto-selects a single project or the add button is used; while it is
     * false, onResume returns without reloading.
     */
    private boolean projectSelected = false;
    /**
     * onActivityResult clears this for any result other than an OK from request 1137, so onResume then
     * returns early.
     */
    private boolean needsRefresh = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code is parsed from "1137", the same value onEditClick and onCLickAddDevice pass;
        // only an OK result for it reloads the list.
        if (resultCode == Activity.RESULT_OK && requestCode == Integer.parseInt("1137")) {
            needsRefresh = true;
            reloadDevices();
        } else {
            needsRefresh = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
        // Kept so loadProjects can show or hide the filter item; it is null until the menu is
        // inflated, which is why every use checks for null.
        filterMenuItem = menu.findItem(R.id.menu_filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gps_device, container, false);
        // ButterKnife assigns all of the annotated view fields here, so nothing below may touch
        // them before this call.
        ButterKnife.bind(this, view);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.gps_device);
        setHasOptionsMenu(true);

        // The device adapter must exist before loadProjects runs, because loadProjects clears it
        // right away.
        deviceAdapter = new GpsDeviceOverviewAdapter(activity, this);
        devices = new ArrayList<>();
        exLvGpsDevice.setAdapter(deviceAdapter);
        exLvGpsDevice.setOnGroupExpandListener(this);
        edSearchVehicle.addTextChangedListener(this);

        projectFilterAdapter = new ProjectFilterAdapter(this, getActivity());
        rvProjectFilter.setAdapter(projectFilterAdapter);
        rvProjectFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Devices are not fetched here directly; loadProjects calls reloadDevices from its
        // onComplete.
        loadProjects();

        // Tapping the panel itself hides it; the filter menu item in onOptionsItemSelected toggles it back.
        panelProjectFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelProjectFilter.getVisibility() == View.VISIBLE) panelProjectFilter.setVisibility(View.INVISIBLE);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        if (projectsDisposable != null) projectsDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the session project id back to "16" and sets the static SessionHelper.instance to
        // null.
        getSessionManager().setProjectId("16");
        SessionHelper.instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // Switches INVISIBLE to VISIBLE and every other state to INVISIBLE; other menu items
            // go straight to the superclass.
            panelProjectFilter.setVisibility(panelProjectFilter.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProjectSelected(int position) {
        // The position is an index into projectFilterAdapter, and its id is stored in the session
        // before the reload starts.
        ProjectFilterItem project = projectFilterAdapter.getProject(position);
        /* Update selected project ID */
        getSessionManager().setProjectId(project.getProjectId());
        reloadDevices();
        panelProjectFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * When offline it only hides the keyboard. Otherwise it empties the adapter before sending the
     * request, so the old rows are gone even if the call fails.
     */
    private void reloadDevices() {
        if (isNetworkConnected()) {
            pbReport.setVisibility(View.VISIBLE);
            deviceAdapter.clearItems();
            // The first request sends form name, request source, page mode and user id; every
            // later request sends null for all four.
            if (firstLoad) {
                fetchDevices("Open", "1137", "Overview", getSessionManager().getUserId());
            } else {
                fetchDevices(null, null, null, null);
            }
        } else {
            hideKeyboard();
        }

    }

    /**
     * Enqueues an asynchronous request and returns at once; the list is filled later in the
     * callback.
     */
    private void fetchDevices(String formName, String requestFrom,
                              String pageMode, String userId) {

        // Every fetch resets selectedProjectId to "16", overwriting an id saved earlier by
        // loadProjects or onCLickAddDevice.
        selectedProjectId = "16";
        pbReport.setVisibility(View.VISIBLE);
        String request = "getGpsDeviceData";
        String customerId = getSessionManager().getCustomerId();

        Call<ApiListResponse> call = getApiService().getGpsDeviceData(request,
                customerId, formName, requestFrom, pageMode, 0, userId);
        call.enqueue(new Callback<ApiListResponse>() {
            @Override
            public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                /* Disable the first time load */
                firstLoad = false;
                // This runs for any HTTP response, including an error body, but not in onFailure,
                // so a failed first request keeps the first-load parameters.
                getSessionManager().setSelectedDeviceId("");
                pbReport.setVisibility(View.INVISIBLE);
                try {
                    ApiListResponse apiResp = response.body();

                    // A null body or a non-SUCCESS status falls through to the toast. A SUCCESS
                    // with an empty data array returns with the adapter still empty from
                    // reloadDevices.
                    if (apiResp != null) {
                        String responseData = apiResp.status;
                        if (responseData.equals("SUCCESS")) {
                            if (apiResp.data.size() > 0) {

                                // Old rows are cleared only when some exist, so the first load
                                // adds rows to the list that is already empty.
                                if (devices.size() > 0) {
                                    tvNoDataAvailableDevice.setVisibility(View.GONE);
                                    devices.clear();
                                    deviceAdapter.clearItems();
                                }

                                for (int i = 0; i < apiResp.data.size(); i++) {
                                    JsonObject detailObj = apiResp.data.get(i);

                                    // Every key except EXPIREDATE is read without a has check; any
                                    // exception while reading a row lands in the catch below,
                                    // before setItems is reached.
                                    String gpsDeviceId = detailObj.get("GPSDEVICEID").getAsString();
                                    String deviceName = detailObj.get("DEVICENAME").getAsString();
                                    String companyId = detailObj.get("COMPANYID").getAsString();
                                    String company = detailObj.get("COMPANY").getAsString();
                                    String locationId = detailObj.get("LOCATIONID").getAsString();
                                    String location = detailObj.get("LOCATION").getAsString();
                                    String deviceModel = detailObj.get("DEVICEMODEL").getAsString();
                                    String deviceModelId = detailObj.get("DEVICEMODELID").getAsString();
                                    String imeiNumber = detailObj.get("IMEINUMBER").getAsString();
                                    String vehicleId = detailObj.get("VEHICLEID").getAsString();
                                    String vehicleNumber = detailObj.get("VEHICLENUMBER").getAsString();
                                    String vehicleName = detailObj.get("VEHICLENAME").getAsString();
                                    String simNumber = detailObj.get("SIMNUMBER").getAsString();
                                    String createdDate = detailObj.get("CREATEDDATE").getAsString();
                                    String activationDate = detailObj.get("ACTIVATIONDATE").getAsString();
                                    String status = detailObj.get("STATUS").getAsString();
                                    String timezone = detailObj.get("TIMEZONE").getAsString();
                                    String totalPort = detailObj.get("TOTALPORT").getAsString();
                                    // PORTSPECIFICATION is taken with toString(), not A() as the
                                    // other fields are.
                                    String portSpecification = detailObj.get("PORTSPECIFICATION").toString();
                                    String expireDate = detailObj.has("EXPIREDATE") ?
                                            detailObj.get("EXPIREDATE").getAsString() : "";

                                    // The arguments are not in read order: timezone is passed
                                    // last, after expireDate.
                                    devices.add(new GpsDeviceItem(gpsDeviceId, deviceName,
                                            companyId, company, locationId, location,
                                            deviceModel, deviceModelId, imeiNumber,
                                            vehicleId, vehicleNumber, vehicleName,
                                            simNumber, createdDate, activationDate,
                                            status, totalPort, portSpecification,
                                            expireDate, timezone));
                                }
                                deviceAdapter.setItems(devices);
                            }
                            return;
                        }
                    }
                    showToast(getHostActivity()
                            .getString(R.string.oops_something_wrong_server));
                } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void onFailure(Call<ApiListResponse> call, Throwable error) {
                // Transport failures hide the progress bar and show a toast, and they leave
                // firstLoad unchanged.
                pbReport.setVisibility(View.INVISIBLE);
                showToast(getHostActivity()
                        .getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Fetches the customer's projects and sets up the filter from them; the device load is chained
     * to this stream's onComplete.
     */
    private void loadProjects() {
        if (isNetworkConnected()) {
            pbReport.setVisibility(View.VISIBLE);
            deviceAdapter.clearItems();

            getApiService().getProjectData("getVTSProjectData", getSessionManager().getCustomerId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<ProjectFilterItem>>>() {
                        @Override
                        public void onComplete() {

                            // Under the Observer contract this follows onNext on normal
                            // completion, so project setup finishes before devices load. It is not
                            // called after onError, so an error leads to no device fetch.
                            reloadDevices();

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            projectsDisposable = disposable;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<ProjectFilterItem>> apiResponse) {
                            pbReport.setVisibility(View.INVISIBLE);
                            if (apiResponse.getStatus().equals("SUCCESS")) {

                                // With no projects the filter item is hidden and the session
                                // project id is left as it was.
                                if (apiResponse.getData().size() == 0) {

                                    if (filterMenuItem != null) filterMenuItem.setVisible(false);


                                } else if (apiResponse.getData().size() == 1) {

                                    // With exactly one project it is chosen automatically: the id
                                    // is stored in the session and in selectedProjectId, and
                                    // projectSelected lets onResume reload later.
                                    if (filterMenuItem != null) filterMenuItem.setVisible(false);

                                    getSessionManager().setProjectId(apiResponse.getData().get(0).getProjectId());
                                    selectedProjectId = apiResponse.getData().get(0).getProjectId();
                                    projectSelected = true;

                                } else {
                                    // With several projects they fill the filter list and the item
                                    // is shown; the return skips hiding the panel.
                                    projectFilterAdapter.addProjects(apiResponse.getData());
                                    if (filterMenuItem != null) filterMenuItem.setVisible(true);
                                    return;
                                }

                                panelProjectFilter.setVisibility(View.INVISIBLE);

                            } else {
                                // A non-SUCCESS status only hides the filter item; onComplete
                                // still reloads the devices.
                                if (filterMenuItem != null) filterMenuItem.setVisible(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            pbReport.setVisibility(View.INVISIBLE);
                            // The stream ends here, so the device list stays empty and only the
                            // generic error is shown.
                            showGenericError();
                        }
                    });

        } else {
            hideKeyboard();
        }

    }

    @Override
    public void onEditClick(final GpsDeviceItem device, final int groupPosition) {
        if (isNetworkConnected()) {
            // Collapses the row before leaving and passes the device under the extra key
            // GpsDeviceItem; the result returns to onActivityResult with code 1137.
            exLvGpsDevice.collapseGroup(groupPosition);
            Intent intent = new Intent(activity, EditGpsDevice.class);
            getSessionManager().setSelectedDeviceId("");
            intent.putExtra("GpsDeviceItem", device);
            startActivityForResult(intent, Integer.parseInt("1137"));
        } else {
            hideKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the box fires onTextChanged with an empty query, which resets the filter and
        // hides the no-match text.
        edSearchVehicle.setText(null);

        if (!needsRefresh) return;

        // A remembered id other than "16" is written to the session before the reload. With
        // projectSelected true and the id "16", it reloads without touching the session; with
        // projectSelected false, it does not reload.
        if (projectSelected && !selectedProjectId.equals("16")) {
            getSessionManager().setProjectId(selectedProjectId);
        } else if (!projectSelected) {
            return;
        }
        reloadDevices();
    }

    @OnClick(R.id.fab_add_device)
    public void onCLickAddDevice() {
        if (isNetworkConnected()) {
            getSessionManager().setSelectedDeviceId("");
            // Saves the session's current project id and sets projectSelected, so that onResume can
            // restore it and reload after the add screen returns.
            selectedProjectId = getSessionManager().getProjectId();
            Intent intentAddDevice = new Intent(activity, AddDeviceActivity.class);
            startActivityForResult(intentAddDevice, Integer.parseInt("1137"));
            projectSelected = true;
        } else {
            hideKeyboard();
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open: expanding group 5 while 2 is recorded collapses group 2
        // and records 5. Hiding the keyboard afterwards is wrapped so that any failure is only
        // printed.
        if (expandedGroup != -1 && groupPosition != expandedGroup) {
            exLvGpsDevice.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
        try {
            ((InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    edSearchVehicle.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Filtering runs asynchronously; the listener shows the no-match text only when the
        // filtered count is 0 and the query is not empty.
        deviceAdapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if (count == 0 && !s.toString().equals("")) {
                    String prefix = getHostActivity().getString(R.string.no_match_found_for);
                    tvNoDataAvailableDevice.setText(prefix);
                    int prefixSize = prefix.length();
                    prefix = prefix + " " + s.toString();

                    // The highlight runs from prefixSize to the combined text's length: with a
                    // 10-character prefix and the query abc, the range is 10 to 14, which covers
                    // the space and abc.
                    AppUtils.highlightText(prefix, prefixSize,
                            s.length() + prefixSize + 1, tvNoDataAvailableDevice);

                    tvNoDataAvailableDevice.setVisibility(View.VISIBLE);
                } else {
                    tvNoDataAvailableDevice.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
