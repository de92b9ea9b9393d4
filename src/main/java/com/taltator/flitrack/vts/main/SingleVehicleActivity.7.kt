/*
 * Keeps the state of a single-vehicle map screen and adds three helpers: unit-converted distances,
 * geofence loading and port lookups. calculateDistance reads distanceUnit, so that field must be
 * set before distances are computed. fetchGeofenceData sends a request only when the network is
 * available, and its success handler redraws the geofence overlays from the response. getPortValue
 * reads from tooltipItem, which must be assigned before any known port key is looked up.
 */
package com.taltator.flitrack.vts.main

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatEditText
import app.view.ids.core.network.ApiResponse
import com.google.android.gms.maps.model.LatLng
import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import java.util.ArrayList
import java.util.Locale
import l.b.h
import l.b.n.b

class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {

    private lateinit var speedLayout: ViewGroup
    private lateinit var temperatureLayout: ViewGroup
    private lateinit var allPortLayout: ViewGroup
    private var count = 0
 	private lateinit var dSetting: g
    private var alertPanel: ViewGroup? = null
    private var driverPanel: ViewGroup? = null
    private var detailsPanel: ViewGroup? = null
    private var batteryVoltagePanel: ViewGroup? = null

    private lateinit var mobileInput: AppCompatEditText

     private var tooltipItem: TooltipItem? = null

    private var currentLatLng: LatLng? = null
    private var currentPosition:LatLng?=null
 	private var destLatLng:LatLng?=null
    private var accumulatedDistance: Double = 0.0
    private var disposable: b? = null
    private var driverImageUrl: String = "0"
    private var routePoints = ArrayList<LatLng>()
    private var historyList = ArrayList<Any>()
    private var dateFrom = ""
    private var dateTo = ""
    private var filterText = ""
    /**
     * Starts empty, and an empty value matches neither "km" nor "miles", so calculateDistance uses
     * its last branch until this is set.
     */
    private var distanceUnit = ""
    private var dateFormat = "dd-MM-yyyy"

	/**
	 * For a raw value of 5000, "km" gives 5.0 and "miles" gives about 3.107, both rounded to Float
	 * precision; any other unit gives 5000 × 0.000539957 ≈ 2.70, kept at full Double precision.
	 */
	private fun calculateDistance(start: LatLng, end: LatLng): Double {
        val distanceInMeters = j.c.d.a.h.b(start, end)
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
                .M(l.b.t.a.b())
                .E(l.b.m.b.a.a())
                .c(object : h<ApiResponse<ArrayList<GeofenceDataBean>>> {
                    override fun b(d: b) {}

                    override fun g(response: ApiResponse<ArrayList<GeofenceDataBean>>) {
                        // Old overlays and lists are cleared first, so the new response replaces
                        // the previous geofences rather than adding to them.
                        removeGeoOverlays()
                        clearGeoLists()
                        callDrawGeofences(response.data)
                        setGeoVisibility(helper.isGeofence)
                        helper.setGeofenceData(j.c.c.f().r(response.data))
                    }

                    override fun d(e: Throwable) {}
                    override fun a() {}
                })
        } else showNetworkError()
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
}
