/*
 * Collects the details of a new vehicle and its GPS device in a form and sends them to the server
 * as a single insert request. onCreate binds the views and adapters, then one detail request fills
 * the device and vehicle model lists and, depending on the stored user type, either fixes the
 * reseller and company ids at once or shows spinners to pick them. Choices in the cascading
 * spinners (reseller, then company, then branch and user) are written to shared id fields in
 * onItemSelected, and each change resets the levels below it and starts new requests. Picking a
 * device model from the autocomplete loads that model's port specifications into a bottom sheet,
 * and the number of ports selected there is shown on the port button. onClick checks the form in a
 * fixed order and, once every check passes, sends the collected ids, texts, expiry date, port JSON
 * and time zone. The stored project id is set back to a fixed value after every save outcome and
 * again in onDestroy.
 */
package com.taltator.flitrack.vts.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.view.ids.core.network.ApiListResponse;
import app.view.ids.core.network.ApiResponse;
import app.view.ids.core.network.DataCache;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taltator.flitrack.vts.adapters.AddDeviceSpinnerAdapter;
import com.taltator.flitrack.vts.adapters.DeviceSpinnerAdapter;
import com.taltator.flitrack.vts.adapters.PortAllocationAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.PortAllocationItem;
import com.taltator.flitrack.vts.models.ProjectFilterItem;
import com.taltator.flitrack.vts.models.TimeZoneBean;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.LockableBottomSheetBehavior;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.goyo.vts.R;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for spinner selections, the save button, the model autocomplete's item
 * clicks and focus, and text changes in that autocomplete, so each single callback method branches
 * on the view id to find out which widget fired.
 */
