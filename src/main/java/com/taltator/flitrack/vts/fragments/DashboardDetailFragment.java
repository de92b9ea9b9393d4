/*
 * Shows a searchable, pull-to-refresh list of vehicles for one status taken from the fragment
 * arguments, or a temperature report when the "isTempReport" argument is set. Each onResume and
 * each refresh call loadDetails. It clears the current rows, requests getDashboardDetail through
 * Retrofit, and turns every JSON object in the reply into a DashboardDetailItem, using defaults
 * for absent keys, before handing the list to the adapter. Text typed in the search box runs the
 * adapter's filter, and a highlighted message appears when nothing matches. When the permissions
 * allow it, tapping a row opens SingleVehicleActivity with a LiveTrackingItem. The firstLoad flag
 * decides whether a request carries the "Open" parameters or nulls.
 */
package com.taltator.flitrack.vts.fragments;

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
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltator.flitrack.vts.adapters.DashboardDetailAdapter2;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.SingleVehicleActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardDetailFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener
        , SwipeRefreshLayout.OnRefreshListener {
    private EditText searchEdit;
    private TextView noDataView;
    private ProgressBar pbDD;
    /**
     * Rows parsed from the last successful reply; loadDetails clears it, and the input filter
     * reads its size.
     */
    private ArrayList<DashboardDetailItem> items;
    private DashboardDetailAdapter2 adapter;
    /**
     * firstLoad stays true until the first reply of any kind arrives, and onResume branches on it.
     * fromMain is set in init and read again in onDestroyView.
     */
    private boolean firstLoad = true, fromMain;
    private ListView listView;
    /**
     * permissionCode is set in init from the report mode and stays "" when there is no activity or
     * action bar.
     */
    private String status, permissionCode = "";
    private SwipeRefreshLayout swipeRefresh;
    private boolean isTempReport;

    /**
     * Does the basic declarations.
     * And assigns the text watcher to search
     * the data
     */

    private void init(View view) {
        searchEdit = (EditText) view.findViewById(R.id.edSearch);
        pbDD = (ProgressBar) view.findViewById(R.id.pbDD);
        items = new ArrayList<>();
        searchEdit.addTextChangedListener(this);
        // Typing is blocked while items is empty, so the search box accepts input only after a
        // load has produced rows.
        searchEdit.setFilters(new InputFilter[]{emptyFilter});

        // When opened from the dashboard, the back arrow is shown. onDestroyView turns it off again using the
        // same flag.
        fromMain = (getArguments() != null) && getArguments().getBoolean(AppConstants.IS_FROM_MAIN, false);
        if (fromMain)
            ((MainActivity) getActivity()).setBackArrowMode(true);

        noDataView = (TextView) view.findViewById(R.id.txtNoDataAvalable);
        noDataView.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lvDashboardDetail);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }

        // listView must already be found, since setupItemClick attaches the listener to it.
        setupItemClick();

        try {
            // With no arguments, status falls back to "TOTAL"; the getBoolean call on the next
            // line then throws, the catch swallows it and isTempReport keeps its default false.
            status = getArguments() != null ? getArguments().getString("status") : "TOTAL";
            isTempReport = getArguments().getBoolean("isTempReport", false);
            Log.d("Status", "" + status);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The adapter is built only after isTempReport is known because it takes that flag. It
        // must exist before loadDetails or the text watcher use it.
        adapter = new DashboardDetailAdapter2(activity, isTempReport);
        listView.setAdapter(adapter);

        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // The report mode picks both the toolbar title and the permissionCode that
                // onResume and onRefresh send with their requests.
                if (isTempReport) {
                    actionBar.setTitle(R.string.TEMPERATURE_REPORT);
                    permissionCode = "1611";
                } else {
                    actionBar.setTitle(R.string.status);
                    permissionCode = "1243";
                }
                actionBar.setSubtitle(null);
            }
        }
    }


    /**
     * Empty filter defined to restrict key board in empty mode
     */

    private InputFilter emptyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" replaces every insertion with nothing, so no characters can be typed
            // into an empty list. Returning null keeps the typed input unchanged.
            if (items.size() == 0)
                return "";
            return null;
        }
    };

    /**
     * Loads the details
     */

    private void loadDetails(String isFirstLoad, String permissionCode, String indexID, int pagingFlag, String SID) {
        // Rows are dropped before the request is sent, so the list stays empty while loading.
        // Clearing the search text also fires onTextChanged, which refilters the emptied adapter.
        if (items.size() > 0) {
            items.clear();
            adapter.clear();
            searchEdit.setText("");
        }
        // onResponse and onFailure hide the progress bar again.
        pbDD.setVisibility(View.VISIBLE);
        try {
            status.equalsIgnoreCase("INACTIVE");
            getApiService().getDashboardDetail("getDashboardData", getHelper().getUserId(),
                    status, isTempReport, null, isFirstLoad, permissionCode, indexID, pagingFlag, SID).enqueue(new Callback<ApiListResponse>() {
                @Override
                public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                    try {
                        // firstLoad is cleared for any reply, even an error body, so every later
                        // onResume sends null parameters.
                        firstLoad = false;
                        getHelper().setVehicleFilter("");
                        pbDD.setVisibility(View.INVISIBLE);
                        ApiListResponse result = response.body();
                        if (result != null) {
                            // Only the status "SUCCESS" fills the list. Any other status, or a
                            // null body, shows the generic server error. If status itself is null,
                            // the equals call throws and the catch below shows "error".
                            if (result.status.equals("SUCCESS")) {
                                noDataView.setVisibility(View.GONE);
                                // Empty data shows the no-data text and leaves the adapter as it
                                // was cleared at the start of loadDetails.
                                if (result.data.size() > 0) {
                                    items.clear();

                                    String ignition = "";
                                    String power = "";
                                    String gps = "";
                                    String ac = "";
                                    String fuel = "";
                                    String tank = "";
                                    String door = "";
                                    String temperature = "";
                                    String temperatureValue = "";
                                    // These defaults are declared outside the loop and reset for
                                    // each vehicle, so a missing optional key never inherits the
                                    // previous vehicle's value, while lat and lon start at "0.0".
                                    String lat = "0.0", lon = "0.0", speed = "";
                                    String driverNo = "";
                                    String imeiNo = "";
                                    String immobiliseStatus = "";
                                    int vehicleId;
                                    String lastUpdatedTime = "";
                                    String vehicleStatus = "";
                                    String vehicleType = "";
                                    String vehicleNumber = "", batteryStatus = "";
                                    String securityStatus = "";
                                    String unit = "C";
                                    String vehicleLocation = "";
                                    String duration = "";
                                    String btryPcntg = "";

                                    for (int i = 0; i < result.data.size(); i++) {
                                        JsonObject jsonObject = result.data.get(i);
                                        // Every optional field is reset here for each object, so
                                        // absent keys take these defaults instead of the previous
                                        // vehicle's values.
                                        lat = "0.0"; lon = "0.0"; driverNo = ""; imeiNo = ""; ignition = ""; ac = ""; power = ""; gps = "";
                                        fuel = ""; tank = ""; door = ""; temperature = ""; temperatureValue = ""; unit = "C"; duration = ""; btryPcntg = "";
                                        // These six keys are read without a has check. If one is
                                        // absent, get returns null, the call throws, and the catch
                                        // shows "error" before adapter.setItems is reached.
                                        vehicleId = jsonObject.get("VEHICLE_ID").getAsInt();
                                        vehicleNumber = jsonObject.get("VEHICLE_NUMBER").getAsString();
                                        vehicleStatus = jsonObject.get("VEHICLESTATUS").getAsString();
                                        vehicleLocation = jsonObject.get("LOCATION").getAsString();
                                        vehicleType = jsonObject.get("VEHICLETYPE").getAsString();
                                        lastUpdatedTime = jsonObject.get("DATA_RECEIVED_TIME").getAsString();
                                        if (jsonObject.has("DRIVER_NO"))
                                            driverNo = jsonObject.get("DRIVER_NO").getAsString();
                                        if (jsonObject.has("LAT"))
                                            lat = jsonObject.get("LAT").getAsString();
                                        if (jsonObject.has("LON"))
                                            lon = jsonObject.get("LON").getAsString();
                                        if (jsonObject.has("IMEINO"))
                                            imeiNo = jsonObject.get("IMEINO").getAsString();
                                        if (jsonObject.has("IGNITION"))
                                            ignition = jsonObject.get("IGNITION").getAsString();
                                        // AC, POWER, GPS, FUEL, TANK, DOOR and TEMPRATURE are
                                        // lower-cased, so "ON" is stored as "on". IGNITION,
                                        // DRIVER_NO and the later keys keep the server's case.
                                        if (jsonObject.has("AC"))
                                            ac = jsonObject.get("AC").getAsString().toLowerCase();
                                        if (jsonObject.has("POWER"))
                                            power = jsonObject.get("POWER").getAsString().toLowerCase();
                                        if (jsonObject.has("GPS"))
                                            gps = jsonObject.get("GPS").getAsString().toLowerCase();
                                        if (jsonObject.has("FUEL"))
                                            fuel = jsonObject.get("FUEL").getAsString().toLowerCase();
                                        if (jsonObject.has("TANK"))
                                            tank = jsonObject.get("TANK").getAsString().toLowerCase();
                                        if (jsonObject.has("DOOR"))
                                            door = jsonObject.get("DOOR").getAsString().toLowerCase();
                                        // "TEMPRATURE" and "TEMPERATURE" are separate keys. The
                                        // first fills temperature in lower case; the second,
                                        // further down, fills temperatureValue exactly as sent.
                                        if (jsonObject.has("TEMPRATURE"))
                                            temperature = jsonObject.get("TEMPRATURE").getAsString().toLowerCase();
                                        // speed is reset here for each vehicle rather than with
                                        // the other defaults above, so a row without SPEED shows
                                        // "0 km/h".
                                        speed = "0 km/h";
                                        if (jsonObject.has("SPEED"))
                                            speed = jsonObject.get("SPEED").getAsString();
                                        if (jsonObject.has("IMMOBILIZE"))
                                            immobiliseStatus = jsonObject.get("IMMOBILIZE").getAsString();
                                        else
                                            immobiliseStatus = "Off";
                                        if (jsonObject.has("SECURITY"))
                                            securityStatus = jsonObject.get("SECURITY").getAsString();
                                        else
                                            securityStatus = "Off";
                                        // A missing BATTERYSTATUS falls back to the localized
                                        // no-data text, whereas immobilise and security fall back
                                        // to "Off".
                                        if (jsonObject.has("BATTERYSTATUS"))
                                            batteryStatus = jsonObject.get("BATTERYSTATUS").getAsString();
                                        else
                                            batteryStatus = getActivityContext().getString(R.string.no_data);
                                        if (jsonObject.has("TEMPERATURE"))
                                            temperatureValue = jsonObject.get("TEMPERATURE").getAsString();
                                        if (jsonObject.has("UNIT"))
                                            unit = jsonObject.get("UNIT").getAsString();
                                        if (jsonObject.has("DURATION"))
                                            duration = jsonObject.get("DURATION").getAsString();
                                        if (jsonObject.has("INTERNALBATTERYPERCENTAGE"))
                                            btryPcntg = jsonObject.get("INTERNALBATTERYPERCENTAGE").getAsString();

                                        // The arguments are positional and must follow the
                                        // constructor order. Note that ac comes before fuel, power
                                        // after fuel, and gps after temperature.
                                        DashboardDetailItem temp = new DashboardDetailItem(vehicleId, vehicleNumber,
                                                vehicleStatus, vehicleLocation, vehicleType, driverNo, lat, lon, imeiNo,
                                                ignition, ac, fuel, power, tank, door, temperature, gps,
                                                immobiliseStatus, securityStatus, lastUpdatedTime, batteryStatus,
                                                speed, temperatureValue, unit, duration, btryPcntg);
                                        items.add(temp);
                                    }
                                    // Records the number of rows the server sent, before any
                                    // search filter applies.
                                    getHelper().setVehicleCount(result.data.size());
                                    adapter.setItems(items);
                                } else {
                                    noDataView.setText(getActivityContext().getString(R.string.no_data));
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showMessage("error");
                    }
                }

                @Override
                public void onFailure(Call<ApiListResponse> call, Throwable t) {
                    Log.e("ERROR", "Error in dd", t);
                    pbDD.setVisibility(View.INVISIBLE);
                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides keyboard
     */

    public void hideKeyboard() {
        // Failures such as a missing activity or window token are only printed, so callers never
        // see an exception.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the portion of the text that matches the input key word
     */

    private void highlightMatch(String text, int start, int end) {
        // For example, if the prefix with its trailing space is 10 characters and the query is
        // "ab", the text is 12 characters long and characters 10 to 12 are shown red and bold.
        // This replaces the plain text set just before the call.
        Spannable wordToSpan = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs on every view creation, rebuilding items and the adapter, while firstLoad
        // survives on the same fragment instance.
        View view = inflater.inflate(R.layout.dashboard_detail, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the back-arrow mode that init switched on, using the same fromMain flag.
        if (fromMain)
            ((MainActivity) getActivity()).setBackArrowMode(false);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInternetAvailable()) {
            // Every resume reloads the list. Only the first sends "Open", the permission code,
            // "Overview" and the session id; later ones send nulls with paging flag 0.
            if (firstLoad) {
                loadDetails("Open", permissionCode, "Overview", 0, getHelper().getSessionId());
            } else {
                loadDetails(null, null, null, 0, null);
            }
        } else {
            showNoInternet();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs asynchronously. The listener receives the number of matching rows once
        // filtering finishes and uses the query s captured from this call.
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // An empty query always hides the message, even when the adapter holds no rows.
                if (count == 0 && !s.toString().equals("")) {
                    String textToSearch = getActivityContext().getString(R.string.no_match_found_for) + " ";
                    noDataView.setText(textToSearch);
                    highlightMatch(textToSearch + s.toString(), textToSearch.length(),
                            s.length() + textToSearch.length());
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
        // Taps do nothing in temperature-report mode or without a network, and in both cases no
        // message is shown.
        if (!isTempReport) { //Not allowing in Temperature report
            if (NetworkUtils.isNetworkAvailable(activity)) {
                DashboardDetailItem item = (DashboardDetailItem) adapter.getItem(position);
                // Vehicles whose status contains "NODATA" are not tracked. Lat and lon fall back
                // to 0.0 when they do not parse as doubles.
                if (!(item.getVehicleStatus().contains("NODATA"))) {
                    hideKeyboard(); //Hides the keyboard displayed on list click
                    // Tracking state is reset before the single-vehicle screen opens, and the
                    // vehicle filter is cleared after it is started.
                    getHelper().resetTracking();
                    LiveTrackingItem objItem = new LiveTrackingItem();
                    objItem.setVehicleNumber(item.getVehicleNumber());
                    objItem.setVehicleId(item.getVehicleId());
                    objItem.setLat(parseCoordinate(item.getLat()));
                    objItem.setLon(parseCoordinate(item.getLon()));
                    objItem.setInsertedTime(item.getDataReceiveTime());
                    objItem.setVehicletype(item.getVehicleType());
                    objItem.setVehiclestatus(item.getVehicleStatus());
                    startActivity(new Intent(getActivityContext(), SingleVehicleActivity.class).putExtra("openTooltipModel", objItem));
                    getHelper().setVehicleFilter("");
                } else {
                    showMessage(getActivityContext().getString(R.string.no_data));
                }
            }
        }
    }


    /**
     * Turns a coordinate string into a double, for example "12.5" becomes 12.5, while "" or "abc"
     * fall back to 0.0 instead of throwing.
     */
    private double parseCoordinate(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public void onRefresh() {
        AppUtils.hideKeyboard(getActivity(), searchEdit);
        if (isInternetAvailable()) {
            loadDetails("Reset", permissionCode, "Overview", 0, getHelper().getSessionId());
        } else {
            showNoInternet();
        }
        // The spinner stops as soon as the request is queued, and the progress bar then shows the
        // load.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Rows become tappable only when one of the two permission codes is present; otherwise
     * onItemClick is never called.
     */
    public void setupItemClick() {
        if (AppConstants.permissions.contains("1475") ||
                AppConstants.permissions.contains("2032"))
            listView.setOnItemClickListener(this);
    }
}
