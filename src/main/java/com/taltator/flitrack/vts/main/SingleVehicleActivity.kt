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

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.ids.core.dialog.AlertDialogUtils
import app.view.ids.core.network.ApiCallback
import app.view.ids.core.network.ApiListResponse
import app.view.ids.core.network.ApiResponse
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import com.taltator.flitrack.vts.adapters.MapTypeAdapter
import com.taltator.flitrack.vts.adapters.TemperatureAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppPreferences as SessionHelper
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.extra.MapProvider
import com.taltator.flitrack.vts.extra.VTSApplication
import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.models.PlayStopItem
import com.taltator.flitrack.vts.models.TemperatureItems
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.reports.AlertReport
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener
import com.taltator.flitrack.vts.widgets.TooltipPortView
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.flitrack.vts.widgets.map.MapController
import com.taltator.flitrack.vts.widgets.map.polyline.drawPolyline
import com.taltator.goyo.vts.R
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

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
     * the map provider. `setVehicleIcon` casts it to the type that matches
     * `VTSApplication.instance.mapProvider`.
     */
    private var vehicleMarker: Any? = null
    private var latLngText: String? = null
    private var tooltipItem: TooltipItem? = null
    private var containerTooltip: ViewGroup? = null
    private lateinit var tvShareLink: TextView
    private var containerView: ViewGroup? = null
    private var isCollectDataEnabled = false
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
    private var layoutMap: ViewGroup? = null
    private var layoutInfo: ViewGroup? = null
    private var fuelText: TextView? = null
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
    private var durationText: TextView? = null
    private var vehicleName: String? = null
    private lateinit var edDes: EditText
    private var ignitionContainer: ViewGroup? = null
    private var currentLatitude: Double = 0.0
    private var immobilizeLayout: LinearLayout? = null
    private var historyIndex = 0
    private lateinit var etOverSpeed: EditText
    private var parkingText: TextView? = null
    private var alertCount: Int = 0
    private var vehicleNumberText: TextView? = null
    private var dataReceivedTimeText: TextView? = null
    private var ignitionStatus: String? = null
    private var lastUpdateText: TextView? = null
    private var shareMessage: String? = null
    private var maxSpeedText: TextView? = null
    private var unitLabel: String? = null
    private var parkedText: TextView? = null
    private var liveTrackingItem: LiveTrackingItem? = null
    private var locationText: TextView? = null
    private var idleText: TextView? = null
    private var amount: Double = 0.0
    private var stoppedText: TextView? = null
    private var accumulatedDistance: Double = 0.0
    private var speedPanel: ViewGroup? = null
    private var runningText: TextView? = null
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
    private var driverPanel: ViewGroup? = null
    private var driverNoFourText: TextView? = null
    private var pendingPosition = 0
    private var layoutHeader: ViewGroup? = null
    private var licenceExpireContainer: ViewGroup? = null
    private var imageDirection: ImageView? = null
    private var licenceExpireText: TextView? = null
    private var addTripImage: ImageView? = null
    private var isFollowVehicle: Boolean = false
    private var infoLabel: TextView? = null
    private var lastDurationText: TextView? = null
    private var geofenceEnabled: Boolean = false
    private var validityNames: ArrayList<String>? = null
    private var layoutFooter: ViewGroup? = null
    private var currentPosition: LatLng? = null
    private var validityValues: ArrayList<String>? = null
    private var alertImage: ImageView? = null
    private var destLatLng: LatLng? = null
    private var driverContactPanel: ViewGroup? = null
    private var followImage: ImageView? = null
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
        if (this.isNetworkAvailable()) {
            this.showProgress(true)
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
                        // A reply with no data hides the progress, shows the server-error
                        // message and skips the success/failure branch.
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
                                sendButton.setText(getString(R.string.share))
                                tvShareLink.setText(shareLink)
                                // Visibility depends on the text length: more than one character
                                // means a real link follows the added space.
                                if (tvShareLink.length() > 1) tvShareLink.setVisibility(
                                    View.VISIBLE
                                )
                                else tvShareLink.setVisibility(View.GONE)
                                // Passes the reply's SMS and email strings on for display.
                                updateShareDialog(sms, email)
                            } else {
                                // A reply with data that is not marked successful hides the
                                // progress dialog and asks the user to try again.
                                showProgress(false)
                                showMessage(getString(R.string.try_again))
                            }
                        } else {
                            showProgress(false)
                            showMessage(getString(R.string.oops_something_wrong_server))
                        }
                    }

                    // Network or parsing failures hide the progress dialog and show the generic
                    // server-error message.
                    override fun onError(e: Throwable) {
                        showProgress(false)
                        showMessage(getString(R.string.oops_something_wrong_server))
                    }
                })
        } else this.showNoNetworkMessage()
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
                this.setGeoVisibility(helper.getIsGeofence())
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
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Saves the chosen entry's type id, not its list index, and then asks the map
                    // to switch type.
                    helper.setMapTypePosition(mapTypes.getTypes().get(position).getTypeId())
                    applyMapType()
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
    private fun setVehicleIcon(imei: String, ignition: String) {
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
        spinnerLayout.setVisibility(View.VISIBLE)
        sendButton.setText(getString(R.string.send_location))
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
        this.showProgress(true)
        apiService.setTooltip("setTooltip", helper.getUserId(), isSmsEnabled, isEmailEnabled)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ApiListResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(apiResult: ApiListResponse) {
                    showProgress(false)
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
                    showProgress(false)
                    showMessage(getString(R.string.oops_something_wrong_server))
                }
            })
    }

    /*
     * Fills the detail panel for a single tracked vehicle on a map screen built on BaseMapActivity,
     * and sends the geofence tooltip setting to the server. bindTooltip copies one TooltipItem's
     * fields into many nullable view fields. It chooses between a personal-tracker layout and a
     * vehicle layout, hides parts for certain package names, and rebuilds the port row from the
     * session's comma-separated port list. updateGeofence turns on the progress indicator, posts the
     * setting, and on success stores it in helper and refreshes geofence visibility. bindTooltip
     * expects the views to be bound before it runs, and reads driverName, driverImageUrl, dateFrom,
     * dateTo and showBottomSheet as shared state.
     */

    private var deviceModelText: TextView? = null
    private var odometerText: TextView? = null
    private var distanceText: TextView? = null
    private var batteryPercentPersonalText: TextView? = null
    private var lastParkDurationText: TextView? = null
    private var layoutVehicle: ViewGroup? = null
    private var extraInfoContainer: ViewGroup? = null
    private var actionButtonsLayout: LinearLayout? = null
    private var disposable2: Disposable? = null
    private var addressLabel: TextView? = null
    /**
     * The value "0" means no driver photo, so bindTooltip shows the bundled delivery_man drawable
     * instead of loading an image.
     */
    private var driverImageUrl = "0"
    /**
     * When true, bindTooltip sets the bottom sheet from the combined heights of detailsPanel and
     * mapTypeSpinner after binding driver details.
     */
    private var showBottomSheet = true

    /**
     * Progress is shown before the request, and both the result handler and the error handler hide
     * it again.
     */
    private fun updateGeofence(enabled: Boolean) {
        showProgress(true)
        apiService.updateTooltipSetting("setGeofenceTooltip", helper.userId, enabled)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ApiListResponse> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(apiResult: ApiListResponse) {
                    showProgress(false)
                    // Only the exact string "SUCCESS" counts as success. Any other result leaves
                    // the stored setting unchanged and shows the API error.
                    if (apiResult.result == "SUCCESS") {
                        helper.setGeofence(enabled)
                        // Visibility follows the geofence checkbox's current checked state, not
                        // the enabled argument passed in.
                        setGeoVisibility(chGeofence.isChecked)
                    } else showServerError()
                }

                // On a thrown error only the progress indicator is cleared; no message is shown
                // and helper is left unchanged.
                override fun onError(e: Throwable) {
                    showProgress(false)
                }
            })
    }

    /**
     * Binding runs in two separate try blocks, so an exception while filling the text views still
     * lets the port row be rebuilt, and the reverse also holds.
     */
    private fun bindTooltip(item: TooltipItem) {
        try {
            locationText?.text = item.LOCATION
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so nearby views do
            // not shift when the parked state changes.
            parkedText?.visibility =
                if (helper.parkingObjectIds.contains(item.VEHICLE_ID.toString())) View.VISIBLE else View.INVISIBLE
            // The type check ignores case, so "male" or "PERSONAL TRACKER" also selects the
            // personal-tracker layout, with the status row shown and the vehicle row and battery
            // container hidden.
            if (item.VEHICLETYPE.equals("Personal Tracker", ignoreCase = true) || item.VEHICLETYPE.equals("Male", ignoreCase = true) || item.VEHICLETYPE.equals("Female", ignoreCase = true)) {
                layoutStatus?.visibility = View.VISIBLE
                layoutVehicle?.visibility = View.GONE
                batteryContainer?.visibility = View.GONE
                batteryPercentPersonalText?.text = item.BATTERYPERCENT + "%"
                batteryPercentPersonalText?.visibility =
                    if (item.BATTERYPERCENT.equals("NA", ignoreCase = true)) View.GONE else View.VISIBLE
                deviceModelText?.text = item.DEVICEMODEL
            } else {
                layoutStatus?.visibility = View.GONE
                layoutVehicle?.visibility = View.VISIBLE
            }

            // iconImageView must already be bound. Its enabled flag decides whether the ignition
            // views take part in the action button row.
            if (iconImageView!!.isEnabled) {
                iconImageView?.visibility = View.VISIBLE
                ignitionText?.visibility = View.VISIBLE
                ignitionContainer?.visibility = View.VISIBLE
                // The weight sum is one higher when the ignition views are visible and one higher
                // again for one specific package. For example, it is 5 normally with ignition and
                // 4 without.
                actionButtonsLayout?.setWeightSum(if (packageName == "com.taltator.rychletracking.vts") 6f else 5f)
            } else {
                iconImageView?.visibility = View.GONE
                ignitionText?.visibility = View.GONE
                ignitionContainer?.visibility = View.GONE
                actionButtonsLayout?.setWeightSum(if (packageName == "com.taltator.rychletracking.vts") 5f else 4f)
            }
            odometerText?.text = item.ODOMETER
            speedText?.text = item.SPEED + " " + item.SPEEDUNIT
            durationText?.text = item.TRAVELDURATION
            distanceText?.text = item.TRAVELDISTANCE
            parkingText?.text = item.STOPDURATION
            vehicleNumberText?.text = item.VEHICLE_NUMBER

            // A date that cannot be parsed only shows a toast here. The rest of the text fields
            // are still filled.
            try {
                dataReceivedTimeText?.text = AppUtils.reformatDate(helper.dateFormat, item.DATA_RECEIVED_TIME)
                // DATA_RECEIVED_TIME is parsed with the fixed pattern "dd-MM-yyyy hh:mm:ss" and
                // rewritten in the user's time format from helper.
                lastUpdateText?.text = AppUtils.convertDateFormat(
                    "dd-MM-yyyy hh:mm:ss",
                    item.DATA_RECEIVED_TIME,
                    helper.timeFormat
                )
            } catch (e: Exception) {
                Toast.makeText(this@SingleVehicleActivity, "Improper date formate", Toast.LENGTH_SHORT).show()
            }

            addressLabel?.text = item?.AVG_SPEED + " " + item.SPEEDUNIT
            maxSpeedText?.text = item?.MAX_SPEED + " " + item.SPEEDUNIT
            alertIcon?.text = item?.ALERT
            fuelText?.text = item?.FUEL
            lastDurationText?.text = item?.LASTRUNNINGDURATION
            lastParkDurationText?.text = item?.LASTPARKDURATION
            infoLabel?.text = item?.LASTRUNNINGDISTANCE
            // For package names containing either substring, the fuel text and extra info
            // container are hidden. Nothing in this method makes them visible again.
            if (packageName.contains("balin") || packageName.contains(
                    "routeinfotechtrackingsolution")) {
                fuelText?.visibility = View.GONE
                extraInfoContainer?.visibility = View.GONE
            }
            // A value of "--" means there is no expiry to show, so the whole licence row is
            // hidden.
            if (item.VEHICLE_LICENCE_EXPIRE != "--") {
                licenceExpireContainer?.visibility = View.VISIBLE
                licenceExpireText?.text = " : " + item.VEHICLE_LICENCE_EXPIRE
            } else {
                licenceExpireContainer?.visibility = View.GONE
            }

            // Driver details are bound only for one package name and only while the footer is
            // visible. layoutFooter must be bound when that package matches.
            if (packageName.equals("com.taltator.rychletracking.vts", ignoreCase = true)) {
                if (layoutFooter!!.visibility == View.VISIBLE) {
                    driverNoOneText?.visibility = View.VISIBLE
                    driverNoTwoText?.visibility = View.VISIBLE
                    driverNameText?.text = driverName
                    driverNoOneText?.text = dateFrom
                    driverNoTwoText?.text = dateTo
                    if (dateFrom.equals("", ignoreCase = true)
                        || dateFrom.equals(
                            "NONUMBER",
                            ignoreCase = true
                        )
                    ) {
                        driverNoOneText?.visibility = View.GONE
                    }
                    if (dateTo.equals("", ignoreCase = true)
                        || dateTo.equals(
                            "NONUMBER",
                            ignoreCase = true
                        )
                    ) {
                        driverNoTwoText?.visibility = View.GONE
                    }
                    if (driverImageUrl == "0")
                        driverImage?.setImageResource(R.drawable.delivery_man) else {
                        val sessionHelper = SessionHelper.getInstance(this@SingleVehicleActivity)
                        var baseUrl = sessionHelper.baseUrl
                        // A slash is added when the base URL lacks a trailing one, so "host/app"
                        // becomes "host/app/" before the image path is appended.
                        baseUrl = if (!(baseUrl[baseUrl.length - 1].toString() == "/")) "$baseUrl/" else baseUrl
                        val imageUrl = baseUrl + "jsp/showimage.jsp?imageId=" + driverImageUrl
                        // Glide loads the driver photo at a 200 by 200 override size straight into
                        // driverImage, which must be bound at this point.
                        Glide.with(this@SingleVehicleActivity).load(imageUrl).override(200,
                            200).apply(
                            com.bumptech.glide.request.RequestOptions.circleCropTransform()).diskCacheStrategy(
                            com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(driverImage!!)
                    }
                    if (showBottomSheet) {
                        bottomSheetTooltip.setPeekHeight(detailsPanel!!.height + mapTypeSpinner!!.height)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val sessionHelper = SessionHelper.getInstance(this@SingleVehicleActivity)
            val portInfo = sessionHelper.portInfo
            // An empty port list skips the rebuild, so any port views from an earlier call stay on
            // screen.
            if (portInfo != "") {
                // Trailing empty entries are dropped, so "IGN,AC," gives two ports. An empty entry
                // between commas is kept and still produces a view.
                val ports = portInfo.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                // Old port views are removed first, so calling bindTooltip again does not
                // duplicate them.
                allPortLayout?.removeAllViews()
                for (port in ports) {
                    if (port.equals("FUEL", ignoreCase = true)) {
                        // The FUEL port is added only when AppConstants.userRights contains that
                        // right code. Every other port is always added.
                        if (!AppConstants.userRights.contains("1449")) continue
                    }
                    val item = TooltipPortView(this@SingleVehicleActivity)
                    item.setPortInfo(
                        port,
                        imageHelper.getStatusDrawable(port, getPortValue(port))
                    )
                    allPortLayout?.addView(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     * Builds two dialogs for a map screen that shows one vehicle. The playback-setting dialog checks
     * an over-speed limit, saves it to preferences and passes geofence and battery check states to
     * loading and tracking handlers. The share dialog fills a validity spinner from string-array
     * resources and sends its send and discard clicks to this activity's click handler. The views
     * behind each dialog are lateinit fields assigned only when that dialog is built. So
     * showShareDialog must run before updateShareDialog, and the save and cancel handlers rely on the
     * fields set in showPlaybackSettingDialog.
     */
    /**
     * Acts as the click listener for the share dialog's send and discard buttons, which
     * showShareDialog registers with this.
     */
    private lateinit var chGeofence: AppCompatCheckBox
    private lateinit var batteryVoltageCheck: AppCompatCheckBox
    private lateinit var batteryPercentageCheck: AppCompatCheckBox
    private lateinit var batteryVoltagePanel: ViewGroup
    private lateinit var batteryPercentagePanel: ViewGroup

    private lateinit var dSetting: AppCompatDialog
    private lateinit var dialog: AppCompatDialog

    private lateinit var spinnerLayout: FrameLayout
    private lateinit var shareLinkLayout: LinearLayout
    private lateinit var emailSmsMessage: TextView
    private lateinit var validitySpinner: AppCompatSpinner
    private lateinit var alertMessages: ArrayList<String>
    private lateinit var validityKeys: ArrayList<String>
    private var emailTemplate: String = ""

    private lateinit var emailInput: AppCompatEditText
    private lateinit var mobileInput: AppCompatEditText
    private lateinit var emailBodyInput: AppCompatEditText
    private lateinit var sendButton: Button

    private var distanceUnit: String = ""

    private lateinit var overSpeedInput: EditText
    private lateinit var geofenceLine: View
    private lateinit var overSpeedPanel: ViewGroup
    private lateinit var overSpeedMinLabel: TextView

    /**
     * Each call makes a new dialog and reassigns dSetting and the lateinit views, so handlers
     * always read the newest dialog. Because it is not cancelable, only the save and cancel
     * buttons close it.
     */
    private fun showPlaybackSettingDialog() {
        dSetting = AppCompatDialog(this)
        dSetting.setContentView(R.layout.dialog_live_tracking_playback_setting)
        val window = dSetting.window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        window.attributes = params
        // Full width and wrapped height, applied after gravity is centered through the window
        // attributes.
        dSetting.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dSetting.setCancelable(false)
        overSpeedInput = dSetting.findViewById<EditText>(R.id.et_over_speed)!!
        overSpeedMinLabel = dSetting.findViewById<TextView>(R.id.tv_over_speed_min)!!
        chGeofence = dSetting.findViewById<AppCompatCheckBox>(R.id.ch_geofence)!!
        val stoppagePanel = dSetting.findViewById<RelativeLayout>(R.id.panel_stoppage)
        // The stoppage option is always hidden in this dialog.
        stoppagePanel!!.visibility = View.GONE
        overSpeedPanel = dSetting.findViewById<ViewGroup>(R.id.panel_over_speed)!!
        geofenceLine = dSetting.findViewById<View>(R.id.line_geofence)!!
        batteryVoltageCheck = dSetting.findViewById<AppCompatCheckBox>(R.id.ch_battery_voltage)!!
        batteryPercentageCheck = dSetting.findViewById<AppCompatCheckBox>(R.id.ch_battery_percentage)!!
        batteryPercentagePanel = dSetting.findViewById<ViewGroup>(R.id.panel_battery_percentage)!!
        batteryVoltagePanel = dSetting.findViewById<ViewGroup>(R.id.panel_battery_voltage)!!
        val btnSave = dSetting.findViewById<Button>(R.id.btn_positive)
        btnSave?.setOnClickListener {
            // The speed field is only checked and saved when over-speed is enabled. Otherwise the
            // save goes straight on to the geofence and battery settings.
            if (isOverSpeedEnabled) {
                val speed = overSpeedInput.text.toString().trim { it <= ' ' }
                // Trimming drops every character up to and including a space, so a field of only
                // blanks counts as empty and keeps the dialog open.
                if (overSpeedInput.text.toString().trim { it <= ' ' } == "") {
                    showMessage(getString(R.string.please_enter_valid_speed))
                    return@setOnClickListener
                }
                val overSpeed = Integer.parseInt(speed)
                // The limit is inclusive: 200 is saved, while 201 shows the error and returns
                // before anything else is applied.
                if (overSpeed > MAXIMUM_OVERSPEED_LIMIT) {
                    showMessage(getString(R.string.overspeed_must_be_smaller_than_200))
                    return@setOnClickListener
                } else {
                    getPrefs().setOverSpeed(overSpeed)
                }
            }
            // The over-speed value is already saved at this point. Only the geofence and battery
            // choices depend on a connection, so with no internet they are not applied, yet the
            // dialog still closes.
            if (isNetworkAvailable()) {
                updateGeofence(chGeofence.isChecked)
                saveTooltipSettings(
                    batteryPercentageCheck.isChecked,
                    batteryVoltageCheck.isChecked
                )
            } else {
                showNoNetworkMessage()
            }
            // Wrapped so that a failure while hiding the keyboard cannot stop the dialog from
            // being dismissed below.
            try {
                AppUtils.hideKeyboard(this@SingleVehicleActivity, overSpeedInput)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Guarded by isShowing so dismiss is only called on a dialog that is on screen.
            if (dSetting.isShowing) {
                dSetting.dismiss()
            }
        }
        val btnCancel = dSetting.findViewById<Button>(R.id.btn_negative)
        btnCancel?.setOnClickListener {
            try {
                AppUtils.hideKeyboard(this@SingleVehicleActivity, overSpeedInput)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (dSetting.isShowing) {
                dSetting.dismiss()
            }
        }
    }

    /**
     * The view is inflated with no parent, which this annotation allows. The layout size is set on
     * the window before the content is attached.
     */
    @SuppressLint("InflateParams")
    private fun showShareDialog() {
        dialog = AppCompatDialog(this)
        dialog.setCancelable(false)
        val window = dialog.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_share_location, null)
        dialog.setContentView(view)
        sendButton = view.findViewById(R.id.tv_send)
        emailSmsMessage = view.findViewById(R.id.tv_email_sms_msg)
        tvShareLink = view.findViewById(R.id.tv_share_link)
        val discardButton = view.findViewById<Button>(R.id.tv_discard)
        textInputLayMail = view.findViewById(R.id.input_lay_email)
        textInputLayMailBody = view.findViewById(R.id.input_lay_email_body)
        textInputLayMobile = view.findViewById(R.id.input_lay_mobile_nuber)
        validitySpinner = view.findViewById(R.id.spiner_Validity)
        spinnerLayout = view.findViewById(R.id.lay_spinner)
        shareLinkLayout = view.findViewById(R.id.lay_share_link)
        // The spinner labels come from validity_list. The matching keys are read from a separate
        // array resource and kept in validityKeys.
        alertMessages =
            ArrayList(resources.getStringArray(R.array.validity_list).toList())
        validityKeys =
            ArrayList(resources.getStringArray(R.array.validity_list_key).toList())
        validitySpinner.setAdapter(
            ArrayAdapter(
                this,
                R.layout.spinner_dropdown_item,
                alertMessages
            ).also { it.setDropDownViewResource(R.layout.spinner_dropdown_item) })
        emailInput = view.findViewById(R.id.ed_email)
        emailBodyInput = view.findViewById(R.id.ed_email_body)
        mobileInput = view.findViewById(R.id.ed_mobile_number)
        // Both buttons share one listener, this activity, so its onClick must tell them apart by
        // view.
        sendButton.setOnClickListener(this)
        discardButton.setOnClickListener(this)
    }

    private fun updateShareDialog(mobile: String, email: String) {
        if (isMapReady && emailShareEnabled) {
            textInputLayMobile.visibility = View.GONE
            textInputLayMail.visibility = View.GONE
            textInputLayMailBody.visibility = View.GONE
            emailSmsMessage.text = if (mobile.equals("--", ignoreCase = true)) "" else mobile
            emailSmsMessage.append(if (!mobile.equals("--", ignoreCase = true) && !email.equals("--", ignoreCase = true)) "\n" else "")
            emailSmsMessage.append(if (email.equals("--", ignoreCase = true)) "" else email)
        } else if (isMapReady) {
            textInputLayMobile.visibility = View.GONE
            emailSmsMessage.text = mobile
        } else if (emailShareEnabled) {
            textInputLayMail.visibility = View.GONE
            textInputLayMailBody.visibility = View.GONE
            emailSmsMessage.text = email
        }
        // With neither flag set, no input is hidden and the message line itself is hidden.
        if (!isMapReady && !emailShareEnabled) {
            emailSmsMessage.visibility = View.GONE
        } else {
            emailSmsMessage.visibility = View.VISIBLE
        }
        // The validity spinner gives way to the share-link section, whatever the flags are.
        spinnerLayout.visibility = View.GONE
        shareLinkLayout.visibility = View.VISIBLE
        showProgress(false)
        // The inputs are cleared and the spinner returns to its first entry, so the next use of
        // the dialog starts empty.
        emailInput.setText("")
        emailBodyInput.setText("")
        mobileInput.setText("")
        validitySpinner.setSelection(0)
    }

    companion object {
        /**
         * Upper bound for the saved over-speed value. Values equal to it are accepted.
         */
        private const val MAXIMUM_OVERSPEED_LIMIT = 200

        @JvmStatic
        fun getMapLatLng(m:SingleVehicleActivity) : LatLng? {
            return m.endLocation
        }

        @JvmStatic
        fun setSheetState(m:SingleVehicleActivity, state:Int) {
            m.prevIndex = state
        }
    }

    /*
     * Holds the map screen state for one vehicle: an end location, an index kept in prevIndex, and
     * references to views and a tooltip bottom sheet. Companion helpers marked @JvmStatic let other
     * code, including Java callers, read the end location and set prevIndex from outside the instance.
     * updateBottomSheet expands or collapses that sheet and sizes its peek height to the details panel
     * plus the map type spinner. Any error there is caught and printed, so the method never throws.
     */

    /**
     * The [BottomSheetBehavior] for the tooltip window.
     */
    private lateinit var bottomSheetTooltip: BottomSheetBehavior<ViewGroup>

    /**
     * The peek height is the details panel height plus the spinner height, for example 300 + 48 =
     * 348 px. Both heights read as 0 before layout.
     */
    private fun updateBottomSheet(isExpanded: Boolean) {
        try {
            if (isExpanded) {
                if (bottomSheetTooltip.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetTooltip.state = BottomSheetBehavior.STATE_EXPANDED
                }
                // The peek height is set even after expanding, so a later collapse stops at the
                // current panel size.
                bottomSheetTooltip.peekHeight = detailsPanel!!.height + mapTypeSpinner!!.height
            } else {
                if (bottomSheetTooltip.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetTooltip.peekHeight =
                        detailsPanel!!.height + mapTypeSpinner!!.height

                    // The peek height is set before the state changes, so the collapse settles at
                    // the new height.
                    bottomSheetTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                    // Build-specific check against the application id
                    if ("com.taltator.goyo.vts".contains("sigvts")) {
                        if (layoutFooter!!.visibility == View.VISIBLE) {
                            bottomSheetTooltip.peekHeight = 0
                            bottomSheetTooltip.isHideable = true
                            bottomSheetTooltip.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }
                } else {
                    bottomSheetTooltip.peekHeight =
                        detailsPanel!!.height + mapTypeSpinner!!.height
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*
     * Animates one vehicle marker on a map by stepping it through interpolated points between
     * consecutive alTooltipData entries, and refreshes the vehicle's status text on a separate timer.
     * The per-tick callback in startMarkerTimer takes alDummyLatLng one point at a time, draws a trail
     * segment and redraws the marker. When a leg's points run out, it shows the entry it reached,
     * builds the next leg toward the following entry and restarts itself with a new interval.
     * startTooltipTimer calls fetchTooltipData on each tick while the network is available. countSmooth,
     * prevIndex and nextIndex form a shared cursor and must be reset together whenever a leg is
     * rebuilt.
     */

    private var ignitionLayout: LinearLayout? = null
    private var geofenceLayout: ViewGroup? = null

    private lateinit var trafficIcon: ImageView
    private var vehicleIcon: ImageView? = null
    private var refreshIcon: ImageView? = null

    private var time = 0
    private lateinit var sdfDisplay: SimpleDateFormat

    private var mapTypeLayout: ViewGroup? = null
    private var vehicleLatLng: LatLng? = null

    private var optionList: ArrayList<String>? = null

    // Moves the vehicle marker one interpolated point per tick and advances to the next tooltip entry at the end
    private fun startMarkerTimer(time: Int) {
        // Here time is the method parameter, which shadows the time field, and it is passed
        // together with TimeUnit.MILLISECONDS.
        Observable.interval(
            0,
            time.toLong(),
            TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                    Log.e("TIME", "Call : onComplete")
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeps the object handed to b so that stopSmoothTimer and later restarts can
                    // reach this subscription.
                    markerTimerDisposable = d
                }

                override fun onNext(t: Long) {
                    var status = "RUNNING"
                    Log.e("TIME", "Call : $t")
                    try {
                        // A tick does nothing when there is no leg, when the leg is already
                        // consumed or when no marker exists yet, so a late tick after a leg ends
                        // cannot index past alDummyLatLng.
                        if (alDummyLatLng.size <= 0 || countSmooth >= alDummyLatLng.size || vehicleMarker == null)
                            return

                        findViewById<AppCompatTextView>(R.id.tvCollectData).visibility = View.GONE

                        Log.e("TIME", "Marker")

                        // The cursor shifts one step per tick, so each segment runs from the
                        // previous tick's point to this tick's point.
                        prevLatLng = currentLatLng
                        currentLatLng = alDummyLatLng[countSmooth]

                        if (currentLatLng != null && prevLatLng != null) {
                            // The first real movement removes the tripMarker overlay and its
                            // polylines once, then nulls it so this does not run again.
                            if (tripMarker != null) {
                                removeOverlay(tripMarker!!)
                                flushPendingOverlays()
                                tripMarker = null
                            }
                            // Trimming at 50 keeps the on-map trail bounded, and each tick adds
                            // one more segment.
                            if (objectList.size > 50) {
                                flushPendingOverlays()
                            }
                            objectList.add(
                                this@SingleVehicleActivity.drawPolyline(
                                    prevLatLng!!,
                                    currentLatLng!!
                                )
                            )
                            // Both ends are added every tick, so shared endpoints appear twice in
                            // routePoints.
                            routePoints.add(prevLatLng!!)
                            routePoints.add(currentLatLng!!)
                            vehicleLatLng = currentLatLng!!
                            lastMarkerLatLng = currentLatLng

                            // The heading is only recomputed when the point actually changes, so
                            // stationary ticks keep the last bearing. Person types are always
                            // drawn unrotated.
                            if (prevLatLng != currentLatLng) {
                                bearing = SphericalUtil.computeHeading(prevLatLng!!, currentLatLng!!)

                                if (AppUtils.isPersonType(vehicleType!!))
                                    bearing = 0.0
                            }
                        }
                        // The camera follows only on every 20th tick, and only while
                        // isTrackingEnabled is false. Legs longer than 400 points use moveCamera
                        // and shorter ones use moveTo.
                        moveCount++
                        if (moveCount == 20) {
                            moveCount = 0
                            if (!isTrackingEnabled) {
                                if (alDummyLatLng.size > 400) {
                                    moveCamera(alDummyLatLng[countSmooth])
                                } else {
                                    moveTo(alDummyLatLng[countSmooth])
                                }
                            }
                        }

                        // The marker is replaced rather than moved. It is anchored at its centre
                        // (0.5, 0.5) and always uses the RUNNING icon while it is in motion.
                        removeMarker(vehicleMarker)

                        vehicleMarker = addMarker(
                            alDummyLatLng[countSmooth],
                            imageHelper.getMapIcon(
                                tooltipItem?.vehicletype,
                                "RUNNING"
                            ),
                            0.5f,
                            0.5f,
                            when (AppUtils.isPersonType(tooltipItem!!.vehicletype)) {
                                true -> 0.0f
                                else -> bearing.toFloat()
                            }
                        )
                        countSmooth++

                        Log.d(
                            "start",
                            "ListSize Timer${alDummyLatLng.size} $countSmooth"
                        )
                        // The leg is finished. The entry at nextIndex is the destination just
                        // reached, so its icon and details are shown.
                        if (countSmooth == alDummyLatLng.size) {

                            if (alTooltipData[nextIndex] != null) {
                                val vehicleStatus = alTooltipData[nextIndex].vehiclestatus!!
                                val vehicleType = alTooltipData[nextIndex].vehicletype!!
                                setVehicleIcon(vehicleStatus, vehicleType)
                                showTooltipDetails(alTooltipData[nextIndex])

                            }
                            alDummyLatLng.clear()
                            // Example: with 3 entries and nextIndex 1, 3 > 2 holds, so the next
                            // leg runs from entry 1 to entry 2. At the end of that leg 3 > 3 fails
                            // and the stop branch below runs.
                            if (alTooltipData.size > nextIndex + 1) {
                                Log.d("start", "ListSize Timer${alTooltipData.size}")

                                prevIndex = nextIndex
                                nextIndex++

                                if (alTooltipData[nextIndex].vehiclestatus.equals(
                                        "RUNNING",
                                        true
                                    )
                                )
                                    status = alTooltipData[nextIndex].vehiclestatus

                                setVehicleIcon(
                                    status,
                                    alTooltipData.get(nextIndex).vehicletype
                                )

                                showTooltipDetails(alTooltipData[nextIndex])

                                // The new leg interpolates between the positions of the two
                                // entries now indexed by prevIndex and nextIndex.
                                alDummyLatLng =
                                    AppUtils.duplicateLatlngs(
                                        alTooltipData[prevIndex].position,
                                        alTooltipData[nextIndex].position
                                    )
                                // The old subscription is stopped and countSmooth is reset before
                                // restarting, so the new leg begins at its first point.
                                stopSmoothTimer()
                                countSmooth = 0

                                // Each leg's points share 30000 ms, so 300 points give 100 ms per
                                // point. An empty leg would throw here, and the catch below would
                                // swallow that with the timer already stopped.
                                timerInterval = 30000 / alDummyLatLng.size

                                startMarkerTimer(timerInterval)
                                return
                            }
                            Log.d("start", "isStop$canAnimate")
                            // This is the end of the data. The indices still advance past the last
                            // entry, and the final entry's icon and details stay on screen.
                            canAnimate = true
                            prevIndex = nextIndex
                            nextIndex++
                            val lastTooltipItem = alTooltipData[alTooltipData.size - 1]
                            setVehicleIcon(
                                lastTooltipItem.vehiclestatus,
                                lastTooltipItem.vehicletype
                            )
                            showTooltipDetails(alTooltipData[alTooltipData.size - 1])
                            stopSmoothTimer()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Errors are only logged, and nothing restarts the timer.
                override fun onError(e: Throwable) {
                    Log.d("start", "ListSize ${e.message}")
                }
            })
    }

    // Refreshes the vehicle data periodically while a connection is available
    private fun startTooltipTimer() {
        // The outer try covers failures while the subscription is being set up. The inner try in g
        // covers failures on each tick.
        try {
            Observable.interval(
                0,
                29500,
                TimeUnit.MILLISECONDS
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        Log.e("TOOLTIPTIME", "OnComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    // Each tick either refreshes the data for vehicleId or, when offline,
                    // shows the no-connection message instead.
                    override fun onNext(t: Long) {
                        try {
                            if (isNetworkAvailable())
                                fetchTooltipData(vehicleId!!)
                            else
                                showMessage(getString(R.string.internet_connection_not_available))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("TOOLTIPTIME", "Call : ${e.message}")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private lateinit var cardLayout: ViewGroup
    private lateinit var layoutActionButtons: ViewGroup

    private var lockIcon: ImageView? = null
    private var lockTextView: TextView? = null
    private var timeText: TextView? = null
    private var headerPanel: ViewGroup? = null
    private var destinationMarkerLatLng: LatLng? = null
    /**
     * Holds the most recent point drawn by the marker timer and is updated on every tick.
     */
    private var lastMarkerLatLng: LatLng? = null
    private var headerText: TextView? = null

    private var currentLongitude = 0.0
    /**
     * True while no animation leg runs: at the start, and again once the last alTooltipData entry
     * has been reached and the marker timer has been stopped.
     */
    private var canAnimate = true
    private lateinit var ownerTextView: TextView
    private lateinit var odometerTextView: TextView

    /**
     * Stops the tooltip timer held in disposable; does nothing while disposable is null, and it
     * does not touch markerTimerDisposable.
     */
    private fun disposeTimer() {
        disposable?.dispose()
    }

    /*
     * Shows one vehicle on a map screen, with its live marker, geofence overlays, a reset path and a
     * dialog for adding a trip record. The live marker is created from tooltipItem by
     * updateMarkerFromTooltip, and its handle is kept in vehicleMarker until resetMap removes it along
     * with every polyline and overlay collected in objectList and historyList. Trip entry has two
     * steps: loadTracknovateTrip fetches any stored trip time and text into addTripCalendar before showing
     * the dialog, and submitTrip later posts addTripCalendar with the typed description. Location tracking
     * is switched on only after the fine-location permission is granted, through
     * requestLocationPermission and checkLocationPermission.
     */

    private var totalDistance = 0.0
    private var markerIndex = 0
    private var tooltipPosition = 0
    private var statusImage: ImageView? = null

    private var isTooltipEnabled = true
    /**
     * Set to false by resetMap, so after the first reset the screen is no longer treated as being
     * in its initial state.
     */
    private var isInitial = true
    /**
     * Emptied by resetMap together with the route lists, so it must be initialised before the
     * first reset.
     */
    private lateinit var alTooltipData: ArrayList<TooltipItem>
    private var dateTime: String? = ""

    private var pendingDate: String = ""
    private lateinit var addTripDialog: AlertDialog
    /**
     * Filled from the TIMEFORMAT field of the first getTracknovateTrip record.
     */
    private var timeFormat: String? = null
    private lateinit var alDummyLatLng: ArrayList<LatLng>
    private lateinit var chBatteryVoltage: AppCompatCheckBox
    private lateinit var chBatteryPercentage: AppCompatCheckBox
    /**
     * Handle of a single trip line, removed and nulled at the start of resetMap's overlay cleanup.
     */
    private var tripMarker: Any? = null

    /**
     * Places the vehicle marker at tooltipItem's position, but only when no marker handle is
     * stored yet, so repeat calls leave an existing marker where it is.
     */
    private fun updateMarkerFromTooltip() {
        if (vehicleMarker == null) {
            removeOverlay(vehicleMarker)
            // The marker icon is chosen from the vehicle type and status. Person types pass 0 as
            // the final argument instead of the tooltip's ANGLE, so only non-person icons receive
            // the heading. tooltipItem and its position must be non-null here, or the !! operators
            // throw.
            vehicleMarker = addMarker(
                tooltipItem?.position!!,
                imageHelper.getMapIcon(tooltipItem?.VEHICLETYPE, tooltipItem?.VEHICLESTATUS),
                0.5f,
                0.5f,
                if (AppUtils.isPersonType(tooltipItem!!.VEHICLETYPE)) 0.0f else tooltipItem?.ANGLE!!.toFloat()
            )
            // After the marker is placed, the camera is centred on it and both position fields
            // record the same point.
            centerOnPoint(tooltipItem!!.position)
            currentLatLng = tooltipItem?.position!!
            currentPosition = tooltipItem?.position!!
        }
    }

    /**
     * Posts the trip time from addTripCalendar and the description text for the current vehicle.
     * vehicleId must hold an integer string, because toInt() runs before the request is queued.
     */
    private fun submitTrip() {
        showProgress(true)
        val tripDescription = edDes.text.toString()
        apiService.addTrip(
            "addTrip",
            helper.userId,
            vehicleId!!.toInt(),
            addTripCalendar.timeInMillis,
            tripDescription
        ).enqueue(object : Callback<ApiListResponse?> {
            override fun onResponse(
                call: Call<ApiListResponse?>,
                response: Response<ApiListResponse?>
            ) {
                try {
                    val apiResponse = response.body()
                    if (apiResponse != null) {
                        showProgress(false)
                        // Only a status of exactly SUCCESS clears the form, resets the time to
                        // now, hides the keyboard and closes the dialog. Any other status leaves
                        // the dialog open with its input intact.
                        if (apiResponse.status == "SUCCESS") {
                            edDes.setText("")
                            addTripCalendar.time = Date(System.currentTimeMillis())
                            showMessage(getString(R.string.success))
                            AppUtils.hideKeyboard(this@SingleVehicleActivity, edDes)
                            addTripDialog.dismiss()
                        } else {
                            showMessage(getString(R.string.try_again))
                        }
                    } else {
                        showProgress(false)
                        showMessage(getString(R.string.oops_something_wrong_server))
                    }
                } catch (e: Exception) {
                    showProgress(false)
                    showMessage("error")
                }
            }

            override fun onFailure(call: Call<ApiListResponse?>, t: Throwable) {
                showProgress(false)
                showMessage(getString(R.string.oops_something_wrong_server_internet))
            }
        })
    }

    /**
     * Converts each geofence's point list into LatLng values and draws it with its region, type
     * and name. An exception, including a null list hitting the !!, is caught and printed, so
     * geofences that were already drawn stay on the map and the rest are skipped.
     */
    private fun drawGeofences(response: ArrayList<GeofenceDataBean>?) {
        try {

            for (geofence in response!!) {
                val type = geofence.geotype
                val region = geofence.region
                val label = geofence.geoname
                val points = ArrayList<LatLng>()
                for (p in geofence.geopoint) {
                    points.add(LatLng(p.lat, p.lon))
                }
                // An empty fill colour from the server falls back to one default for geotype 1 and
                // another for every other type. For example, a type 2 geofence with fillColor ""
                // takes the second default, while a non-empty value is used as given.
                val fillColorValue = if (geofence.fillColor.equals("", true))
                    if (type == 1)
                        "#80f99e9e"
                    else
                        "#80a7aff7"
                else
                    geofence.fillColor
                // Stroke colour follows the same rule: an empty value picks a default by whether
                // the type is 1.
                val strokeColorValue = if (geofence.strokeColor.equals("", true))
                    if (type == 1)
                        "#ff3434"
                    else
                        "#3336a1"
                else
                    geofence.strokeColor

                addGeoFence(
                    points,
                    region,
                    type,
                    label,
                    fillColorValue,
                    strokeColorValue
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the map to a blank state before new data is drawn. The live subscription is disposed
     * first so no update can add overlays while the lists are being emptied, then every overlay is
     * removed from the map before its list is cleared.
     */
    private fun resetMap() {
        isInitial = false
        isTooltipEnabled = true
        currentLatLng = null

        disposeTimer()
        tripMarker?.let {
            removePolyline(it)
            tripMarker = null
        }
        // Each stored handle is removed as a polyline and then again through removeOverlays, so
        // the entry goes whichever kind of map object it is.
        for (overlay in objectList) {
            removePolyline(overlay)
        }
        for (overlay in historyList) {
            removePolyline(overlay)
        }
        removeOverlays(objectList)
        removeOverlays(historyList)
        objectList.clear()
        historyList.clear()
        routePoints.clear()
        alTooltipData.clear()
        alDummyLatLng.clear()

        // Route anchors and indexes go back to their defaults, so the next drawing starts from
        // index 0.
        endLocation = null
        lastLatLng = null
        startLatLng = null
        currentLatLng2 = null
        selectedIndex = 0
        prevIndex = 0

        // The full map clear, which removes all geofence overlays and calls onMapCleared, happens
        // only when a live marker existed. If none did, only the lists and fields above are reset.
        vehicleMarker?.let {
            removeOverlay(it)
            vehicleMarker = null
            clearGoogleMap()
            removeGeoOverlays()
            onMapCleared()
        }
    }

    /**
     * Prepares the add-trip dialog. description and dateTime are blanked first so stale values are
     * not shown, then the first returned record, if any, supplies the time, text and formats
     * before showAddTripDialog runs.
     */
    private fun loadTracknovateTrip() {
        description = " "
        dateTime = " "
        showProgress(true)
        apiService.getTracknovateTrip("getTracknovateTrip", helper.userId, vehicleId!!.toInt())
            .enqueue(object : Callback<ApiListResponse?> {
                override fun onResponse(
                    call: Call<ApiListResponse?>,
                    response: Response<ApiListResponse?>
                ) {
                    try {
                        val apiResponse = response.body()
                        if (apiResponse != null) {
                            showProgress(false)
                            if (apiResponse.status == "SUCCESS") {
                                if (apiResponse.data.size > 0) {
                                    val `object` = apiResponse.data[0]
                                    // DATETIME is expected to be epoch milliseconds in string
                                    // form. For example, "1000" gives Date(1000L), while a
                                    // non-numeric value throws into the catch below and the dialog
                                    // is not shown.
                                    dateTime = `object`.get("DATETIME").asString
                                    description = `object`.get("INFORMATION").asString
                                    dateFormat = `object`.get("DATEFORMAT").asString
                                    timeFormat = `object`.get("TIMEFORMAT").asString
                                    // an empty or "--" trip time falls back to now
                                    if (dateTime.equals("", true) || dateTime.equals(
                                            "--",
                                            true
                                        )
                                    ) addTripCalendar.time = Date(System.currentTimeMillis())
                                    else addTripCalendar.time = Date(java.lang.Long.valueOf(dateTime))
                                } else addTripCalendar.time = Date(System.currentTimeMillis())
                                showAddTripDialog()
                            } else {
                                showMessage(getString(R.string.try_again))
                            }
                        } else {
                            showProgress(false)
                            showMessage(getString(R.string.oops_something_wrong_server))
                        }
                    } catch (e: Exception) {
                        showProgress(false)
                        showMessage("error")
                    }
                }

                override fun onFailure(call: Call<ApiListResponse?>, t: Throwable) {
                    showProgress(false)
                    showMessage(getString(R.string.oops_something_wrong_server_internet))
                }
            })
    }

    /**
     * Asks for fine location through rxPermissions. When the result's b flag is true, tracking is
     * enabled with the current isTracking value. When both b and c are false, a dialog offers to
     * open the app settings, and cancelling it does nothing.
     */
    private fun checkLocationPermission() {
        rxPermissions.requestEach(android.Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(object : Observer<Permission> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(permission: Permission) {
                    if (permission.granted)
                        enableTracking(isTrackingEnabled) else if (!permission.shouldShowRequestPermissionRationale) {
                        AlertDialogUtils.showTwoButtonDialog(
                            this@SingleVehicleActivity,
                            getString(R.string.gps_location_permission),
                            getString(R.string.you_must_enable_current_location_permission),
                            getString(R.string.go_to_settings),
                            getString(R.string.cancel),
                            false,
                            object : AlertDialogUtils.TwoButtonListener {
                                override fun onNegativeClick() {}
                                override fun onPositiveClick() {
                                    openAppSettings()
                                }
                            })
                    }
                }

                // Errors from the permission stream are ignored, so a failure just leaves tracking
                // off.
                override fun onError(e: Throwable) {}
            })
    }

    /**
     * If fine location is already granted, tracking is enabled at once. Otherwise an explanation
     * dialog is shown first, and its only button starts the permission request in
     * checkLocationPermission.
     */
    private fun requestLocationPermission() {
        if (!AppUtils.hasPermissions(this, android.Manifest.permission.ACCESS_FINE_LOCATION))
            AlertDialogUtils.showOneButtonDialog(
                this,
                getString(R.string.gps_location_permission),
                getString(R.string.you_must_enable_current_location_permission),
                getString(R.string.allow),
                false,
                object : AlertDialogUtils.OneButtonListener {
                    override fun onButtonClick() {
                        checkLocationPermission()
                    }
                })
        else
            enableTracking(isTrackingEnabled)
    }

    /*
     * Keeps the state of a single-vehicle map screen and adds three helpers: unit-converted distances,
     * geofence loading and port lookups. calculateDistance reads distanceUnit, so that field must be
     * set before distances are computed. fetchGeofenceData sends a request only when the network is
     * available, and its success handler redraws the geofence overlays from the response. getPortValue
     * reads from tooltipItem, which must be assigned before any known port key is looked up.
     */

	/**
	 * For a raw value of 5000, "km" gives 5.0 and "miles" gives about 3.107, both rounded to Float
	 * precision; any other unit gives 5000 × 0.000539957 ≈ 2.70, kept at full Double precision.
	 */
	private fun calculateDistance(start: LatLng, end: LatLng): Double {
        val distanceInMeters = SphericalUtil.computeDistanceBetween(start, end)
        return when {
            distanceUnit.equals("km", ignoreCase = true) ->
                (distanceInMeters / 1000.0).toFloat().toDouble()

            distanceUnit.equals("miles", ignoreCase = true) ->
                (distanceInMeters / 1609.34).toFloat().toDouble()

            // Nautical miles for any other unit
            else ->
                distanceInMeters * 0.000539957
        }
    }

 	/**
 	 * Without a network, only showNetworkError runs and no request is sent.
 	 */
 	private fun fetchGeofenceData() {
        if (isNetworkAvailable()) {
            apiService
                .getGeofenceData(
                    "getGeofenceData",
                    helper.userId,
                    "Open",
                    helper.liveTrackingScreenId,
                    "Overview",
                    0,
                    helper.subAction
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiResponse<ArrayList<GeofenceDataBean>>> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: ApiResponse<ArrayList<GeofenceDataBean>>) {
                        // Old overlays and lists are cleared first, so the new response replaces
                        // the previous geofences rather than adding to them.
                        removeGeoOverlays()
                        clearGeoLists()
                        drawGeofences(response.data)
                        setGeoVisibility(helper.isGeofence())
                        helper.setGeofenceData(Gson().toJson(response.data))
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
        } else showNoNetworkMessage()
    }

	private fun getPortValue(key: String): String {
        // Unknown keys return "na" without reading tooltipItem. A known key with tooltipItem still
        // null throws NullPointerException.
        return when (key.lowercase(Locale.getDefault())) {
            "ignition" -> tooltipItem!!.ignitionport
            "gps" -> tooltipItem!!.gpsport
            "ac" -> tooltipItem!!.acport
            "seatbelt" -> tooltipItem!!.seatport
            "door" -> tooltipItem!!.doorport
            "fuel" -> tooltipItem!!.fuelport
            "power" -> tooltipItem!!.powerport
            else -> "na"
        }
    }

    /*
     * Requests live tooltip data for one vehicle and turns the first returned item into map state: it
     * passes the item's values to setters, works out a heading from the last position stored per
     * vehicle id, and then places or updates the vehicle marker. Headings rely on two per-vehicle
     * maps, htLastLatLng for the last position and htPrevAngle for the last heading, which carry
     * state from one response to the next. With isCollectDataEnabled, responses after the marker is placed
     * go into alTooltipData. Once three or more items are queued, an interpolated path is built
     * between the items at prevIndex and nextIndex, gated by canAnimate. Without the trail, every
     * response simply adds the marker again at the new position.
     */

    /**
     * Sends a "getToolTipData" request with the user id, vehicleNo and the fixed "VTS" value, and
     * handles the reply in a callback bound to this activity. All further work happens in
     * onSuccess, and every branch there ends in return.
     */
    private fun fetchTooltipData(vehicleNo: String) {
        apiService.requestToolTipData(
            "getToolTipData",
            helper.userId,
            vehicleNo,
            "VTS"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ApiCallback<ApiResponse<ArrayList<TooltipItem>>>(this) {
                    override
                    fun onSuccess(response: ApiResponse<ArrayList<TooltipItem>>?) {
                        // A null response is ignored without a message. An empty data list is also
                        // ignored without a message.
                        if (response != null) {
                            try {
                                if (response.getData().size > 0) {
                                    // Only the first element of the data list is used, even if
                                    // more are returned.
                                    tooltipItem = response.getData()[0]
                                    // Each !! throws if the field is absent. The outer catch then
                                    // shows "Error in Tooltip", and no angle or marker work is
                                    // done for this response.
                                    currentLatitude = tooltipItem?.LAT!!
                                    currentLongitude = tooltipItem?.LON!!
                                    isMapReady = tooltipItem?.isSMSConfigured!!
                                    emailShareEnabled = tooltipItem?.isEmailConfigured!!
                                    speedUnit = tooltipItem?.speedunit.toString()
                                    // distanceUnit gets the text of speedUnit before the first
                                    // slash. For example, "km/h" gives "km", and a value with no
                                    // slash is passed whole.
                                    distanceUnit = speedUnit.split("/")[0]
                                    try {
                                        val vehicleId = tooltipItem!!.getVEHICLE_ID()
                                        val data = htLastLatLng
                                        var angle = tooltipItem!!.angle.toInt()
                                        // The heading depends on whether this vehicle id has a
                                        // stored position from an earlier response.
                                        if (data.containsKey(vehicleId)) {
                                            val prevLatLng = data[vehicleId]
                                            // Only the sign of this value is used: anything above
                                            // zero is treated as movement since the stored
                                            // position.
                                            val distance =
                                                SphericalUtil.computeDistanceBetween(prevLatLng, tooltipItem!!.position)

                                            // A vehicle that moved takes its heading from the last known position
                                            if (distance > 0) {
                                                // This reads the same stored position as prevLatLng,
                                                // because htLastLatLng is not updated until after
                                                // this block.
                                                val current = htLastLatLng[vehicleId]
                                                angle = SphericalUtil.computeHeading(
                                                    current,
                                                    tooltipItem!!.position
                                                ).toFloat().toInt()
                                                // Negative headings are wrapped into 0–359. For
                                                // example, -45 becomes 315. The result is remembered
                                                // for responses where the vehicle has not moved.
                                                if (angle < 0) angle += 360
                                                htPrevAngle[vehicleId] = angle.toFloat()
                                            } else if (angle == 0) {
                                                // A stationary vehicle reporting angle 0 keeps its
                                                // last stored heading. An entry exists because the
                                                // first response for an id always stores one at the
                                                // else branch below.
                                                angle = htPrevAngle[vehicleId]!!.toInt()
                                                if (angle < 0) angle += 360
                                            } else if (angle < 0) angle += 360
                                        } else {
                                            // On the first response for an id, the reported angle
                                            // is stored as it is, with no wrapping.
                                            htPrevAngle[vehicleId] = angle.toFloat()
                                        }
                                        // The new position is stored after the comparison, so the
                                        // next response compares against this one. Storing it
                                        // earlier would make the value compared always describe no
                                        // movement.
                                        htLastLatLng[vehicleId] = tooltipItem!!.position
                                        // The heading is written back as a string, so the marker
                                        // code below reads the corrected angle through
                                        // angle.toFloat().
                                        tooltipItem!!.angle =
                                            angle.toString()
                                    } catch (e: Exception) {
                                        // A failure while working out the heading is only logged.
                                        // Marker handling still goes ahead with whatever angle the
                                        // item holds.
                                        Log.e("AngleProblem", e.message ?: e.toString())
                                    }
                                    updateMarkerFromTooltip()
                                    imeiNo = tooltipItem?.imeino
                                    val vehicleStatus: String?
                                    if (tooltipItem?.isimmobilize != null) {
                                        vehicleStatus = tooltipItem?.isimmobilize!!
                                        isImmobilize = vehicleStatus
                                    }
                                    var vehicleType: String ?= null
                                    if (tooltipItem?.issecurity != null) {
                                        vehicleType = tooltipItem?.issecurity!!
                                        isSecurity = vehicleType
                                    }
                                    this@SingleVehicleActivity.vehicleType = tooltipItem?.vehicletype
                                    // With the trail on, updates go through the queue and
                                    // animation logic. Otherwise the code jumps to the plain
                                    // marker placement further down.
                                    if (isCollectDataEnabled) {

                                        if (isMarkerPlaced) {
                                            // The tvCollectData view is hidden from the second
                                            // counted update onward. For example, updateCount 1
                                            // leaves it visible, and 2 or more hides it.
                                            updateCount += 1
                                            if (updateCount > 1) {
                                                val tvCollectData =
                                                    findViewById<AppCompatTextView>(R.id.tvCollectData)
                                                tvCollectData.visibility = View.GONE
                                            }
                                            // The start location must take the old lastLatLng
                                            // before it is replaced by the new position. Swapping
                                            // these two lines would set both to the new position.
                                            startLatLng = lastLatLng
                                            lastLatLng = tooltipItem!!.position
                                            // When currentLatLng differs from lastLatLng, the
                                            // item is queued. When they are equal and fewer than
                                            // three items are queued, the details are only
                                            // refreshed. When currentLatLng is null, the item is
                                            // queued only if the queue is empty.
                                            if (currentLatLng != null) {
                                                if (currentLatLng != lastLatLng) {
                                                    alTooltipData.add(tooltipItem!!)
                                                } else if (alTooltipData.size < 3) {
                                                    showTooltipDetails(tooltipItem!!)
                                                    setVehicleIcon(
                                                        tooltipItem?.vehiclestatus!!,
                                                        tooltipItem?.vehicletype!!
                                                    )
                                                }
                                            } else if (alTooltipData.size == 0) {
                                                alTooltipData.add(tooltipItem!!)
                                                showTooltipDetails(tooltipItem!!)
                                            }
                                            // Animation starts only when at least three items are
                                            // queued and canAnimate is true. Otherwise the method
                                            // returns with no further marker work.
                                            if (alTooltipData.size > 2 && canAnimate) {
                                                if (alTooltipData.size > nextIndex + 1) {
                                                    countSmooth = 0
                                                    // A nextIndex of 0 is moved to 1, so the segment
                                                    // runs from the prevIndex item to a later item.
                                                    if (nextIndex == 0) {
                                                        nextIndex++
                                                    }
                                                    val previousPos: LatLng =
                                                        (alTooltipData[prevIndex] as TooltipItem).position
                                                    val currentPos: LatLng =
                                                        (alTooltipData[nextIndex] as TooltipItem).position
                                                    alDummyLatLng = AppUtils.interpolatePath(
                                                        previousPos,
                                                        currentPos
                                                    )
                                                    // The 30000 figure is split evenly across the
                                                    // interpolated points. For example, 60 points give a
                                                    // timerInterval of 500. interpolatePath must return at
                                                    // least one point, or the division throws into the
                                                    // outer catch.
                                                    timerInterval = 30000 / alDummyLatLng.size
                                                    if (timerInterval < 15000) {
                                                        // The status passed on is always "RUNNING" in some
                                                        // letter case: the queued item's own value when it
                                                        // matches ignoring case, and the literal otherwise.
                                                        val status =
                                                            if ((alTooltipData[nextIndex] as TooltipItem).vehiclestatus.equals(
                                                                    "RUNNING",
                                                                    ignoreCase = true
                                                                )
                                                            ) {
                                                                (alTooltipData[nextIndex] as TooltipItem).vehiclestatus!!
                                                            } else {
                                                                "RUNNING"
                                                            }
                                                        // The details shown are from the latest response,
                                                        // not from the queued item at nextIndex.
                                                        showTooltipDetails(tooltipItem!!)
                                                        setVehicleIcon(
                                                            status,
                                                            tooltipItem?.vehicletype!!
                                                        )
                                                    }
                                                    if (timerInterval > 1) {
                                                        // Clearing canAnimate blocks new animation setup on
                                                        // later responses until it is set true again.
                                                        canAnimate = false
                                                        startMarkerTimer(timerInterval)
                                                    }
                                                    return
                                                } else {
                                                    // When no queued item lies beyond nextIndex, only
                                                    // the latest details and status are shown.
                                                    val item = tooltipItem!!
                                                    showTooltipDetails(item)
                                                    setVehicleIcon(
                                                        item.vehiclestatus!!,
                                                        item.vehicletype!!
                                                    )
                                                    return
                                                }
                                            }
                                            return
                                        }
                                        // On the first trail response, the item is queued and a
                                        // trail segment is added. The marker is then created with
                                        // a centered anchor of 0.5, 0.5.
                                        alTooltipData.add(tooltipItem!!)
                                        addTrailSegment(tooltipItem)
                                        removeMarker(vehicleMarker)
                                        val pendingVehicle = tooltipItem?.position!!
                                        val pendingVehicleIcon = imageHelper.getVehicleIcon(
                                            tooltipItem?.vehicletype,
                                            tooltipItem?.vehiclestatus
                                        )
                                        vehicleMarker = addMarker(
                                            pendingVehicle,
                                            pendingVehicleIcon,
                                            0.5f,
                                            0.5f,
                                            if (AppUtils.isNonRotatingType(
                                                    tooltipItem!!.vehicletype
                                                )
                                            ) 0F
                                            else tooltipItem!!.angle.toFloat()
                                        )
                                        showTooltipDetails(tooltipItem!!)
                                        // moveTo is called only when tracking is off. Only this
                                        // trail branch also records vehicleLatLng.
                                        if (!isTrackingEnabled()) {
                                            moveTo(tooltipItem!!.position)
                                            vehicleLatLng = tooltipItem!!.position
                                        }
                                        return
                                    }
                                    // Without the trail, each response replaces the marker with
                                    // one at the new position. It also calls moveTo when tracking
                                    // is off, and records vehicleLatLng for the locate button.
                                    removeMarker(vehicleMarker)
                                    val pendingVehicle = tooltipItem?.position!!
                                    val pendingVehicleIcon = imageHelper.getVehicleIcon(
                                        tooltipItem?.vehicletype,
                                        tooltipItem?.vehiclestatus
                                    )
                                    vehicleMarker = addMarker(
                                        pendingVehicle,
                                        pendingVehicleIcon,
                                        0.5f,
                                        0.5f,
                                        if (AppUtils.isNonRotatingType(
                                                tooltipItem!!.vehicletype
                                            )
                                        ) 0F
                                        else tooltipItem!!.angle.toFloat()
                                    )
                                    showTooltipDetails(tooltipItem!!)
                                    if (!isTrackingEnabled()) {
                                        moveTo(tooltipItem!!.position)
                                    }
                                    vehicleLatLng = tooltipItem!!.position
                                    return
                                }
                            } catch (ex: Exception) {
                                // Any exception in this handler, including a failed !! lookup,
                                // ends in the "Error in Tooltip" toast.
                                ex.printStackTrace()
                                showToast("Error in Tooltip")
                            }
                        }
                    }
                }
            )
    }

    /*
     * Shows one vehicle's live status on a map with a draggable bottom-sheet tooltip of detail panels.
     * setupViews takes the LiveTrackingItem from the launching intent, prepares the map, bottom sheet
     * and dialogs, binds the panel views by id and routes their clicks to this activity. The
     * bottom-sheet callback sets the map's bottom padding to match how much of the sheet is visible,
     * and recentres on currentLatLng when tracking is off. The callback is registered before the views
     * it reads are bound, so it relies on state changes only arriving after setupViews has finished.
     */
    /**
     * The activity is the click listener for every tooltip control registered in setupViews, so a
     * single onClick handles all of them.
     */

    private var speedLayout: ViewGroup? = null
    private lateinit var descriptionInput: EditText
    private lateinit var dialogAddTrip: AlertDialog
    private lateinit var addTripCalendar: Calendar
    private var imageMarker: ImageView? = null
    /**
     * Assigned in setupViews and attached as the adapter of rvTooltips.
     */
    private lateinit var temperatureAdapter: TemperatureAdapter

    private var showDateRangeDialog: Boolean = false

    private lateinit var dateTimeListner: DatePickerListener

    /**
     * The intent data is read first and the collections are created before the map and bottom
     * sheet are set up. View lookups come after that, so the sheet callback must not run before
     * this method returns.
     */
    private fun setupViews(){
        requestStoragePermission()
        if (intent != null) {

            // The cast throws if the extra is missing or is not a LiveTrackingItem, which ends
            // setup at this point.
            liveTrackingItem = intent.getSerializableExtra("openTooltipModel") as LiveTrackingItem
            // Kotlin's toString on a null receiver returns the text "null", so a missing id is
            // stored as that four-letter string and not as null.
            vehicleId = liveTrackingItem?.vehicleId.toString()
            title = liveTrackingItem?.vehicleNumber

            vehicleName = liveTrackingItem?.vehicleType
            val appPreferences = helper
            isCollectDataEnabled = appPreferences.isSmoothEnabled()
            // These `!!` checks throw NullPointerException when the item has no latitude or
            // longitude, so setup never goes on without both coordinates.
            liveTrackingItem?.lat!!
            liveTrackingItem?.lon!!

            // The collect-data button is only shown for running vehicles
            if (isCollectDataEnabled && showBottomSheet && liveTrackingItem?.vehicleType?.lowercase(Locale.getDefault())
                    .equals("running", ignoreCase = true)) {
                val buttonCollectData = findViewById<AppCompatTextView>(R.id.tvCollectData)
                buttonCollectData.visibility = View.VISIBLE
            }
            // Like vehicleId, a null vehicle number is stored as the text "null".
            vehicleNumber = liveTrackingItem?.vehicleNumber.toString()
        }

        // New empty collections replace any earlier contents each time setupViews runs.
        imageHelper = DrawableHelper(this)
        htLastLatLng = Hashtable()
        htPrevAngle = Hashtable()
        alTooltipData = ArrayList()
        alDummyLatLng = ArrayList()

        initializeMap(true)
        // This registers the state callback before the views it reads (ignitionContainer,
        // mapTypeSpinner, headerLayout, locationText) are assigned below.
        setupBottomSheet()
        showShareDialog()
        showPlaybackSettingDialog()
        showInfoWindow = true

        mapTypeSpinner = findViewById<Spinner>(R.id.spinnerMapType)
        locationText = findViewById<TextView>(R.id.ttLocation)
        addTripImage = findViewById<ImageView>(R.id.iv_add_trip)
        headerLayout = findViewById<ViewGroup>(R.id.tooltip_panel)
        rvTooltips = findViewById<RecyclerView>(R.id.rv_temperature)
        iconImageView = findViewById<ImageView>(R.id.ttSetting)
        driverPanel = findViewById<ViewGroup>(R.id.ttDriver)
        layoutHeader = findViewById<ViewGroup>(R.id.panel_share)
        imageDirection = findViewById<ImageView>(R.id.ttPlayback)
        alertImage = findViewById<ImageView>(R.id.ttAlert)
        driverNoOneText = findViewById<TextView>(R.id.tv_driver_no_1)
        driverNoTwoText = findViewById<TextView>(R.id.tv_driver_no_2)
        layoutFooter = findViewById<ViewGroup>(R.id.driver_data_panel)
        closeDriverImage = findViewById<ImageView>(R.id.iv_close_driver)
        driverContactPanel = findViewById<ViewGroup>(R.id.tooltip_data_panel)
        imageMarker = findViewById<ImageView>(R.id.iv_stoppage)
        detailsPanel = findViewById<ViewGroup>(R.id.panelLocation)
        alertPanel = findViewById<ViewGroup>(R.id.panel_alert)
        temperatureLayout = findViewById<ViewGroup>(R.id.lay_temperature)
        speedLayout = findViewById<ViewGroup>(R.id.panelSpeed)
        allPortLayout = findViewById<ViewGroup>(R.id.panel_ports)
        batteryPercentText = findViewById<TextView>(R.id.tv_percentage)
        batteryVoltageText = findViewById<TextView>(R.id.tv_voltage)
        batteryPercentText2 = findViewById<TextView>(R.id.tv_percentage_personal)
        batteryVoltageText2 = findViewById<TextView>(R.id.tv_voltage_personal)
        extraInfoContainer = findViewById<ViewGroup>(R.id.panelFuel)
        containerTooltip = findViewById<ViewGroup>(R.id.panelDuration)
        containerView = findViewById<ViewGroup>(R.id.panal_last_km)
        lastRunningDurationLayout = findViewById<ViewGroup>(R.id.panal_last_time_duration)
        containerSpeed = findViewById<ViewGroup>(R.id.panal_last_time_parking)
        alertIcon = findViewById<TextView>(R.id.badge)
        distancePanel = findViewById<ViewGroup>(R.id.panelDistance)
        layoutMap = findViewById<ViewGroup>(R.id.panelOdometer)
        layoutInfo = findViewById<ViewGroup>(R.id.panelParking)
        parkedText = findViewById<TextView>(R.id.tv_parked)
        layoutStatus = findViewById<ViewGroup>(R.id.view_personal_tooltip)
        layoutVehicle = findViewById<ViewGroup>(R.id.view_vts_tooltip)
        batteryContainer = findViewById<ViewGroup>(R.id.nsv_tooltip)
        batteryPercentPersonalText = findViewById<TextView>(R.id.tv_battery_percent_personal)
        deviceModelText = findViewById<TextView>(R.id.tv_device_type_personal)
        ignitionText = findViewById<TextView>(R.id.text_immobilize)
        ignitionContainer = findViewById<ViewGroup>(R.id.linear_ttSetting)
        actionButtonsLayout = findViewById<LinearLayout>(R.id.ll_bottom_tooltip)
        odometerText = findViewById<TextView>(R.id.ttOdometer)
        speedText = findViewById<TextView>(R.id.ttSpeed)
        durationText = findViewById<TextView>(R.id.ttDuration)
        distanceText = findViewById<TextView>(R.id.ttDistance)
        parkingText = findViewById<TextView>(R.id.ttParking)
        vehicleNumberText = findViewById<TextView>(R.id.tv_vehicle_no)
        dataReceivedTimeText = findViewById<TextView>(R.id.tv_date)
        lastUpdateText = findViewById<TextView>(R.id.tv_time)
        addressLabel = findViewById<TextView>(R.id.tv_avg_value)
        maxSpeedText = findViewById<TextView>(R.id.tv_max_value)
        fuelText = findViewById<TextView>(R.id.txtFual)
        driverImage = findViewById<ImageView>(R.id.img_driver)
        driverNameText = findViewById<TextView>(R.id.tv_driver_name)
        lastDurationText = findViewById<TextView>(R.id.tv_last_duration)
        lastParkDurationText = findViewById<TextView>(R.id.tv_last_parking)
        infoLabel = findViewById<TextView>(R.id.tv_last_distance)
        licenceExpireContainer = findViewById<ViewGroup>(R.id.panel_license_date)
        licenceExpireText = findViewById<TextView>(R.id.tv_vehicle_licence_expire)

        val appPreferences = helper
        // The comparison ignores case, and for every other package value the add-trip icon keeps
        // the visibility set in the layout.
        if (appPreferences.getPackageName().equals("com.taltator.tracknovate.vts", ignoreCase = true)) {
            addTripImage?.visibility = View.VISIBLE

        }

        // Returning true lets each frame draw. The listener is never removed, so it runs on every
        // pre-draw, and `!!` throws if headerLayout becomes null.
        headerLayout?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Pass the current height of the tooltip panel on every pre-draw
                updateTooltipHeight(headerLayout?.height!!)
                return true
            }
        })

        temperatureAdapter = TemperatureAdapter(this)
        // The temperature list scrolls horizontally, in normal (not reversed) order.
        rvTooltips?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTooltips?.adapter = temperatureAdapter

        // Built by AppUtils.getUserCalendar for the add-trip flow.
        addTripCalendar = AppUtils.getUserCalendar(this)

        // Safe-call registration skips any view that was not found, while the direct findViewById
        // calls below assume their ids exist.
        iconImageView?.setOnClickListener(this)
        driverPanel?.setOnClickListener(this)
        layoutHeader?.setOnClickListener(this)
        imageDirection?.setOnClickListener(this)
        alertImage?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_google_map_route).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_google_map).setOnClickListener(this)
        addTripImage?.setOnClickListener(this)
        driverNoOneText?.setOnClickListener(this)
        driverNoTwoText?.setOnClickListener(this)
        closeDriverImage?.setOnClickListener(this)
        imageMarker?.setOnClickListener(this)
        detailsPanel?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.img_setting).setOnClickListener(this)

        // Called after every view is bound, so any listeners it adds can use the fields assigned
        // above.
        setupMapTypeSpinner()

    }

    /**
     * The whole setup runs inside a try, so any failure here is printed and the activity carries
     * on without a working bottom-sheet callback.
     */
    private fun setupBottomSheet() {
        try {
            bottomSheetTooltip = BottomSheetBehavior.from(findViewById<ViewGroup>(R.id.sheet_tootltip))

            // Set up state change listener
            bottomSheetTooltip.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // The bottom padding is matched to the visible part of the sheet, so the
                    // vehicle marker stays above it when the map recentres.
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            if("com.taltator.goyo.vts".equals("com.taltator.tracknsync.vts",ignoreCase = true)){
                                locationText?.setSingleLine(true)
                                locationText?.isSelected=true
                                bottomSheet.postDelayed(object : Runnable {
                                    override fun run() {
                                        bottomSheetTooltip.setPeekHeight(ignitionContainer!!.height + mapTypeSpinner!!.height)
                                    }
                                }, 250)
                            }
                           // When collapsed, the padding is the ignition row height plus the
                           // map-type spinner height. For example, 120 px and 48 px give 168 px of
                           // bottom padding, and both views must already be bound or `!!` throws.
                           currentLatLng?.let {

                               setPadding2(0,0,0,ignitionContainer!!.height + mapTypeSpinner!!.height)
                               // The map is recentred on the vehicle only while tracking is off.
                               if(!isTrackingEnabled()) {
                                   // Inside the let block currentLatLng is already known to be
                                   // non-null, so this `!!` cannot fail.
                                   moveTo(currentLatLng!!)

                               }
                           }
                        }

                        // When expanded, the whole tooltip panel covers the map. For example, a
                        // headerLayout 600 px tall gives 600 px of bottom padding.
                        BottomSheetBehavior.STATE_EXPANDED -> {

                            // This check is exact and case-sensitive, unlike the ignoreCase
                            // comparison in setupViews.
                            if (packageName=="com.taltator.tracknsync.vts") {
                                locationText?.setSingleLine(false)
                                locationText?.isSelected=false
                            }
                            bottomSheetTooltip.setState(BottomSheetBehavior.STATE_EXPANDED)

                            currentLatLng?.let {
                                setPadding2(0, 0, 0, headerLayout!!.height)
                            }

                            // As in the collapsed case, the map recentres only when a position is
                            // known and tracking is off.
                            currentLatLng?.let {

                                if(!isTrackingEnabled()) {
                                    moveTo(currentLatLng!!)
                                }
                            }
                        }
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            if ("com.taltator.goyo.vts".contains("sigvts")) {
                                if (layoutHeader!!.visibility == View.VISIBLE) {
                                    bottomSheetTooltip.setState(BottomSheetBehavior.STATE_EXPANDED)
                                }
                            }
                        }

                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

            })

            bottomSheetTooltip.setPeekHeight(0)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     * Drives a single-vehicle map screen. showTooltipDetails takes one TooltipItem and sets panel
     * visibility, temperature rows, driver fields, battery texts and navigation URLs, and it runs the
     * bottom-sheet update only once. initMap wires the stop, locate and map-click listeners, which
     * share the autoPanEnabled, followVehicle, isTrackingEnabled and isStopButtonClicked flags.
     * addTrailSegment and flushPendingOverlays draw trail polylines and record each one in
     * historyList, while currentLatLng carries the last drawn position between calls.
     * disposeSubscription releases the held subscription when there is one.
     */

    private var distanceLayout: ViewGroup? = null
    private var odometerLayout: ViewGroup? = null
    private var stopDurationLayout: ViewGroup? = null
    private var footerLayout: ViewGroup? = null
    private var bottomLayout: ViewGroup? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var statusText: TextView? = null
    private var checkBox: AppCompatCheckBox? = null
    private var infoView: View? = null
    private var savedLatLng: LatLng? = null
    private var isStopButtonClicked: Boolean = true
    private var isPaused: Boolean = false
    private var isPlaying: Boolean = false

    /**
     * Applies one TooltipItem to the views. A single catch wraps the whole body, so an exception
     * part-way through leaves the earlier views updated and the later ones untouched, and only a
     * stack trace is printed.
     */
    fun showTooltipDetails(tooltipItem: TooltipItem) {
        try {
            // Feature code "1611" enables the temperature panel
            if (AppConstants.enabledFeatures.contains("1611") && tooltipItem.temperaturE_DATA != null) {
                val temperatureDataList = ArrayList<TemperatureItems>()
                // An empty temperature list sets neither VISIBLE nor GONE, so the layout keeps the
                // visibility it had from the previous item.
                if (tooltipItem!!.temperaturE_DATA!!.isNotEmpty()) {
                    temperatureLayout?.visibility = View.VISIBLE
                    for (temperatureData in tooltipItem!!.temperaturE_DATA!!) {
                        val temperatureItems = TemperatureItems(
                            temperatureData.TEMPERATURE,
                            temperatureData.TEMPERATURE_PORT,
                            temperatureData.UNIT
                        )
                        temperatureDataList.add(temperatureItems)
                    }
                    // The adapter gets a new list on every call, with one TemperatureItems per
                    // entry, in the order the entries arrive.
                    temperatureAdapter.setItems(temperatureDataList)
                }
            } else {
                temperatureLayout?.visibility = View.GONE
            }
            speedLayout?.visibility = if (tooltipItem.isSpeed) View.VISIBLE else View.GONE
            allPortLayout?.visibility = tooltipItem.allPortCheck
            // For the one package name checked here, this row keeps its earlier visibility. The
            // same check guards the duration and odometer rows below.
            if (packageName != "com.taltator.routeinfotechtrackingsolution.vts") {
                extraInfoContainer?.visibility = if (tooltipItem!!.FUELPORT == null) View.GONE else View.VISIBLE
            }

            // A location of "--", compared ignoring case, hides the details panel. Any other value
            // shows it.
            if (tooltipItem!!.LOCATION.equals("--", true)) detailsPanel?.visibility = View.GONE else detailsPanel?.visibility = View.VISIBLE
            containerTooltip?.visibility = if (tooltipItem!!.TRAVELDURATION == null) View.GONE else View.VISIBLE
            if (packageName != "com.taltator.routeinfotechtrackingsolution.vts") {
                containerView?.visibility = if (tooltipItem!!.LASTRUNNINGDISTANCE == null) View.GONE else View.VISIBLE
                lastRunningDurationLayout?.visibility = if (tooltipItem.LASTRUNNINGDURATION == null) View.GONE else View.VISIBLE
                containerSpeed?.visibility = if (tooltipItem.LASTPARKDURATION == null) View.GONE else View.VISIBLE
            }

            // When there are several driver entries, each pass overwrites the fields, so the last
            // entry wins. When the list is null or empty, only driverName becomes the NODATA
            // marker, and the number fields and image value keep what they held before.
            if (tooltipItem.driveR_INFO != null) {
                if (tooltipItem!!.driveR_INFO!!.isNotEmpty()) {
                    try {
                        for (tooltipDriverInfo in tooltipItem.driveR_INFO!!) {
                            driverName = tooltipDriverInfo.driveR_NAME
                            dateFrom = tooltipDriverInfo.driveR_NO
                            dateTo = tooltipDriverInfo.driveR_NO2
                            driverImageUrl = tooltipDriverInfo.driverimg
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    driverName = "NODATA"
                }
            } else {
                driverName = "NODATA"
            }

            receivedTime = tooltipItem.datA_RECEIVED_TIME
            // Both alert views follow the same rule: they are shown only when ALERT is non-null.
            alertImage?.visibility = if (tooltipItem.ALERT == null) View.GONE else View.VISIBLE
            alertIcon?.visibility = if (tooltipItem.ALERT == null) View.GONE else View.VISIBLE
            distanceLayout?.visibility =
                if (tooltipItem.TRAVELDISTANCE == null) View.GONE else View.VISIBLE
            if (packageName != "com.taltator.routeinfotechtrackingsolution.vts") {
                odometerLayout?.visibility =
                    if (tooltipItem.ODOMETER == null) View.GONE else View.VISIBLE
            }
            stopDurationLayout?.visibility = if (tooltipItem.STOPDURATION == null) View.GONE else View.VISIBLE

            updateImmobilizeButton(tooltipItem)
            // Both navigation URLs are rebuilt from the item's lat and lon, joined by a comma. For
            // example, lat 12.5 and lon 77.1 give a query ending in 12.5,77.1.
            daddrUrl = "http://maps.google.com/maps?daddr=" + tooltipItem!!.lat + "," + tooltipItem!!.lon
            locationUrl = "http://maps.google.com/maps?q=loc:" + tooltipItem!!.lat + "," + tooltipItem!!.lon

            val batteryPercentage = tooltipItem.internalbatterypercentage
            val batteryVoltage = tooltipItem.internalbatteryvoltage

            // The same values go to both the percent views and both the voltage views. Two spaces
            // separate the number from the sign, so 80 becomes "80  %".
            batteryPercentText?.text = "$batteryPercentage  %"
            batteryVoltageText?.text = "$batteryVoltage v"
            batteryPercentText2?.text = "$batteryPercentage  %"
            batteryVoltageText2?.text = "$batteryVoltage v"

            if (!helper.packageName.equals("com.taltator.routeinfotechtrackingsolution.vts", true)) {
                batteryVoltageText?.visibility = if (batteryVoltage.equals("NA", true)) View.GONE else View.VISIBLE
                batteryPercentText?.visibility = if (batteryPercentage.equals("NA", true)) View.GONE else View.VISIBLE
                batteryVoltageText2?.visibility = if (batteryVoltage.equals("NA", true)) View.GONE else View.VISIBLE
                batteryPercentText2?.visibility = if (batteryPercentage.equals("NA", true)) View.GONE else View.VISIBLE
            }
            batteryPercentText?.visibility = if (helper.isBatteryPercentage) View.VISIBLE else View.GONE
            batteryVoltageText?.visibility = if (helper.isBatteryVoltage) View.VISIBLE else View.GONE
            batteryPercentText2?.visibility = if (helper.isBatteryPercentage) View.VISIBLE else View.GONE
            batteryVoltageText2?.visibility = if (helper.isBatteryVoltage) View.VISIBLE else View.GONE

            bindTooltip(tooltipItem)

            // updateBottomSheet(true) runs only for the first item shown. Later items update the
            // content without calling it again.
            if (isFirstRun) {
                updateBottomSheet(true)
                isFirstRun = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set from outside through setPendingVehicleIndex. The shown code only stores it.
     */
    private var pendingVehicleIndex: Int = 0

    fun setPendingVehicleIndex(index: Int) {
        pendingVehicleIndex = index
    }

    /**
     * Cleared on every map tap. It is set only when a stop click finds both a current item and a
     * destination.
     */
    var autoPanEnabled: Boolean = false
    /**
     * Set true by the locate-me button, and false by the locate-vehicle button and at every
     * initMap call.
     */
    var followVehicle = false

    /**
     * Wires the map controls in a fixed order: panels, stop listener, reset of the follow flags,
     * location permission request, the two locate buttons, the location listener, map-click
     * handling and then the overlays.
     */
    override fun initMap() {
        hideAlertPanelIfRestricted()

        // Handle stop button clicks
        setStopClickListener { _: Any, _: PlayStopItem ->
            isStopButtonClicked = false
            // Swap the share box for the q2 layout on sigvts builds
            if ("com.taltator.goyo.vts".contains("sigvts")) {
                if (shareBoxLayout!!.visibility == View.VISIBLE) {
                    q2Layout?.visibility = View.VISIBLE
                    shareBoxLayout?.visibility = View.GONE
                }
            }
            // The refresh and auto-pan run only when both tooltipItem and destLatLng are set.
            // Otherwise the click only clears isStopButtonClicked.
            if (tooltipItem != null && destLatLng != null) {

                fetchTooltipData(vehicleId!!)

                autoPanEnabled = true
            }
        }

        followVehicle = false
        isTrackingEnabled = false

        requestLocationPermission()

        findViewById<ImageView>(R.id.btnLocateMe).setOnClickListener {
            followVehicle = true
            isTrackingEnabled = true
            // The refresh runs after both flags are set, so it already sees following turned on.
            requestLocationPermission()
        }

        findViewById<ImageView>(R.id.btnLocateVehicle).setOnClickListener {
            followVehicle = false
            isTrackingEnabled = false
            // Requires that a vehicle position has been received. A null vehicleLatLng throws
            // here.
            val loc = vehicleLatLng!!
            panTo(loc)
        }
        setLocationListener(LatLngChangeListener(this))

        // Tap on the map closes the open OSM info window
        setMapClickListener {
            autoPanEnabled = false
            isStopButtonClicked = false
            // Only the OSM provider is handled, and only once a marker has been placed.
            if (VTSApplication.instance.mapProvider == MapProvider.MAP_PROVIDER_OSM) {
                if ((vehicleMarker as? org.osmdroid.views.overlay.Marker)?.isInfoWindowOpen == true)
                    (vehicleMarker as org.osmdroid.views.overlay.Marker).closeInfoWindow()
            }
        }

        loadGeofences()
    }

    /**
     * Draws one polyline from the previous position to the new one and adds it to historyList. The
     * first call, while currentLatLng is null, only stores the position, so positions A, B and C
     * give the segments A–B and B–C. A null item throws at the !!.
     */
    fun addTrailSegment(item: TooltipItem?) {
        if (currentLatLng != null) {
            val option = MapController.MapControllerDefaults.addPolyLineBetween(
                this,
                currentLatLng!!,
                item!!.position, 0, 0, 12, null
            )
            historyList.add(
                option)
        }
        // Updated after drawing so that the next call starts its segment from here.
        currentLatLng = item!!.position
    }

    /**
     * Removes every polyline listed in objectList, then draws one polyline through all collected
     * routePoints and adds it to historyList. Both lists end up empty, so a second call right
     * after passes an empty point list.
     */
    fun flushPendingOverlays() {

        for (o in objectList) {
            removePolyline(o)
        }
        objectList.clear()
        val options = MapController.MapControllerDefaults.addPolyLine(this@SingleVehicleActivity, 0, 0, routePoints, 3, null)
        historyList.add(
            options
        )
        routePoints.clear()

    }

    /*
     * Shows a non-cancelable dialog for adding a trip, built from the user's time-format setting and
     * the session time zone. It displays the time held in addTripCalendar and lets a picker dialog
     * replace it. The save and cancel buttons get their click handlers only after the dialog is shown,
     * so save can check isTripValid before calling submitTrip or showErrorMessage without the
     * dialog closing by itself. addTripCalendar must be initialized before showAddTripDialog runs,
     * since it is read at once.
     */

    private var mapType: Int = 0
    private lateinit var lastUpdatedText: TextView

    /**
     * Kept as a field so the picker listener formats new dates with the same pattern and time zone
     * built in showAddTripDialog.
     */
    private lateinit var displayDateFormat: SimpleDateFormat
    private lateinit var dateSetListener: DatePickerListener

    fun showAddTripDialog() {
        val appPreferences = helper
        var timeFormat: String = appPreferences.getTimeFormat()
        var time: String
        // Reset on every call; any stored value other than "12" keeps the 24-hour clock.
        is24HourFormat = true
        // "12" selects the 12-hour clock
        if (timeFormat == "12") {
            is24HourFormat = false
            time = "hh:mm a"
        } else {
            is24HourFormat = true
            time = "HH:mm"
        }
        // With the 12-hour setting the pattern becomes "dd-MM-yyyy hh:mm a"; otherwise it becomes
        // "dd-MM-yyyy HH:mm".
        var iFormat = dateFormat+" "+time

        // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale is.
        val formatter = SimpleDateFormat(iFormat, Locale.ENGLISH)
        displayDateFormat = formatter
        val appPreferences3 = SessionHelper.getInstance(this@SingleVehicleActivity)
        val currentTimeZone = appPreferences3.getTimeZone()
        // Shown times follow the session's time zone rather than the device's; an unknown zone ID
        // makes TimeZone.getTimeZone fall back to GMT.
        formatter.timeZone = TimeZone.getTimeZone(currentTimeZone)

        val dialogBuilder = AlertDialog.Builder(this@SingleVehicleActivity,
            R.style.MyDialogStyle)
        val inflater = LayoutInflater.from(this@SingleVehicleActivity)
        val dialogView = inflater.inflate(R.layout.dailog_add_trip, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        val dateTimeTextView: TextView = dialogView.findViewById(R.id.tv_date_time) as TextView
        edDes = (dialogView.findViewById(R.id.ed_description) as View) as EditText
        val calendar = ContextCompat.getDrawable(this@SingleVehicleActivity, R.drawable.from_date)
        // The !! throws if the drawable cannot be loaded; MULTIPLY with black tints the icon's
        // visible pixels black.
        calendar!!.setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY))
        dateTimeTextView.setCompoundDrawablesWithIntrinsicBounds(calendar, null, null, null)
        // Prefills the field with the current description.
        edDes.setText(description)
        dateTimeTextView.text = displayDateFormat.format(addTripCalendar.timeInMillis)
        dateSetListener = object : DatePickerListener() {
            override fun onDateTimeSet(date: Date) {
                // Writing back here makes the next picker opening start at the last chosen time.
                addTripCalendar.time = date
                dateTimeTextView.text = displayDateFormat.format(date)
            }
        }
        dateTimeTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(viewDate: View) {
                val builder: DatePickerDialog2.DatePickerBuilder = DatePickerDialog2.DatePickerBuilder(
                    getDialogContext())
                builder.setListener(dateSetListener)
                builder.setInitialDate(addTripCalendar.time)
                builder.setMode(2)
                builder.setIs24Hour(is24HourFormat)
                val cal = AppUtils.getUserCalendar(this@SingleVehicleActivity)
                // The earliest selectable moment comes from AppUtils.getUserCalendar.
                builder.setMinDate(cal.time)
                val filterColor = Color.parseColor("#1B9FCF")
                builder.setAccentColor(filterColor)
                val datePickerDialog2: DatePickerDialog2 = builder.build()
                datePickerDialog2.show()
            }
        })

        // The null listeners are replaced in onShow. If they stayed, the default handling would
        // close the dialog on any press, even when validation fails.
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null)
        dialogBuilder.setPositiveButton(getString(R.string.save), null)

        addTripDialog = dialogBuilder.create()

        addTripDialog.setOnShowListener(object : DialogInterface.OnShowListener {

            override fun onShow(di: DialogInterface) {

                // getButton returns these buttons only after the dialog has been shown, which is
                // why this runs in the show listener.
                val yesButton: Button = addTripDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val noButton: Button = addTripDialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                yesButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Neither branch dismisses the dialog here.
                        if(isTripValid()) {
                            submitTrip()
                        }else{
                            showErrorMessage()
                        }

                }
                        })
                noButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Hides the keyboard before dismissing so it does not stay open over the
                        // activity.
                        AppUtils.hideKeyboard(this@SingleVehicleActivity, edDes)
                        addTripDialog.dismiss()
                    }
                })
            }
        })
        addTripDialog.show()

    }

    /*
     * Shows one vehicle on a map inherited from BaseMapActivity and routes taps from many views
     * through a single onClick, which branches on the view id. Most actions read the shared
     * tooltipItem and return early while it is null; vehicleId, dateFrom, dateTo, locationUrl and
     * daddrUrl supply ids, dial numbers and map links. The timer is started in onResume and disposed
     * in onPause and onDestroy, and also before launching playback or the stoppage report. Sharing
     * runs in two modes, chosen by the current text of sendButton.
     */
    /**
     * Implements View.OnClickListener so each clickable view can register this activity as its
     * listener and be told apart by id inside onClick.
     */

    // region ── State ────────────────────────────────────────────────────────────

    /**
     * Per-screen state; the lateinit views must be assigned, from setupViews or the base views,
     * before any click reaches onClick, or reading them throws.
     */
    private var overSpeedThreshold   = 0

    // endregion

    // region ── Lifecycle ────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        // setContentView must run before setupToolbar, enableHomeButton and setupViews, since they
        // look up views in the inflated layout.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_vehicle)
        setupToolbar()
        enableHomeButton()
        setupViews()
    }

    override fun onDestroy() {
        // Map and timer are released before super.onDestroy so they stop before the base activity
        // tears down.
        resetMap()
        disposeTimer()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Disposing on pause means no timer runs while the activity is in the background; onResume
        // starts a new one.
        disposeTimer()
    }

    override fun onResume() {
        super.onResume()
        // Keeps the soft keyboard hidden when the screen returns, even if an input had focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        checkSession()
        // Disposing before starting pairs with onPause, so each resume begins from a single fresh
        // timer.
        disposeTimer()
        startTooltipTimer()
    }

    /**
     * Gives BaseMapActivity the id of the layout view that hosts the map.
     */
    override fun getMapContainerId(): Int = R.id.map_container

    // endregion

    // region ── User Interaction ─────────────────────────────────────────────────

    override fun onClick(view: View) {
        when (view.id) {
            R.id.panel_share -> {
                // A share link panel left open from an earlier use is hidden before the dialog is
                // prepared again.
                if (shareLinkLayout.visibility == View.VISIBLE) {
                    shareLinkLayout.visibility = View.GONE
                }
                updateContactLayouts(emailShareEnabled, isMapReady)
                dialog.show()
            }

            R.id.img_setting -> {

                // Controls are reloaded from preferences on every open, so edits that were never
                // saved do not carry over to the next open.
                chGeofence.isChecked = getPrefs().isGeofence()
                overSpeedInput.setText(getPrefs().overSpeed.toString())
                batteryPercentagePanel.visibility = View.VISIBLE
                batteryVoltagePanel.visibility = View.VISIBLE
                batteryPercentageCheck.isChecked = getPrefs().isBatteryPercentage
                batteryVoltageCheck.isChecked = getPrefs().isBatteryVoltage
                // In this settings view only the battery rows show; the over-speed panel and the
                // geofence line stay hidden.
                overSpeedPanel.visibility = View.GONE
                geofenceLine.visibility = View.GONE

                if (!dSetting.isShowing) {
                    dSetting.show()
                    overSpeedMinLabel.text = tooltipItem?.SPEEDUNIT?:""
                }

                dSetting.show()
                overSpeedMinLabel.text = tooltipItem?.SPEEDUNIT ?: ""
            }

            R.id.btn_google_map_route -> {
                try {

                    // An unparsable or unhandled URL, such as no app resolving ACTION_VIEW, is
                    // caught and printed instead of crashing.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(daddrUrl)))

                } catch (e: Exception) {

                    e.printStackTrace()

                }
            }

            R.id.btn_google_map -> {

                try {

                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl)))

                } catch (e: Exception) {

                    e.printStackTrace()

                }
            }

            R.id.tv_discard -> {
                // Discard clears all share inputs and resets validity to the first entry. The
                // keyboard is hidden only while dialog is showing.
                emailInput.setText("")
                emailBodyInput.setText("")
                mobileInput.setText("")
                validitySpinner.setSelection(0)
                if (dialog.isShowing) {
                    AppUtils.hideKeyboard(this, mobileInput)
                    dialog.dismiss()
                }
            }
            R.id.tv_send -> {
                val item = tooltipItem ?: return

                // A send button that reads the share string (any letter case) means plain-text
                // sharing; any other text means sending a share link with the entered contacts.
                if (sendButton.text.toString()
                        .equals(getString(R.string.share), ignoreCase = true)
                ) {
                    dialog.cancel()
                    // An empty LOCATION, or one that trims to "--", counts as unavailable, so a
                    // toast is shown and nothing is shared.
                    if (item.LOCATION == "" || item.LOCATION!!.trim()
                            .equals("--", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            this,
                            getString(R.string.location_not_available),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The message holds the vehicle number, the current device time as
                        // day-month-year with 24-hour hours and minutes, the location, and the
                        // share link of the last reply as the tracking line.
                        val message =
                            "${getString(R.string.vehicle_number)} : ${item.VEHICLE_NUMBER}" +
                                    "\n${getString(R.string.date_time)} : ${
                                        SimpleDateFormat(
                                            "dd-MM-yyyy HH:mm",
                                            Locale.getDefault()
                                        ).format(Date())
                                    }" +
                                    "\n${getString(R.string.location)} : ${item.LOCATION}" +

                                    "\nTrack your vehicle :$shareLink"
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            putExtra(Intent.EXTRA_TEXT, message)
                            type = "text/plain"
                        }

                        try {
                            // The chooser lets the user pick the target app; if no activity can
                            // take it, the error is only logged.
                            startActivity(Intent.createChooser(sendIntent, "Select an action"))
                        } catch (e: ActivityNotFoundException) {
                            Log.e("error", "try again")
                        }
                    }
                    // After a plain share the button is switched back to send_location, so the
                    // next tap takes the share-link path.
                    sendButton.text = getString(R.string.send_location)
                } else {
                    if (item.LOCATION == "" || item.LOCATION!!.trim()
                            .equals("--", ignoreCase = true)
                    ) {
                        Toast.makeText(
                            this,
                            getString(R.string.location_not_available),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The inputs are trimmed, so entries made only of spaces count as empty
                        // and skip their checks.
                        emailAddress = emailInput.text!!.toString().trim()
                        emailBody = emailBodyInput.text!!.toString().trim()
                        mobileNumber = mobileInput.text!!.toString().trim()
                        // Returns null when validityKeys is null. A spinner position outside the
                        // list, such as -1 when nothing is selected, makes get throw.
                        selectedValidity = validityKeys?.get(validitySpinner.selectedItemPosition)
                        // The shared position, e.g. LAT 12.9 and LON 77.6 give "12.9,77.6". An
                        // empty email skips validation; an invalid one shows a message and
                        // returns without sending.
                        latLngText = "${item.LAT}," + "${item.LON}"
                        if (emailAddress!!.isNotEmpty()) {
                            if (!AppUtils.isValidEmail(emailAddress!!)) {
                                showMessage(getString(R.string.enter_valid_email))
                                return
                            }
                            AppUtils.hideKeyboard(this, mobileInput)
                        }
                        if (mobileNumber!!.isNotEmpty()) {
                            // A number of at least 10 characters is sent, e.g. "9876543210"; a
                            // 9-character number only shows the message. An empty number skips
                            // this check and sends.
                            if (mobileNumber!!.length >= 10) {
                                shareLocation()
                            } else {
                                showMessage(getString(R.string.mobile_number_must_be_between_10_to_15))
                            }
                        } else {
                            shareLocation()
                        }
                    }
                }
            }

            R.id.tv_driver_no_1 -> {
                val callIntent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only fills the dialer with the number, so no call permission is
                // needed.
                callIntent.data = Uri.parse("tel:$dateFrom")
                startActivity(callIntent)
            }
            R.id.tv_driver_no_2 -> {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:$dateTo")
                startActivity(callIntent)
            }
            R.id.iv_close_driver -> {
                // Reverses the swap done in the ttDriver branch: the footer is hidden and the
                // contact panel comes back before the tooltip is rebound.
                layoutFooter?.visibility = View.GONE
                driverContactPanel?.visibility = View.VISIBLE

                // Unlike the other branches, this one asserts tooltipItem is non-null and throws
                // if it is null.
                bindTooltip(tooltipItem!!)
                updateBottomSheet(true)
            }

            R.id.ttPlayback -> {
                val item = tooltipItem ?: return
                // The timer is stopped before playback opens, since onPause runs only after the
                // new activity starts.
                disposeTimer()

                val intent = Intent(this, PlayBackActivity::class.java)
                intent.putExtra("vehicletype",item.VEHICLETYPE)
                intent.putExtra(" ",item.SPEEDUNIT)
                // vehicleId must hold a numeric string here; null or non-numeric text throws
                // before the activity starts.
                intent.putExtra("vehicleId",vehicleId!!.toInt())
                startActivity(intent)
            }

            R.id.ttAlert -> {
                val item = tooltipItem ?: return
                // An ALERT of exactly "0" means no alerts. Any other value, null included, opens
                // AlertReport.
                if (item.ALERT == "0") {
                    val toast = Toast.makeText(
                        this,
                        getString(R.string.no_alert_is_available),
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                } else {
                    val intent = Intent(this, AlertReport::class.java)
                    intent.putExtra("vehicleId",vehicleId!!)
                    startActivity(intent)
                }
            }

            R.id.ttSetting -> {
                // Without permissions the immobilize screen is not opened; checkPermissions is
                // called instead.
                if (hasPermissions()) {
                    val item = tooltipItem ?: return
                    val intent = Intent(this, ImmobilizeActivity::class.java)
                    intent.putExtra("vehicleNumber", item.VEHICLE_NUMBER)
                    intent.putExtra("imeiNo", item.IMEINO)
                    intent.putExtra("isImmobilize", item.ISIMMOBILIZE)
                    intent.putExtra("isSecurity", item.ISSECURITY)
                    intent.putExtra("vehicleId",vehicleId)
                    startActivity(intent)
                } else {
                    checkPermissions()
                }
            }

            R.id.ttDriver -> {
                // Only when the app's package name matches this value does the footer replace the
                // contact panel in place. Other builds check the numbers and open DriverActivity.
                if (packageName.equals("com.taltator.rychletracking.vts", ignoreCase = true)){
                    layoutFooter?.visibility = View.VISIBLE
                    driverContactPanel?.visibility = View.GONE
                    val item = tooltipItem ?: return
                    bindTooltip(item)
                }else{
                    // The "not available" message needs both numbers to be "NONUMBER"; if only one
                    // is, DriverActivity still opens.
                    if (dateFrom.equals("NONUMBER", ignoreCase = true) && dateTo.equals("NONUMBER", ignoreCase = true) ) {
                        showMessage(getString(R.string.driver_number_not_available))
                    } else {
                        val item = tooltipItem ?: return
                        val intent = Intent(this, DriverActivity::class.java)
                        intent.putExtra("DRIVER_INFO", item)
                        startActivity(intent)
                    }
                }

            }

            R.id.panelLocation -> {
                // Only STATE_COLLAPSED expands the sheet. Every other state, including dragging or
                // settling, collapses it.
                if (bottomSheetTooltip.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetTooltip.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bottomSheetTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            R.id.iv_stoppage -> {
                // Both permissions and the "1217" entry in AppConstants.userRights are needed;
                // otherwise the tap does nothing, with no message.
                if (hasPermissions()  && AppConstants.userRights.contains("1217")) {
                    val intent = Intent(this, RoutInfoReportsActivity::class.java)
                        .putExtra("ScreenName","stoppageSummary")
                        .putExtra("vehicleId",vehicleId)
                    disposeTimer()
                    startActivity(intent)
                }
            }

            R.id.iv_add_trip -> {
                loadTracknovateTrip()
            }
        }
    }

    // endregion

    // region ── Accessors ────────────────────────────────────────────────────────

    fun getVehicleKind(): Int = count

    /**
     * Getters let callers outside the activity read these flags without being able to change them.
     */
    fun isGeofenceEnabled(): Boolean = geofenceEnabled

    fun isFollowingVehicle(): Boolean = isFollowVehicle
    // endregion

    // Members that the code above uses and that no part of this class declared.

    /**
     * Subscription of the marker animation timer; startMarkerTimer stores it and stopSmoothTimer
     * ends it.
     */
    private var markerTimerDisposable: Disposable? = null

    /**
     * Position in alDummyLatLng of the next animation point.
     */
    private var countSmooth = 0

    /**
     * Heading of the animated marker in degrees; person types keep 0.
     */
    private var bearing = 0.0

    /**
     * Animation ticks since the camera last followed the marker.
     */
    private var moveCount = 0

    /**
     * Position in alTooltipData of the entry the current animation leg ends at.
     */
    private var nextIndex = 0

    /**
     * Milliseconds between two points of the current animation leg.
     */
    private var timerInterval = 0

    /**
     * The animation point drawn before currentLatLng.
     */
    private var prevLatLng: LatLng? = null

    /**
     * Vehicle type of the latest tooltip reply.
     */
    private var vehicleType: String? = null

    /**
     * Tooltip replies counted since the trail marker was placed.
     */
    private var updateCount = 0

    // Values of the latest tooltip reply and of the opening intent that the screen keeps.
    private var imeiNo: String? = null
    private var isImmobilize: String? = null
    private var isSecurity: String? = null
    private var vehicleNumber: String? = null
    private var receivedTime: String? = null
    private var showInfoWindow = false
    private var tooltipHeight = 0

    /**
     * Share-box and q2 panels of one build's layout; this layout has neither, so they stay null.
     */
    private var shareBoxLayout: ViewGroup? = null
    private var q2Layout: ViewGroup? = null

    private val rxPermissions by lazy { RxPermissions(this) }

    /**
     * The vehicle marker is on the map.
     */
    private val isMarkerPlaced: Boolean
        get() = vehicleMarker != null

    /**
     * The over-speed value is part of the settings dialog only while its panel is shown.
     */
    private val isOverSpeedEnabled: Boolean
        get() = overSpeedPanel.visibility == View.VISIBLE

    private fun stopSmoothTimer() {
        markerTimerDisposable?.dispose()
    }

    private fun updateTooltipHeight(height: Int) {
        tooltipHeight = height
    }

    /**
     * The geofence shapes are listed by the map host, and removeGeoOverlays has already emptied
     * those lists, so nothing is left to clear here.
     */
    private fun clearGeoLists() {
    }

    /**
     * After the map has been cleared no animation leg is left to run, so the animation cursor
     * starts again from the first entry.
     */
    private fun onMapCleared() {
        stopSmoothTimer()
        countSmooth = 0
        nextIndex = 0
    }

    /**
     * A screen left open after the user logged out is closed when it comes back.
     */
    private fun checkSession() {
        if (!helper.isLoggedIn) finish()
    }

    /**
     * A trip needs a description.
     */
    private fun isTripValid(): Boolean = edDes.text.toString().trim().isNotEmpty()

    private fun showErrorMessage() {
        showMessage(getString(R.string.please_enter_trip_description))
    }
}
