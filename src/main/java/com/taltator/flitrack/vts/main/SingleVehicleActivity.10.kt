/*
 * Drives a single-vehicle map screen. showTooltipDetails takes one TooltipItem and sets panel
 * visibility, temperature rows, driver fields, battery texts and navigation URLs, and it runs the
 * bottom-sheet update only once. initMap wires the stop, locate and map-click listeners, which
 * share the autoPanEnabled, followVehicle, isTrackingEnabled and isStopButtonClicked flags.
 * addTrailSegment and flushPendingOverlays draw trail polylines and record each one in
 * historyList, while currentLatLng carries the last drawn position between calls.
 * disposeSubscription releases the held subscription when there is one.
 */
package com.taltator.flitrack.vts.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taltator.goyo.vts.R
import com.taltator.flitrack.vts.adapters.TemperatureAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.MapProvider
import com.taltator.flitrack.vts.extra.VTSApplication
import com.taltator.flitrack.vts.models.PlayStopItem
import com.taltator.flitrack.vts.models.TemperatureItems
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.flitrack.vts.widgets.map.MapController
import io.reactivex.disposables.Disposable
import org.osmdroid.views.overlay.Marker

class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {

    private var temperatureLayout: ViewGroup? = null
    private lateinit var temperatureAdapter: TemperatureAdapter
    private var speedLayout: ViewGroup? = null
    private var allPortLayout: ViewGroup? = null
    private var extraInfoContainer: ViewGroup? = null
    private var detailsPanel: ViewGroup? = null
    private var distanceLayout: ViewGroup? = null
    private var odometerLayout: ViewGroup? = null
    private var stopDurationLayout: ViewGroup? = null
    private var headerLayout: ViewGroup? = null
    private var footerLayout: ViewGroup? = null
    private var bottomLayout: ViewGroup? = null
    private var batteryPercentText: TextView? = null
    private var batteryVoltageText: TextView? = null
    private var batteryPercentText2: TextView? = null
    private var batteryVoltageText2: TextView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var statusText: TextView? = null
    private var checkBox: AppCompatCheckBox? = null
    private var infoView: View? = null
    private var dialog: g? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null
    private var savedLatLng: LatLng? = null
    private var driverName: String? = null
    private var appPreferences: String = ""
    private var preferences: String = ""
    /**
     * Starts true so that the first showTooltipDetails call runs the bottom-sheet update. That
     * call clears it, and the shown code never sets it back.
     */
    private var isFirstRun: Boolean = true
    private var isStopButtonClicked: Boolean = true
    private var isMapReady: Boolean = false
    private var isPaused: Boolean = false
    private var isPlaying: Boolean = false
    private var containerTooltip: ViewGroup? = null
    private var containerView: ViewGroup? = null
    private var lastRunningDurationLayout: ViewGroup? = null
    private var containerSpeed: ViewGroup? = null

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
                            appPreferences = tooltipDriverInfo.driveR_NO
                            preferences = tooltipDriverInfo.driveR_NO2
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

            setReceivedTime(tooltipItem.datA_RECEIVED_TIME)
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

            updateStatusTexts(tooltipItem)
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

    private var dateFrom: String = ""
    private var dateTo: String = ""

    /**
     * Starts as "0" and is replaced by the image value of the last driver entry in
     * showTooltipDetails.
     */
    private var driverImageUrl: String = "0"
    private var locationUrl: String = ""
    private var daddrUrl: String = ""
    /**
     * Collects every polyline added by addTrailSegment and flushPendingOverlays. Nothing in the
     * shown code removes entries from it.
     */
    private var historyList: ArrayList<Any> = ArrayList()
    /**
     * flushPendingOverlays removes these polylines from the map and then empties the list.
     */
    private var objectList: ArrayList<Any> = ArrayList()
    /**
     * Points that flushPendingOverlays joins into one polyline before clearing them.
     */
    private var routePoints: ArrayList<LatLng> = ArrayList()
    private var alertMessages: ArrayList<String>? = null
    private var selectedIndex: Int = 0
    private var alertPanel: ViewGroup? = null
    private var alertImage: ImageView? = null
    private var alertIcon: TextView? = null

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
        initPanels()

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

                refreshVehicleState()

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
            onRefreshRequested()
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
            // Only the OSM provider is handled. In that case selectedItem must be an osmdroid
            // Marker, or the cast throws.
            if (VTSApplication.instance.mapProvider == MapProvider.MAP_PROVIDER_OSM) {
                if ((selectedItem as Marker).isInfoWindowOpen)
                    (selectedItem as Marker).closeInfoWindow()
            }
        }

        setupOverlays()
    }


    /**
     * Draws one polyline from the previous position to the new one and adds it to historyList. The
     * first call, while currentLatLng is null, only stores the position, so positions A, B and C
     * give the segments A–B and B–C. A null item throws at the !!.
     */
    fun addTrailSegment(item: TooltipItem?) {
        if (currentLatLng != null) {
            val option = MapController.addPolyLineBetween(
                this,
                currentLatLng!!,
                item!!.position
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
        val options = MapController.addPolyLine(this@SingleVehicleActivity, points = routePoints)
        historyList.add(
            options
        )
        routePoints.clear()


    }


    /**
     * When no subscription is held, the safe call skips dispose.
     */
    fun disposeSubscription() {
        disposable?.dispose()
    }
    private var disposable: Disposable? = null

    /**
     * Last trail position. It stays null until addTrailSegment first runs.
     */
    private var currentLatLng: LatLng? = null


}
