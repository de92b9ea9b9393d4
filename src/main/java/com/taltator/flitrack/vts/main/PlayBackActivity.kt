/*
 * Replays a vehicle's or patrolman's recorded route for a chosen time window on a map.
 * fetchPlayBackData requests the window from the API and fills pathItems, stoppageItems and
 * patrolPoiItems. setPlaybackData then draws the route as polylines, split wherever the speed
 * crosses the stored over-speed limit, and adds the stop markers. Checking the play toggle starts
 * a CountDownTimer that moves one marker along pathItems, one point per tick, and keeps playIndex
 * so a pause resumes where it stopped. Picking a date only sets dateChanged; the next play press
 * then refetches and lets the map-move callback start playback once the new route is fitted.
 */
package com.taltator.flitrack.vts.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.taltator.flitrack.vts.adapters.MapTypeAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.extra.MarkerBitmapFactory
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.models.PlayPathItem
import com.taltator.flitrack.vts.models.PlayPatrolPoiItem
import com.taltator.flitrack.vts.models.PlayStopItem
import app.view.ids.core.network.ApiListResponse
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2.DatePickerBuilder
import com.taltator.flitrack.vts.widgets.map.BaseMapActivity
import com.taltator.goyo.vts.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Listens to the play toggle through onCheckedChanged and to the speed spinner through
 * onItemSelected; the map type spinner gets its own listener object in setupMapTypeSpinner.
 */
