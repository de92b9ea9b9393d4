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
package com.taltator.flitrack.vts.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import app.view.ids.core.network.ApiListResponse
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.extra.SessionHelper
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.widgets.TooltipPortView
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R
import l.b.h
import l.b.n.b

class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {

    private var iconImageView: ImageView? = null
    private var pendingData: Any? = null
    private var tooltipItems: ArrayList<TooltipItem>? = null
    private var vehicleNumberText: TextView? = null
    private var locationText: TextView? = null
    private var deviceModelText: TextView? = null
    private var parkedText: TextView? = null
    private var alertIcon: TextView? = null
    private var dataReceivedTimeText: TextView? = null
    private var odometerText: TextView? = null
    private var speedText: TextView? = null
    private var durationText: TextView? = null
    private var distanceText: TextView? = null
    private var parkingText: TextView? = null
    private var maxSpeedText: TextView? = null
    private var lastUpdateText: TextView? = null
    private var batteryPercentPersonalText: TextView? = null
    private var ignitionText: TextView? = null
    private var vehicleName: String? = null
    private var fuelText: TextView? = null
    private var addTripImage: ImageView? = null
    private var lastParkDurationText: TextView? = null
    private var lastDurationText: TextView? = null
    private var infoLabel: TextView? = null
    private var layoutStatus: ViewGroup? = null
    private var layoutVehicle: ViewGroup? = null
    private var batteryContainer: ViewGroup? = null
    private var extraInfoContainer: ViewGroup? = null
    private var ignitionContainer: ViewGroup? = null
    private var allPortLayout: ViewGroup? = null
    private var actionButtonsLayout: LinearLayout? = null
    private var licenceExpireContainer: ViewGroup? = null
    private var licenceExpireText: TextView? = null
    private var batteryVoltagePanel: ViewGroup? = null
    private var detailsPanel: ViewGroup? = null
    private var apiClient: DrawableHelper? = null
    private var accumulatedDistance = 0.0
    private var disposable2: b? = null
    private var dialog: androidx.appcompat.app.g? = null
    private var addressLabel: TextView? = null
    /**
     * Shown in the first driver number text, which is hidden when this is empty or "NONUMBER" in
     * any case.
     */
    private var dateFrom: String = ""
    /**
     * Shown in the second driver number text, with the same empty or "NONUMBER" hiding rule as
     * dateFrom.
     */
    private var dateTo: String = ""
    /**
     * The value "0" means no driver photo, so bindTooltip shows the bundled delivery_man drawable
     * instead of loading an image.
     */
    private var driverImageUrl = "0"
    private var isFollowVehicle = false
    private var routePoints: ArrayList<LatLng> = ArrayList()
    private var vehicleId: String? = null
    private var objectList: ArrayList<Any> = ArrayList()
    private var historyList: ArrayList<Any> = ArrayList()
    /**
     * When true, bindTooltip sets the bottom sheet from the combined heights of detailsPanel and
     * mapTypeSpinner after binding driver details.
     */
    private var showBottomSheet = true
    private var driverName: String? = null
    /**
     * This is lateinit, so it must be assigned before bindTooltip reaches the driver block, or
     * that block throws.
     */
    private lateinit var bottomSheetTooltip: BottomSheetBehavior<ViewGroup?>
    private var layoutFooter: ViewGroup? = null
    private var driverImage: ImageView? = null
    private var driverNameText: TextView? = null
    private var driverNoOneText: TextView? = null
    private var driverNoTwoText: TextView? = null
    private var closeDriverImage: ImageView? = null
    private var driverPanel: ViewGroup? = null
    private var alertImage: ImageView? = null
    private var mapTypeSpinner: Spinner? = null
    private var mobileInput: AppCompatEditText? = null
    private var validitySpinner: AppCompatSpinner? = null

    /**
     * Progress is shown before the request, and both the result handler and the error handler hide
     * it again.
     */
    private fun updateGeofence(enabled: Boolean) {
        showProgress(true)
        apiService.updateTooltipSetting("setGeofenceTooltip", helper.userId, enabled)
            .E(l.b.m.b.a.a())
            .M(l.b.t.a.b())
            .c(object : h<ApiListResponse>() {
                override fun a() {}
                override fun b(d: b) {}
                override fun g(apiResult: ApiListResponse) {
                    showProgress(false)
                    // Only the exact string "SUCCESS" counts as success. Any other result leaves
                    // the stored setting unchanged and shows the API error.
                    if (apiResult.result == "SUCCESS") {
                        helper.setGeofence(enabled)
                        // Visibility follows the geofence checkbox's current checked state, not
                        // the enabled argument passed in.
                        setGeoVisibility(getChGeofence(this@SingleVehicleActivity).isChecked)
                    } else showApiError()
                }

                // On a thrown error only the progress indicator is cleared; no message is shown
                // and helper is left unchanged.
                override fun d(e: Throwable) {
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
                            com.bumptech.glide.q.f.m0()).diskCacheStrategy(
                            com.bumptech.glide.load.o.j_2.a_4).into(driverImage!!)
                    }
                    if (showBottomSheet) {
                        bottomSheetTooltip.d0(detailsPanel!!.height + mapTypeSpinner!!.height)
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
                        drawableHelper.getStatusDrawable(port, getPortValue(port))
                    )
                    allPortLayout?.addView(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
