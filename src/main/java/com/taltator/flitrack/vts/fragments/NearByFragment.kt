/*
 * Shows, on a map, vehicles or points of interest within a chosen radius of a vehicle the user
 * picks, and routes to any of them. A dashboard request fills the search box's suggestion adapter.
 * Picking a suggestion records the vehicle's id and position. Then, whenever the radius bar is
 * released or the vehicle/POI toggle changes, performSearch runs the matching range request. Each
 * result is copied into the marker lists and redrawn by MarkerRefreshTask. Tapping a marker asks
 * the Directions API for a route from the picked vehicle; the route polyline goes into htPath,
 * keyed by the tapped item, so a later tap toggles it.
 */
package com.taltator.flitrack.vts.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.SearchView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.taltator.flitrack.vts.adapters.NearbyVehicleAdapter
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.main.MainActivity
import com.taltator.flitrack.vts.models.FindNearByBean
import com.taltator.flitrack.vts.models.FindNearbyVehicleModel
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.models.PoiBean
import com.taltator.flitrack.vts.models.WayPointItem
import com.taltator.flitrack.vts.widgets.map.BaseMapFragment
import com.taltator.flitrack.vts.widgets.map.VehicleInfo
import com.taltator.flitrack.vts.widgets.map.extensions.initializeMap
import com.taltator.goyo.vts.R

import app.view.ids.core.network.ApiCallback
import app.view.ids.core.network.ApiResponse
import app.view.ids.core.network.ApiService

import info.hoang8f.android.segmented.SegmentedGroup

import kotlinx.android.synthetic.main.find_near_by.*

import java.net.CookieManager
import java.util.ArrayList
import java.util.Hashtable
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.JavaNetCookieJar

import retrofit2.Retrofit

/**
 * The fragment listens to the radius bar, the search suggestions and the vehicle/POI toggle
 * itself. The views those listeners use are bound in onCreateView before initComponents runs from
 * onViewCreated.
 */