class PlayBackActivity : BaseMapActivity(), CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    companion object {
        /**
         * Log tag, used by updateGeofenceTooltip when the request fails.
         */
        private val TAG = PlayBackActivity::class.java.simpleName
    }

    // --- Date/Time ---
    private lateinit var sdfMain: SimpleDateFormat
    /**
     * Shows From and To on two lines: the user's date format, a line break, then the user's time
     * format. sdfMain above formats the same calendars in a fixed pattern for the API request.
     */
    private lateinit var sdfDisplay: SimpleDateFormat
    /**
     * Start of the playback window; onCreate sets it to midnight of the current day in the user's
     * calendar unless a launch extra overrides it.
     */
    private lateinit var calFrom: Calendar
    /**
     * End of the playback window; it defaults to the moment the activity is created.
     */
    private lateinit var calTo: Calendar
    /**
     * The same listener instances are reused for every picker opened, so each pick writes straight
     * into calFrom or calTo.
     */
    private lateinit var fromDateListener: FromDateListener
    private lateinit var toDateListener: ToDateListener

    // --- Settings ---
    private lateinit var etStoppage: EditText
    /**
     * Both EditTexts belong to settingDialog, not to the activity layout, and are refilled from
     * stored preferences each time the settings icon is pressed.
     */
    private lateinit var etOverSpeed: EditText
    /**
     * Sent with every playback request; it is 0 when the launch intent has no "vehicleId" extra.
     */
    private var vehicleId = 0
    /**
     * Chooses the vehicle icon and decides whether a bearing is applied. Each successful response
     * overwrites it with "vehicle_type", or with "" when that field is absent.
     */
    private var vehicleType: String? = null
    /**
     * Shown next to the over-speed field in the settings dialog; each successful response replaces
     * it, defaulting to "km/h".
     */
    private var speedUnit = ""

    // --- Route: Paths, Stoppages ---
    private lateinit var pathItems: ArrayList<PlayPathItem>
    /**
     * Keyed by each stop's millis. A second stop with the same key replaces the first one's value
     * but keeps the first one's place in iteration order, which is the order in which markers are
     * placed.
     */
    private lateinit var stoppageItems: LinkedHashMap<String, PlayStopItem>
    /**
     * Index of the next path point the timer will show. It stays where a pause left it, so
     * playback resumes there, and is reset to 0 at the end of the path, on each fetch and after
     * saving settings.
     */
    private var playIndex = 0
    /**
     * Null until the first playback starts; cancelPlayTimer does nothing while it is null.
     */
    private var playTimer: CountDownTimer? = null

    // --- Map (Markers) ---
    private var currentMarker: Any? = null
    /**
     * Stop markers added by placeStopMarker, kept as untyped handles and only passed back to
     * removeOverlay in clearMarkers.
     */
    private lateinit var markers: ArrayList<Any>

    // --- Map (Polylines) ---
    private lateinit var polylines: ArrayList<Any>

    // --- Marker Animation ---
    private var lastLatLng: LatLng? = null
    /**
     * Rotation passed to updateMarkerPosition for the moving marker: 0 for person types, otherwise
     * the point's angle.
     */
    private var bearing = 0f
    /**
     * Set to 0.5 on every tick, so the moving icon is centred on its point; it is only read when
     * the marker is first added.
     */
    private var markerAnchor = 0f

    // --- Map Markers ---
    private var mapHelper: MarkerBitmapFactory? = null

    // --- Patrolman ---
    private var isFromPatrolMan = false
    /**
     * Filled only in patrol mode, from the response's "patrol_poi" array, then sorted by
     * patrolTime in drawPatrolRoute.
     */
    private var patrolPoiItems = ArrayList<PlayPatrolPoiItem>()
    /**
     * Rebuilt by drawPatrolRoute from the sorted items and drawn as one grey polyline when it
     * holds two or more points.
     */
    private var patrolLatLngs = ArrayList<LatLng>()

    // --- Patrol Overlays (Markers & Circles) ---
    private var patrolMarkers = ArrayList<Any>()
    private var patrolOverlays = ArrayList<Any>()

    // --- Patrol Polyline ---
    private var polylinePatrol: Any? = null

    // --- Geofence ---
    private var isFromGeofence = false

    // --- Bottom Sheet ---
    private var selectedLatLng: LatLng? = null
    /**
     * Holds the stop details. With a peek height of 0, the collapsed state hides it completely,
     * and its expanded height is also used as the map's bottom padding.
     */
    private lateinit var bottomSheetTooltip: BottomSheetBehavior<ViewGroup>

    // --- Speed Polyline Animation ---
    private var isRedSegment = false
    /**
     * Points of the polyline being built. Each flush starts the next list with the shared boundary
     * point, so consecutive segments touch.
     */
    private val segmentPoints = ArrayList<LatLng>()

    // --- UI ---
    private lateinit var settingDialog: AppCompatDialog
    /**
     * chGeofence shows the stored geofence setting when the dialog opens. On save its state is
     * sent to the server, and the map only changes when that request succeeds.
     */
    private lateinit var chGeofence: AppCompatCheckBox
    /**
     * Shown only in patrol mode. drawPatrolRoute draws circles, markers and the patrol line only
     * while it is checked; otherwise it just clears them.
     */
    private lateinit var chPatrolRoute: AppCompatCheckBox
    private lateinit var tvPatrolPoiRoute: TextView
    private lateinit var tvOverSpeedMin: TextView
    /**
     * True after either date is picked, which makes the next play press refetch instead of
     * replaying the old data. The route button clears it, and so does the map-move callback once
     * the new route is fitted.
     */
    private var dateChanged = false
    /**
     * Milliseconds between playback ticks, indexed by the speed spinner's position: position 0
     * gives 1000 ms per point and position 5 gives 50 ms.
     */
    private var speedOptions: Array<Int>? = null

    /**
     * Tells BaseMapActivity which layout view holds the map.
     */
    override fun getMapContainerId(): Int = R.id.map_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.playback_activity)
        setupToolbar()
        enableHomeButton()
        setActionBarSubtitle(getString(R.string.playback))
        // Both calendars come from AppUtils.getUserCalendar, so the midnight set below applies to
        // whatever zone that calendar carries.
        calFrom = AppUtils.getUserCalendar(this)
        calTo = AppUtils.getUserCalendar(this)
        calFrom.set(Calendar.SECOND, 0)
        calFrom.set(Calendar.MINUTE, 0)
        calFrom.set(Calendar.HOUR_OF_DAY, 0)

        // Geofence mode
        isFromGeofence = intent.getBooleanExtra("isFromGrofenceTrip", false)
        // Geofence mode hides the settings card and takes both ends of the window from extras; a
        // missing extra gives 0 epoch milliseconds.
        if (isFromGeofence) {
            findViewById<CardView>(R.id.cdSettings).visibility = View.INVISIBLE
            calTo.setTimeInMillis(intent.getLongExtra(AppConstants.TO_DATE, 0))
            calFrom.setTimeInMillis(intent.getLongExtra(AppConstants.FROM_DATE, 0))
        }

        // Patrol mode
        isFromPatrolMan = intent.getBooleanExtra("isFromPatrolMan", false)
        // Patrol mode keeps the defaults when an extra is missing: midnight today for From and the
        // current time for To.
        if (isFromPatrolMan) {
            calFrom.setTimeInMillis(
                intent.getLongExtra(
                    AppConstants.FROM_DATE,
                    calFrom.getTimeInMillis()
                )
            )
            calTo.setTimeInMillis(
                intent.getLongExtra(
                    AppConstants.TO_DATE,
                    System.currentTimeMillis()
                )
            )
        } else {
            vehicleType = intent.getStringExtra("vehicletype")
            // The speed unit extra is read under this key; a launch without it keeps "". The value
            // is later replaced by "speed_unit" from the response.
            speedUnit = intent.getStringExtra(" ") ?: ""
        }

        // Init data structures
        initializeMap(true)
        // These are fresh empty collections; patrolLatLngs and patrolMarkers already have
        // initializers and are replaced here with new empty lists.
        pathItems = ArrayList()
        stoppageItems = LinkedHashMap()
        polylines = ArrayList()
        patrolLatLngs = ArrayList()
        markers = ArrayList()
        patrolMarkers = ArrayList()

        speedOptions = arrayOf(1000, 800, 600, 250, 150, 50)

        mapHelper = MarkerBitmapFactory(this)

        // Play Button
        findViewById<AppCompatCheckBox>(R.id.tg_play).setOnCheckedChangeListener(this)

        // Speed Spinner
        val mArrayAdapter = ArrayAdapter(
            this,
            R.layout.lay_playback_spin,
            resources.getStringArray(R.array.spinner_item)
        )
        findViewById<Spinner>(R.id.sb_speed).adapter = mArrayAdapter
        findViewById<Spinner>(R.id.sb_speed).setOnItemSelectedListener(this)

        // Date/Time
        sdfMain = AppUtils.getUserDateFormat(this, "dd-MM-yyyy HH:mm:ss")
        val prefs = helper
        sdfDisplay =
            AppUtils.getUserDateFormat(this, prefs.getDateFormat() + "\n" + prefs.getUserTimeFormat())
        findViewById<TextView>(R.id.tv_from_date).setText(sdfDisplay!!.format(calFrom.time))
        findViewById<TextView>(R.id.tv_to_date).setText(sdfDisplay!!.format(calTo.time))
        fromDateListener = FromDateListener()
        toDateListener = ToDateListener()
        vehicleId = intent.getIntExtra("vehicleId", 0)

        // Both setups run before the click listeners below, which use settingDialog's views and
        // bottomSheetTooltip.
        setupBottomSheet()
        setupSettingDialog()

        // Smaller bottom sheet on low-density screens
        try {
            // On screens with a density below 2, the tooltip scroll view's height is set to 250, a
            // value in pixels, not dp.
            if (resources.displayMetrics.density < 2) {
                val params = findViewById<NestedScrollView>(R.id.nsv_tooltip).getLayoutParams()
                params.height = 250
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Click listeners
        findViewById<ImageView>(R.id.img_setting).setOnClickListener {
            // The dialog is refilled from stored preferences each time, so edits left after an
            // earlier cancel are discarded, and playback is paused before the dialog shows.
            val prefs = helper
            chGeofence.setChecked(prefs.isGeofence())
            etStoppage.setText(prefs.getStoppagePointDuration().toString())
            etOverSpeed.setText(prefs.getOverSpeed().toString())
            if (!settingDialog.isShowing()) {
                settingDialog.show()
                tvOverSpeedMin.setText(speedUnit)
            }
            findViewById<CheckBox>(R.id.tg_play).setChecked(false)
            cancelPlayTimer()
            settingDialog.show()
            tvOverSpeedMin.setText(speedUnit)
        }
        // In geofence mode the date rows get no listeners, so the window passed in the intent
        // cannot be changed.
        if (!isFromGeofence) {
            findViewById<LinearLayout>(R.id.img_from_date).setOnClickListener { v -> handleViewClick(v) }
            findViewById<LinearLayout>(R.id.img_to_date).setOnClickListener { v -> handleViewClick(v) }
        }
        findViewById<ImageView>(R.id.img_route).setOnClickListener { v -> handleViewClick(v) }
    }

    override fun initMap() {
        if (!isFromGeofence) {
            val prefs = helper
            // A stored value of "[]" means there are no geofences, so parsing and drawing are
            // skipped; in geofence mode none are drawn from preferences at all.
            if (!prefs.getGeofenceData().equals("[]", ignoreCase = true)) {
                val type = object : TypeToken<ArrayList<GeofenceDataBean>>() {}.type
                val geofenceData = Gson().fromJson<ArrayList<GeofenceDataBean>>(
                    prefs.getGeofenceData(), type
                )
                drawGeofences(geofenceData)
                setGeoVisibility(helper.isGeofence())
            }
        }
        // The first request is sent here, using the window set in onCreate.
        fetchPlayBackData()
        // Tapping a stop marker fills the bottom sheet and expands it; stops whose LOCATION is
        // null are ignored.
        setStopClickListener { _: Any, stopItem: PlayStopItem ->
            if (stopItem.getLOCATION() != null) {
                // selectedLatLng stays set afterwards, and the sheet callback uses it to pad the
                // map and move to this stop on later expansions.
                selectedLatLng = LatLng(stopItem.getLAT(), stopItem.getLON())
                if (bottomSheetTooltip.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetTooltip.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
                // Update bottom sheet UI
                findViewById<ImageView>(R.id.img_stop).setImageBitmap(
                    mapHelper!!.getStoppageMarker(
                        stopItem.getSTOPNO(), false
                    )
                )
                findViewById<TextView>(R.id.tv_location).setText(stopItem.getLOCATION())
                findViewById<TextView>(R.id.tv_arr_time).setText(stopItem.getARRIVAL())
                findViewById<TextView>(R.id.tv_dep_time).setText(stopItem.getDEPARTURE())
                findViewById<TextView>(R.id.tv_duration).setText(stopItem.getDURATION())
                // Distance uses only the part of spdUnit before the first slash, so "km/h" gives
                // "km"; a unit without a slash is used whole.
                findViewById<TextView>(R.id.tv_distance).setText(
                    stopItem.getDISTANCE() + " " + stopItem.spdUnit.split("/".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0]
                )
                findViewById<TextView>(R.id.tv_avg_speed).setText(stopItem.getAVGSPEED() + " " + stopItem.spdUnit)
                findViewById<TextView>(R.id.tv_alert).setText(stopItem.getNOOFALERT())
                findViewById<TextView>(R.id.tv_parking).setText(stopItem.getPARKING())
                findViewById<TextView>(R.id.tv_total_distance).setText(
                    stopItem.getTOTALDISTANCE() + " " + stopItem.spdUnit.split("/".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0]
                )
                findViewById<TextView>(R.id.tv_total_duration).setText(stopItem.getTOTALDURATION())
            }
        }

        setPatrolClickListener { _: Any, _: PlayPatrolPoiItem -> }

        // Any map tap collapses an expanded sheet, which also resets the padding through the sheet
        // callback.
        setMapClickListener { _: LatLng ->
            if (bottomSheetTooltip.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetTooltip.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
        setupMapTypeSpinner()
    }

    // Setup map type spinner
    private fun setupMapTypeSpinner() {
        // The map provider JSON from preferences lists the available map types; the spinner is
        // only made visible when it parses to at least one type.
        val mapTypeBean = Gson().fromJson(
            helper.getMapProvider(),
            MapTypeBean::class.java
        )
        if (mapTypeBean != null && mapTypeBean.types.size > 0) {
            findViewById<Spinner>(R.id.sp_map_type).setVisibility(View.VISIBLE)
            val nameList = ArrayList<String>()
            var pos = 0
            for (j in 0 until mapTypeBean.types.size) {
                nameList.add(mapTypeBean.types[j].typeName)
                // Preselects the entry whose typeId matches the stored one; with no match,
                // position 0 is shown without its id being stored.
                if (mapTypeBean.types[j].typeId == helper.getMapTypePosition()) {
                    helper.setMapTypePosition(mapTypeBean.types[j].typeId)
                    pos = j
                }
            }
            val mapTypeAdapter = MapTypeAdapter(this)
            findViewById<Spinner>(R.id.sp_map_type).setAdapter(mapTypeAdapter)
            mapTypeAdapter.setMapNames(nameList)
            findViewById<Spinner>(R.id.sp_map_type).setSelection(pos)
            findViewById<Spinner>(R.id.sp_map_type).setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Stores the chosen type id and reloads the map with it.
                    helper.setMapTypePosition(mapTypeBean.types[position].typeId)
                    loadMap()
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            })
        }
    }


    // ========== Date/Time pickers ==========
    private fun handleViewClick(view: View) {
        val viewId = view.id
        if (viewId == R.id.img_route) {
            // The route button refetches the current window after validation and a permission
            // check. Clearing dateChanged first means the fitted route does not start playback on
            // its own.
            if (validateDateRange() && hasPermissions()) {
                dateChanged = false
                fetchPlayBackData()
            }
        } else if (viewId == R.id.img_from_date || viewId == R.id.img_to_date) {
            // Both date rows open the same picker, differing only in the listener and the starting
            // date; the latest selectable moment is now, in the user's calendar.
            val isFromDate = viewId == R.id.img_from_date
            val builder = DatePickerBuilder(supportFragmentManager)
            builder.setListener(if (isFromDate) fromDateListener else toDateListener)
            builder.setInitialDate(if (isFromDate) calFrom.time else calTo.time)
            builder.setTheme(1)
            builder.setIs24HourTime(AppUtils.isTwentyFourHour(this))
            builder.setMaxDate(AppUtils.getUserCalendar(this).getTime())
            builder.setIndicatorColor(Color.parseColor("#1B9FCF"))
            builder.build().show()
        }
        // Every click stops playback. When the toggle was checked, setChecked(false) also calls
        // onCheckedChanged, which cancels the timer.
        findViewById<CheckBox>(R.id.tg_play).setChecked(false)
        cancelPlayTimer()
    }

    private fun validateDateRange(): Boolean {
        // Any From after To is rejected by comparing the raw times. The span in days uses integer
        // division, which truncates toward zero, so 7 days 23 hours gives 7 days and passes. Only a
        // full 8 days is rejected.
        val fromDateInDay =
            (calTo.getTimeInMillis() - calFrom.getTimeInMillis()) / (24 * 60 * 60 * 1000).toLong()
        if (calTo.getTimeInMillis() < calFrom.getTimeInMillis()) {
            showToast(getString(R.string.to_date_must_be_grater_then_from_date))
            return false
        } else if (fromDateInDay > 7) {
            showToast(getString(R.string.date_difference_not_allow_more_then_seven_day))
            return false
        }
        return true
    }

    // ========== Fetch playback data ==========
    private fun fetchPlayBackData() {
        // Both ends of the window are sent in sdfMain's fixed pattern, whatever the user's display
        // format is.
        val fromDate = sdfMain!!.format(calFrom.getTime())
        val toDate = sdfMain!!.format(calTo.getTime())

        // The old route, markers and patrol overlays leave the map before the request, so a failed
        // request leaves an empty map. The data lists are only cleared once a SUCCESS response
        // arrives.
        clearMarkers()
        if (polylinePatrol != null) removePolyline(polylinePatrol!!)

        clearPatrolOverlays()
        clearPatrolMarkers()

        setProgressVisible(true)

        // Resetting the index and the previous point makes the next playback start from the first
        // point with no carried-over bearing.
        playIndex = 0
        findViewById<LinearLayout>(R.id.panel_top_tool_tip).visibility = ViewGroup.INVISIBLE
        lastLatLng = null
        currentMarker = null

        // Retrofit delivers onResponse and onFailure on the Android main thread, so the callbacks
        // below update views directly.
        getApiService().getPlayBackData(
            "getPlayBackData",
            helper.getUserId(),
            vehicleId,
            fromDate,
            toDate,
            isFromPatrolMan
        )
            .enqueue(object : Callback<ApiListResponse> {
                override fun onResponse(call: Call<ApiListResponse>, response: Response<ApiListResponse>) {
                    try {
                        setProgressVisible(false)
                        val respo = response.body()
                        var errorMessage: String? = null

                        if (respo != null) {
                            if (respo.result == "SUCCESS") {
                                // Earlier results are dropped only once a successful reply has
                                // arrived.
                                if (pathItems.size > 0 || patrolPoiItems.size > 0 || stoppageItems.size > 0) {
                                    pathItems.clear()
                                    stoppageItems.clear()
                                    patrolPoiItems.clear()
                                    currentMarker = null
                                    clearMarkers()
                                }

                                // Only the first element of data is read. A missing PATH or
                                // VECHICLEINFO array throws, and the catch below reports it as
                                // "error".
                                if (respo.data.size > 0) {
                                    val data = respo.data[0]
                                    var geopoints = JsonArray()

                                    // Patrol POIs are read only in patrol mode; otherwise
                                    // geopoints stays an empty array.
                                    if (isFromPatrolMan) geopoints = data.getAsJsonArray("patrol_poi")

                                    val path = data.getAsJsonArray("PATH")
                                    val stoppage = data.getAsJsonArray("STOPPAGE")
                                    val vehicleInfo = data.getAsJsonArray("VECHICLEINFO").get(0)
                                    val vehicleNumber = vehicleInfo.asJsonObject.get("VehicleNumber")
                                        .asString

                                    // The default over-speed limit is 120 for one specific package
                                    // name and 60 otherwise. A "speed_limit" field replaces it,
                                    // and the result is stored in helper, overwriting any value
                                    // saved from the settings dialog; addPathSegment reads it from
                                    // there.
                                    var overSpeed = if (packageName == "com.taltator.dsntracking.vts") 120 else 60
                                    if (data.has("speed_limit")) {
                                        overSpeed = data.get("speed_limit").asInt
                                    }
                                    helper.setOverSpeed(overSpeed)

                                    vehicleType =
                                        if (data.has("vehicle_type")) data.get("vehicle_type")
                                            .asString else ""
                                    speedUnit =
                                        if (data.has("speed_unit")) data.get("speed_unit")
                                            .asString else "km/h"
                                    setActionBarSubtitle(vehicleNumber)

                                    // A single point counts as no data, because at least two
                                    // points are needed to draw and play a route.
                                    if (path.size() > 1) {
                                        var i = 0
                                        val pathLength = path.size()
                                        while (i < pathLength) {
                                            val pathItem = getGson().fromJson(
                                                path.get(i)
                                                    .toString(), PlayPathItem::class.java
                                            )
                                            pathItems.add(pathItem)
                                            i++
                                        }

                                        if (stoppage.size() > 0) {
                                            var stopIndex = 0
                                            val stopLen = stoppage.size()
                                            while (stopIndex < stopLen) {
                                                val stopItem = getGson().fromJson(
                                                    stoppage.get(stopIndex)
                                                        .toString(),
                                                    PlayStopItem::class.java
                                                )
                                                stoppageItems[stopItem.millis] = stopItem
                                                stopIndex++
                                            }
                                        }
                                        // Drawing waits until both paths and stops are loaded,
                                        // since setPlaybackData also places the stop markers.
                                        setPlaybackData()
                                    } else {
                                        showMessage(getString(R.string.playback_data_is_not_available))
                                    }

                                    // Patrol POIs are parsed even when the path had too few
                                    // points. In that case both the playback message and the
                                    // patrol message can appear.
                                    if (isFromPatrolMan) {
                                        if (geopoints.size() > 0) {
                                            var poiIndex = 0
                                            val geoLen = geopoints.size()
                                            while (poiIndex < geoLen) {
                                                val geo = getGson().fromJson(
                                                    geopoints.get(poiIndex)
                                                        .toString(),
                                                    PlayPatrolPoiItem::class.java
                                                )
                                                patrolPoiItems.add(geo)
                                                poiIndex++
                                            }
                                            drawPatrolRoute()
                                        } else {
                                            errorMessage =
                                                getString(R.string.patrol_poi_data_is_not_available)
                                        }
                                    }
                                } else {
                                    errorMessage =
                                        getString(R.string.playback_data_is_not_available)
                                }
                            } else {
                                errorMessage = getString(R.string.oops_something_wrong_server)
                            }
                        } else {
                            errorMessage = getString(R.string.oops_something_wrong_server)
                        }
                        // At most one error from the branches above is shown here.
                        if (errorMessage != null) showMessage(errorMessage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showMessage("error")
                        Log.e("e", "error in get playback data " + e.localizedMessage, e)
                    }
                }

                // A network failure leaves the map cleared and the old data lists intact.
                override fun onFailure(call: Call<ApiListResponse>, t: Throwable) {
                    setProgressVisible(false)
                    showMessage(getString(R.string.oops_something_wrong_server))
                }
            })
    }

    // ========== Set playback data ==========
    private fun setPlaybackData() {
        try {
            // Starts a fresh speed segment. With lastLatLng null, addPathSegment treats the first
            // point as the start of segmentPoints.
            segmentPoints.clear()
            isRedSegment = false
            setProgressVisible(true)

            clearMarkers()

            val boundsPoints = ArrayList<LatLng>()
            // Unchecking stops a running playback through onCheckedChanged.
            findViewById<CheckBox>(R.id.tg_play).setChecked(false)
            lastLatLng = null
            currentMarker = null

            try {
                var i = 0
                // Worked example with limit 60 and speeds 40, 50, 80. Point 1 only seeds
                // segmentPoints. Point 2 is within the limit while isRedSegment is false, so the
                // one-point list is flushed and a segment from point 1 starts. Point 3 is over the
                // limit while isRedSegment is true, so points 1 and 2 are flushed. A segment from
                // point 2 to point 3 remains, and the final flush draws it.
                while (i < pathItems.size) {
                    val it = pathItems[i]
                    val position = LatLng(it.lat, it.lng)
                    Log.e("lat", it.lat.toString() + "\t lng" + it.lng + "\t" + pathItems.size)

                    boundsPoints.add(position)
                    addPathSegment(it)
                    lastLatLng = position

                    // Flush the last segment when done
                    if (pathItems.size - 1 == i) {
                        lastLatLng = null
                        polylines.add(
                            addPolyLine(
                                if (isRedSegment) Color.BLUE else Color.RED,
                                5,
                                segmentPoints
                            )
                        )
                        segmentPoints.clear()
                    }
                    i++
                }
            } catch (e: Exception) {
                Log.e("e", "error in draw polyline", e)
            }

            // Add stoppage markers
            val allStoppages: ArrayList<PlayStopItem?> =
                ArrayList(stoppageItems.values)
            for (stopItem in allStoppages) {
                placeStopMarker(stopItem!!)
            }

            setProgressVisible(false)
            try {
                // Fits the camera to every path point with a padding of 150. The move callback
                // then starts playback once, and only when a date change led to this fetch.
                fitBounds(150, boundsPoints, true)
                setMoveCallback { if (dateChanged) {
                    dateChanged = false; findViewById<CheckBox>(R.id.tg_play).setChecked(true)
                } }
            } catch (e: Exception) {
                setProgressVisible(false)
                e.printStackTrace()
            }
        } catch (e: Exception) {
            setProgressVisible(false)
            showMessage("error")
            e.printStackTrace()
            Log.e("e", "error in set playback data" + e.localizedMessage, e)
        }
    }

    // ========== Marker Management ==========
    private fun clearMarkers() {
        // Removes the moving marker, every stop marker and every route polyline from the map;
        // patrol overlays are removed separately by clearPatrolOverlays and clearPatrolMarkers.
        currentMarker?.let { removeOverlay(it); currentMarker = null }
        if (markers.size > 0) {
            for (marker in markers) removeOverlay(marker)
            markers.clear()
        }
        if (polylines.size > 0) {
            for (poly in polylines) removePolyline(poly)
        }
    }

    // ========== Stoppage markers ==========
    private fun placeStopMarker(item: PlayStopItem) {
        try {
            // PARKING is converted by AppUtils.parseTimeToMinutes and compared with the stored
            // stoppage duration: with a threshold of 10, a result of 12 gets a marker and a result
            // of 5 does not.
            val pc = AppUtils.parseTimeToMinutes(item.getPARKING())
            val stopno = item.getSTOPNO()
            // Start, Continue and End stops are always shown, with anchor values 0.1 and 1.0;
            // other stops that pass the threshold use 0.5 and 0.5.
            if (stopno.equals("Start", ignoreCase = true) || stopno.equals(
                    "Continue",
                    ignoreCase = true
                ) || stopno.equals("End", ignoreCase = true)
            ) {
                // Show start/end/continue markers
                markers.add(
                    addStopMarker(
                        item, LatLng(item.getLAT(), item.getLON()),
                        mapHelper!!.getStoppageMarker(stopno, true), 0.1f, 1.0f, 0f
                    )
                )
            } else if (pc >= helper.getStoppagePointDuration()) {
                // Show stop markers that reach the duration threshold
                markers.add(
                    addStopMarker(
                        item, LatLng(item.getLAT(), item.getLON()),
                        mapHelper!!.getStoppageMarker(stopno, true), 0.5f, 0.5f, 0f
                    )
                )
            }
        } catch (e: Exception) {
            // A failure skips just this stop; the caller's loop goes on with the rest.
            Log.e("e", "error in place marker")
        }
    }

    // ========== Playback play/stop logic ==========
    private fun startPlayback() {
        // Without path points, playback is reset and the toggle unchecked instead of a timer being
        // started.
        if (pathItems.size > 0) {
            bottomSheetTooltip.setState(BottomSheetBehavior.STATE_COLLAPSED)
            // Only a fresh start removes the old moving marker; a resume keeps it and continues
            // from playIndex.
            if (playIndex == 0) {
                currentMarker?.let { removeOverlay(it); currentMarker = null }
                lastLatLng = null
            }

            val topToolTip = findViewById<LinearLayout>(R.id.panel_top_tool_tip)
            if (topToolTip.visibility != View.VISIBLE) topToolTip.visibility = View.VISIBLE

            try {
                // The total duration is the current epoch time in milliseconds, so the timer keeps
                // ticking until cancelPlayTimer; the tick interval comes from speedOptions at the
                // speed spinner's position.
                playTimer =
                    object : CountDownTimer(System.currentTimeMillis(), speedOptions!![findViewById<Spinner>(R.id.sb_speed).getSelectedItemPosition()].toLong()) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Each tick shows pathItems[playIndex] and advances the index; the
                            // tick after the last point takes the else branch and ends playback.
                            if (playIndex != pathItems.size) {
                                val it = pathItems[playIndex]
                                val position = LatLng(it.lat, it.lng)

                                // Determine bearing and anchor
                                if (AppUtils.isPersonType(vehicleType)) {
                                    bearing = 0f
                                } else {
                                    bearing = it.agl.toFloat()
                                    // When the point carries no angle (0), the bearing falls back
                                    // to AppUtils.getDistance between the previous point and this
                                    // one. This is skipped for the very first point because
                                    // lastLatLng is still null.
                                    if (bearing == 0f && lastLatLng != null && lastLatLng !== position) {
                                        Log.e(
                                            "new Angle",
                                            "" + AppUtils.getDistance(lastLatLng!!, position)
                                        )
                                        bearing = AppUtils.getDistance(lastLatLng!!, position)
                                    }
                                }
                                markerAnchor = 0.5f

                                lastLatLng = position
                                // Clearing lastLatLng at the last point means a later run takes no
                                // bearing from this route's end.
                                if (pathItems.size - 1 == playIndex) lastLatLng = null

                                // Update bottom sheet
                                findViewById<TextView>(R.id.tv_date_time).setText(it.tm)
                                // Distance shows with the part of spdUnit before the slash and
                                // speed with the full unit, so km "12.5" with "km/h" reads
                                // "12.5km".
                                setSpannedTextView(
                                    findViewById<TextView>(R.id.tv_km),
                                    it.km,
                                    it.spdUnit.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()[0]
                                )
                                setSpannedTextView(
                                    findViewById<TextView>(R.id.tv_speed),
                                    it.spd,
                                    it.spdUnit
                                )

                                // The icon depends on the vehicle type and the point's sts. The
                                // marker is created on the first tick and afterwards moved with
                                // the new icon and bearing.
                                val vIcon = sessionManager.getVehicleIcon(vehicleType, it.sts)
                                if (currentMarker == null) {
                                    currentMarker = addMarker(position, vIcon, markerAnchor, markerAnchor, 0f)
                                } else {
                                    updateMarkerPosition(currentMarker!!, position, vIcon, bearing)
                                }
                                // The camera follows the marker on every tick.
                                playIndex++
                                moveCamera(position)
                            } else {
                                // Reached end of path - remove marker & stop timer
                                currentMarker?.let { removeOverlay(it) }; currentMarker = null
                                playIndex = 0
                                findViewById<CheckBox>(R.id.tg_play).setChecked(false)
                                findViewById<LinearLayout>(R.id.panel_top_tool_tip).visibility =
                                    View.INVISIBLE
                                cancelPlayTimer()
                            }
                        }

                        override fun onFinish() {}
                    }
                playTimer!!.start()
            } catch (e: Exception) {
                showMessage("error in play ")
                Log.e("e", "error in play", e)
                e.printStackTrace()
            }
        } else {
            currentMarker = null; playIndex = 0
            findViewById<CheckBox>(R.id.tg_play).setChecked(false)
            findViewById<LinearLayout>(R.id.panel_top_tool_tip).visibility = View.INVISIBLE
            cancelPlayTimer()
        }
    }

    /**
     * Only stops the ticks. playIndex and the marker stay, which is what lets a later start
     * resume.
     */
    private fun cancelPlayTimer() {
        if (playTimer != null) playTimer!!.cancel()
    }

    /**
     * Splits the route into polylines at every change between within-limit and over-limit speed,
     * comparing spd with helper.getOverSpeed(); a point equal to the limit counts as within. While
     * lastLatLng is null, the point only seeds segmentPoints.
     */
    private fun addPathSegment(item: PlayPathItem) {
        val currentLatLng = LatLng(item.lat, item.lng)
        Log.e("SPEED_POLYLINE", item.spd)

        if (lastLatLng == null) segmentPoints.add(currentLatLng)

        // spd must parse as an integer; a value such as "45.5" throws NumberFormatException, which
        // setPlaybackData catches.
        val speed = item.spd.toInt()

        if (speed > helper.getOverSpeed()) {
            // Over speed - blue
            if (lastLatLng == null) return
            // A flush draws the collected points, then restarts the list with the previous point,
            // so the new segment begins where the old one ended.
            if (isRedSegment) {
                polylines.add(addPolyLine(Color.BLUE, 5, segmentPoints))
                Log.e("red", item.spd)
                segmentPoints.clear()
                segmentPoints.add(0, lastLatLng!!)
            }
            isRedSegment = false
        } else {
            // Within Speed - red
            if (lastLatLng == null) return
            if (!isRedSegment) {
                polylines.add(addPolyLine(Color.RED, 5, segmentPoints))
                segmentPoints.clear()
                segmentPoints.add(0, lastLatLng!!)
            }
            isRedSegment = true
        }
        segmentPoints.add(currentLatLng)
    }


    // ========== Patrol route ==========
    fun drawPatrolRoute() {
        // Runs after each patrol fetch and after saving settings. It always removes the previous
        // patrol line and overlays, and redraws only while chPatrolRoute is checked.
        if (polylinePatrol != null) removePolyline(polylinePatrol!!)
        patrolLatLngs.clear()
        try {
            // POIs are ordered by patrolTime, so the grey line visits them in time order.
            if (patrolPoiItems.size > 1) {
                patrolPoiItems.sortWith(PlayPatrolPoiComparator())
            }

            clearPatrolOverlays()
            clearPatrolMarkers()
            if (chPatrolRoute.isChecked()) {
                for (item in patrolPoiItems) {
                    // Each POI gets a circle sized by its tolerance and a marker with its category
                    // icon, drawn with anchor values 0.5 and 0.
                    patrolOverlays.add(
                        addCircle(
                            item.tolerance, item.position
                        )
                    )
                    patrolMarkers.add(
                        addPatrolMarker(
                            item, item.position,
                            DrawableHelper(appContext).getPoiIcon(item.categoryId.toString()),
                            0.5f, 0f, 0f
                        )
                    )
                }
                for (item in patrolPoiItems) {
                    patrolLatLngs.add(item.position)
                }
                // A single POI gets its circle and marker but no line.
                if (patrolLatLngs.size > 1) {
                    polylinePatrol = addPolyLine(Color.GRAY, 3, patrolLatLngs)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes every tolerance circle and empties the list, so a redraw starts from nothing.
     */
    private fun clearPatrolOverlays() {
        for (obj in patrolOverlays) removeCircle(obj)
        patrolOverlays.clear()
    }

    private fun clearPatrolMarkers() {
        for (obj in patrolMarkers) removeOverlay(obj)
        patrolMarkers.clear()
    }

    // ========== Geofences on map ==========
    private fun drawGeofences(geofences: ArrayList<GeofenceDataBean>?) {
        // Draws each stored geofence with its own colours. An empty fill or stroke colour falls
        // back to one default for shape 1 and another for every other shape; a null list throws
        // and is only logged.
        try {
            for (geofence in geofences!!) {
                val shape = geofence.geotype
                val region = geofence.region
                val geoShapeName = geofence.geoname
                val points = ArrayList<LatLng>()
                for (geopoint in geofence.geopoint) {
                    points.add(LatLng(geopoint.lat, geopoint.lon))
                }
                val fillColor = if (geofence.fillColor.equals(
                        "",
                        ignoreCase = true
                    )
                ) (if (shape == 1) "#80f99e9e" else "#80a7aff7") else geofence.fillColor
                val strokeColor = if (geofence.strokeColor.equals(
                        "",
                        ignoreCase = true
                    )
                ) (if (shape == 1) "#ff3434" else "#3336a1") else geofence.strokeColor


                addGeoFence(
                    points, region, shape, geoShapeName,
                    fillColor, strokeColor
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Joins value and unit with no space and enlarges only the value to 20dp, converted to pixels:
     * "45" with "km/h" gives "45km/h", with the size span covering characters 0 to 2.
     */
    private fun setSpannedTextView(tv: TextView, value: String, unit: String) {
        val spanString = SpannableString(value + unit)
        spanString.setSpan(
            AbsoluteSizeSpan(
                AppUtils.dpToPx(
                    getApplicationContext(),
                    20
                )
            ), 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.setText(spanString, TextView.BufferType.SPANNABLE)
    }

    // ========== Bottom Sheet ==========
    private fun setupBottomSheet() {
        // Expanding pads the map's bottom by the sheet's scroll height and moves to the tapped
        // stop so it stays in view; collapsing removes that padding.
        try {
            bottomSheetTooltip =
                BottomSheetBehavior.from<ViewGroup>(findViewById<ViewGroup>(R.id.bottomsheet_playback))
            bottomSheetTooltip.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (selectedLatLng != null) {
                                val height = findViewById<NestedScrollView>(R.id.nsv_tooltip).getHeight()
                                setPadding2(0, 0, 0, height)
                                moveTo(selectedLatLng!!)
                            }
                            // Posted so the height is read after the pending layout; the map type
                            // spinner is then pushed up by the same amount.
                            findViewById<Spinner>(R.id.sp_map_type).post(Runnable {
                                val height =
                                    findViewById<NestedScrollView>(R.id.nsv_tooltip).getHeight()
                                findViewById<Spinner>(R.id.sp_map_type).setPadding(0, 0, 0, height)
                            })
                        }

                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            if (selectedLatLng != null) setPadding2(0, 0, 0, 0)
                            findViewById<Spinner>(R.id.sp_map_type).post(Runnable {
                                findViewById<Spinner>(R.id.sp_map_type).setPadding(0, 0, 0, 0)
                            })
                        }

                        else -> {}
                    }
                }
            })
            // With a peek height of 0, collapsed means fully hidden.
            bottomSheetTooltip.setPeekHeight(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ========== Setting Dialog ==========
    private fun setupSettingDialog() {
        settingDialog = AppCompatDialog(this)
        settingDialog.setContentView(R.layout.dialog_live_tracking_playback_setting)
        settingDialog.getWindow()?.let {
            val lp = it.getAttributes()
            lp.gravity = Gravity.CENTER
            it.setAttributes(lp)
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Not cancelable, so only the two buttons close it.
        settingDialog.setCancelable(false)
        etStoppage = settingDialog.findViewById<EditText>(R.id.et_stoppage)!!
        etOverSpeed = settingDialog.findViewById<EditText>(R.id.et_over_speed)!!
        chGeofence = settingDialog.findViewById<AppCompatCheckBox>(R.id.ch_geofence)!!
        chPatrolRoute = settingDialog.findViewById<AppCompatCheckBox>(R.id.ch_patrol_route)!!
        tvPatrolPoiRoute = settingDialog.findViewById<TextView?>(R.id.tvPatrolPoiRoute)!!
        chPatrolRoute.setVisibility(if (isFromPatrolMan) View.VISIBLE else View.GONE)
        tvPatrolPoiRoute.setVisibility(if (isFromPatrolMan) View.VISIBLE else View.GONE)
        tvOverSpeedMin = settingDialog.findViewById<TextView>(R.id.tv_over_speed_min)!!
        settingDialog.findViewById<View?>(R.id.btn_positive)
            ?.setOnClickListener(View.OnClickListener {
                // Both fields must be whole numbers. A stoppage above 300 or an over-speed above
                // 199 is rejected with a message, and the dialog stays open.
                val stoppageTime = etStoppage.getText().toString().trim().toIntOrNull()
                val setOverSpeed = etOverSpeed.getText().toString().trim().toIntOrNull()
                if (stoppageTime == null) {
                    showMessage(getString(R.string.please_enter_valid_stoppage)); return@OnClickListener
                }
                if (stoppageTime > 300) {
                    showMessage(getString(R.string.stoppage_time_toast)); return@OnClickListener
                }
                if (setOverSpeed == null) {
                    showMessage(getString(R.string.please_enter_valid_speed)); return@OnClickListener
                }
                if (setOverSpeed > 199) {
                    showMessage(getString(R.string.over_speed_time_toast)); return@OnClickListener
                }
                // Saving restarts playback from the first point and redraws from the cached
                // pathItems with the new limit, without a new request; the geofence choice is sent
                // to the server separately.
                playIndex = 0
                helper.setStoppagePointDuration(stoppageTime)
                helper.setOverSpeed(setOverSpeed)
                updateGeofenceTooltip(chGeofence.isChecked())
                if (polylinePatrol != null) removePolyline(polylinePatrol!!)
                if (settingDialog.isShowing()) settingDialog.dismiss()
                hideKeyboard()
                clearMarkers()
                setPlaybackData()
                drawPatrolRoute()
            })
        settingDialog.findViewById<View?>(R.id.btn_negative)
            ?.setOnClickListener(View.OnClickListener { settingDialog.dismiss() })
    }

    /**
     * Hides the soft keyboard using the stoppage field's window token.
     */
    private fun hideKeyboard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etStoppage.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the checkbox state, with the request on an io thread and the result handled on the
     * main thread. Only a SUCCESS reply stores the value and shows or hides geofences; another
     * reply shows a server error, and a failure only hides progress and logs.
     */
    private fun updateGeofenceTooltip(value: Boolean) {
        setProgressVisible(true)
        getApiService().setGeofenceTooltip("setGeofenceTooltip", helper.getUserId(), value)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ApiListResponse> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(apiResult: ApiListResponse) {
                    setProgressVisible(false)
                    if (apiResult.result == "SUCCESS") {
                        helper.setGeofence(value)
                        setGeoVisibility(chGeofence.isChecked())
                    } else showServerErrorMessage()
                }

                override fun onError(e: Throwable) {
                    setProgressVisible(false); Log.e(TAG, e.message ?: e.toString())
                }
            })
    }

    // ========== Lifecycle & listeners ==========
    override fun onDestroy() {
        // Cancelling the timer stops ticks that would otherwise keep updating this activity's
        // views after it is destroyed.
        super<BaseMapActivity>.onDestroy()
        cancelPlayTimer()
    }

    /**
     * A speed change while playing restarts the timer with the new interval. playIndex is kept, so
     * the marker carries on from its current point.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, i: Int, l: Long) {
        val spinnerId = parent.id
        if (spinnerId == R.id.sb_speed) {
            val isChecked = findViewById<CheckBox>(R.id.tg_play).isChecked
            if (isChecked) {
                cancelPlayTimer()
                startPlayback()
            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // With no date change, checking replays the route already loaded.
            if (!dateChanged) {
                startPlayback(); return
            } else {
                // After a date change, a valid range with permissions refetches. The toggle is
                // unchecked first, which re-enters this listener and cancels the timer, and the
                // move callback checks it again once the new route is fitted. Without permissions,
                // checkPermissions is called and the toggle stays checked.
                if (validateDateRange()) {
                    if (hasPermissions()) {
                        findViewById<CheckBox>(R.id.tg_play).setChecked(false)
                        cancelPlayTimer()
                        fetchPlayBackData()
                        return
                    }
                    checkPermissions()
                    return
                } else {
                    // An invalid range unchecks the toggle; that call re-enters this listener with
                    // false and cancels the timer.
                    findViewById<CheckBox>(R.id.tg_play).setChecked(false)
                }
            }
        }
        // Unchecking, and any branch that falls through, stops the timer.
        cancelPlayTimer()
    }

    // ========== Date Listeners ==========
    private inner class FromDateListener : DatePickerListener() {
        /**
         * Stores the picked moment as the window start and marks the dates as changed; nothing is
         * fetched until play or the route button is pressed.
         */
        override fun onDateTimeSet(d: Date) {
            calFrom.setTime(d)
            findViewById<TextView>(R.id.tv_from_date).setText(sdfDisplay!!.format(calFrom.time))
            dateChanged = true
        }
    }

    private inner class ToDateListener : DatePickerListener() {
        /**
         * Stores the picked moment as the window end and marks the dates as changed, in the same
         * way.
         */
        override fun onDateTimeSet(d: Date) {
            calTo.setTime(d)
            findViewById<TextView>(R.id.tv_to_date).setText(sdfDisplay!!.format(calTo.time))
            dateChanged = true
        }
    }

    // ========== Patrol POI Comparator ==========
    internal class PlayPatrolPoiComparator : Comparator<PlayPatrolPoiItem> {
        /**
         * Orders items by patrolTime in ascending order, using its natural compareTo.
         */
        override fun compare(item1: PlayPatrolPoiItem, item2: PlayPatrolPoiItem): Int {
            return item1.patrolTime.compareTo(item2.patrolTime)
        }
    }
}
