/*
 * Shows one vehicle on a map screen, with its live marker, geofence overlays, a reset path and a
 * dialog for adding a trip record. The live marker is created from tooltipItem by
 * updateMarkerFromTooltip, and its handle is kept in pendingData until resetMap removes it along
 * with every polyline and overlay collected in objectList and historyList. Trip entry has two
 * steps: loadTracknovateTrip fetches any stored trip time and text into calAddTrip before showing
 * the dialog, and submitTrip later posts calAddTrip with the typed description. Location tracking
 * is switched on only after the fine-location permission is granted, through
 * requestLocationPermission and checkLocationPermission.
 */
package com.taltator.flitrack.vts.main

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.view.ids.core.network.ApiListResponse
import app.view.ids.core.dialog.AlertDialogUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taltator.flitrack.vts.adapters.TemperatureAdapter
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R
import j.e.a.a
import l.b.h
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {
    private var vehicleId: String? = null
    private var tooltipItem: TooltipItem? = null
    private var currentLatLng: LatLng? = null
    private var currentLatLng2: LatLng? = null
    private var endLocation: LatLng? = null
    private var lastLatLng: LatLng? = null
    private var startLatLng: LatLng? = null
    private var destLatLng: LatLng? = null
    private var currentPosition: LatLng? = null
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    private var totalDistance = 0.0
    private var isMapReady = false
    private var dateFrom: String? = ""
    private var dateTo: String? = ""
    private var selectedIndex = 0
    private var markerIndex = 0
    private var prevIndex = 0
    private var tooltipPosition = 0
    private var lastUpdateText: TextView? = null
    private var lastDurationText: TextView? = null
    private var lastParkDurationText: TextView? = null
    private var maxSpeedText: TextView? = null
    private var locationText: TextView? = null
    private var iconImageView: ImageView? = null
    private var driverImage: ImageView? = null
    private lateinit var tvShareLink: TextView
    private var alertImage: ImageView? = null
    private var imageDirection: ImageView? = null
    private var statusImage: ImageView? = null
    private var headerLayout: ViewGroup? = null
    private var layoutHeader: ViewGroup? = null
    private var layoutFooter: ViewGroup? = null
    private var detailsPanel: ViewGroup? = null
    private var driverContactPanel: ViewGroup? = null
    /**
     * Declared lateinit, so it must be assigned before any code reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetTooltip: BottomSheetBehavior<ViewGroup>
    private var infoLabel: TextView? = null
    private var driverName: String? = null

    private var isTooltipEnabled = true
    /**
     * Set to false by resetMap, so after the first reset the screen is no longer treated as being
     * in its initial state.
     */
    private var isInitial = true
    private lateinit var tvSend: Button
    private var mapTypeSpinner: Spinner? = null
    private var driverNameText: TextView? = null
    private var licenceExpireText: TextView? = null
    private var driverNoOneText: TextView? = null
    private var driverNoTwoText: TextView? = null
    private var fuelText: TextView? = null
    private var closeDriverImage: ImageView? = null
    private var driverPanel: ViewGroup? = null
    private var licenceExpireContainer: ViewGroup? = null
    private var rvTooltips: RecyclerView? = null
    /**
     * Emptied by resetMap together with the route lists, so it must be initialised before the
     * first reset.
     */
    private lateinit var alTooltipData: ArrayList<TooltipItem>
    private var temperatureAdapter: TemperatureAdapter? = null
    private var batteryPercentText: TextView? = null
    private var batteryVoltageText: TextView? = null
    private var batteryPercentText2: TextView? = null
    private var batteryVoltageText2: TextView? = null
    private var latLngText: String = ""
    private lateinit var shareLinkLayout: LinearLayout
    private var description: String? = ""
    private var dateTime: String? = ""
    /**
     * Points collected for a route line, cleared on every reset.
     */
    private var routePoints: ArrayList<LatLng> = ArrayList()
    private var parkingText: TextView? = null
    private var dataReceivedTimeText: TextView? = null
    private var vehicleNumberText: TextView? = null
    private var mobileInput: AppCompatEditText? = null
    private var addressLabel: TextView? = null
    private var dialog: g? = null

    private var containerView: ViewGroup? = null
    /**
     * Map overlay handles; resetMap removes each one as a polyline and then as an overlay before
     * clearing the list.
     */
    private var objectList: ArrayList<Any> = ArrayList()

    private var pendingDate: String = ""
    /**
     * Overlay handles kept separately from objectList, and torn down the same way in resetMap.
     */
    private var historyList: ArrayList<Any> = ArrayList()
    private var isFollowVehicle = false
    private lateinit var addTripDialog: AlertDialog
    private var is24HourFormat = true
    private var displayDateFormat: SimpleDateFormat? = null
    /**
     * Filled from the TIMEFORMAT field of the first getTracknovateTrip record.
     */
    private var timeFormat: String? = null
    /**
     * Filled from the DATEFORMAT field of the same record.
     */
    private var dateFormat: String? = null
    /**
     * Time of the trip being entered. loadTracknovateTrip sets it to the stored trip time or to
     * now, and submitTrip sends its timeInMillis and resets it to now after a successful save.
     */
    private lateinit var calAddTrip: Calendar
    private lateinit var edDes: EditText
    private lateinit var alDummyLatLng: ArrayList<LatLng>
    private var emailShareEnabled: Boolean = false
    private var geofenceEnabled: Boolean = false
    private lateinit var chGeofence: AppCompatCheckBox
    private lateinit var chBatteryVoltage: AppCompatCheckBox
    private lateinit var chBatteryPercentage: AppCompatCheckBox
    /**
     * Handle of the live vehicle marker. While it is non-null updateMarkerFromTooltip adds no
     * second marker, and resetMap uses it to decide whether the whole map is cleared.
     */
    private var pendingData: Any? = null
    /**
     * Handle of a single trip line, removed and nulled at the start of resetMap's overlay cleanup.
     */
    private var tripMarker: Any? = null
    private var isCollectDataEnabled = false
    private lateinit var imageHelper: DrawableHelper

    /**
     * Places the vehicle marker at tooltipItem's position, but only when no marker handle is
     * stored yet, so repeat calls leave an existing marker where it is.
     */
    private fun updateMarkerFromTooltip() {
        if (pendingData == null) {
            removeOverlay(pendingData)
            // The marker icon is chosen from the vehicle type and status. Person types pass 0 as
            // the final argument instead of the tooltip's ANGLE, so only non-person icons receive
            // the heading. tooltipItem and its position must be non-null here, or the !! operators
            // throw.
            pendingData = addMarker(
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
     * Posts the trip time from calAddTrip and the description text for the current vehicle.
     * vehicleId must hold an integer string, because toInt() runs before the request is queued.
     */
    private fun submitTrip() {
        showLoading(true)
        val tripDescription = edDes.text.toString()
        apiService.addTrip(
            "addTrip",
            helper.userId,
            vehicleId!!.toInt(),
            calAddTrip.timeInMillis,
            tripDescription
        ).enqueue(object : Callback<ApiListResponse?> {
            override fun onResponse(
                call: Call<ApiListResponse?>,
                response: Response<ApiListResponse?>
            ) {
                try {
                    val apiResponse = response.body()
                    if (apiResponse != null) {
                        showLoading(false)
                        // Only a status of exactly SUCCESS clears the form, resets the time to
                        // now, hides the keyboard and closes the dialog. Any other status leaves
                        // the dialog open with its input intact.
                        if (apiResponse.status == "SUCCESS") {
                            edDes.setText("")
                            calAddTrip.time = Date(System.currentTimeMillis())
                            showMessage(getString(R.string.success))
                            AppUtils.hideKeyboard(this@SingleVehicleActivity, edDes)
                            addTripDialog.dismiss()
                        } else {
                            showMessage(getString(R.string.try_again))
                        }
                    }
                } catch (e: Exception) {
                    showLoading(false)
                    showMessage("error")
                }
            }

            override fun onFailure(call: Call<ApiListResponse?>, t: Throwable) {
                showLoading(false)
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

        disposeSubscription()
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
        pendingData?.let {
            removeOverlay(it)
            pendingData = null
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
        showLoading(true)
        apiService.getTracknovateTrip("getTracknovateTrip", helper.userId, vehicleId!!.toInt())
            .enqueue(object : Callback<ApiListResponse?> {
                override fun onResponse(
                    call: Call<ApiListResponse?>,
                    response: Response<ApiListResponse?>
                ) {
                    try {
                        val apiResponse = response.body()
                        if (apiResponse != null) {
                            showLoading(false)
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
                                    ) calAddTrip.time = Date(System.currentTimeMillis())
                                    else calAddTrip.time = Date(java.lang.Long.valueOf(dateTime))
                                } else calAddTrip.time = Date(System.currentTimeMillis())
                                showAddTripDialog()
                            } else {
                                showMessage(getString(R.string.try_again))
                            }
                        }
                    } catch (e: Exception) {
                        showLoading(false)
                        showMessage("error")
                    }
                }

                override fun onFailure(call: Call<ApiListResponse?>, t: Throwable) {
                    showLoading(false)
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
        rxPermissions.l(android.Manifest.permission.ACCESS_FINE_LOCATION)
            .c(object : h<a> {
                override fun a() {}
                override fun b(d: l.b.n.b) {}
                override fun g(permission: a) {
                    if (permission.b)
                        enableTracking(isTracking) else if (!permission.c) {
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
                override fun d(e: Throwable) {}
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
            enableTracking(isTracking)
    }


}
