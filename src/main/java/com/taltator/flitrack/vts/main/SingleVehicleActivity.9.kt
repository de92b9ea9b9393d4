/*
 * Shows one vehicle's live status on a map with a draggable bottom-sheet tooltip of detail panels.
 * setupViews takes the LiveTrackingItem from the launching intent, prepares the map, bottom sheet
 * and dialogs, binds the panel views by id and routes their clicks to this activity. The
 * bottom-sheet callback sets the map's bottom padding to match how much of the sheet is visible,
 * and recentres on currentLatLng when tracking is off. The callback is registered before the views
 * it reads are bound, so it relies on state changes only arriving after setupViews has finished.
 */
package com.taltator.flitrack.vts.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.g
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taltator.flitrack.vts.adapters.TemperatureAdapter
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.extra.Utilty
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale

/**
 * The activity is the click listener for every tooltip control registered in setupViews, so a
 * single onClick handles all of them.
 */
class SingleVehicleActivity : BaseMapActivity(), View.OnClickListener {

    /**
     * Nullable view references stay null until setupViews looks them up by id, and code that runs
     * before then sees null.
     */
    private var layoutStatus: ViewGroup? = null
    private var layoutVehicle: ViewGroup? = null
    private var batteryContainer: ViewGroup? = null
    private var licenceExpireContainer: ViewGroup? = null
    private var layoutInfo: ViewGroup? = null
    private var distancePanel: ViewGroup? = null
    private var layoutMap: ViewGroup? = null
    private var actionButtonsLayout: LinearLayout? = null
    private var ignitionContainer: ViewGroup? = null
    private var driverContactPanel: ViewGroup? = null
    private var driverPanel: ViewGroup? = null
    private var alertPanel: ViewGroup? = null
    private var containerView: ViewGroup? = null
    private var containerTooltip: ViewGroup? = null
    private var allPortLayout: ViewGroup? = null
    private var layoutFooter: ViewGroup? = null
    private var extraInfoContainer: ViewGroup? = null
    private var headerLayout: ViewGroup? = null
    private var layoutHeader: ViewGroup? = null
    private var temperatureLayout: ViewGroup? = null
    private var speedLayout: ViewGroup? = null
    private var containerSpeed: ViewGroup? = null
    private var lastRunningDurationLayout: ViewGroup? = null
    private var detailsPanel: ViewGroup? = null
    private var alertIcon: TextView? = null
    private var locationText: TextView? = null
    /**
     * lateinit fields throw UninitializedPropertyAccessException if read before they are assigned.
     */
    private lateinit var mobileInput: AppCompatEditText
    private lateinit var descriptionInput: EditText
    private lateinit var dialogAddTrip: AlertDialog
    private lateinit var addTripCalendar: Calendar
    private var maxSpeedText: TextView? = null
    private var infoLabel: TextView? = null
    private var fuelText: TextView? = null
    private var batteryPercentPersonalText: TextView? = null
    private var ignitionText: TextView? = null
    private var odometerText: TextView? = null
    private var durationText: TextView? = null
    private var deviceModelText: TextView? = null
    private var batteryPercentText: TextView? = null
    private var batteryPercentText2: TextView? = null
    private var batteryVoltageText: TextView? = null
    private var batteryVoltageText2: TextView? = null
    private var parkedText: TextView? = null
    private var vehicleNumberText: TextView? = null
    private var driverNameText: TextView? = null
    private var dataReceivedTimeText: TextView? = null
    private var lastUpdateText: TextView? = null
    private var lastDurationText: TextView? = null
    private var lastParkDurationText: TextView? = null
    private var parkingText: TextView? = null
    private var addressLabel: TextView? = null
    private var speedText: TextView? = null
    private var distanceText: TextView? = null
    private var driverNoOneText: TextView? = null
    private var driverNoTwoText: TextView? = null
    private var licenceExpireText: TextView? = null
    private var closeDriverImage: ImageView? = null
    private var alertImage: ImageView? = null
    private var imageDirection: ImageView? = null
    private var imageMarker: ImageView? = null
    private var driverImage: ImageView? = null
    private var iconImageView: ImageView? = null
    private var addTripImage: ImageView? = null
    /**
     * Assigned in setupViews and attached as the adapter of rvTooltips.
     */
    private lateinit var temperatureAdapter: TemperatureAdapter
    private var rvTooltips: RecyclerView? = null
    /**
     * Assigned only inside the try in setupBottomSheet; if BottomSheetBehavior.from throws there,
     * it stays uninitialized and any later read throws.
     */
    private lateinit var bottomSheetTooltip: BottomSheetBehavior<ViewGroup>
    private lateinit var tooltipItems: ArrayList<TooltipItem>
    private lateinit var apiClient: DrawableHelper
    private var mapTypeSpinner: Spinner? = null
    private lateinit var dialog: g
    private var liveTrackingItem: LiveTrackingItem? = null

