/*
 * An Android map screen that shows a tracked vehicle's marker and panels and runs a few server
 * requests for it. Location sharing, tooltip settings and geofences go through `apiService` and
 * `helper`, and replies come back on the main thread before views change. Map-provider JSON and
 * cached geofence JSON are read from `helper` and parsed with Gson. The vehicle marker is drawn
 * with either Google Maps or osmdroid, so the current provider decides how the marker object is
 * cast. Most view fields are nullable and guarded, but the `lateinit` views must be bound before
 * any method that uses them runs.
 */
package com.taltator.flitrack.vts.main

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.taltator.flitrack.vts.adapters.MapTypeAdapter
import com.taltator.flitrack.vts.adapters.TemperatureAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.extra.MapProvider
import com.taltator.flitrack.vts.extra.VTSApplication
import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R
import app.view.ids.core.network.ApiListResponse
import app.view.ids.core.network.ApiResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Hashtable

/**
 * Handles view clicks itself. Its many nullable view references are set elsewhere, so methods here
 * use safe calls or null checks on them. The `lateinit` fields instead throw
 * `UninitializedPropertyAccessException` if they are read before they are assigned.
 */
class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {
    private var currentLatLng: LatLng? = null
    private var selectedValidity: String? = null
    private var batteryVoltageText2: TextView? = null
    /**
     * Typed `Any` because it holds a Google Maps `Marker` or an osmdroid `Marker`, depending on
     * the map provider. `updateMarkerIcon` casts it to the type that matches
     * `VTSApplication.instance.mapProvider`.
     */
    private var vehicleMarker: Any? = null
    private var latLngText: String? = null
    private var spinnerLayout: ViewGroup? = null
    private var tooltipItem: TooltipItem? = null
    private var emailSmsMessage: TextView? = null
    private var containerTooltip: ViewGroup? = null
    private lateinit var tvShareLink: TextView
    private var containerView: ViewGroup? = null
    private var isCollectDataEnabled = false
    private var shareLinkLayout: LinearLayout? = null
    private var lastRunningDurationLayout: ViewGroup? = null
    private var lastLatLng: LatLng? = null
    private var containerSpeed: ViewGroup? = null
    private var currentLatLng2: LatLng? = null
    private var emailShareEnabled = false
    private var alertIcon: TextView? = null
    private var prevIndex = 0
    private var isMapReady = false
    private var distancePanel: ViewGroup? = null
    private var selectedIndex = 0
    private var addTripCalendar: Calendar? = null
    private var layoutMap: ViewGroup? = null
    private var tooltipItems: ArrayList<TooltipItem>? = null
    private var displayDateFormat: SimpleDateFormat? = null
    private var layoutInfo: ViewGroup? = null
    private var dateSetListener: DatePickerListener? = null
    private var fuelText: TextView? = null
    private var latLngList: ArrayList<LatLng>? = null
    private var addTripDialog: AlertDialog? = null
    private var layoutStatus: ViewGroup? = null
    private var mapTypeIndex = 0
    private var batteryContainer: ViewGroup? = null
    private var disposable: Disposable? = null
    private var statusContainer: ViewGroup? = null
    private var endLocation: LatLng? = null
    private var ignitionText: TextView? = null
    private var startLatLng: LatLng? = null
    private var vehicleTypeName: String? = null
    private var speedText: TextView? = null
    private var selectedItem: Any? = null
    private var durationText: TextView? = null
    private var vehicleName: String? = null
    private lateinit var edDes: EditText
    private var ignitionContainer: ViewGroup? = null
    private var currentLatitude: Double = 0.0
    private var dSetting: g? = null
    private var immobilizeLayout: LinearLayout? = null
    private var historyIndex = 0
    private lateinit var etOverSpeed: EditText
    private var parkingText: TextView? = null
    private var alertCount: Int = 0
    private var vehicleNumberText: TextView? = null
    private var dataReceivedTimeText: TextView? = null
    private var ignitionStatus: String? = null
    private var chGeofence: AppCompatCheckBox? = null
    private var lastUpdateText: TextView? = null
    private var shareMessage: String? = null
    private var batteryPercentagePanel: ViewGroup? = null
    private var maxSpeedText: TextView? = null
    private var unitLabel: String? = null
    private var geofenceLine: View? = null
    private var parkedText: TextView? = null
    private var liveTrackingItem: LiveTrackingItem? = null
    private var batteryVoltageCheck: AppCompatCheckBox? = null
    private var locationText: TextView? = null
    private var batteryPercentageCheck: AppCompatCheckBox? = null
    private var idleText: TextView? = null
    private var amount: Double = 0.0
    private var batteryVoltagePanel: ViewGroup? = null
    private var stoppedText: TextView? = null
    private var accumulatedDistance: Double = 0.0
    private var speedPanel: ViewGroup? = null
    private var runningText: TextView? = null
    private var temperatureAdapter: TemperatureAdapter? = null
    private var mapTypeSpinner: Spinner? = null
    private var inactiveText: TextView? = null
    private var driverNameText: TextView? = null
    private var driverMobileText: TextView? = null
    private var driverImage: ImageView? = null
    private var closeDriverImage: ImageView? = null
    private var driverName: String? = null
    private var headerLayout: ViewGroup? = null
    private var driverNoOneText: TextView? = null
    private var rvTooltips: RecyclerView? = null
    private var driverNoTwoText: TextView? = null
    private var iconImageView: ImageView? = null
    private var driverNoThreeText: TextView? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null
    private var driverPanel: ViewGroup? = null
    private var driverNoFourText: TextView? = null
    private var pendingPosition = 0
    private var layoutHeader: ViewGroup? = null
    private var licenceExpireContainer: ViewGroup? = null
    private var imageDirection: ImageView? = null
    private var licenceExpireText: TextView? = null
    private var dialog: g? = null
    private var addTripImage: ImageView? = null
    private var isFollowVehicle: Boolean = false
    private var validitySpinner: AppCompatSpinner? = null
    private var infoLabel: TextView? = null
    private lateinit var laySpinner: FrameLayout
    private var lastDurationText: TextView? = null
    private var geofenceEnabled: Boolean = false
    private var validityNames: ArrayList<String>? = null
    private var layoutFooter: ViewGroup? = null
    private var currentPosition: LatLng? = null
    private var validityValues: ArrayList<String>? = null
    private var alertImage: ImageView? = null
    private var destLatLng: LatLng? = null
    private var mobileInput: AppCompatEditText? = null
    private var driverContactPanel: ViewGroup? = null
    private var emailInput: AppCompatEditText? = null
    private var followImage: ImageView? = null
    private var emailBodyInput: AppCompatEditText? = null
    private var temperatureLayout: ViewGroup? = null
    private lateinit var textInputLayMobile: TextInputLayout
    private var alertPanel: ViewGroup? = null
    private var count = 0
    private lateinit var textInputLayMail: TextInputLayout
    private var detailsPanel: ViewGroup? = null
    private var vehicleId: String? = null
    private lateinit var textInputLayMailBody: TextInputLayout
    private var allPortLayout: ViewGroup? = null
    private var alertDisposable: Disposable? = null
    private lateinit var tvSend: Button
    private var timePerKmPanel: ViewGroup? = null
    private lateinit var imageHelper: DrawableHelper
    private var mobileNumber: String? = null
    private var batteryPercentText: TextView? = null
    private lateinit var htPrevAngle: Hashtable<Int, Float>
    private var emailAddress: String? = null
    private var batteryVoltageText: TextView? = null
    private lateinit var htLastLatLng: Hashtable<Int, LatLng>
    private var batteryPercentText2: TextView? = null
    /**
     * Kept as a string, not a number, with "0" as its starting value.
     */
    private var speedLimit: String = "0"
    private var routePoints: ArrayList<LatLng> = ArrayList()
    private var objectList: ArrayList<Any> = ArrayList()
    private var historyList: ArrayList<Any> = ArrayList()
    private var isFirstRun = true
    private var shouldRefresh = true
    private var speedUnit: String = "Km/h"
    private var dateFrom: String = ""
    private var dateTo: String = ""
    private var daddrUrl: String = ""
    private var locationUrl: String = ""
    private var isTripActive = true
    private var emailBody: String = ""
    private var filterText: String = ""
    private var addressText: String = ""
    private var description: String = ""
    private var dateFormat: String = "dd-MM-yyyy"
    private var is24HourFormat = true
    /**
     * Filled only from a successful share reply and stored with a leading space. If a later reply
     * has no "share_link" key, the previous link is kept and shown again.
     */
    private var shareLink: String = ""

