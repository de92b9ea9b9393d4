/*
 * Requests live tooltip data for one vehicle and turns the first returned item into map state: it
 * passes the item's values to setters, works out a heading from the last position stored per
 * vehicle id, and then places or updates the vehicle marker. Headings rely on two per-vehicle
 * maps, dialogLayout for the last position and previousAngles for the last heading, which carry
 * state from one response to the next. With isTrailEnabled, responses after the marker is placed
 * go into tooltipDataList. Once three or more items are queued, an interpolated path is built
 * between the items at prevIndex and speedIndex, gated by canAnimate. Without the trail, every
 * response simply adds the marker again at the new position.
 */
package com.taltator.flitrack.vts.main

import android.app.AlertDialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.taltator.goyo.vts.R
import app.view.ids.core.network.ApiCallback
import app.view.ids.core.network.ApiResponse
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import j.c.d.a.h

class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {

    private lateinit var imageDirection: ImageView
    private lateinit var alertIcon: TextView
    private lateinit var alertImage: ImageView
    var currentPosition: LatLng? = null
    var destLatLng: LatLng? = null
    var currentLatitude = 0.00
    private lateinit var headerLayout: ViewGroup
    private lateinit var detailsPanel: ViewGroup
    private lateinit var locationText: TextView
    private lateinit var speedText: TextView
    private lateinit var maxSpeedText: TextView
    private lateinit var odometerText: TextView
    private lateinit var ignitionText: TextView
    private lateinit var deviceModelText: TextView
    private lateinit var batteryVoltagePanel: ViewGroup
    private lateinit var driverContactPanel: ViewGroup
    private lateinit var distancePanel: ViewGroup
    private lateinit var driverName: String
    private lateinit var layoutMap: ViewGroup
    private lateinit var addressLabel: TextView
    private lateinit var layoutStatus: ViewGroup
    private lateinit var layoutInfo: ViewGroup
    private lateinit var layoutVehicle: ViewGroup
    private lateinit var layoutHeader: ViewGroup
    private lateinit var layoutFooter: ViewGroup
    private var dialog: g? = null
    private lateinit var rvTooltips: RecyclerView
    private var isFollowVehicle = false
    var apiClient: DrawableHelper? = null
    private var addTripDialog: AlertDialog? = null
    private var routePoints = ArrayList<LatLng>()
    var geofenceEnabled = false
    private var historyList = ArrayList<Any>()
    private var liveTrackingItem: LiveTrackingItem? = null
    var dateFrom = ""
    private lateinit var alertMessages: ArrayList<String>
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>
    private var accumulatedDistance = 0.0
    var distanceUnit = ""


