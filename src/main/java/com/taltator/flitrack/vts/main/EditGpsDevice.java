/*
 * Lets the user edit one GPS device passed in through the intent extra "GpsDeviceItem". onCreate
 * fills the form from that device and parses its stored port-specification JSON into
 * devicePortSpecs. It then fetches the device model's ports and the time-zone list.
 * loadPortSpecification merges the server's ports with devicePortSpecs so that allocated ports
 * start out selected, and shows them in a bottom sheet whose callback keeps the toolbar, the blur
 * overlay and the port button count in step. Save checks four fields and calls updateDevice. That
 * request sends the adapter's port JSON and the selected time zone, and on success returns
 * RESULT_OK and closes the screen.
 */
package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taltator.flitrack.vts.adapters.PortAllocationAdapter;
import com.taltator.flitrack.vts.adapters.AddDeviceSpinnerAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.GpsDeviceItem;
import com.taltator.flitrack.vts.models.PortAllocationItem;
import com.taltator.flitrack.vts.models.TimeZoneBean;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.LockableBottomSheetBehavior;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.goyo.vts.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.view.ids.core.network.ApiListResponse;
import app.view.ids.core.network.ApiResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditGpsDevice extends BaseActivity {


    @BindView(R.id.tb_port_allocation)
    Toolbar tbPortAllocation;
    @BindView(R.id.rv_port_allocation)
    RecyclerView rvPortAllocation;
    @BindView(R.id.img_select_port)
    ImageView imgSelectPort;
    @BindView(R.id.img_blur)
    ImageView imgBlur;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_port_allocation)
    Button btnPort;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @BindView(R.id.ed_device_name)
    PasswordEditText edDeviceName;

    @BindView(R.id.ed_imei_number)
    AppCompatEditText edImei;

    @BindView(R.id.ed_sim_number)
    AppCompatEditText edSimNumber;

    @BindView(R.id.ed_vehicle_number)
    PasswordEditText edVehicleNumber;

    @BindView(R.id.ed_vehicle_name)
    PasswordEditText edVehicleName;

    @BindView(R.id.tv_location)
    TextView tvLocation;

    @BindView(R.id.tv_device_model)
    TextView tvDeviceModel;

    @BindView(R.id.tv_created_date)
    TextView tvCreatedDate;

    @BindView(R.id.panel_expire_date)
    ViewGroup panelExpireDate;

    @BindView(R.id.tv_expire_date)
    TextView tvExpireDate;

    @BindView(R.id.sp_time_zone)
    AppCompatSpinner spTimeZone;


    /**
     * Holds the port-specification sheet. Its peek height is set to 0, so the collapsed state
     * hides the sheet completely, and a back press collapses it before leaving the screen.
     */
    private BottomSheetBehavior bottomSheetBehavior;


    private PortAllocationAdapter portAllocationAdapter;
    /**
     * Rebuilt from each successful port-specification response. Its size decides whether the port
     * button may open the sheet.
     */
    private ArrayList<PortAllocationItem> portAllocations;
    /**
     * Keyed by PROPERTYNAME. Index 0 holds the port allocation name and index 1 holds the device
     * port specification ID, both taken from the device's stored JSON. A repeated property name
     * keeps only the last entry put.
     */
    private Hashtable<String, String[]> devicePortSpecs;
    /**
     * Supplies the IDs that updateDevice sends back unchanged and the values shown by
     * bindDeviceData. It must be set before either of them runs.
     */
    private GpsDeviceItem gpsDevice;
    /**
     * Each item's id is a time-zone value and its label is the zone name. updateDevice reads the
     * id of the selected item.
     */
    private AddDeviceSpinnerAdapter timeZoneAdapter;

    /**
     * Starts as "en" and is overwritten by any language a failed update response carries. The new
     * value then stays for later responses.
     */
    private String language = "en";


    /**
     * Sends the edited fields together with IDs the form cannot change, taken from gpsDevice and
     * the stored prefs. Port data comes from portAllocationAdapter.getPortDataJson() and the time
     * zone from the id of the spinner's selected item.
     */
    private void updateDevice(String vehicleNumber, String vehicleName, String simNumber, String imei, String deviceAlias) {
        String timeZone = String.valueOf(timeZoneAdapter.getItem(spTimeZone.getSelectedItemPosition()).getId());
        setProgressVisible(true);
        // The arguments are positional, so their order must match the service method's parameters.
        // The device ID is passed at two positions.
        getApiService().editGpsDevice("editGPSDevice",vehicleNumber,vehicleName,
                getPrefs().getUserId(),
                getPrefs().getProjectId(),
                gpsDevice.getGpsDeviceId(),
                gpsDevice.getCompanyId(),
                gpsDevice.getLocationId(),
                deviceAlias,
                simNumber,
                imei,
                gpsDevice.getDeviceModelId(),
                gpsDevice.getVehicleId(),
                getPrefs().getAccountId(),
                portAllocationAdapter.getPortDataJson(),
                timeZone,
                "Update",
                "1131",
                "Detail",
                gpsDevice.getGpsDeviceId(),
                getPrefs().getLoginUserId()
                ).enqueue(new Callback<ApiListResponse>() {
            @Override
            public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                try {
                    // The progress indicator is hidden before the body is read, so it is already
                    // off if the catch below runs.
                    setProgressVisible(false);
                    ApiListResponse data = response.body();
                    if (data != null) {
                        // Only the exact text "SUCCESS" counts as success. Setting RESULT_OK
                        // before finish() tells the calling screen that the device changed.
                        if (data.result.equals("SUCCESS")) {
                            showMessage(getString(R.string.device_data_updated_successfully));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The server's own message is preferred. When it is null, the generic
                            // server error is shown instead.
                            if (data.message != null) {
                                String message = data.message;


                                // a non-English message is shown only when that locale is supported
                                if (data.language != null)
                                    language = data.language;
                                // For a non-English language whose locale is unavailable the
                                // English message is shown instead.
                                if (!language.equals("en")) {
                                    if (AppUtils.isLocaleAvailable(language)) {
                                        // Even when the locale is supported, a null
                                        // localizedMessage leaves the original message in place.
                                        if (data.localizedMessage != null) {
                                            message = data.localizedMessage;
                                        }
                                    } else {
                                        showToast(message);
                                        return;
                                    }
                                }
                                showToast(message);
                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        }
                    } else {
                        showMessage(getString(R.string.oops_something_wrong_server));
                    }
                } catch (Exception e) {
                    // A parse or UI error here is only logged, so the user sees no message for it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiListResponse> call, Throwable t) {
                // A network or conversion failure hides the progress indicator and shows the
                // generic error. The screen stays open so the user can try again.
                setProgressVisible(false);
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        });

    }






    /**
     * Builds one PortAllocationItem for each port the device model defines. Each item gets a
     * spinner list that starts with a "select" entry with id 0, followed by the model's
     * PORTALLOCATIONDATA choices. For example, if devicePortSpecs maps "P1" to ["Port 2", "17"],
     * the server's item named "P1" becomes alreadySelected with name "Port 2" and specification ID
     * "17". Items not in the map get false and empty strings.
     */
    private void loadPortSpecification(String deviceModelID) {
        setProgressVisible(true);
        getApiService().getPortSpecification("getPortSpecification",deviceModelID).enqueue(new Callback<ApiListResponse>() {
            @Override
            public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
                setProgressVisible(false);
                try {
                    ApiListResponse data = response.body();
                    if (data != null) {
                        if (data.result.equals("SUCCESS")) {
                            // An empty item list leaves portAllocations and the adapter as they
                            // were and shows no message.
                            if (data.items.size() > 0) {
                                // Both the list and the adapter are cleared before rebuilding, so
                                // a repeated load does not duplicate rows.
                                if (portAllocations.size() > 0) {
                                    portAllocations.clear();
                                    portAllocationAdapter.clearItems();
                                }

                                for (int i = 0; i < data.items.size(); i++) {
                                    JsonObject obj = data.items.get(i);
                                    // A missing key makes obj.get return null, and the getAs call
                                    // then throws. The catch below only logs it, so no setItems
                                    // runs and the adapter stays cleared.
                                    int modelPortSpecificationID = obj.get("MODELPORTSPECIFICATIONID").getAsInt();
                                    String propertyName = obj.get("PROPERTYNAME").getAsString();
                                    String propertyCategory = obj.get("PROPERTYCATEGORY").getAsString();
                                    String portAllocationName = "";
                                    String devicePortSpecificationID = "";
                                    boolean alreadySelected = false;
                                    // Ports are matched to the device's stored allocations by
                                    // property name only.
                                    if (devicePortSpecs.containsKey(propertyName)) {
                                        alreadySelected = true;
                                        portAllocationName = devicePortSpecs.get(propertyName)[0];
                                        devicePortSpecificationID = devicePortSpecs.get(propertyName)[1];
                                        Log.e("YESSSSSSSSS", portAllocationName);
                                        Log.e("YESS>devicePorSpId : ", devicePortSpecificationID);
                                    }
                                    ArrayList<AddDeviceSpinnerItem> portAllocationItems = new ArrayList<>();
                                    // The placeholder sits at index 0, so spinner positions are
                                    // one higher than their PORTALLOCATIONDATA index.
                                    portAllocationItems.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
                                    JsonArray portAllocationData = obj.get("PORTALLOCATIONDATA").getAsJsonArray();
                                    for (int j = 0; j < portAllocationData.size(); j++) {
                                        JsonObject allocationObj = portAllocationData.get(j).getAsJsonObject();
                                        int portAllocationID = allocationObj.get("PORTALLOCATIONID").getAsInt();
                                        String portName = allocationObj.get("PORTNAME").getAsString();
                                        portAllocationItems.add(new AddDeviceSpinnerItem(portAllocationID, portName));
                                    }
                                    portAllocations.add(
                                            new PortAllocationItem(
                                                    alreadySelected,
                                                    devicePortSpecificationID,
                                                    modelPortSpecificationID,
                                                    propertyName,
                                                    propertyCategory,
                                                    portAllocationItems,
                                                    portAllocationName
                                            ));
                                }
                                // The adapter gets the same list object that portAllocations
                                // refers to.
                                portAllocationAdapter.setItems(portAllocations);
                            }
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

    // true hides the main toolbar, false shows it
    private void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.GONE);
        } else toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Scans the spinner's items and selects the first one whose id equals the parsed id. If
     * nothing matches, the selection is left unchanged. The id is parsed with Integer.valueOf, so
     * a non-numeric string throws NumberFormatException. The spinner's adapter must be an
     * AddDeviceSpinnerAdapter because of the cast.
     */
    private void selectSpinnerItem(Spinner spinner, String id) {
        ArrayList<AddDeviceSpinnerItem> items = ((AddDeviceSpinnerAdapter) spinner.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == Integer.valueOf(id)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void bindDeviceData() {
        edDeviceName.setText(gpsDevice.getGpsDeviceName());
        edImei.setText(gpsDevice.getImeiNumber());
        edSimNumber.setText(gpsDevice.getSimNumber());
        edVehicleNumber.setText(gpsDevice.getVehicleNo());
        edVehicleName.setText(gpsDevice.getVehicleName());
        tvLocation.setText(gpsDevice.getLocation());
        tvDeviceModel.setText(gpsDevice.getDeviceModel());
        tvCreatedDate.setText(gpsDevice.getCreatedDate());
        // An empty expire date hides the whole panel, label included, not just the text.
        if (gpsDevice.getExpireDate().equals("")) {
            panelExpireDate.setVisibility(View.GONE);
        } else {
            panelExpireDate.setVisibility(View.VISIBLE);
            tvExpireDate.setText(gpsDevice.getExpireDate());
        }


    }

    /**
     * For portCount 3 the button reads the port_specification string followed by "(3)".
     */
    private void updatePortButtonText(int portCount) {
        String s = getString(R.string.port_specification);
        s = s.concat("(" + portCount).concat(")");
        btnPort.setText(s);
    }


    /**
     * Runs the request on the io scheduler and handles the result on the main thread. The
     * subscription is passed to addDisposable. An empty list leaves the spinner without items and
     * shows no message.
     */
    public void loadTimeZones() {
        if (hasPermissions()) {
            getApiService().getTimeZoneData("getTimeZoneData").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<ArrayList<TimeZoneBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onSuccess(ApiResponse<ArrayList<TimeZoneBean>> response) {
                            if (response.isSuccess()) {
                                ArrayList<AddDeviceSpinnerItem> timeZoneItems = new ArrayList<>();
                                if (response.getData().size() > 0) {
                                    for (TimeZoneBean timeZoneBean : response.getData()) {
                                        timeZoneItems.add(
                                                new AddDeviceSpinnerItem(
                                                        timeZoneBean.getTimezoneValue(),
                                                        timeZoneBean.getTimezoneName()
                                                )
                                        );
                                    }
                                    timeZoneAdapter.setItems(timeZoneItems);
                                    // Must follow setItems, because selectSpinnerItem scans the
                                    // adapter's current items to find the device's stored time
                                    // zone.
                                    selectSpinnerItem(spTimeZone, gpsDevice.getTimeZone());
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
        } else showToast(getString(R.string.no_internet));

    }


    @Override
    public void onBackPressed() {
        // Any state other than collapsed, including expanded or settling, is collapsed first. Only
        // a second back press leaves the screen.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gps_device);
        // Views must be bound before setupToolbar and before any field is used below.
        ButterKnife.bind(this);
        setupToolbar();
        enableHomeButton();
        setActionBarSubtitle(getString(R.string.edit_device));


        // Must be read before bindDeviceData and before the port and time-zone loads, which all
        // dereference gpsDevice.
        gpsDevice = (GpsDeviceItem) getIntent().getSerializableExtra("GpsDeviceItem");
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.view_port_specification));
        // A peek height of 0 makes the collapsed state the sheet's hidden state. The back press,
        // the click handlers and the state callback all rely on this.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setBottomSheetCallback(new SheetStateCallback());

        tbPortAllocation.setTitle(getString(R.string.port_specification));

        timeZoneAdapter = new AddDeviceSpinnerAdapter(this);
        spTimeZone.setAdapter(timeZoneAdapter);

        // Adapters and both collections are created before the network calls, because their
        // callbacks write into them.
        portAllocationAdapter = new PortAllocationAdapter(this, true);
        portAllocations = new ArrayList<>();


        devicePortSpecs = new Hashtable<>();

        rvPortAllocation.setAdapter(portAllocationAdapter);

        bindDeviceData();


        // devicePortSpecs is filled synchronously here, before loadPortSpecification is called, so
        // the response can mark stored allocations. If parsing fails, the loop stops: entries read
        // so far stay and the button text is not updated.
        try {
            JSONArray portSpecArray = new JSONArray(gpsDevice.getPortSpecification());
            for (int i = 0; i < portSpecArray.length(); i++) {
                JSONObject obj = portSpecArray.getJSONObject(i);
                String propertyName = obj.getString("PROPERTYNAME");
                String propertyAllocation = obj.getString("PORTALLOCATION");
                String portDeviceSpecificationID = obj.getString("DEVICEPORTSPECIFICATIONID");
                devicePortSpecs.put(propertyName, new String[]{propertyAllocation, portDeviceSpecificationID});

            }
            // The button first shows how many entries the device has stored. It is refreshed from
            // the adapter's selected count once the sheet closes.
            updatePortButtonText(portSpecArray.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without permissions neither list is loaded and checkPermissions is called instead. No
        // retry is started from here.
        if (hasPermissions()) {
            loadPortSpecification(gpsDevice.getDeviceModelId());
            loadTimeZones();
        } else
            checkPermissions();


    }

    @OnClick({R.id.img_select_port, R.id.img_blur, R.id.btn_port_allocation, R.id.btn_save, R.id.btn_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and the blur overlay both collapse the sheet and refresh the count
            // from the adapter's current selections.
            case R.id.img_select_port:
            case R.id.img_blur:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                updatePortButtonText(portAllocationAdapter.getSelectedCount());
                break;
            case R.id.btn_port_allocation:
                // The sheet opens only after a port-specification response has filled
                // portAllocations.
                if (portAllocations.size() > 0)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                else
                    showMessage(getString(R.string.device_model_data_not_available));

                break;
            case R.id.btn_save:
                // The && chain stops at the first empty field, so only that field's message is
                // shown. The device name field is not checked.
                if (AppUtils.checkNotEmpty(edVehicleNumber, getString(R.string.enter_vehicle_number), v) &&
                        AppUtils.checkNotEmpty(edVehicleName, getString(R.string.enter_vehicle_name), v) &&
                        AppUtils.checkNotEmpty(edImei, getString(R.string.enter_imei_number), v) &&
                        AppUtils.checkNotEmpty(edSimNumber, getString(R.string.enter_valid_sim_number), v)) {
                    String vehicleNumber = edVehicleNumber.getText().toString().trim();
                    String vehicleName = edVehicleName.getText().toString().trim();
                    String deviceAlias = edDeviceName.getText().toString().trim();
                    String simNumber = edSimNumber.getText().toString().trim();
                    String imei = edImei.getText().toString().trim();
                    // Permissions are checked again at save time. updateDevice is only called when
                    // they are granted.
                    if (hasPermissions())
                        updateDevice(vehicleNumber, vehicleName, simNumber, imei, deviceAlias);
                    else
                        checkPermissions();
                }
                break;

            case R.id.btn_cancel:
                // Finishing without setResult leaves the result as RESULT_CANCELED.
                finish();

        }
    }


    /**
     * Keeps the rest of the screen in step with the sheet: the toolbar is shown only while the
     * sheet is collapsed, and the blur overlay only while it is expanded.
     */
    private class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(@androidx.annotation.NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    // Per setToolbarVisible's rule, false shows the toolbar again. The count is
                    // refreshed here as well, so a back press or a setState close also updates the
                    // button.
                    setToolbarVisible(false);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.GONE);
                    updatePortButtonText(portAllocationAdapter.getSelectedCount());
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    setToolbarVisible(true);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.VISIBLE);
                    // BottomSheetBehavior.from returns whatever behavior the layout declares, so
                    // the sheet is locked only when that behavior is a
                    // LockableBottomSheetBehavior.
                    if (bottomSheetBehavior instanceof LockableBottomSheetBehavior)
                        ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(true);
                    break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    // A drag snaps the sheet back to expanded. The sheet is closed by the setState
                    // calls in onClick and onBackPressed.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onSlide(@androidx.annotation.NonNull View bottomSheet, float slideOffset) {
        }
    }

}