public class AddDeviceActivity extends BaseActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * Fields marked with BindView stay null until ButterKnife.bind runs in onCreate, so no code
     * may touch them before that call.
     */
    @BindView(R.id.sp_reseller)
    AppCompatSpinner spReseller;
    @BindView(R.id.sp_company)
    AppCompatSpinner spCompany;
    @BindView(R.id.sp_branch)
    AppCompatSpinner spBranch;
    @BindView(R.id.sp_user)
    AppCompatSpinner spUser;
    @BindView(R.id.sp_vehicle_model)
    AppCompatSpinner spVehicleModel;
    @BindView(R.id.sp_user_group)
    AppCompatSpinner spUserGroup;
    @BindView(R.id.sp_theme)
    AppCompatSpinner spTheme;

    /**
     * The visibility of these two panels doubles as state: onClick checks the reseller and company
     * spinners only while their panels are VISIBLE, and loadDeviceDetails makes them visible only
     * for user types other than reseller or company admin.
     */
    @BindView(R.id.panel_reseller)
    ViewGroup panelReseller;
    @BindView(R.id.panel_company)
    ViewGroup panelCompany;
    @BindView(R.id.panel_add_user)
    ViewGroup panelAddUser;
    @BindView(R.id.panel_branch_name)
    ViewGroup panelBranchName;
    /**
     * Made visible only while the company spinner sits on its add-new row, which is when onClick
     * requires a typed company name.
     */
    @BindView(R.id.panel_company_name)
    ViewGroup panelCompanyName;

    /**
     * The typed company and branch names are always sent trimmed by the insert call, even when an
     * existing company or branch was picked, alongside the matching ids.
     */
    @BindView(R.id.ed_company)
    PasswordEditText edCompany;
    @BindView(R.id.ed_branch)
    PasswordEditText edBranch;
    @BindView(R.id.ed_vehicle_number)
    PasswordEditText edVehicleNumber;
    @BindView(R.id.ed_vehicle_name)
    PasswordEditText edVehicleName;

    @BindView(R.id.ed_sim_number)
    AppCompatEditText edSimNumber;
    @BindView(R.id.ed_mobile_number)
    AppCompatEditText edMobileNumber;
    @BindView(R.id.ed_imei_number)
    AppCompatEditText edImei;
    @BindView(R.id.ed_login_id)
    PasswordEditText edLoginId;
    @BindView(R.id.ed_password)
    PasswordEditText edPassword;
    @BindView(R.id.ed_retype_password)
    PasswordEditText edReTypePassword;
    /**
     * A free-text field with suggestions. Only a pick from its dropdown sets deviceModelId and
     * selectedDeviceModel, and both save and the port button reject any text that differs from
     * that pick.
     */
    @BindView(R.id.act_device_model)
    AppCompatAutoCompleteTextView actDeviceModel;
    @BindView(R.id.ed_expire_date)
    PasswordEditText edExpireDate;
    /**
     * While checked, onClick refuses to save without an expiry date; unchecking it clears the date
     * in onChekedVehicleLicence.
     */
    @BindView(R.id.ch_vehicle_licence)
    AppCompatCheckBox chVehicleLicence;
    @BindView(R.id.sp_time_zone)
    AppCompatSpinner spTimeZone;
    @BindView(R.id.panel_expire_date)
    ViewGroup panelExpireDate;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    /**
     * Title bar of the port specification sheet; the main toolbar is hidden while that sheet is
     * expanded.
     */
    @BindView(R.id.tb_port_allocation)
    Toolbar tbPortAllocation;
    @BindView(R.id.btn_port_allocation)
    Button btnPort;
    @BindView(R.id.rv_port_allocation)
    RecyclerView rvPortAllocation;
    /**
     * Tapping this image or the blur overlay collapses the port sheet and refreshes the port count
     * on the button.
     */
    @BindView(R.id.img_select_port)
    ImageView imgSelectPort;
    /**
     * Dimming overlay over the form, made visible when the sheet expands and hidden when it
     * collapses.
     */
    @BindView(R.id.img_blur)
    ImageView imgBlur;
    /**
     * Shown only when the server returns two or more projects; with exactly one project its id is
     * stored directly and the panel stays hidden.
     */
    @BindView(R.id.panel_project)
    LinearLayout panelProject;
    @BindView(R.id.sp_project_clasification)
    AppCompatSpinner spProjectClassification;
    /**
     * Language code taken from the last save response, starting as en; it decides whether the
     * server's localised failure message replaces the plain one, and it carries over to later
     * saves on this screen.
     */
    private String language2 = "en";

    /**
     * One adapter per spinner. getSpinnerItemName picks among them by the spinner's view id, and
     * selectDefaultItem reaches them through the spinner's getAdapter.
     */
    private AddDeviceSpinnerAdapter resellerAdapter, branchAdapter, companyAdapter, userGroupAdapter, themeAdapter,
            userAdapter, vehicleModelAdapter, timeZoneAdapter, projectAdapter;
    private DeviceSpinnerAdapter deviceModelAdapter;
    /**
     * Kept as text because it comes from prefs and from JSON. It starts as the stored reseller id
     * and is replaced either by loadDeviceDetails for bound users or by the reseller spinner.
     */
    private String resellerId;
    /**
     * Ids chosen in the spinners and the autocomplete. Each stays 0 until a selection writes it,
     * and the select and add-new rows both carry id 0, so a new company or branch reaches the
     * insert call as id 0 together with its typed name.
     */
    private int companyId, branchId, userId, themeId, userGroupId, deviceModelId, vehicleModelId;
    private Context activityContext;
    /**
     * Holds the date last picked so the picker reopens on it. Unchecking the licence box replaces
     * it with a fresh user calendar.
     */
    private Calendar expireCalendar;
    /**
     * Two renderings of the same picked date: apiDateFormat fixes the time part at midnight for
     * the server, and displayDateFormat follows the user's preferred pattern for the text field.
     */
    private SimpleDateFormat apiDateFormat;
    private SimpleDateFormat displayDateFormat;
    /**
     * Null until a date is picked, and set back to null when the licence box is unchecked, so the
     * insert call sends null when no expiry applies.
     */
    private String apiExpireDate;

    /**
     * Drives the port specification sheet. With a peek height of 0 the collapsed state is fully
     * out of sight.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private PortAllocationAdapter portAllocationAdapter;
    /**
     * Matches the adapter's rows for the current device model. It is cleared together with the
     * adapter when new specs arrive or when the model text is emptied, and its size tells the port
     * button whether any specs exist.
     */
    private ArrayList<PortAllocationItem> portAllocationItems;

    /**
     * Name of the model last picked from the dropdown, empty until a pick. Typed text that was
     * never picked does not equal it, so save and the port button refuse it.
     */
    private String selectedDeviceModel = "";

    /**
     * Sets up formats, adapters and listeners, then starts the loads. The spinner selection
     * listeners are not attached here; loadDeviceDetails attaches them at the end of its onNext,
     * so if that request ends in onError the cascade is never attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);

        activityContext = AddDeviceActivity.this;
        // Must run before any bound field is used below.
        ButterKnife.bind(this);

        // Seeds the date the expiry picker first opens on.
        expireCalendar = AppUtils.getUserCalendar(this);
        expireCalendar = AppUtils.getUserCalendar(this);
        // The pattern spells out the time part, so every picked date is sent at 00:00:00.
        apiDateFormat = AppUtils.getUserDateFormat(this, "yyyy-MM-dd 00:00:00");
        displayDateFormat = AppUtils.getUserDateFormat(this, getPrefs().getDateFormat());

        // The sheet is looked up by id rather than bound, and its callback keeps the toolbar, the
        // overlay and the port count in step with the sheet state.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.view_port_specification));
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setBottomSheetCallback(new SheetStateCallback());

        tbPortAllocation.setTitle(getString(R.string.port_specification));
        setupToolbar();
        enableHomeButton();
        setActionBarSubtitle(getString(R.string.add_device));
        resellerAdapter = new AddDeviceSpinnerAdapter(this);
        branchAdapter = new AddDeviceSpinnerAdapter(this);
        companyAdapter = new AddDeviceSpinnerAdapter(this);
        themeAdapter = new AddDeviceSpinnerAdapter(this);
        userAdapter = new AddDeviceSpinnerAdapter(this);
        userGroupAdapter = new AddDeviceSpinnerAdapter(this);
        vehicleModelAdapter = new AddDeviceSpinnerAdapter(this);
        timeZoneAdapter = new AddDeviceSpinnerAdapter(this);
        projectAdapter = new AddDeviceSpinnerAdapter(this);

        // The device model list uses its own adapter type because it backs the autocomplete field
        // rather than a spinner.
        deviceModelAdapter = new DeviceSpinnerAdapter(this);

        portAllocationAdapter = new PortAllocationAdapter(this, false);
        portAllocationItems = new ArrayList<>();

        spReseller.setAdapter(resellerAdapter);
        spCompany.setAdapter(companyAdapter);
        spBranch.setAdapter(branchAdapter);
        spUser.setAdapter(userAdapter);
        spTheme.setAdapter(themeAdapter);
        spTimeZone.setAdapter(timeZoneAdapter);
        spUserGroup.setAdapter(userGroupAdapter);
        spVehicleModel.setAdapter(vehicleModelAdapter);
        // With a threshold of 1, suggestions appear after one typed character; the touch and focus
        // handlers also open the list with nothing typed.
        actDeviceModel.setThreshold(1);
        actDeviceModel.setAdapter(deviceModelAdapter);
        spProjectClassification.setAdapter(projectAdapter);

        rvPortAllocation.setAdapter(portAllocationAdapter);

        // The save button is wired to onClick by hand, while cancel, the expiry date and the port
        // controls are wired through ButterKnife annotations.
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Text changes let onTextChanged drop the port data when the field is emptied; focus
        // changes open the dropdown.
        actDeviceModel.addTextChangedListener(this);
        actDeviceModel.setOnFocusChangeListener(this);

        Log.e("AddDevice", getPrefs().getResellerId() + "  : ResellerId");
        // Starting value only; loadDeviceDetails or the reseller spinner may overwrite it.
        resellerId = getPrefs().getResellerId();

        // The button starts labelled with the port specification text followed by (0).
        setPortCount(0);

        // Both loads depend on hasPermissions. Without it the screen shows the no-internet message
        // and calls finish, but finish does not return from onCreate, so the two lines below still
        // run.
        if (hasPermissions()) {
            loadDeviceDetails();
            loadTimeZones();
        } else {
            showMessage(getString(R.string.no_internet));
            finish();
        }

        // The stored project id is set to a fixed value before the project list loads; every save
        // outcome and onDestroy put the same value back.
        getPrefs().setProjectId("16");
        loadProjects();
    }

    /**
     * Fetches the companies of the current resellerId and fills the company spinner through
     * populateCompanies. Progress is hidden before the body is read, and a missing body or a
     * non-SUCCESS status shows the generic server message.
     */
    private void loadCompanies() {

        setProgressVisible(true);
        getApiService()
                .getCompany("getCompany", getPrefs().getUserId(), String.valueOf(resellerId))
                .enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        try {
                            setProgressVisible(false);
                            ApiListResponse resp = response.body();

                            if (resp != null) {
                                if (resp.status.equals("SUCCESS")) {
                                    // resp.data is a Gson array; its toString gives the JSON text
                                    // that populateCompanies parses again with org.json.
                                    populateCompanies(resp.data.toString());
                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t) {
                        setProgressVisible(false);
                        showMessage(getString(R.string.oops_something_wrong_server));
                    }
                });
    }

    /**
     * Reloads only the device model autocomplete for the reseller just chosen.
     * populateDeviceModels also clears any typed model text, which through onTextChanged empties
     * the port rows and sets the count back to 0.
     */
    private void loadDeviceModels() {

        setProgressVisible(true);
        getApiService()
                .getGpsDeviceModel("getGPSDeviceModel", resellerId)
                .enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {

                        setProgressVisible(false);

                        try {
                            ApiListResponse resp = response.body();

                            if (resp != null) {
                                if (resp.status.equals("SUCCESS")) {
                                    String data = resp.data.toString();
                                    populateDeviceModels(data);
                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }


                        } catch (Exception e) {
                            // Parsing or UI errors show a bare "error" message instead of the
                            // server text.
                            showMessage("error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t) {
                        setProgressVisible(false);
                        showMessage(getString(R.string.oops_something_wrong_server));
                    }
                });
    }

    /**
     * A single request returns one row that holds four JSON arrays. Device and vehicle models fill
     * their lists for every user type, while the reseller and company arrays are handled according
     * to the stored user type.
     */
    private void loadDeviceDetails() {

        setProgressVisible(true);

        getApiService()
                .getGpsDeviceResellerDeviceModelVehicleModel("getGpsDeviceResellerDeviceModelVehicleModel",
                        getPrefs().getUserId(),
                        getPrefs().getResellerId(),
                        "Open", "1131", "Detail", 0, getPrefs().getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ApiListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base activity's collection of disposables.
                        addDisposable(d);
                    }

                    @Override
                    public void onComplete() {
                        setProgressVisible(false);
                    }

                    @Override
                    public void onNext(ApiListResponse resp) {
                        setProgressVisible(false);
                        try {

                            if (resp != null) {
                                if (resp.status.equals("SUCCESS")) {

                                    // An empty data array leaves every list unfilled, but the
                                    // listeners below are still attached.
                                    if (resp.data.size() > 0) {
                                        JsonObject data = resp.data.get(0);
                                        // Calling toString on each Gson element gives JSON text
                                        // for the org.json parsers. A missing key makes get return
                                        // null, the toString call then throws, and the catch below
                                        // shows "error".
                                        String deviceModel = data.get("DEVICEMODELDATA").toString();
                                        String reseller = data.get("RESELLERDATA").toString();
                                        String vehicleModel = data.get("VEHICLEMODELDATA").toString();
                                        String company = data.get("COMPANYDATA").toString();

                                        populateDeviceModels(deviceModel);
                                        populateVehicleModels(vehicleModel);

                                        if (reseller != null) {
                                            // Resellers and company admins are bound to one
                                            // reseller: the first array entry sets resellerId and
                                            // themes load at once, and the reseller panel is not
                                            // made visible. Every other user type gets the
                                            // reseller and company panels and picks from the list,
                                            // and picking a reseller is what loads themes for
                                            // them.
                                            if (getPrefs().getUserType().equals("reseller")
                                                    || getPrefs().getUserType().equals("company admin")) {

                                                JSONArray array = new JSONArray(reseller);
                                                JSONObject object = array.getJSONObject(0);

                                                resellerId = object.getString("RESELLERID");
                                                loadThemes();

                                            } else {
                                                panelReseller.setVisibility(View.VISIBLE);
                                                panelCompany.setVisibility(View.VISIBLE);

                                                populateResellers(reseller);
                                            }
                                        }
                                        if (company != null) {
                                            // Only company admins have their company fixed from
                                            // the first entry, after which branches and users load
                                            // directly and the company panel stays as laid out.
                                            // For example, a user of type reseller gets a fixed
                                            // reseller but picks the company from the shown list.
                                            if (getPrefs().getUserType().equals("company admin")) {
                                                JSONArray array = new JSONArray(company);
                                                JSONObject object = array.getJSONObject(0);

                                                companyId = object.getInt("COMPANYID");
                                                loadLocations();
                                                loadUsers();
                                            } else {
                                                panelCompany.setVisibility(View.VISIBLE);
                                                populateCompanies(company);
                                            }
                                        }

                                    }
                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("error");
                        }

                        // Listeners are attached after the adapters are filled, and this code runs
                        // even when parsing threw, so later user choices still start the cascade.
                        spReseller.setOnItemSelectedListener(AddDeviceActivity.this);
                        spCompany.setOnItemSelectedListener(AddDeviceActivity.this);
                        spBranch.setOnItemSelectedListener(AddDeviceActivity.this);
                        spUser.setOnItemSelectedListener(AddDeviceActivity.this);
                        spTheme.setOnItemSelectedListener(AddDeviceActivity.this);
                        spUserGroup.setOnItemSelectedListener(AddDeviceActivity.this);
                        spVehicleModel.setOnItemSelectedListener(AddDeviceActivity.this);
                        actDeviceModel.setOnItemClickListener(AddDeviceActivity.this);
                        // A plain click on the field also arrives at onClick, which ignores every
                        // view id except btn_save.
                        actDeviceModel.setOnClickListener(AddDeviceActivity.this);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // onComplete never runs after an error, so progress has to be hidden here
                        // as well.
                        setProgressVisible(false);
                        showMessage(getString(R.string.oops_something_wrong_server));

                    }
                });
    }

    /**
     * Fills the branch spinner for companyId with a select row and an add-new row first, both with
     * id 0, then the server's locations; no progress indicator is shown. With two locations
     * returned the spinner has four rows, and the locations sit at positions 2 and 3.
     */
    private void loadLocations() {

        getApiService()
                .getLocation("getLocation", companyId)
                .enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        try {
                            ApiListResponse resp = response.body();

                            if (resp != null) {
                                if (resp.status.equals("SUCCESS")) {

                                    ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                    items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
                                    items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.add_new)));

                                    if (resp.data.size() > 0) {
                                        for (int i = 0; i < resp.data.size(); i++) {
                                            JsonObject obj = resp.data.get(i);

                                            int locationId = obj.get("LOCATIONID").getAsInt();
                                            String locationName = obj.get("LOCATIONNAME").getAsString();

                                            items.add(new AddDeviceSpinnerItem(locationId, locationName));
                                        }

                                    }
                                    branchAdapter.setItems(items);
                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }


                        } catch (Exception e) {
                            showMessage("error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t) {
                        showMessage(getString(R.string.oops_something_wrong_server));

                    }
                });
    }

    /**
     * Loads the port rows for one device model id and opens the sheet only when at least one row
     * came back.
     */
    private void loadPortSpecifications(String deviceModel) {

        setProgressVisible(true);
        getApiService()
                .getPortSpecification("getPortSpecification",
                        deviceModel)
                .enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {

                        setProgressVisible(false);

                        try {
                            ApiListResponse resp = response.body();

                            if (resp != null) {
                                if (resp.status.equals("SUCCESS")) {

                                    if (resp.data.size() > 0) {

                                        // The old rows are removed from both the list and the
                                        // adapter before new ones are added, so the two stay the
                                        // same.
                                        if (portAllocationItems.size() > 0) {
                                            portAllocationItems.clear();
                                            portAllocationAdapter.clearItems();
                                        }

                                        for (int i = 0; i < resp.data.size(); i++) {
                                            JsonObject obj = resp.data.get(i);
                                            int portSpecId = obj.get("MODELPORTSPECIFICATIONID").getAsInt();
                                            String portName = obj.get("PROPERTYNAME").getAsString();
                                            String portCategory = obj.get("PROPERTYCATEGORY").getAsString();

                                            // Each port spec gets its own list of choices, headed
                                            // by a select row with id 0 and followed by the ports
                                            // that spec can use. A spec with three ports therefore
                                            // offers four options.
                                            ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                            items.add(new AddDeviceSpinnerItem(0, getString(R.string.select)));

                                            JsonArray array = obj.get("PORTALLOCATIONDATA").getAsJsonArray();
                                            for (int j = 0; j < array.size(); j++) {
                                                JsonObject portObj = array.get(j).getAsJsonObject();
                                                int portId = portObj.get("PORTALLOCATIONID").getAsInt();
                                                String port = portObj.get("PORTNAME").getAsString();

                                                items.add(new AddDeviceSpinnerItem(portId, port));
                                            }

                                            portAllocationItems.add(new PortAllocationItem(portSpecId, portName, portCategory, items));
                                        }

                                        // The toolbar is hidden before the sheet expands; the
                                        // sheet callback hides it again on EXPANDED, so both paths
                                        // end in the same state.
                                        setToolbarHidden(true);
                                        portAllocationAdapter.setItems(portAllocationItems);
                                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                                    }

                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }


                        } catch (Exception e) {
                            showMessage("error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t) {
                        setProgressVisible(false);
                        showMessage(getString(R.string.oops_something_wrong_server));

                    }
                });
    }

    /**
     * Finds a spinner's adapter by view id and returns the row label. Checks use labels rather
     * than ids because the select and add-new rows both have id 0. Every id not listed, including
     * theme, user group and time zone, falls back to vehicleModelAdapter, and onClick passes only
     * the listed spinners and the vehicle model spinner.
     */
    private String getSpinnerItemName(Spinner spinner, int position) {
        AddDeviceSpinnerAdapter adapter;

        switch (spinner.getId()) {
            case R.id.sp_reseller:
                adapter = resellerAdapter;
                break;

            case R.id.sp_company:
                adapter = companyAdapter;
                break;

            case R.id.sp_branch:
                adapter = branchAdapter;
                break;

            case R.id.sp_user:
                adapter = userAdapter;
                break;


            case R.id.sp_project_clasification:
                adapter = projectAdapter;
                break;

            default:
                adapter = vehicleModelAdapter;
        }

        return adapter.getItem(position).getName();
    }

    /**
     * Loads the users for the current reseller, company and branch ids into the user spinner,
     * behind a single select row. It sends whatever branchId holds at call time.
     */
    private void loadUsers() {
        // The outer try covers only building and queueing the call; errors in the response are
        // handled inside the callback.
        try {
            getApiService()
                    .getUsers("getUsers", resellerId, companyId, branchId)
                    .enqueue(new Callback<ApiListResponse>() {
                        @Override
                        public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                            try {
                                ApiListResponse resp = response.body();

                                if (resp != null) {
                                    if (resp.status.equals("SUCCESS")) {

                                        ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                        items.add(new AddDeviceSpinnerItem(0, getString(R.string.select)));

                                        for (int i = 0; i < resp.data.size(); i++) {
                                            JsonObject obj = resp.data.get(i);

                                            int userId = obj.get("USERID").getAsInt();
                                            String userName = obj.get("USERNAME").getAsString();

                                            items.add(new AddDeviceSpinnerItem(userId, userName));
                                        }

                                        userAdapter.setItems(items);


                                    } else {
                                        showMessage(getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }


                            } catch (Exception e) {
                                showMessage("error");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiListResponse> call, Throwable t) {
                            showMessage(getString(R.string.oops_something_wrong_server));

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the theme spinner without a select row, so its first row is a real theme; themeId is
     * set only when the theme spinner reports a selection. An empty list leaves the adapter's
     * earlier items as they were.
     */
    private void loadThemes() {
        getApiService()
                .getVtsTheme("getVTSTheme", resellerId)
                .enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                        try {
                            ApiListResponse resp = response.body();

                            if (resp != null) {
                                if (resp.status.equals("SUCCESS")) {

                                    ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();

                                    if (resp.data.size() > 0) {
                                        for (int i = 0; i < resp.data.size(); i++) {
                                            JsonObject obj = resp.data.get(i);

                                            int themId = obj.get("THEMEID").getAsInt();
                                            String themeName = obj.get("THEMENAME").getAsString();

                                            items.add(new AddDeviceSpinnerItem(themId, themeName));
                                        }

                                        themeAdapter.setItems(items);

                                    }

                                } else {
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }


                        } catch (Exception e) {
                            showMessage("error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t) {
                        showMessage(getString(R.string.oops_something_wrong_server));

                    }
                });
    }

    /**
     * Hides the main toolbar while the port sheet is open and shows it again afterwards.
     */
    private void setToolbarHidden(boolean hidden) {
        toolbar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the screen in step with the sheet. Collapsing brings the toolbar back, hides the
     * overlay and refreshes the port count from the adapter; expanding hides the toolbar and shows
     * the overlay.
     */
    private class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(View view, int newState) {
            switch (newState) {
                // A drag is answered by forcing EXPANDED, so the sheet cannot be dragged shut; it
                // closes through the back key, the overlay or the select-port image.
                case BottomSheetBehavior.STATE_DRAGGING:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;


                case BottomSheetBehavior.STATE_COLLAPSED:
                    setToolbarHidden(false);
                    imgBlur.animate().alpha(0.4F).setDuration(250).start();
                    imgBlur.setVisibility(View.GONE);
                    setPortCount(portAllocationAdapter.getSelectedCount());
                    break;

                case BottomSheetBehavior.STATE_EXPANDED:
                    setToolbarHidden(true);
                    imgBlur.animate().alpha(0.4F).setDuration(250).start();
                    imgBlur.setVisibility(View.VISIBLE);

                    // Locks the sheet only when the layout supplies the lockable subclass; a plain
                    // BottomSheetBehavior skips this step.
                    if (bottomSheetBehavior instanceof LockableBottomSheetBehavior) {
                        ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(true);
                    }
                    break;
            }
        }

        @Override
        public void onSlide(View view, float v) {

        }
    }

    /**
     * Selects the first row whose id is 0 and leaves the selection unchanged when no row has id 0.
     * For example, ids -5, 0 and 3 select position 1. The cast requires the spinner's adapter to
     * be an AddDeviceSpinnerAdapter.
     */
    private void selectDefaultItem(Spinner spinner) {
        AddDeviceSpinnerAdapter adapter = (AddDeviceSpinnerAdapter) spinner.getAdapter();
        ArrayList<AddDeviceSpinnerItem> items = adapter.getItems();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == 0) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Rebuilds the company list as select, add new, then each parsed company. setItems runs only
     * after the loop, so a parse error partway through keeps the adapter's old contents.
     */
    private void populateCompanies(String data) {
        ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
        items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
        items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.add_new)));

        try {
            JSONArray arrayObj = new JSONArray(data);

            for (int i = 0; i < arrayObj.length(); i++) {
                JSONObject obj = arrayObj.getJSONObject(i);

                int companyId = obj.getInt("COMPANYID");
                String companyName = obj.getString("COMPANYNAME");

                items.add(new AddDeviceSpinnerItem(companyId, companyName));
            }
            companyAdapter.setItems(items);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is cleared before parsing, so unlike the spinner lists a failed parse leaves the
     * autocomplete empty.
     */
    private void populateDeviceModels(String deviceModel) {
        if (deviceModel != null) {
            deviceModelAdapter.clear();

            ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(deviceModel);

                items.clear();
                // Clearing the text fires onTextChanged with an empty string, which drops the port
                // rows and sets the count back to 0.
                if (actDeviceModel.getText().length() > 0) {
                    actDeviceModel.setText(null);
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    int modelId = obj.getInt("DEVICEMODELID");
                    String modelName = obj.getString("DEVICEMODEL");

                    items.add(new AddDeviceSpinnerItem(modelId, modelName));
                }
                deviceModelAdapter.setItems(items);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the button label from the port specification text and the count in brackets; a count
     * of 3 ends the label with (3).
     */
    private void setPortCount(int count) {
        btnPort.setText(getString(R.string.port_specification).concat("(" + count).concat(")"));
    }

    /**
     * Only a select row is added before the resellers; there is no add-new option at this level.
     */
    private void populateResellers(String data) {
        ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
        items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
        try {
            JSONArray arrayObj = new JSONArray(data);

            for (int i = 0; i < arrayObj.length(); i++) {
                JSONObject obj = arrayObj.getJSONObject(i);

                // This local int shadows the String field resellerId; the field is set from the
                // spinner selection, not here.
                int resellerId = obj.getInt("RESELLERID");
                String resellerName = obj.getString("RESELLERNAME");

                items.add(new AddDeviceSpinnerItem(resellerId, resellerName));
            }
            resellerAdapter.setItems(items);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the adapter with resetWithAddNew, then sets a select row and the parsed models. The
     * list passed to setItems has no add-new row, so onClick only has to check for the select row.
     */
    private void populateVehicleModels(String vehicleModel) {

        if (vehicleModel != null) {

            vehicleModelAdapter.resetWithAddNew();

            ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
            items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
            try {
                JSONArray jsonArray = new JSONArray(vehicleModel);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    int modelId = obj.getInt("VEHICLEMODELID");
                    String modelName = obj.getString("VEHICLEMODEL");

                    items.add(new AddDeviceSpinnerItem(modelId, modelName));
                }

                vehicleModelAdapter.setItems(items);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only onTextChanged acts on changes to the model text; this method and beforeTextChanged are
     * left empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Decides how to show projects by their count: none hides the panel, exactly one is stored as
     * the project id with the panel hidden, and two or more fill the spinner and show the panel. A
     * non-SUCCESS status hides the panel, and a failed request shows the server error.
     */
    public void loadProjects() {

        if (hasPermissions()) {
            setProgressVisible(true);
            getApiService()
                    .getVtsProjectData("getVTSProjectData", getPrefs().getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<ProjectFilterItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<ProjectFilterItem>> response) {
                            setProgressVisible(false);
                            if (response.getStatus().equals("SUCCESS")) {

                                if (response.getData().size() == 0) {
                                    panelProject.setVisibility(View.GONE);
                                } else if (response.getData().size() == 1) {
                                    getPrefs().setProjectId(response.getData().get(0).getProjectId());
                                    panelProject.setVisibility(View.GONE);
                                } else {
                                    ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                    for (ProjectFilterItem projectItem : response.getData()) {
                                        // Expects numeric project ids, which are parsed to int
                                        // here and turned back into text when stored.
                                        items.add(new AddDeviceSpinnerItem(Integer.parseInt(projectItem.getProjectId()), projectItem.getProjectName()));
                                    }
                                    projectAdapter.setItems(items);

                                    panelProject.setVisibility(View.VISIBLE);
                                }

                            } else {
                                panelProject.setVisibility(View.GONE);
                            }
                        }


                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable t) {
                            setProgressVisible(false);
                            showServerError();
                        }
                    });
        } else {
            checkPermissions();
        }
    }

    /**
     * A Single emits once, so onSuccess handles the whole list. Each zone's value and name become
     * a spinner row, and the row with id 0 is then selected. A successful but empty list leaves
     * the spinner unfilled, and onClick reads the time zone by the spinner's selected position.
     */
    public void loadTimeZones() {
        if (hasPermissions()) {
            getApiService()
                    .getTimeZoneData("getTimeZoneData")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<ArrayList<TimeZoneBean>>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onSuccess(ApiResponse<ArrayList<TimeZoneBean>> response) {

                            if (response.isSuccess()) {
                                ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                if (response.getData().size() > 0) {

                                    for (TimeZoneBean bean : response.getData()) {
                                        items.add(new AddDeviceSpinnerItem(bean.getTimezoneValue(), bean.getTimezoneName()));
                                    }

                                    timeZoneAdapter.setItems(items);
                                    selectDefaultItem(spTimeZone);
                                }
                            } else {
                                showServerErrorMessage();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showServerErrorMessage();
                        }
                    });

        } else {
            showToast(getString(R.string.no_internet));
        }
    }

    /**
     * Back first collapses an expanded port sheet and stops there; only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this, edSimNumber);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Unchecking clears the expiry date in all three places it is kept, so save sends null and a
     * later re-check opens the picker on the user's current date.
     */
    @OnCheckedChanged
    void onChekedVehicleLicence(CompoundButton compoundButton, boolean ischecked) {
        if (ischecked) {
            panelExpireDate.setVisibility(View.VISIBLE);
        } else {
            apiExpireDate = null;
            edExpireDate.setText(null);
            panelExpireDate.setVisibility(View.GONE);
            expireCalendar = AppUtils.getUserCalendar(this);
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem. Either msg is set and shown
     * in a snackbar at the end, or a helper shows its own error and the method returns. Only when
     * every check passes is the insert sent, and that path returns before the snackbar. For
     * example, a visible reseller panel still on select sets select_reseller and nothing is sent.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_save) {

                String msg = "";
                // Check for reseller data is null or not
                if (panelReseller.getVisibility() == View.VISIBLE &&
                        getSpinnerItemName(spReseller, spReseller.getSelectedItemPosition()).equals(getResources().getString(R.string.select))) {
                    msg = getString(R.string.select_reseller);

                } else if (panelCompany.getVisibility() == View.VISIBLE &&
                        getSpinnerItemName(spCompany, spCompany.getSelectedItemPosition()).
                                equals(getResources().getString(R.string.select))) {
                    // Check for company data is null or not
                    msg = getString(R.string.select_company);

                } else {
                    // A new company needs a name
                    if (panelCompany.getVisibility() == View.VISIBLE &&
                            getSpinnerItemName(spCompany, spCompany.getSelectedItemPosition()).
                                    equals(getResources().getString(R.string.add_new))) {
                        // The company name is required only when add new is chosen. checkNotEmpty
                        // reports its own error, so the method simply returns.
                        if (!AppUtils.checkNotEmpty(edCompany, getString(R.string.enter_company_name), view))
                            return;
                    }
                    // Check for branch data is null or not
                    if (getSpinnerItemName(spBranch, spBranch.getSelectedItemPosition()).
                            equals(getResources().getString(R.string.select))) {
                        // The same label check applies to the branch; a branch on add new then
                        // needs a typed branch name in the next branch.
                        msg = getString(R.string.select_branch);

                    } else if (getSpinnerItemName(spBranch, spBranch.getSelectedItemPosition()).
                            equals(getResources().getString(R.string.add_new))
                            && !AppUtils.checkNotEmpty(edBranch, getString(R.string.enter_branch_name), view)) {
                        return;
                    } else if (!AppUtils.checkNotEmpty(edVehicleNumber, getString(R.string.enter_vehicle_number), view))
                        return;
                    else if (!AppUtils.checkNotEmpty(edVehicleName, getString(R.string.enter_vehicle_name), view))
                        return;
                    else if (getSpinnerItemName(spVehicleModel, spVehicleModel.getSelectedItemPosition()).
                            equals(getResources().getString(R.string.select)))
                        msg = getString(R.string.select_vehicle_model);
                    else if (!AppUtils.checkNotEmpty(edSimNumber, getString(R.string.enter_valid_sim_number), view))
                        return;
                    else if (!AppUtils.checkNotEmpty(edImei, getString(R.string.enter_imei_number), view))
                        return;
                    else if (!AppUtils.checkNotEmpty(actDeviceModel, getString(R.string.select_device_model), view)) {
                        return;
                    } else if (!selectedDeviceModel.equals(actDeviceModel.getText().toString().trim())) {
                        AppUtils.showShortToast(activityContext, getString(R.string.select_device_model));
                        return;
                    } else if (chVehicleLicence.isChecked() && edExpireDate.getText().toString().trim().equals("")) {
                        showMessage(getString(R.string.select_expire_date));
                        return;
                    } else {

                        String branch = edBranch.getText().toString().trim();
                        String company = edCompany.getText().toString().trim();
                        String loginId = edLoginId.getText().toString().trim();
                        String password = edPassword.getText().toString().trim();
                        String mobileNumber = edMobileNumber.getText().toString().trim();
                        String vehicleNumber = edVehicleNumber.getText().toString().trim();
                        String vehicleName = edVehicleName.getText().toString().trim();
                        String simNumber = edSimNumber.getText().toString().trim();
                        String imeiNumber = edImei.getText().toString().trim();
                        // The time zone is sent as the id of the selected row, turned into text.
                        String timeZone = String.valueOf(timeZoneAdapter.getItem(spTimeZone.getSelectedItemPosition()).getId());

                        // A visible project spinner overrides the stored project id just before
                        // sending; otherwise the value stored by loadProjects or onCreate is used.
                        if (panelProject.getVisibility() == View.VISIBLE) {
                            getPrefs().setProjectId(projectAdapter.getItem(spProjectClassification.getSelectedItemPosition()).getId() + "");
                        }
                        Log.e("project", getPrefs().getProjectId());

                        // The shared cache is cleared here and again in every response path.
                        DataCache.cachedData = null;

                        if (hasPermissions()) {
                            setProgressVisible(true);
                            // Arguments follow the order the service method declares. Ids still at
                            // 0, for a new company, a new branch or no chosen user, are sent along
                            // with the typed names.
                            getApiService()
                                    .setAddDeviceData("setAddDeviceData",
                                            resellerId, companyId, company, branchId, branch, userId, loginId, password, mobileNumber,
                                            themeId, userGroupId, vehicleNumber, vehicleName, vehicleModelId, simNumber, imeiNumber,
                                            deviceModelId, getPrefs().getCreatedById(), apiExpireDate, portAllocationAdapter.getPortDataJson(), timeZone, "Insert", "1131", "Detail", 0, getPrefs().getLanguage())

                                    .enqueue(new Callback<ApiListResponse>() {
                                        @Override
                                        public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                                            try {
                                                setProgressVisible(false);
                                                ApiListResponse resp = response.body();

                                                if (resp != null) {
                                                    // A language code in the response replaces language2
                                                    // and is kept for later saves on this screen.
                                                    if (resp.language != null) {
                                                        language2 = resp.language;
                                                    }
                                                    // Success returns RESULT_OK to the caller and closes
                                                    // the screen; a failure keeps the form open and
                                                    // shows the server's message.
                                                    if (resp.status.equals("SUCCESS")) {
                                                        // Every outcome, onFailure included, sets the
                                                        // project id back to the fixed value and clears the
                                                        // cache.
                                                        getPrefs().setProjectId("16");
                                                        DataCache.cachedData = null;

                                                        showMessage(getString(R.string.success));
                                                        setResult(Activity.RESULT_OK);
                                                        finish();
                                                    } else {

                                                        getPrefs().setProjectId("16");
                                                        DataCache.cachedData = null;

                                                        String msg = resp.message;
                                                        // The localised text replaces the plain message only
                                                        // when isLocaleAvailable accepts language2 and the
                                                        // server actually sent a localised message.
                                                        if (AppUtils.isLocaleAvailable(language2) && resp.localMessage != null) {
                                                            msg = resp.localMessage;
                                                        }
                                                        showMessage(msg);
                                                    }
                                                } else {
                                                    getPrefs().setProjectId("16");
                                                    DataCache.cachedData = null;
                                                    showMessage(getString(R.string.oops_something_wrong_server));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ApiListResponse> call, Throwable t) {
                                            setProgressVisible(false);
                                            showMessage(getString(R.string.oops_something_wrong_server));
                                            getPrefs().setProjectId("16");
                                            DataCache.cachedData = null;
                                        }
                                    });

                            return;
                        }
                        // Without permissions, checkPermissions runs and nothing is sent.
                        checkPermissions();
                        return;


                    }


                }

                // Reached only when a check has set msg; every other path has already returned.
                AppUtils.showSnackbar(view, msg);
            }
        } catch (Exception e) {
            // Any exception thrown during the checks or while building the request is only logged,
            // and the click has no visible effect.
            e.printStackTrace();
            Log.e("e", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Closes without calling setResult, so the caller receives the default cancelled result.
     */
    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        finish();
    }

    /**
     * Opens the picker on expireCalendar's date. Months are zero-based in both Calendar and
     * DatePickerDialog, so they pass through unchanged; choosing the third month gives month1 the
     * value 2. A confirmed date fills the api string at midnight and the field in the user's
     * format.
     */
    @OnClick(R.id.ed_expire_date)
    void onClickExpireDate(View v) {

        int year = expireCalendar.get(Calendar.YEAR);
        int month = expireCalendar.get(Calendar.MONTH);
        int day = expireCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener listener = (view, year1, month1, dayOfMonth) -> {
            expireCalendar.set(Calendar.YEAR, year1);
            expireCalendar.set(Calendar.MONTH, month1);
            expireCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            apiExpireDate = apiDateFormat.format(expireCalendar.getTime());
            edExpireDate.setText(displayDateFormat.format(expireCalendar.getTime()));
            Log.e("Seeeeee", apiExpireDate);
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(AddDeviceActivity.this,
                listener,
                year,
                month,
                day);

        // The dialog itself is the positive listener, so OK runs the date-set listener; the
        // negative button has no listener and just closes the dialog.
        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog);
        datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);

        datePickerDialog.show();
    }

    /**
     * Sets the stored project id back to the fixed value when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        getPrefs().setProjectId("16");
        super.onDestroy();
    }

    /**
     * Posting waits until the touch has been handled before showing the dropdown and focusing the
     * field; returning false lets the view handle the touch as usual.
     */
    @OnTouch
    public boolean onTouchDeviceModel() {
        actDeviceModel.post(() -> {
            actDeviceModel.showDropDown();
            actDeviceModel.requestFocus();
        });
        return false;
    }

    /**
     * Opens the dropdown whenever the field gains focus, without waiting for typed text.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            actDeviceModel.showDropDown();
        }
    }

    /**
     * Position i indexes the autocomplete adapter's current items. Setting the text fires
     * onTextChanged with a non-empty string, so the ports are not cleared there, and the new
     * model's specs are then fetched, which opens the sheet.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        if (hasPermissions()) {
            AddDeviceSpinnerItem item = deviceModelAdapter.getItem(i);
            deviceModelId = item.getId();
            actDeviceModel.setText(item.getName());
            selectedDeviceModel = item.getName();
            // Hides the keyboard so the port sheet that opens next is not covered by it.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(actDeviceModel.getWindowToken(), 0);

            // Load port specification data
            loadPortSpecifications(String.valueOf(deviceModelId));
        } else {
            // Without permissions the text is cleared, which through onTextChanged empties the
            // port rows.
            actDeviceModel.setText(null);
            checkPermissions();
        }
    }

    /**
     * Branches on the spinner's view id. A change at the reseller or company level resets every
     * level below it before new data is fetched.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        switch (adapterView.getId()) {
            case R.id.sp_reseller:
                // The reseller id is kept as text, so the select row gives "0".
                resellerId = resellerAdapter.getItem(i).getId() + "";
                String item = resellerAdapter.getItem(i).getName();
                // The branch, user and company lists go back to their starting rows and positions,
                // and user groups go back to their default, before anything reloads.
                branchAdapter.resetWithAddNew();
                userAdapter.resetToSelect();
                companyAdapter.resetWithAddNew();
                spBranch.setSelection(0);
                spUser.setSelection(0);
                spCompany.setSelection(0);
                userGroupAdapter.resetToDefault();
                //Checking for default reseller selection
                if (!item.equals(getResources().getString(R.string.select))) {
                    if (NetworkUtils.isNetworkAvailable(activityContext)) {
                        loadCompanies();
                        loadDeviceModels();
                        loadThemes();
                    } else {
                        AppUtils.showShortToast(activityContext, getString(R.string.internet_connection_not_available));
                        // Offline, the spinner moves back to select; that selection reaches this
                        // case again and only resets the lower levels.
                        spReseller.setSelection(0);
                    }
                }

                break;

            case R.id.sp_company:
                String company = companyAdapter.getItem(i).getName();
                // The add-new and select rows both give companyId 0.
                companyId = companyAdapter.getItem(i).getId();
                branchAdapter.resetWithAddNew();
                userAdapter.resetToSelect();
                spBranch.setSelection(0);
                spUser.setSelection(0);
                //Checking for default company selection
                if (company.equalsIgnoreCase(getResources().getString(R.string.select))) {
                    panelCompanyName.setVisibility(View.GONE);
                } else if (company.equalsIgnoreCase(getResources().getString(R.string.add_new))) {
                    panelCompanyName.setVisibility(View.VISIBLE);
                } else {
                    panelCompanyName.setVisibility(View.GONE);
                    if (NetworkUtils.isNetworkAvailable(activityContext)) {
                        loadLocations();
                        loadUsers();
                    } else {
                        AppUtils.showShortToast(activityContext, getString(R.string.internet_connection_not_available));
                        spCompany.setSelection(0);
                    }
                }
                break;

            case R.id.sp_branch:
                String branch = branchAdapter.getItem(i).getName();
                branchId = branchAdapter.getItem(i).getId();
                //Checking for default branch selection
                if (branch.equalsIgnoreCase(getResources().getString(R.string.select))) {
                    // On the select row branchId is already 0, and the selection is set to that
                    // row again. A branch on add new also gives id 0, but shows the name panel so
                    // onClick can require the name.
                    spBranch.setSelection(0);
                    panelBranchName.setVisibility(View.GONE);
                } else if (branch.equalsIgnoreCase(getResources().getString(R.string.add_new))) {
                    panelBranchName.setVisibility(View.VISIBLE);
                } else {
                    panelBranchName.setVisibility(View.GONE);
                }
                break;

            case R.id.sp_user:
                // The check goes by label; the select row sets userId to 0, the same value its id
                // carries.
                if (userAdapter.getItem(i).getName().equalsIgnoreCase(getResources().getString(R.string.select)))
                    userId = 0;
                else
                    userId = userAdapter.getItem(i).getId();
                break;

            case R.id.sp_theme:
                // The theme list has no select row, so any selection here is a real theme id.
                themeId = themeAdapter.getItem(i).getId();
                break;

            case R.id.sp_user_group:
                userGroupId = userGroupAdapter.getItem(i).getId();
                break;

            case R.id.sp_vehicle_model:
                vehicleModelId = vehicleModelAdapter.getItem(i).getId();
                break;

            case R.id.sp_project_clasification:
                // Writes the chosen project straight to prefs; onClick writes it again from the
                // spinner just before sending.
                getPrefs().setProjectId(projectAdapter.getItem(i).getId() + "");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Hides the keyboard through the SIM field's window whenever the screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(this, edSimNumber);
    }

    /**
     * The port button opens the sheet only when a model was picked and spec rows exist; the
     * overlay and the select-port image collapse the sheet and refresh the count. The collapse
     * callback refreshes the same count as well.
     */
    @OnClick({R.id.img_blur, R.id.btn_port_allocation, R.id.img_select_port})
    void onMyButtonClick(View view) {
        switch (view.getId()) {

            case R.id.btn_port_allocation:
                // For example, a field still holding half-typed text shows the select_device_model
                // toast, while a picked model whose spec request came back empty shows the no-data
                // toast.
                if (!selectedDeviceModel.equals(actDeviceModel.getText().toString().trim())) {
                    AppUtils.showShortToast(activityContext, getString(R.string.select_device_model));

                } else if (portAllocationItems.size() == 0) {
                    AppUtils.showShortToast(activityContext, getString(R.string.device_model_data_not_available));

                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            case R.id.img_select_port:
            case R.id.img_blur:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                setPortCount(portAllocationAdapter.getSelectedCount());
                break;
        }
    }

    /**
     * Only an emptied field clears the ports; partial edits keep them, but save and the port
     * button then reject the text because it no longer matches the pick.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.toString().equals("")) {
            portAllocationAdapter.clearItems();
            portAllocationItems.clear();
            setPortCount(0);
        }
    }
}