    /**
     * Sends a "getToolTipData" request with the user id, vehicleNo and the fixed "VTS" value, and
     * handles the reply in a callback bound to this activity. All further work happens in
     * onSuccess, and every branch there ends in return.
     */
    private fun fetchTooltipData(vehicleNo: String) {
        apiService.requestToolTipData(
            "getToolTipData",
            appPreferences.userId,
            vehicleNo,
            "VTS"
        )
            .M(l.b.t.a.b())
            .E(l.b.m.b.a.a())
            .c(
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
                                    setCurrentSpeed(tooltipItem?.LAT!!)
                                    setCurrentLongitude(tooltipItem?.LON!!)
                                    setSmsConfigured(tooltipItem?.isSMSConfigured!!)
                                    setAddingTrip(tooltipItem?.isEmailConfigured!!)
                                    setSpeedUnit(tooltipItem?.speedunit.toString())
                                    // setMessage gets the text of speedUnit before the first
                                    // slash. For example, "km/h" gives "km", and a value with no
                                    // slash is passed whole.
                                    setMessage(speedUnit.split("/")[0])
                                    try {
                                        val vehicleId = tooltipItem!!.getVEHICLE_ID()
                                        val data = dialogLayout
                                        var angle = tooltipItem!!.angle.toInt()
                                        // The heading depends on whether this vehicle id has a
                                        // stored position from an earlier response.
                                        if (data.containsKey(vehicleId)) {
                                            val prevLatLng = data[vehicleId]
                                            // Only the sign of this value is used: anything above
                                            // zero is treated as movement since the stored
                                            // position.
                                            val distance =
                                                h.b(prevLatLng, tooltipItem!!.position)

                                            // A vehicle that moved takes its heading from the last known position
                                            if (distance > 0) {
                                                // This reads the same stored position as prevLatLng,
                                                // because dialogLayout is not updated until after
                                                // this block.
                                                val current = dialogLayout[vehicleId]
                                                angle = h.c(
                                                    current,
                                                    tooltipItem!!.position
                                                ).toFloat().toInt()
                                                // Negative headings are wrapped into 0–359. For
                                                // example, -45 becomes 315. The result is remembered
                                                // for responses where the vehicle has not moved.
                                                if (angle < 0) angle += 360
                                                previousAngles[vehicleId] = angle.toFloat()
                                            } else if (angle == 0) {
                                                // A stationary vehicle reporting angle 0 keeps its
                                                // last stored heading. An entry exists because the
                                                // first response for an id always stores one at the
                                                // else branch below.
                                                angle = previousAngles[vehicleId]!!.toInt()
                                                if (angle < 0) angle += 360
                                            } else if (angle < 0) angle += 360
                                        } else {
                                            // On the first response for an id, the reported angle
                                            // is stored as it is, with no wrapping.
                                            previousAngles[vehicleId] = angle.toFloat()
                                        }
                                        // The new position is stored after the comparison, so the
                                        // next response compares against this one. Storing it
                                        // earlier would make the value compared always describe no
                                        // movement.
                                        dialogLayout[vehicleId] = tooltipItem!!.position
                                        // The heading is written back as a string, so the marker
                                        // code below reads the corrected angle through
                                        // angle.toFloat().
                                        tooltipItem!!.angle =
                                            angle.toString()
                                    } catch (e: Exception) {
                                        // A failure while working out the heading is only logged.
                                        // Marker handling still goes ahead with whatever angle the
                                        // item holds.
                                        Log.e("AngleProblem", e.message)
                                    }
                                    callUpdateMarker()
                                    setVehicleDate(tooltipItem?.imeino)
                                    val vehicleStatus: String?
                                    if (tooltipItem?.isimmobilize != null) {
                                        vehicleStatus = tooltipItem?.isimmobilize!!
                                        setVehicleStatus(vehicleStatus)
                                    }
                                    var vehicleType: String ?= null
                                    if (tooltipItem?.issecurity != null) {
                                        vehicleType = tooltipItem?.issecurity!!
                                        setVehicleType(vehicleType)
                                    }
                                    setVehicleNumber(tooltipItem?.vehicletype)
                                    // With the trail on, updates go through the queue and
                                    // animation logic. Otherwise the code jumps to the plain
                                    // marker placement further down.
                                    if (isTrailEnabled) {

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
                                            // The start location must take the old previousLatLng
                                            // before it is replaced by the new position. Swapping
                                            // these two lines would set both to the new position.
                                            setStartLocation(previousLatLng)
                                            setPreviousLatLng(tooltipItem!!.position)
                                            // When currentLatLng differs from previousLatLng, the
                                            // item is queued. When they are equal and fewer than
                                            // three items are queued, the details are only
                                            // refreshed. When currentLatLng is null, the item is
                                            // queued only if the queue is empty.
                                            if (currentLatLng != null) {
                                                if (currentLatLng != previousLatLng) {
                                                    tooltipDataList.add(tooltipItem!!)
                                                } else if (tooltipDataList.size < 3) {
                                                    showTooltipDetails(tooltipItem!!)
                                                    notifyStrings(
                                                        tooltipItem?.vehiclestatus!!,
                                                        tooltipItem?.vehicletype!!
                                                    )
                                                }
                                            } else if (tooltipDataList.size == 0) {
                                                tooltipDataList.add(tooltipItem!!)
                                                showTooltipDetails(tooltipItem!!)
                                            }
                                            // Animation starts only when at least three items are
                                            // queued and canAnimate is true. Otherwise the method
                                            // returns with no further marker work.
                                            if (tooltipDataList.size > 2 && canAnimate) {
                                                if (tooltipDataList.size > speedIndex + 1) {
                                                    pendingVehicleIndex = 0
                                                    // A speedIndex of 0 is moved to 1, so the segment
                                                    // runs from the prevIndex item to a later item.
                                                    if (speedIndex == 0) {
                                                        speedIndex++
                                                    }
                                                    val previousPos: LatLng =
                                                        (tooltipDataList[prevIndex] as TooltipItem).position
                                                    val currentPos: LatLng =
                                                        (tooltipDataList[speedIndex] as TooltipItem).position
                                                    dummyLatLngs = AppUtils.interpolatePath(
                                                        previousPos,
                                                        currentPos
                                                    )
                                                    // The 30000 figure is split evenly across the
                                                    // interpolated points. For example, 60 points give a
                                                    // pathIndex of 500. interpolatePath must return at
                                                    // least one point, or the division throws into the
                                                    // outer catch.
                                                    pathIndex = 30000 / dummyLatLngs.size
                                                    if (alertLayout < 15000) {
                                                        // The status passed on is always "RUNNING" in some
                                                        // letter case: the queued item's own value when it
                                                        // matches ignoring case, and the literal otherwise.
                                                        val status =
                                                            if ((tooltipDataList[speedIndex] as TooltipItem).vehiclestatus.equals(
                                                                    "RUNNING",
                                                                    ignoreCase = true
                                                                )
                                                            ) {
                                                                (tooltipDataList[speedIndex] as TooltipItem).vehiclestatus!!
                                                            } else {
                                                                "RUNNING"
                                                            }
                                                        // The details shown are from the latest response,
                                                        // not from the queued item at speedIndex.
                                                        showTooltipDetails(tooltipItem!!)
                                                        notifyStrings(
                                                            status,
                                                            tooltipItem?.vehicletype!!
                                                        )
                                                    }
                                                    if (alertLayout > 1) {
                                                        // Clearing canAnimate blocks new animation setup on
                                                        // later responses until it is set true again.
                                                        canAnimate = false
                                                        callSetIndex(alertLayout)
                                                    }
                                                    return
                                                } else {
                                                    // When no queued item lies beyond speedIndex, only
                                                    // the latest details and status are shown.
                                                    val item = tooltipItem!!
                                                    showTooltipDetails(item)
                                                    notifyStrings(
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
                                        tooltipDataList.add(tooltipItem!!)
                                        addTrailSegment(tooltipItem)
                                        showAddTripDialog(selectedItem)
                                        val pendingVehicle = tooltipItem?.position!!
                                        val pendingVehicleIcon = imageHelper.getVehicleIcon(
                                            tooltipItem?.vehicletype,
                                            tooltipItem?.vehiclestatus
                                        )
                                        pendingData = addMarker(
                                            pendingVehicle,
                                            pendingVehicleIcon,
                                            0.5f,
                                            0.5f,
                                            angle = if (AppUtils.isNonRotatingType(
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
                                    // Without the trail, each response adds a marker at the new
                                    // position. It also calls moveTo when tracking is off, but it
                                    // never updates vehicleLatLng.
                                    showAddTripDialog(selectedItem)
                                    val pendingVehicle = tooltipItem?.position!!
                                    val pendingVehicleIcon = imageHelper.getVehicleIcon(
                                        tooltipItem?.vehicletype,
                                        tooltipItem?.vehiclestatus
                                    )
                                    pendingData = addMarker(
                                        pendingVehicle,
                                        pendingVehicleIcon,
                                        0.5f,
                                        0.5f,
                                        angle = if (AppUtils.isNonRotatingType(
                                                tooltipItem!!.vehicletype
                                            )
                                        ) 0F
                                        else tooltipItem!!.angle.toFloat()
                                    )
                                    showTooltipDetails(tooltipItem!!)
                                    if (!isTrackingEnabled()) {
                                        moveTo(tooltipItem!!.position)
                                    }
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
}