class NearByFragment : BaseMapFragment(), SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Seek bar progress, read as kilometres: it is shown as radius*1000 meters and multiplied by
     * 1000 for the zoom box. Zero means no search is made.
     */
    private var radius: Int = 0
    /**
     * Position of the picked vehicle and origin of every route request. It stays null until a
     * suggestion is picked, and a latitude of exactly 0.0 is treated as having no position.
     */
    private var currentPosition: LatLng? = null
    /**
     * Key of the route target that MarkerRefreshTask leaves out. It holds the vehicleId for a
     * vehicle target and the vehicleType as an int for a POI, matching how the task computes
     * typeId.
     */
    private var selectedVehicleType: Int = 0
    /**
     * Zero until a suggestion is picked; the search guards use it to tell whether a vehicle has
     * been chosen.
     */
    private var selectedVehicleId = 0
    /**
     * Copy of the picked vehicle built in onItemClick. Its angle is refreshed from each
     * nearby-vehicle response, and it is drawn alongside POI results.
     */
    private var selectedVehicle: LiveTrackingItem? = null
    private var vehicleSelected: Boolean = false
    private var trackingEnabled: Boolean = false
    private lateinit var sbRadius: AppCompatSeekBar
    private lateinit var sg: SegmentedGroup
    private lateinit var searchTextArea: SearchView.SearchAutoComplete
    private var nearbyAdapter: NearbyVehicleAdapter? = null
    /**
     * Route polyline per target item, used to toggle a route on a repeated tap and removed in full
     * before each new search.
     */
    private lateinit var htPath: Hashtable<VehicleInfo, Any>
    private var routeService: Retrofit? = null
    /**
     * Items the refresh task draws, refilled from alLiveTrackData after each non-empty response.
     */
    private lateinit var alDynamicAddData: ArrayList<VehicleInfo>
    private lateinit var alLiveTrackData: ArrayList<VehicleInfo>
    private lateinit var imageHelper: DrawableHelper
    /**
     * Markers added for route targets. They are kept apart from the clustered markers so
     * removeOrAddMarker can take them off.
     */
    private lateinit var alMarker: ArrayList<Any>

    override fun getMapContainerId(): Int {
        return R.id.mapContainer
    }


    // Clear all clusters and overlays
    private fun refreshMap() {
        // Route target markers in alMarker are not touched here; removeOrAddMarker handles those.
        clearClusters()
        clearOverlays()
    }

    // Draw range circles around the selected vehicle and zoom to fit them
    private fun plotRangeCircles() {
        // Converted to metres for the zoom box. For example, radius 3 gives 3000.0, and the
        // square's corners lie 3000*sqrt(2) ≈ 4243 m away along the diagonals.
        val mRadius = radius.times(1000).toDouble()
        val colourId = myContext.resources.getIntArray(R.array.circle_color)
        try {
            // At the bar's maximum, five circles with radii 100 to 500 are drawn, using the first
            // five colours of the circle_color array; otherwise a single red circle is drawn with
            // the raw radius value.
            if (radius == sbRadius.max) {
                for (i in 1..5) {
                    drawCircle(currentPosition, (i * 100).toDouble(), colourId[i - 1])
                }
            } else {
                drawCircle(currentPosition, radius.toDouble(), Color.RED)
            }
            // Offsets at headings 225 and 45 give the south-west and north-east corners of a
            // square around the circle, so zooming to these two points keeps the whole circle in
            // view.
            val p1 = com.google.maps.android.SphericalUtil.computeOffset(currentPosition, mRadius * Math.sqrt(2.0), 45.0 + 180)
            val p2 = com.google.maps.android.SphericalUtil.computeOffset(currentPosition, mRadius * Math.sqrt(2.0), 45.0)
            val points = ArrayList<LatLng>()
            points.add(p1)
            points.add(p2)
            zoomToPoints(200, points, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Fetching list of point of interest
    private fun getPointOfInterest() {
        // Same preparation as getNearVehicles: progress on, keyboard hidden, map cleared, before
        // the request starts.
        showProgress(true)
        AppUtils.hideKeyboard(myContext, searchViewToolbar)
        searchViewToolbar.clearFocus()
        refreshMap()

        val mService = apiService
        mService.getPoiInRange(
            "getPOIInRange",
            helper.userId,
            currentPosition!!.latitude,
            currentPosition!!.longitude,
            radius
        ).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<PoiBean>>>(this@NearByFragment) {
                override fun onSuccess(response: ApiResponse<ArrayList<PoiBean>>) {
                    // Only a "SUCCESS" status draws the POIs; any other status shows the generic
                    // error and leaves the map cleared.
                    if (response.status == "SUCCESS") {
                        showPois(response.data)
                        plotRangeCircles()
                    } else {
                        showError()
                    }
                }
            })
    }

    // Fetching list of near by vehicles
    private fun getNearVehicles() {
        // The map is cleared before the request, so a failed or empty response leaves it blank
        // apart from route target markers.
        showProgress(true)
        AppUtils.hideKeyboard(myContext, searchViewToolbar)
        searchViewToolbar.clearFocus()
        refreshMap()

        val mService = apiService
        mService.getFindNearByData(
            "getFindNearByData",
            helper.userId,
            selectedVehicleId,
            radius
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<ArrayList<LiveTrackingItem>>>(this@NearByFragment) {
                override fun onSuccess(response: ApiResponse<ArrayList<LiveTrackingItem>>) {
                    // An empty list shows a toast and draws neither markers nor range circles.
                    if (response.data.size > 0) {
                        updateLiveVehicles(response.data)
                        // Only the heading is copied back, so the picked vehicle's marker turns
                        // the way the latest data says.
                        if (selectedVehicle != null) {
                            for (datum in response.data) {
                                if (datum.vehicleId == selectedVehicle!!.vehicleId) {
                                    selectedVehicle!!.angle = datum.angle
                                }
                            }
                        }
                        plotRangeCircles()
                    } else {
                        showToast(myContext.getString(R.string.nodata_available))
                    }
                }
            })
    }

    // Retrofit configuration for sending request to google api
    private fun getRouteService(): Retrofit? {
        // Built once and cached in routeService, so later route requests reuse the same client,
        // 60-second timeouts and cookie store. Lenient Gson accepts loosely formed JSON, and the
        // RxJava2 adapter lets ApiService return observables.
        if (routeService == null) {
            val client = OkHttpClient.Builder()
            val cookieManager = CookieManager()
            client.readTimeout(60, TimeUnit.SECONDS)
            client.connectTimeout(60, TimeUnit.SECONDS)
            client.cookieJar(JavaNetCookieJar(cookieManager))
            val builder = Retrofit.Builder()

            builder.baseUrl("https://maps.googleapis.com/maps/api/directions/")

            val gsonBuilder = com.google.gson.GsonBuilder()
            gsonBuilder.setLenient()
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gsonBuilder.create()))


            builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            builder.client(client.build())

            routeService = builder.build()
        }
        return routeService
    }

    // It is for searching Poi Or Vehicle
    private fun performSearch() {
        // A zero radius just clears the map and makes no request.
        if (radius == 0) {
            refreshMap()
            return
        }
        if (isNetworkAvailable()) {
            if (vehicleSelected) {
                // Old routes are removed before a new search, so no polyline survives from an
                // earlier centre or radius.
                if (htPath.size > 0) {
                    for (key in htPath.keys()) {
                        removePolyline(htPath[key])
                    }
                    htPath.clear()
                }
                // The checked segment picks the request. If neither button is checked, the routes
                // are still cleared but nothing is fetched.
                if (sg.getCheckedRadioButtonId() == R.id.rb_vehicle) {
                    getNearVehicles()
                } else if (sg.getCheckedRadioButtonId() == R.id.rb_poi) {
                    getPointOfInterest()
                }
            } else
                showToast(myContext.getString(R.string.select_vehicle_first))
        } else {
            showToast(myContext.getString(R.string.no_internet))
        }
    }

    // It is fetching distance and the path to reach the destination
    private fun findDirections(destinationVehicle: VehicleInfo, toPos: LatLng) {
        showProgress(true)
        // The toPos parameter is used as the origin, and the tapped item's position as the
        // destination, both sent as "lat,lng" text.
        val origin = toPos.latitude.toString() + "," + toPos.longitude
        val destination = destinationVehicle.position.latitude.toString() + "," + destinationVehicle.position.longitude

        // The directions service comes from the lazily built Google Retrofit instance, not from
        // the app's own apiService.
        val routeService = getRouteService()!!
        val mService = routeService.create(ApiService::class.java)
        mService.getDirections(origin, destination, "true", "driving", "true", mContext.getString(R.string.google_maps_key))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<WayPointItem> {
                override fun onComplete() {}

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    this@NearByFragment.onSubscribe(d)
                }

                // On error the progress indicator is turned off and a toast is shown.
                override fun onError(e: Throwable) {
                    showProgress(false)
                    showToast(e.message)
                }

                override fun onNext(response: WayPointItem) {
                    showProgress(false)
                    if (response.routes != null && response.routes.size > 0) {
                        drawRouteOverlay(response, destinationVehicle)
                    } else {
                        showToast(response.errorMessage)
                    }
                }
            })
    }

    // Draws the route to the given target and adds a marker showing distance and duration
    fun drawRouteOverlay(response: WayPointItem, model: VehicleInfo) {
        try {
            // The anchor turns with the heading in degrees. For angle 0 it is (0.5, 0.0); for 90
            // it is (0.0, 0.5); for 180 it is (0.5, 1.0).
            val anchorU = Math.sin(-model.angle * Math.PI / 180) * 0.5 + 0.5
            val anchorV = -(Math.cos(-model.angle * Math.PI / 180) * 0.5 - 0.5)
            // Only the first leg of the first route is read; findDirections calls this only when
            // routes is non-empty.
            val distance = response.routes[0].legs[0].distance.text
            val duration = response.routes[0].legs[0].duration.text
            val decodedPoints = com.google.maps.android.PolyUtil.decode(response.routes[0].overviewPolyline.points)
            // The target's exact position is appended, so the line ends on the marker and not just
            // at the road point the route stops at.
            decodedPoints.add(model.position)
            val routePoints = ArrayList<LatLng>()
            for (point in decodedPoints) {
                routePoints.add(point)
            }
            val routeOverlay = addPolyline(Color.parseColor("#05b1fb"), 10, routePoints)
            // Storing the polyline under the target lets the next tap on that marker toggle it,
            // and lets performSearch remove it.
            htPath[model] = routeOverlay
            // For example, "5 km" and "12 mins" give "5 km-12 mins" followed by the
            // away_from_target text.
            val info = distance.toString() + "-" + duration + myContext.getString(R.string.away_from_target)
            val marker: Any
            // Vehicles get a status icon rotated to the heading; other items get a POI icon looked
            // up by their vehicleId.
            if (AppConstants.TYPE_VEHICLE == model.type) {
                marker = addVehicleMarker(
                    "", model.vehicleNumber, info, model.position,
                    imageHelper.getMarkerIcon(
                        model.vehicleType, model.vehicleStatus, model.vehicleNumber, model.angle.toFloat()
                    ),
                    anchorU.toFloat(), anchorV.toFloat(), model.angle.toFloat()
                )
            } else {
                marker = addPoiMarker(
                    "", model.vehicleNumber, info, model.position,
                    imageHelper.getPoiIcon(model.vehicleId.toString()),
                    anchorU.toFloat(), anchorV.toFloat(), model.angle.toFloat()
                )
            }
            alMarker.add(marker)
            // A redraw runs here because selectedVehicleType now points at this target, so its
            // clustered copy is left out and only this info marker shows.
            MarkerRefreshTask().execute()
        } catch (e: Exception) {
            Log.e("Json exception", e.message, e)
        }
    }

    // For getting list of vehicle data
    private fun loadData() {
        if (isNetworkAvailable()) {
            try {
                val mService = apiService
                // The fixed arguments ask for the dashboard's total vehicle list; the result feeds
                // only the search suggestions, not the map.
                mService.getDashboardData(
                    "getDashboardData", helper.userId, "TOTAL", false,
                    "Open", helper.dashboardScreenId, "Overview", 0, helper.subAction
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<ApiResponse<ArrayList<FindNearbyVehicleModel>>>(this@NearByFragment) {
                        override fun onSuccess(t: ApiResponse<ArrayList<FindNearbyVehicleModel>>?) {
                            // A non-empty list replaces the adapter's data; an empty list changes
                            // nothing and shows no message.
                            if (t?.data?.size!! > 0) {
                                if (t.data != null) {
                                    nearbyAdapter!!.updateData(t.data)
                                } else {
                                    showToast(myContext.getString(R.string.nodata_available))
                                }
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            showNoInternet()
        }
    }

    /**
     * Runs from onViewCreated, after sbRadius and sg are bound. The adapter is created before
     * loadData and handleSearch so both find it ready, and radius starts from the bar's current
     * progress. The drawer stays locked while this screen is shown.
     */
    private fun initComponents() {
        setToolbarTitle(myContext.getString(R.string.near_by_vehicle))
        initializeMap()
        imageHelper = DrawableHelper(myContext)
        MainActivity.getInstance().setDrawerLocked(true)
        ArrayList<Any>()
        htPath = Hashtable<VehicleInfo, Any>()

        nearbyAdapter = NearbyVehicleAdapter(myContext)
        radius = sbRadius.getProgress()
        alLiveTrackData = ArrayList<VehicleInfo>()
        alDynamicAddData = ArrayList<VehicleInfo>()
        alMarker = ArrayList<Any>()
        sg.setOnCheckedChangeListener(this)
        sbRadius.setOnSeekBarChangeListener(this)

        updateRadiusView()

        loadData()

        handleSearch()

        toolbar.setNavigationOnClickListener {
            AppUtils.hideKeyboard(myContext, searchViewToolbar)
            MainActivity.getInstance().drawerLayout.openDrawer(8388611)
        }
    }

    /**
     * Runs from initComponents and again from onCreateOptionsMenu, so the search field is set up
     * whenever the toolbar menu is rebuilt. The toolbar's text field gets the suggestion adapter,
     * a white hint and this fragment as its click listener. An exception at any step, including
     * the reflective field lookup, is caught and ignored, so the field keeps whatever setup
     * finished before it.
     */
    private fun handleSearch() {
        try {
            searchTextArea = searchViewToolbar.findViewById(R.id.search_src_text)
            searchTextArea.setAdapter(nearbyAdapter)
            searchTextArea.setHint(myContext.getString(R.string.search_target))
            searchTextArea.setHintTextColor(androidx.core.content.res.ResourcesCompat.getColor(myContext.resources, android.R.color.white, null))
            searchTextArea.setOnItemClickListener(this)

            // Replace the cursor drawable through reflection
            val fCursor =
                TextView::class.java.getDeclaredField("mCursorDrawableRes")
            fCursor.setAccessible(true)
            fCursor.set(searchTextArea, R.drawable.search_cursor)
        } catch (t: Exception) {

        }

    }

    /**
     * Removes only the route target markers and empties the list; clustered markers and polylines
     * stay.
     */
    private fun removeOrAddMarker() {

        for (vehicleMarker in alMarker) {
            removeOverlay(vehicleMarker)
        }

        alMarker.clear()
    }

    /**
     * The target marker is removed first, and the POIs become the new draw list. An empty list
     * clears the clusters instead of running a redraw.
     */
    private fun showPois(pois: ArrayList<PoiBean>) {
        removeOrAddMarker()

        alLiveTrackData.clear()
        alLiveTrackData.addAll(pois)

        if (alLiveTrackData.size > 0) {
            alDynamicAddData.clear()
            alDynamicAddData.addAll(alLiveTrackData)
            MarkerRefreshTask().execute()
        } else {
            clearClusters()
        }
    }

    // Updating all the near by vehicle
    private fun updateLiveVehicles(data: ArrayList<LiveTrackingItem>) {
        // Mirrors showPois for vehicles: the previous target marker goes, and a non-empty response
        // replaces both marker lists before the redraw.
        removeOrAddMarker()

        alLiveTrackData.clear()
        alLiveTrackData.addAll(data)

        if (alLiveTrackData.size > 0) {
            alDynamicAddData.clear()
            alDynamicAddData.addAll(alLiveTrackData)
            MarkerRefreshTask().execute()
        } else {
            clearClusters()
        }
    }

    /**
     * The dialog cannot be cancelled by a back press or outside tap, so the OK button, which
     * dismisses it, is the only way out.
     */
    private fun showNoDataDialog(vehicle: String) {
        val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(myContext)

        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setMessage(myContext.getString(R.string.no_data_available) + " " + vehicle)
        alertDialogBuilder.setPositiveButton(
            myContext.getString(R.string.ok),
            DismissClickListener
        )


        val alert1 = alertDialogBuilder.create()
        alert1.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the toolbar menu callback runs and handleSearch is applied to the search view.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        handleSearch()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.find_near_by, container, false)
        val hp = rootView as ViewGroup
        // These lateinit views are bound here because initComponents, called from onViewCreated,
        // uses them right away.
        sbRadius = hp.findViewById<AppCompatSeekBar>(R.id.sbRadius)
        sg = hp.findViewById<SegmentedGroup>(R.id.sg)
        return hp
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses the drawer lock set in initComponents and onResume.
        MainActivity.getInstance().setDrawerLocked(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onMapInitialized() {
        // Marker taps either toggle an existing route or start a new route request from the picked
        // vehicle.
        setMarkerClickListener { item ->
            val destinationVehicle = item as VehicleInfo
            // The item was already routed, so the tap only flips its polyline's visibility and
            // makes no new request.
            if (htPath.containsKey(destinationVehicle)) {
                val routeOverlay = htPath[destinationVehicle]
                setPolylineVisible(routeOverlay, !isPolylineVisible(routeOverlay))
            } else {
                if (destinationVehicle.type == FindNearByBean.TYPE_VEHICLE) {
                    // Tapping the picked vehicle itself does nothing, since it would be a route to
                    // itself.
                    if (selectedVehicleId == destinationVehicle.vehicleId) {
                        return@setMarkerClickListener
                    }
                    // With no position or a zero radius there is no origin, so no route is
                    // requested.
                    if (currentPosition!!.latitude == 0.0 || radius <= 0) {
                        return@setMarkerClickListener
                    } else {
                        removeOrAddMarker()
                        // A vehicle target is keyed by its vehicleId, matching typeId in
                        // MarkerRefreshTask.
                        selectedVehicleType = destinationVehicle.vehicleId
                    }
                } else {
                    removeOrAddMarker()
                    // A POI target is keyed by its vehicleType, again matching the task's typeId.
                    selectedVehicleType = destinationVehicle.vehicleType.toInt()
                }

                findDirections(destinationVehicle, currentPosition!!)

            }
        }

        // Once the map is ready, markers are redrawn if a vehicle was already picked.
        setFragmentReadyCallback {
            if (selectedVehicle != null) {
                MarkerRefreshTask().execute()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        MainActivity.getInstance().setDrawerLocked(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        // selectedVehicleId is checked first, so currentPosition, which stays null until a pick,
        // is only dereferenced once a vehicle has been chosen.
        if (selectedVehicleId != 0 && currentPosition!!.latitude != 0.0 && radius > 0) {
            performSearch()
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        AppUtils.hideKeyboard(myContext, searchViewToolbar)
        // Set before the search, because performSearch refuses to run until this flag is true.
        vehicleSelected = true
        val vehicle = nearbyAdapter!!.getItem(position)
        selectedVehicleId = vehicle.vehicleId
        currentPosition = vehicle.position

        // The pick is copied into a LiveTrackingItem, so it can be drawn as a marker and have its
        // angle updated from later responses.
        val liveTrackingBean = LiveTrackingItem()
        liveTrackingBean.setVehicleId(vehicle.vehicleId)
        liveTrackingBean.setVehicleNumber(vehicle.vehicleNumber)
        liveTrackingBean.setVehiclestatus(vehicle.vehiclestatus)
        liveTrackingBean.setVehicletype(vehicle.vehicletype)
        liveTrackingBean.setLat(vehicle.position.latitude)
        liveTrackingBean.setLon(vehicle.position.longitude)
        selectedVehicle = liveTrackingBean

        val input = vehicle.vehicleNumber
        searchTextArea.setText(input)
        // A latitude of 0.0 counts as no known position: the query is cleared and a dialog names
        // the vehicle. With no network, the query is cleared too.
        if (currentPosition!!.latitude != 0.0) {
            if (isNetworkAvailable()) {
                performSearch()
            } else {
                showNoInternet()
                searchViewToolbar.setQuery(null, false)
            }
        } else {
            searchViewToolbar.setQuery(null, false)
            showNoDataDialog(vehicle.vehicleNumber)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The radius only changes while online. Offline, the bar is put back to the last accepted
        // radius.
        if (isNetworkAvailable()) {
            radius = progress
            updateRadiusView()
        } else
            sbRadius.progress = radius

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (isNetworkAvailable()) {
            // The search runs when the drag ends, not on every step, and only once a vehicle with
            // a position is picked and the radius is above zero.
            if (selectedVehicleId != 0 && currentPosition!!.latitude != 0.0 && radius > 0)
                performSearch()
        } else
            showToast(getString(R.string.no_internet))
    }

    private fun updateRadiusView() {
        // For example, radius 4 shows "4000" followed by the meter string.
        tvRadius!!.text = radius.times(1000).toString() + " " + myContext.getString(
            R.string.meter
        )
    }

    /**
     * All work happens on the main thread in onPreExecute and onPostExecute, since doInBackground
     * returns at once. Each run clears the clusters and rebuilds them from alDynamicAddData.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class MarkerRefreshTask : AsyncTask<Void, Void, Void>() {
        private var routePoints = ArrayList<LatLng>()
        private var bounds: LatLngBounds? = null

        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            try {
                clearClusters()
                for (currentMarker in alDynamicAddData) {
                    val typeId: Int
                    // Vehicles are compared by vehicleId and other items by vehicleType, the same
                    // keys onMapInitialized stores in selectedVehicleType.
                    typeId = if (currentMarker.type == AppConstants.TYPE_VEHICLE)
                        currentMarker.vehicleId
                    else
                        currentMarker.vehicleType.toInt()

                    // The current route target is skipped, because drawRouteOverlay has already
                    // drawn its own marker with distance and time.
                    if (selectedVehicleType != typeId) {
                        addMarkerIfVisible(bounds, currentMarker)
                        routePoints.add(currentMarker.position)
                    }
                }

                // In POI mode the picked vehicle is not in the result list, so it is added on its
                // own to show the search centre.
                if (sg.getCheckedRadioButtonId() == R.id.rb_poi && selectedVehicle != null) {
                    addMarkerIfVisible(bounds, selectedVehicle!!)
                }

                // With a cluster manager, clustering is switched off above zoom 14.6 so close-up
                // markers show one by one. Without one, the OSM cluster overlay is attached and
                // the map view redrawn.
                if (clusterManager != null) {
                    if (zoomLevel > 14.6) {
                        googleClusterRenderer?.setClusteringEnabled(false)
                    } else {
                        googleClusterRenderer?.setClusteringEnabled(true)
                    }
                    clusterManager?.cluster()
                } else {
                    getMapView().overlays.add(osmClusterOverlay)
                    enableClustering(true)
                    osmClusterOverlay?.clusterer(getMapView())
                    getMapView().invalidate()
                }

                if (alLiveTrackData.size == 0) {
                    trackingEnabled = false
                    showMessage(myContext.getString(R.string.no_data_available))
                }
                // The final setting keeps clustering only for 100 or more items. For example, 99
                // items are drawn unclustered.
                enableClustering(alDynamicAddData.size >= 100)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Bounds are read only when a cluster manager exists; otherwise addMarkerIfVisible
            // receives null.
            if (clusterManager != null) {
                bounds = getBounds()
            }
            clearClusters()
        }
    }

    /**
     * One shared listener, so the dialog's OK button holds no reference to the fragment.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

}