    private var batteryPercentageCheck : AppCompatCheckBox?=null
    /**
     * Starts true and is one of the conditions for showing the collect-data button in setupViews.
     */
    private var showBottomSheet = true
    private var disposable2: l.b.n.b? = null
    /**
     * Read from helper.isSmoothEnabled() each time setupViews runs.
     */
    private var isCollectDataEnabled = false

    private var routePoints = ArrayList<LatLng>()
    /**
     * java.util.Hashtable throws NullPointerException on a null key or value, even though the type
     * parameters are declared nullable.
     */
    private var floatValues: Hashtable<Int?, Float?>? = null
    private var latLngMap: Hashtable<Int?, LatLng?>? = null
    private var latLngList: ArrayList<LatLng?>? = null
    /**
     * Starts at 0.0.
     */
    private var accumulatedDistance: Double = 0.0

    private var vehicleId: String? = null
    private var vehicleName: String? = null
    private var dateFrom: String = ""
    private var dateTo: String = ""

    private var showDateRangeDialog: Boolean = false


    private lateinit var dateTimeListner: DatePickerListener
    private var filterText: String = ""
    private var currentLatitude: Double = 0.0
    /**
     * The bottom-sheet callback changes padding or moves the map only while this is non-null.
     */
    private var currentLatLng: LatLng? = null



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
            // Like vehicleId, a null vehicle number reaches setVehicleNumber as the text "null".
            setVehicleNumber(liveTrackingItem?.vehicleNumber.toString())
        }

        // New empty collections replace any earlier contents each time setupViews runs.
        apiClient = DrawableHelper(this)
        latLngMap = Hashtable()
        floatValues = Hashtable()
        tooltipItems = ArrayList()
        latLngList = ArrayList()

        initializeMap(true)
        // This registers the state callback before the views it reads (ignitionContainer,
        // mapTypeSpinner, headerLayout, locationText) are assigned below.
        setupBottomSheet()
        showShareDialog()
        showPlaybackSettingDialog()
        setShowInfoWindow(true)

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

        // Built by Utilty.getUserCalendar for the add-trip flow.
        addTripCalendar = Utilty.getUserCalendar(this)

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
        setClickListeners()


    }


    /**
     * The whole setup runs inside a try, so any failure here is printed and the activity carries
     * on without a working bottom-sheet callback.
     */
    private fun setupBottomSheet() {
        try {
            bottomSheetTooltip = BottomSheetBehavior.from(findViewById<ViewGroup>(R.id.sheet_tootltip))

            // Set up state change listener
            bottomSheetTooltip.Y(object : BottomSheetBehavior.BottomSheetCallback() {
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
                                        bottomSheetTooltip.d0(ignitionContainer!!.height + mapTypeSpinner!!.height)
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
                            bottomSheetTooltip.h0(BottomSheetBehavior.STATE_EXPANDED)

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
                                    bottomSheetTooltip.h0(BottomSheetBehavior.STATE_EXPANDED)
                                }
                            }
                        }

                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

            })

            bottomSheetTooltip.d0(0)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