    /**
     * Sends the share request with the current tooltip item, coordinates text, validity choice and
     * contact details. `tooltipItem` and `vehicleId` must be non-null before the call, because the
     * `!!` operators throw otherwise. The nullable strings are passed through unchanged.
     */
    private fun shareLocation() {
        // Without a connection no request is made, and only the no-internet message is shown.
        if (this.isInternetAvailable()) {
            this.showProgressDialog(true)
            apiService.getShareLocation(
                "getShareLocation",
                helper.getUserId(),
                tooltipItem!!.IMEINO,
                latLngText,
                selectedValidity,
                vehicleId!!,
                mobileNumber,
                emailAddress,
                emailBody,
                tooltipItem!!.VEHICLETYPE
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiResponse<JsonObject>> {
                    // Completion needs no work, because all reply handling happens in `onNext`.
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: ApiResponse<JsonObject>) {
                        // A reply with no data shows the server-error message and skips the
                        // success/failure branch.
                        if (response.data() != null) {
                            if (response.isSuccessful()) {
                                val `object`: JsonObject = response.body()
                                // The "SMS" and "EMAIL" values are read as strings, so a
                                // successful reply is expected to contain both keys.
                                val sms: String = `object`.get("SMS").asString
                                val email: String = `object`.get("EMAIL").asString
                                if (`object`.has("share_link")) {
                                    // The leading space makes an empty link one character long.
                                    // For example, "" becomes " " (length 1) and stays hidden,
                                    // while "abc" becomes " abc" (length 4) and is shown.
                                    shareLink = " " + `object`.get("share_link").asString
                                }
                                // After a successful share, the button label changes from the send
                                // text set in `updateContactLayouts` to the share text.
                                tvSend.setText(getString(R.string.share))
                                tvShareLink.setText(shareLink)
                                // Visibility depends on the text length: more than one character
                                // means a real link follows the added space.
                                if (tvShareLink.length() > 1) tvShareLink.setVisibility(
                                    View.VISIBLE
                                )
                                else tvShareLink.setVisibility(View.GONE)
                                // Passes the reply's SMS and email strings on for display.
                                callSetInfo(sms, email)
                            } else {
                                // A reply with data that is not marked successful hides the
                                // progress dialog and asks the user to try again.
                                showProgressDialog(false)
                                showMessage(getString(R.string.try_again))
                            }
                        } else showMessage(getString(R.string.oops_something_wrong_server))
                    }

                    // Network or parsing failures hide the progress dialog and show the generic
                    // server-error message.
                    override fun onError(e: Throwable) {
                        showProgressDialog(false)
                        showMessage(getString(R.string.oops_something_wrong_server))
                    }
                })
        } else this.showNoInternetMessage()
    }

    /**
     * Draws geofences from the JSON cached in `helper`. It goes to the server only when that cache
     * is an empty array.
     */
    private fun loadGeofences() {
        try {
            // The comparison ignores case and matches only the exact text "[]". Any other cached
            // text is treated as JSON to parse.
            if (helper.getGeofenceData().equals("[]", ignoreCase = true)) {
                this.fetchGeofenceData()
            } else {
                // A `TypeToken` keeps the generic element type, which Gson needs in order to build
                // `GeofenceDataBean` objects rather than plain maps.
                val type: Type = object : TypeToken<ArrayList<GeofenceDataBean>>() {}.type
                val gson = Gson()
                this.drawGeofences(
                    gson.fromJson<ArrayList<GeofenceDataBean>>(
                        helper.getGeofenceData(),
                        type
                    )
                )
                // Visibility is applied after drawing, so the stored geofence flag controls the
                // shapes that were just added.
                this.setGeofenceVisibility(helper.getIsGeofence())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the map-type dropdown from the provider JSON stored in `helper`. It also picks the
     * entry whose type id matches the stored map-type position.
     */
    private fun setupMapTypeSpinner() {
        val gson = Gson()
        val mapTypes: MapTypeBean? = gson.fromJson(
            helper.getMapProvider(),
            MapTypeBean::class.java
        )
        // The spinner is shown and filled only when at least one map type exists. Otherwise its
        // visibility and adapter are left unchanged.
        if (mapTypes != null && mapTypes.getTypes().size > 0) {
            if (mapTypeSpinner != null) mapTypeSpinner!!.setVisibility(View.VISIBLE)
            val mapName: ArrayList<String> = ArrayList()
            // This local variable hides the `selectedIndex` field, so the field is not changed
            // here.
            var selectedIndex = 0
            val size = mapTypes.getTypes().size
            for (i in 0 until size) {
                mapName.add(mapTypes.getTypes().get(i).getTypeName())
                // If several types share the stored id, the last match wins. If none match, index
                // 0 is selected and the stored position stays as it was.
                if (mapTypes.getTypes().get(i).getTypeId() == helper.getMapTypePosition()) {
                    // Writes back the id it just compared, so the stored position does not change.
                    helper.setMapTypePosition(mapTypes.getTypes().get(i).getTypeId())
                    selectedIndex = i
                }
            }
            // Map names are set on the adapter after it is attached to the spinner.
            val adapter = MapTypeAdapter(this)
            if (mapTypeSpinner != null) mapTypeSpinner!!.setAdapter(adapter)
            adapter.setMapNames(mapName)
            if (mapTypeSpinner != null) mapTypeSpinner!!.setSelection(selectedIndex)
            if (mapTypeSpinner != null) mapTypeSpinner!!.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    view: AdapterView<*>?,
                    view1: View?,
                    i2: Int,
                    l1: Long
                ) {
                    // Saves the chosen entry's type id, not its list index, and then asks the map
                    // to switch type.
                    helper.setMapTypePosition(mapTypes.getTypes().get(i2).getTypeId())
                    changeMapType()
                }

                override fun onNothingSelected(view: AdapterView<*>?) {
                }
            })
        }
    }

    /**
     * Updates the vehicle marker icon using the resource that `imageHelper` returns for the
     * ignition state and IMEI. Nothing happens when there is no marker.
     */
    private fun updateMarkerIcon(imei: String, ignition: String) {
        when (VTSApplication.instance.mapProvider) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                // For Google Maps, the resource id is turned into a `BitmapDescriptor` directly.
                if (this.vehicleMarker != null) (this.vehicleMarker as Marker).setIcon(
                    BitmapDescriptorFactory.fromResource(
                        imageHelper.getMapIcon(ignition, imei)
                    )
                )
            }

            // osmdroid needs a `Drawable`, so the same resource is decoded into a bitmap and
            // wrapped in a `BitmapDrawable`. If the marker object does not match the current
            // provider, the cast throws.
            MapProvider.MAP_PROVIDER_OSM -> if (this.vehicleMarker != null) (this.vehicleMarker as org.osmdroid.views.overlay.Marker).setIcon(
                BitmapDrawable(
                    getResources(), BitmapFactory.decodeResource(
                        getResources(),
                        imageHelper.getMapIcon(ignition, imei)
                    )
                )
            )

            else -> {
            }
        }
    }

    /**
     * Hides the alert panel when the user's rights do not include this code. When the code is
     * present, the panel's visibility is left as it is.
     */
    private fun hideAlertPanelIfRestricted() {
        try {
            if (!AppConstants.userRights.contains("1212")) {
                alertPanel?.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets whether the immobilize icon is enabled. It starts disabled, is enabled if either
     * feature flag is "TRUE" in any case, and is disabled again for restricted inactive vehicles.
     */
    private fun updateImmobilizeButton(item: TooltipItem) {
        try {
            iconImageView?.setEnabled(false)
            val isImmobilize = item.ISIMMOBILIZE
            val isSecurity = item.ISSECURITY
            // Both flags are always evaluated, because `or` does not short-circuit.
            val m1: Boolean = (isImmobilize.equals("TRUE", ignoreCase = true)
                    or isSecurity.equals("TRUE", ignoreCase = true))
            if (m1) {
                iconImageView?.setEnabled(true)
            }
            // This check runs last, so it wins over the enable step. For example, ISIMMOBILIZE
            // "true" with the restriction on and status "Inactive" ends up disabled.
            if (helper.getIsImmobilizeRestricted() && item.VEHICLESTATUS.equals("INACTIVE", ignoreCase = true)) {
                iconImageView?.setEnabled(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the contact fields that match two permission flags. With both flags on, mobile, mail
     * and mail body are all shown. The first flag alone shows only mail and mail body, the second
     * alone shows only mobile, and with neither all three are hidden.
     */
    private fun updateContactLayouts(hasAllPermissions: Boolean, hasPartialPermissions: Boolean) {
        // The spinner layout and the send label are reset on every call, whatever the flags are.
        laySpinner.setVisibility(View.VISIBLE)
        tvSend.setText(getString(R.string.send_location))
        if (hasAllPermissions && hasPartialPermissions) {
            textInputLayMobile.setVisibility(View.VISIBLE)
            textInputLayMail.setVisibility(View.VISIBLE)
            textInputLayMailBody.setVisibility(View.VISIBLE)
        } else {
            if (hasAllPermissions) {
                textInputLayMail.setVisibility(View.VISIBLE)
                textInputLayMailBody.setVisibility(View.VISIBLE)
                textInputLayMobile.setVisibility(View.GONE)
            } else if (hasPartialPermissions) {
                textInputLayMobile.setVisibility(View.VISIBLE)
                textInputLayMail.setVisibility(View.GONE)
                textInputLayMailBody.setVisibility(View.GONE)
            } else {
                textInputLayMobile.setVisibility(View.GONE)
                textInputLayMail.setVisibility(View.GONE)
                textInputLayMailBody.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Saves two tooltip flags on the server. Only when the server confirms are they stored locally
     * and applied to both pairs of battery text views.
     */
    private fun saveTooltipSettings(isSmsEnabled: Boolean, isEmailEnabled: Boolean) {
        this.showProgressDialog(true)
        apiService.setTooltip("setTooltip", helper.getUserId(), isSmsEnabled, isEmailEnabled)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiListResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(apiResult: ApiListResponse) {
                    showProgressDialog(false)
                    // The comparison is case-sensitive, so any other status text, including a
                    // lowercase "success", counts as a failure.
                    if (apiResult.status == "SUCCESS") {
                        // The first flag is stored with `setBatteryPercentage` and controls the
                        // battery-percentage texts. The second is stored with `setBatteryVoltage`
                        // and controls the battery-voltage texts.
                        helper.setBatteryPercentage(isSmsEnabled)
                        helper.setBatteryVoltage(isEmailEnabled)
                        batteryPercentText?.setVisibility(if (isSmsEnabled) View.VISIBLE else View.GONE)
                        batteryVoltageText?.setVisibility(if (isEmailEnabled) View.VISIBLE else View.GONE)
                        batteryPercentText2?.setVisibility(if (isSmsEnabled) View.VISIBLE else View.GONE)
                        batteryVoltageText2?.setVisibility(if (isEmailEnabled) View.VISIBLE else View.GONE)
                    } else {
                        showMessage(getString(R.string.oops_something_wrong_server))
                    }
                }

                // On failure nothing is stored locally, so the views keep their previous
                // visibility.
                override fun onError(e: Throwable) {
                    showProgressDialog(false)
                    showMessage(getString(R.string.oops_something_wrong_server))
                }
            })
    }
}
