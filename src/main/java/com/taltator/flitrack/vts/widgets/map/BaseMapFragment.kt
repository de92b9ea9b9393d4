/*
 * Hosts one map screen on either Google Maps or osmdroid and lets subclasses draw shapes, markers
 * and clusters through one set of methods; each method picks its branch from the application's map
 * provider setting. initializeMap attaches the provider's child fragment, which later calls
 * onMapReady or onMapViewReady. Those store the map handle, wire up clustering and taps, then call
 * onMapInitialized. Before that callback googleMap is null and mapView is unset, so drawing and
 * camera calls belong after it. Shapes from drawCircle and drawShape are kept in per-provider
 * lists for clearOverlays and setOverlaysVisible, while other add methods return their object for
 * the caller to keep.
 */
package com.taltator.flitrack.vts.widgets.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.extra.MapProvider
import com.taltator.flitrack.vts.extra.MapTileProviders
import com.taltator.flitrack.vts.extra.VTSApplication
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.widgets.BaseFragment
import com.taltator.flitrack.vts.widgets.map.google.GoogleMapFragment
import com.taltator.flitrack.vts.widgets.map.google.MapReadyCallback
import com.taltator.flitrack.vts.widgets.map.google.VehicleClusterRenderer
import com.taltator.flitrack.vts.widgets.map.osm.OsmClusterRenderer
import com.taltator.flitrack.vts.widgets.map.osm.OsmMapFragment
import com.taltator.flitrack.vts.widgets.map.osm.OsmMapReadyCallback
import com.taltator.flitrack.vts.widgets.map.extensions.initializeMap
import com.taltator.goyo.vts.R

import java.io.File

import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker as OsmMarker
import org.osmdroid.views.overlay.Polygon as OsmPolygon
import org.osmdroid.views.overlay.Polyline as OsmPolyline
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

/**
 * Subclasses supply the container view id and react to onMapInitialized. The class implements the
 * ready callbacks of both map fragments, the Google cluster click listeners and the
 * GoogleApiClient connection callbacks, so one instance receives all of them.
 */
abstract class BaseMapFragment : BaseFragment(),
        OsmMapReadyCallback,
        MapReadyCallback,
        MapController,
        ClusterManager.OnClusterItemClickListener<VehicleInfo>,
        ClusterManager.OnClusterClickListener<VehicleInfo>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * lateinit and assigned only in onMapViewReady, so any access before the osmdroid fragment
     * reports ready throws UninitializedPropertyAccessException.
     */
    private lateinit var mapView: MapView

    /**
     * Set in onMapReady and null until then and on the osmdroid path, which is why most Google
     * branches go through safe calls.
     */
    private var googleMap: GoogleMap? = null

    // fragments
    private lateinit var mapFragment: Fragment

    // Cluster manager for marker clustering functionality
    var googleClusterRenderer: VehicleClusterRenderer? = null
    /**
     * Created in onMapReady and registered as the map's marker-click and camera-idle listener, so
     * it both receives marker taps and regroups items when the camera stops.
     */
    var clusterManager: ClusterManager<VehicleInfo>? = null

    /**
     * osmdroid counterpart of the cluster renderer: created in onMapViewReady and replaced by a
     * fresh instance in clearClusters.
     */
    private var osmClusterRender: OsmClusterRenderer? = null

    /**
     * Invoked only from the Google map fragment's scale-update callback set in onMapReady.
     */
    private var fragmentReadyCallback: (() -> Unit)? = null
    /**
     * Receives the tapped VehicleInfo from the marker taps of both providers.
     */
    private var markerClickListener: ((Any?) -> Unit)? = null
    /**
     * Receives the ids of a tapped cluster, but only on the branch of the cluster handlers that
     * collects ids instead of zooming.
     */
    private var clusterClickListener: ((ArrayList<String>?) -> Unit)? = null
    /**
     * Forwarded each tap on the Google map; it is looked up at tap time, so it can be set after
     * the map is ready.
     */
    private var mapClickListener: ((LatLng) -> Unit)? = null

    /**
     * Zoom level stored by saveZoom and put back by restoreZoom around the tile swap in
     * applyMapType; it starts at 0.0.
     */
    private var savedZoom = 0.0

    /**
     * Google shapes added by drawCircle and drawShape. These lists stay null until initializeMap
     * runs, and clearOverlays dereferences them with !!, so initializeMap must come first.
     */
    private var circles: ArrayList<Circle>? = null
    private var polylines: ArrayList<Polyline>? = null
    private var polygons: ArrayList<Polygon>? = null

    /**
     * osmdroid circles are polygons approximating a circle, so they share the OsmPolygon type with
     * osmPolygons but are kept in their own list.
     */
    private var osmCircles: ArrayList<OsmPolygon>? = null
    private var osmPolylines: ArrayList<OsmPolyline>? = null
    private var osmPolygons: ArrayList<OsmPolygon>? = null

    /**
     * Label marker for the last tapped circle, polygon or polyline; each tap handler removes the
     * previous one before adding its own, so at most one label shows.
     */
    private var activeMarker: Marker? = null

    /**
     * Replaces all six shape lists with empty ones, so shapes tracked earlier are dropped from
     * tracking but stay on the map. It then builds the child fragment for the current provider,
     * registers this class as its ready callback and swaps it into the container. The map becomes
     * usable only when that child later calls onMapReady or onMapViewReady.
     */
    override fun initializeMap(forStyling: Boolean) {
        circles = ArrayList<Circle>()
        polylines = ArrayList<Polyline>()
        polygons = ArrayList<Polygon>()

        osmCircles = ArrayList<OsmPolygon>()
        osmPolylines = ArrayList<OsmPolyline>()
        osmPolygons = ArrayList<OsmPolygon>()


        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                mapFragment = GoogleMapFragment()
                (mapFragment as GoogleMapFragment).setMapReadyCallback(this)
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                // osmdroid's global Configuration is set here, before the OsmMapFragment exists,
                // so the user agent, base path and tile cache are in place when that fragment
                // starts loading tiles.
                val provider = Configuration.getInstance()

                provider.setUserAgentValue("com.taltator.goyo.vts")
                provider.setOsmdroidBasePath(org.osmdroid.tileprovider.util.StorageUtils.getStorage())
                // The cache sits under osmdroid/tiles in the StorageUtils storage root. The next
                // step empties it only when both storage permissions are granted. listFiles gives
                // null for a missing directory, and then nothing is deleted. Only direct children
                // are deleted, and File.delete returns false rather than throwing for a non-empty
                // subdirectory.
                provider.setOsmdroidTileCache(File(org.osmdroid.tileprovider.util.StorageUtils.getStorage(), "osmdroid/tiles"))

                // clear the tile cache
                if (AppUtils.hasPermissions(myContext, storagePermissions)) {
                       (provider.osmdroidTileCache as File).listFiles()?.forEach { it.delete() }
                }

                mapFragment = OsmMapFragment()
                (mapFragment as OsmMapFragment).setMapReadyCallback(this)
            }
        }

        // commit is asynchronous, so the ready callbacks arrive after the child's view is created,
        // not when this method returns.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(getMapContainerId(), mapFragment)
        transaction.commit()
    }

    /**
     * Declared below initializeMap but initialised during construction, so it is already set when
     * onViewCreated calls initializeMap.
     */
    private val storagePermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)


    /**
     * Id of the view in the subclass layout that receives the map child fragment.
     */
    protected abstract fun getMapContainerId(): Int

    /**
     * Called as the last step of onMapReady or onMapViewReady; subclasses start drawing from here.
     */
    abstract fun onMapInitialized()

    /**
     * Hook run at the end of onDestroyView after location tracking stops; empty by default.
     */
    open fun releaseMap() {}

    /**
     * Throws if called before onMapViewReady, because mapView is lateinit.
     */
    fun getMapView(): MapView {
        return mapView
    }

    /**
     * osmdroid ready path. It stores the view, sets the MAPNIK tiles, multi-touch and zoom limits
     * of 3 to 18, and hides the zoom buttons. It then creates and enables the location overlay and
     * builds the cluster renderer with its tap handler, then hands off to onMapInitialized. The
     * location overlay is only added to the map later, by addLocationOverlay.
     */
    override fun onMapViewReady(mapView: MapView) {
        this.mapView = mapView

        // Initialize your map here
        mapView.setTileSource(TileSourceFactory.MAPNIK)
        mapView.setMultiTouchControls(true)

        mapView.setMinZoomLevel(3.0);

        mapView.minZoomLevel = 3.0
        mapView.maxZoomLevel = 18.0
        mapView.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)

        val provider = GpsMyLocationProvider(myContext)
        locationOverlay = MyLocationNewOverlay(provider, mapView)
        locationOverlay?.enableMyLocation()

        // The same bitmap is passed for the person icon and the direction arrow, so the marker
        // looks the same whether or not a heading is known.
        val bitmap = AppUtils.createIconBitmap(
                myContext,
                R.drawable.ic_current_location
        )
        locationOverlay?.setDirectionArrow(bitmap, bitmap)
        locationOverlay?.setPersonHotspot(0.1f, 0.1f)

        // The renderer is created here but not added to mapView.overlays in this class.
        osmClusterRender = OsmClusterRenderer(myContext)

        // A cluster tap either passes the titles of its markers up through the cluster listener or
        // zooms to fit them, depending on the package-name check below. clearClusters builds the
        // same handler again, so the two must be changed together.
        osmClusterRender?.setClusterClickListener(object : OsmClusterRenderer.ClusterClickListener {

            override fun onClusterClick(marker: OsmMarker, mapView: MapView, cluster: StaticCluster) {

                val ids = ArrayList<String>()

                if ("com.taltator.goyo.vts".contains("eyesline")) {
                    for (i in 0 until cluster.getSize()) {
                        val item = cluster.getItem(i)
                        // addIconMarker and addBitmapMarker set each marker's title to its vehicle
                        // id, so this list holds vehicle ids as strings.
                        ids.add(item.title)
                    }
                    getClusterClickListener()?.invoke(ids)
                } else {
                    val comboPoints = ArrayList<GeoPoint>()
                    for (i in 0 until cluster.getSize()) {
                        val item = cluster.getItem(i)
                        comboPoints.add(item.position)
                    }
                    // Fits every member's position with 100 px padding, animated; fromGeoPoints
                    // takes the extremes of the list, so the box covers all members.
                    mapView.zoomToBoundingBox(BoundingBox.fromGeoPoints(comboPoints), true, 100)
                }
            }
        })

        // Runs last so subclasses see the view, the location overlay and the renderer already
        // configured.
        this.onMapInitialized()
    }

    /**
     * Google ready path. The cluster manager must exist before it is registered as the
     * marker-click and camera-idle listener, and the renderer is set after the click listeners.
     * Each shape tap handler clears the previous label before drawing a new one. onMapInitialized
     * is called last, once every listener is in place.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        this.googleMap = googleMap

        // Set the map properties and listeners here
        googleMap.setTrafficEnabled(helper.isTrafficLayer())

        // Initialize VehicleManager with Cluster Manager
        clusterManager = ClusterManager(myContext, googleMap)
        // The renderer is built against the same map and cluster manager; setRenderer below makes
        // it the active one.
        googleClusterRenderer = VehicleClusterRenderer(myContext, this.googleMap!!, clusterManager!!)

        // Routing marker taps through the cluster manager is what makes onClusterItemClick and
        // onClusterClick fire; setting another marker-click listener on the map would stop both.
        this.googleMap?.setOnMarkerClickListener(clusterManager)

        // The cluster manager regroups its items when the camera goes idle, so items added by
        // addMarkerIfVisible are grouped after the next pan or zoom.
        this.googleMap?.setOnCameraIdleListener(clusterManager)

        this.googleMap?.getUiSettings()?.setZoomControlsEnabled(false)

        // Set up ClusterManager event handlers
        clusterManager?.setOnClusterItemClickListener(this)
        clusterManager?.setOnClusterClickListener(this)
        clusterManager?.setRenderer(googleClusterRenderer)

        (mapFragment as GoogleMapFragment).setScaleUpdateCallback {
            // The fragment-ready callback is tied to the Google fragment's scale update rather
            // than to onMapReady itself.
            getFragmentReadyCallback()?.invoke()
        }

        // Each tap on empty map passes its LatLng to whatever listener is set at that moment.
        googleMap.setOnMapClickListener { getMapClickListener()?.invoke(it) }

        googleMap.setOnCircleClickListener { circle ->

            if (activeMarker != null) {
                activeMarker?.remove()
                activeMarker = null
            }

            val dest = AppUtils.getDestinationPoint(circle.getCenter(), circle.getRadius(), 90.0)
            // Untagged circles, such as those from drawCircle, return here after the old label is
            // removed, so tapping them leaves no label.
            val tag = circle.getTag() ?: return@setOnCircleClickListener
            activeMarker = AppUtils.addMarkerWithIcon(dest, myContext, getGoogleMap(), "${tag}", 3)
        }

        googleMap.setOnPolygonClickListener { polygon ->

            if (activeMarker != null) {
                activeMarker?.remove()
            }

            // Get bounding box & farthest point
            val boundsBuilder = LatLngBounds.Builder()
            val points = polygon.getPoints() as ArrayList<LatLng>
            for (point in points) {
                boundsBuilder.include(point)
            }
            val bounds = boundsBuilder.build()
            // The label position comes from AppUtils.findFarthestPoint, given the polygon's
            // bounding box and its vertices.
            val labelPos = AppUtils.findFarthestPoint(bounds, points)

            // Requires each clickable polygon to carry a tag; drawShape sets it to geoName.
            activeMarker = AppUtils.addMarkerWithIcon(labelPos, myContext, getGoogleMap(), "${polygon.getTag()!!}", 4)
        }

        googleMap.setOnPolylineClickListener { polyline ->

            if (activeMarker != null) {
                activeMarker?.remove()
                activeMarker = null
            }

            // The label goes on the second vertex. drawShape's rectangles have five points, so
            // index 1 exists for them. Any clickable polyline needs at least two points and a tag.
            // Lines from addPolyLine are not made clickable, so they never reach this handler.
            val mid = polyline.getPoints()[1]
            activeMarker = AppUtils.addMarker(mid, myContext, getGoogleMap(), "${polyline.getTag()!!}")
        }

        // Additional map setup if needed
        this.onMapInitialized()
    }

    /**
     * Reads the traffic preference again on each resume, so a change made on another screen shows
     * on return; before onMapReady googleMap is null and this does nothing.
     */
    override fun onResume() {

        super.onResume()

        googleMap?.setTrafficEnabled(helper.isTrafficLayer())
    }

    /**
     * Created in onMapViewReady and disabled in onDestroyView; it stays null on the Google path.
     */
    private var locationOverlay: MyLocationNewOverlay? = null

    /**
     * Adds the osmdroid location overlay; onConnected calls this once a last known location
     * exists. With following on, the camera jumps to the first fix. runOnFirstFix runs its task
     * off the UI thread, hence the switch back before moving the camera. followLocation is checked
     * again there because enableMyLocation may have changed it meanwhile.
     */
    fun addLocationOverlay() {

        mapView.overlays.add(locationOverlay)

        if (followLocation) {

            locationOverlay?.runOnFirstFix {
                myContext.runOnUiThread {
                    if (followLocation) {
                        moveCamera(
                            LatLng(
                                locationOverlay?.getMyLocation()!!.getLatitude(),
                                locationOverlay?.getMyLocation()!!.getLongitude()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Map setup starts only once this fragment's view exists, because the child fragment is placed
     * into the container named by getMapContainerId.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeMap()
    }

    /**
     * This getter and osmClusterOverlay both return the current renderer. clearClusters replaces
     * it, so a reference held across that call points at a renderer that is no longer in use.
     */
    fun getOsmClusterRender(): OsmClusterRenderer? {
        return osmClusterRender
    }

    val osmClusterOverlay: OsmClusterRenderer?
        get() = osmClusterRender

    fun setFragmentReadyCallback(callback: (() -> Unit)?) {
        this.fragmentReadyCallback = callback
    }

    fun setMarkerClickListener(listener: ((Any?) -> Unit)?) {
        this.markerClickListener = listener
    }

    /**
     * Used only by the id-collecting branches of the cluster tap handlers.
     */
    fun setClusterClickListener(listener: ((ArrayList<String>?) -> Unit)?) {
        this.clusterClickListener = listener
    }

    fun getFragmentReadyCallback(): (() -> Unit)? {
        return this.fragmentReadyCallback
    }

    fun getMarkerClickListener(): ((Any?) -> Unit)? {
        return this.markerClickListener
    }

    fun getClusterClickListener(): ((ArrayList<String>?) -> Unit)? {
        return this.clusterClickListener
    }

    fun getMapClickListener(): ((LatLng) -> Unit)? {
        return this.mapClickListener
    }

    fun setMapClickListener(listener: ((LatLng) -> Unit)?) {
        this.mapClickListener = listener
    }

    /**
     * Returning true consumes the tap, so the Google map does not apply its default marker
     * behaviour of opening an info window and moving the camera.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun onClusterItemClick(markerItem: VehicleInfo): Boolean {

            markerClickListener?.invoke(markerItem)

            return true
    }

    /**
     * Either collects the vehicle ids of the cluster's items for the cluster listener or zooms to
     * fit all items with 100 px padding, animated. The choice uses the same package-name check as
     * the osmdroid handler. Returning true suppresses the default marker behaviour.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun onClusterClick(cluster: Cluster<VehicleInfo>?): Boolean {

        val ids = ArrayList<String>()
        if ("com.taltator.goyo.vts".contains("eyesline")) {
            val alCluster = ArrayList(cluster?.getItems()!!)
            for (i in 0 until alCluster.size) {
                ids.add(alCluster[i].vehicleId.toString())
            }

            clusterClickListener?.invoke(ids)
        } else {

            val allPoints = ArrayList<LatLng>()
            for (model in cluster?.getItems()!!) {
                allPoints.add(model.position)
            }
            zoomToPoints(100, allPoints, true)
        }
        return true
    }

    /**
     * Set by enableMyLocation and read when a location arrives to decide whether the camera moves
     * there.
     */
    private var followLocation = false

    // google
    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    // google
    override fun onConnectionSuspended(cause: Int) {
    }

    /**
     * Rebuilt on each connection and used to describe the wanted accuracy to the settings check
     * below.
     */
    lateinit var mLocationRequest: LocationRequest

    // google
    @SuppressLint("MissingPermission")
    override fun onConnected(p0: Bundle?) {
        // Sets a one-second interval and fastest interval at balanced power accuracy.
        mLocationRequest = LocationRequest()
        mLocationRequest.setInterval((1000 * 1).toLong())
        mLocationRequest.setFastestInterval((1000 * 1).toLong())
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        // Only the last known location is read. It is null when the device has no recent fix, and
        // then neither the camera nor the overlay changes.
        val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(myContext)
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(object : OnSuccessListener<Location?> {
                    override fun onSuccess(location: Location?) {
                        if (location != null) {

                            val value =  LatLng(
                                location.latitude,
                                location.longitude
                            )

                            // On Google the location dot comes from setMyLocationEnabled in
                            // enableMyLocation, so only the camera may move. On osmdroid the
                            // overlay is added instead, and it handles following itself.
                            if (VTSApplication.getInstance().getMapProvider() === MapProvider.MAP_PROVIDER_GOOGLE) {

                                if (followLocation) {
                                    moveCamera(value)
                                }
                            }
                            else if (VTSApplication.getInstance().getMapProvider() === MapProvider.MAP_PROVIDER_OSM) {
                                addLocationOverlay()
                            }

                            fusedLocationClient.removeLocationUpdates(object : LocationCallback() {})
                        }
                    }
                })
        // Checks whether the device location settings satisfy the request built above.
        val settingsBuilder = LocationSettingsRequest.Builder()
        settingsBuilder.addLocationRequest(mLocationRequest)
        settingsBuilder.setAlwaysShow(true)
        val result = LocationServices.getSettingsClient(myContext)
                .checkLocationSettings(settingsBuilder.build())
        result.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse?> {
            override fun onComplete(task: Task<LocationSettingsResponse?>) {
                try {
                    val response = task.getResult(ApiException::class.java)
                } catch (exception: ApiException) {
                    // Only RESOLUTION_REQUIRED is acted on: it opens the system dialog for turning
                    // location on, and the outcome comes back to the activity under
                    // AppConstants.LOCATION_ON_REQUEST_CODE. Success and other status codes change
                    // nothing.
                    when (exception.getStatusCode()) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            val resolvable = exception as ResolvableApiException
                            resolvable.startResolutionForResult(myContext,
                                    AppConstants.LOCATION_ON_REQUEST_CODE)
                        } catch (e: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
                }
            }
        })
    }

    // google
    private fun buildGoogleApiClient() {
        // Builds a client wired to this class's connection callbacks. Any previous client is
        // disconnected before it is replaced, so only the newest one stays connected. onConnected
        // follows asynchronously after connect.
        val googleApiClient = GoogleApiClient.Builder(myContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this as GoogleApiClient.ConnectionCallbacks)
                .addOnConnectionFailedListener(this as GoogleApiClient.OnConnectionFailedListener)
                .build()

        this.googleApiClient?.disconnect()
        this.googleApiClient = googleApiClient

        googleApiClient?.connect()
    }

    /**
     * Built by enableMyLocation and disconnected, but kept, in onDestroyView.
     */
    private var googleApiClient: GoogleApiClient? = null


    /**
     * Opens the system details screen for this app. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
     * screen off the back stack and out of recents.
     */
    fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:" + myContext.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        startActivity(intent)
    }

    /**
     * Records whether the camera should follow, turns on Google's own location layer without its
     * button, then connects or reconnects the location client so onConnected runs again.
     * setMyLocationEnabled throws a SecurityException unless a location permission has already
     * been granted.
     */
    fun enableMyLocation(followLocation: Boolean) {

        this.followLocation = followLocation

        if (VTSApplication.getInstance().getMapProvider() === MapProvider.MAP_PROVIDER_GOOGLE) {
                googleMap?.setMyLocationEnabled(true)
                // The !! means that on the Google path this method must run after onMapReady.
                googleMap?.getUiSettings()!!.setMyLocationButtonEnabled(false)
        }

        // A connected client is reconnected rather than rebuilt; this also fires onConnected and
        // reads the last location again.
        if (googleApiClient == null || !googleApiClient!!.isConnected()) {
            buildGoogleApiClient()
        } else googleApiClient!!.reconnect()
    }

    /**
     * Draws an outline-only circle on either provider and tracks it for clearOverlays. point and
     * the radius must be non-null despite their types. The radius is multiplied by 1000 before use
     * as metres, so 1.5 draws a 1500 m circle. Returns the Google Circle or the osmdroid polygon
     * as Any.
     */
    fun drawCircle(point: LatLng?, radiusInInMeters: Double?, color: Int): Any {
        return when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                val circleOptions = CircleOptions()
                        .center(point!!)
                        .radius(radiusInInMeters!! * 1000)
                        .fillColor(Color.TRANSPARENT)
                        .clickable(true)
                        .strokeColor(color)
                        .strokeWidth(5F)

                // On Google this needs onMapReady to have run.
                val circle = googleMap!!.addCircle(circleOptions)

                circles?.add(circle)

                circle
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val circle = OsmPolygon()

                // pointsAsCircle approximates the circle with a ring of points at radius times
                // 1000 metres around the centre.
                circle.setPoints(OsmPolygon.pointsAsCircle(GeoPoint(point!!.latitude, point.longitude), radiusInInMeters!! * 1000 ))

                circle.setStrokeWidth( 5F)
                circle.setStrokeColor(color)
                circle.setFillColor(Color.TRANSPARENT)

                circle.setInfoWindow(org.osmdroid.views.overlay.infowindow.BasicInfoWindow(R.layout.bonuspack_bubble, mapView))

                // Inserted at overlay index 1, just above whatever sits at index 0, which
                // applyMapType treats as the base tiles.
                mapView.getOverlayManager().add(1, circle)

                osmCircles?.add(circle)

                circle
            }
        }

    }

    /**
     * Draws a named shape chosen by shape. A value of 1 gives a circle around the first point with
     * radius times 1000 metres, 2 a closed outline through the first four points, and 3 a filled
     * polygon through all points. Any other value draws nothing. Colours go through
     * Color.parseColor, and any exception is printed and swallowed, including a bad colour string
     * or a missing point, so that shape does not appear. Each shape carries geoName as tag or
     * title, which the tap handlers show.
     */
    fun drawShape(geoPoints: ArrayList<LatLng>?, radius: Double, shape: Int, geoName: String, fillColor: String, strokeColor: String) {
        try {
            when (VTSApplication.getInstance().getMapProvider()) {

                MapProvider.MAP_PROVIDER_GOOGLE -> {

                    when (shape) {
                        1 -> {
                            val circleOptions = CircleOptions()
                                .center(geoPoints!![0])
                                .radius(radius * 1000)
                                .fillColor(Color.parseColor(fillColor))
                                .strokeColor(Color.parseColor(strokeColor))
                                .clickable(true)
                                .strokeWidth(5F)

                            // If the map is not ready, addCircle is skipped and the !! below
                            // throws into the catch, so nothing is tracked.
                            val circle = googleMap?.addCircle(circleOptions)
                            circle?.setTag(geoName)

                            circles?.add(circle!!)
                        }
                        2 -> {
                            // Needs more than three points. Only the first four are used, and the
                            // first is repeated to close the loop, so points A, B, C, D, E draw
                            // A-B-C-D-A.
                            if (geoPoints != null && geoPoints.size > 3) {
                                val rectOptions = PolylineOptions()
                                rectOptions.add(geoPoints[0])
                                rectOptions.add(geoPoints[1])
                                rectOptions.add(geoPoints[2])
                                rectOptions.add(geoPoints[3])
                                rectOptions.add(geoPoints[0])

                                rectOptions.color(Color.parseColor(strokeColor))
                                    .width(5F)
                                    .clickable(true)

                                val polygon1 = googleMap?.addPolyline(rectOptions)
                                polygon1?.setTag(geoName)

                                polylines?.add(polygon1!!)
                            }
                        }
                        // The points are added as given; Google closes a polygon's outline on its
                        // own.
                        3 -> {
                            val poly1 = PolygonOptions()
                                .fillColor(Color.parseColor(fillColor))
                                .strokeColor(Color.parseColor(strokeColor))
                                .clickable(true)
                                .strokeWidth(5F)
                                .addAll(geoPoints!!)
                            val polygon1 = googleMap?.addPolygon(poly1)
                            polygon1?.setTag(geoName)
                            polygons?.add(polygon1!!)
                        }
                    }
                }

                MapProvider.MAP_PROVIDER_OSM -> {

                    when (shape) {

                        1 -> {
                            val circle = OsmPolygon()
                            // Unlike drawCircle, this circle is appended at the end of the
                            // overlays rather than inserted at index 1.
                            circle.setPoints(OsmPolygon.pointsAsCircle(GeoPoint(geoPoints!![0].latitude, geoPoints[0].longitude), radius * 1000 ))
                            circle.setStrokeWidth( 5F)
                            circle.setStrokeColor(Color.parseColor(strokeColor))
                            circle.setFillColor(Color.parseColor(fillColor))
                            circle.setTitle(geoName)

                            // Tapping an osmdroid shape opens the bubble, which shows the title,
                            // here geoName.
                            circle.setInfoWindow(org.osmdroid.views.overlay.infowindow.BasicInfoWindow(R.layout.bonuspack_bubble, mapView))

                            mapView.getOverlayManager().add(circle)

                            osmCircles?.add(circle)
                        }

                        2 -> {

                            if (geoPoints != null && geoPoints.size > 3) {

                                // osmdroid version of shape 2: the same A-B-C-D-A loop, drawn as
                                // an unfilled polyline.
                                val polyline = OsmPolyline()

                                polyline.setColor(Color.parseColor(strokeColor))
                                polyline.setWidth( 5F)

                                polyline.addPoint(GeoPoint(geoPoints[0].latitude, geoPoints[0].longitude))
                                polyline.addPoint(GeoPoint(geoPoints[1].latitude, geoPoints[1].longitude))
                                polyline.addPoint(GeoPoint(geoPoints[2].latitude, geoPoints[2].longitude))
                                polyline.addPoint(GeoPoint(geoPoints[3].latitude, geoPoints[3].longitude))
                                polyline.addPoint(GeoPoint(geoPoints[0].latitude, geoPoints[0].longitude))

                                polyline.setTitle(geoName)
                                polyline.setInfoWindow(org.osmdroid.views.overlay.infowindow.BasicInfoWindow(R.layout.bonuspack_bubble, mapView))

                                mapView.getOverlayManager().add(polyline)

                                osmPolylines?.add(polyline)
                            }
                        }

                        3 -> {
                            val polygon = OsmPolygon()

                            val geopolygon = ArrayList<GeoPoint>()

                            for (point in geoPoints!!) {
                                geopolygon.add(GeoPoint(point.latitude, point.longitude))
                            }

                            polygon.setPoints(geopolygon)

                            polygon.setStrokeColor(Color.parseColor(strokeColor))
                            polygon.setStrokeWidth( 3F)
                            polygon.setFillColor(Color.parseColor(fillColor))

                            polygon.setTitle(geoName)
                            polygon.setInfoWindow(org.osmdroid.views.overlay.infowindow.BasicInfoWindow(R.layout.bonuspack_bubble, mapView))

                            mapView.getOverlayManager().add(polygon)

                            osmPolygons?.add(polygon)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes each tracked shape from both providers and empties the lists. The osmdroid loops
     * also run on the Google path, where their lists are empty, so mapView is not touched. All six
     * lists must be non-null, so initializeMap must have run. Lines from addPolyLine and markers
     * are not tracked and stay on the map.
     */
    fun clearOverlays() {

        for (circle in this.osmCircles!!) {
            mapView.getOverlayManager().remove(circle) // on osm

        }

        for (polyline in this.osmPolylines!!) {
            mapView.getOverlayManager().remove(polyline) // on osm

        }

        for (polygon in this.osmPolygons!!) {
            mapView.getOverlayManager().remove(polygon) // on osm

        }

        for (circle in this.circles!!) {
            circle.remove()
        }

        for (polyline in this.polylines!!) {
            polyline.remove()
        }

        for (polygon in this.polygons!!) {
            polygon.remove()
        }

        this.circles?.clear()
        this.polylines?.clear()
        this.polygons?.clear()

        this.osmCircles?.clear()
        this.osmPolylines?.clear()
        this.osmPolygons?.clear()
    }

    /**
     * Shows or hides the tracked shapes of the current provider without removing them. Any
     * exception, such as a null list before initializeMap, is printed and swallowed.
     */
    fun setOverlaysVisible(value: Boolean) {
        try {
            when (VTSApplication.getInstance().getMapProvider()) {

                MapProvider.MAP_PROVIDER_GOOGLE -> {

                    for (circle in circles!!) {
                        circle.setVisible(value)
                    }
                    for (polyline in polylines!!) {
                        polyline.setVisible(value)
                    }
                    for (polygon in polygons!!) {
                        polygon.setVisible(value)
                    }
                }

                MapProvider.MAP_PROVIDER_OSM -> {

                    for (circle in this.osmCircles!!) {
                        circle.setVisible(value)
                    }

                    for (polyline in this.osmPolylines!!) {
                        polyline.setVisible(value)
                    }

                    for (polygon in this.osmPolygons!!) {
                        polygon.setVisible(value)
                    }
                }
            }

        }
        catch (e: Exception) {

            e.printStackTrace()
        }
    }

    /**
     * Jumps to the point at a fixed zoom of 15.6. On osmdroid, animateTo with a 0 ms duration
     * makes this an immediate move.
     */
    open fun moveCamera(latLng: LatLng) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.6f))
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                val mapController = mapView.getController()
                mapController?.animateTo(GeoPoint(latLng.latitude, latLng.longitude), 15.6, 0L)
            }
        }
    }

    /**
     * Same as the one-argument version but with the caller's zoom; Google takes it as Float,
     * osmdroid as Double.
     */
    override fun moveCamera(latLng: LatLng, zoom: Double) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom.toFloat()))
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                mapView.getController().animateTo(GeoPoint(latLng.latitude, latLng.longitude), zoom, 0L)
            }
        }
    }

    override fun animateCameraWithZoom(latLng: LatLng, zoom: Double) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                // On Google the zoom argument is used directly. OSM also honours it, with a
                // 1000 ms animation.
                googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom.toFloat()))
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                val mapController = mapView.getController()
                mapController?.animateTo(GeoPoint(latLng.latitude, latLng.longitude), zoom, 1000L)

                mapView.invalidate()
            }
        }
    }

    override fun addPolyLineBetween(prevLatLag: LatLng, nextLatLag: LatLng, color:Int, width: Int): Any {
        return Any()
    }

    fun getGoogleMap() : GoogleMap? {

        return googleMap
    }

    /**
     * Reads the current zoom of whichever map is active. On Google it needs onMapReady first
     * because of the !!. On osmdroid it needs mapView to be set.
     */
    val zoomLevel : Float
        get() {

        return when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                googleMap?.getCameraPosition()!!.zoom
            }
            MapProvider.MAP_PROVIDER_OSM -> {
                mapView.getZoomLevelDouble().toFloat()
            }
        }
    }

    /**
     * Visible region of the Google map only. On osmdroid googleMap is null and the !! throws, so
     * callers must be on the Google provider.
     */
    fun getBounds() : LatLngBounds {

        return googleMap?.getProjection()?.getVisibleRegion()?.latLngBounds!!
    }

    /**
     * Google: removes all items and reclusters, so the rendered markers disappear. osmdroid:
     * removes the renderer's markers and the renderer itself from the overlays. It then builds a
     * new renderer with the same tap handler as onMapViewReady. Settings made on the old instance,
     * such as the radius from setClusteringEnabled, are not carried over.
     */
    fun clearClusters() {
        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                // Clear the cluster manager and trigger a re-cluster
                clusterManager?.clearItems()
                clusterManager?.cluster()

            } // osm

            MapProvider.MAP_PROVIDER_OSM -> {

                mapView.overlays.removeAll(osmClusterRender!!.items)
                osmClusterRender?.items?.clear()

                mapView.overlays.remove(osmClusterRender!!)

                osmClusterRender = OsmClusterRenderer(myContext)

                osmClusterRender?.setClusterClickListener(object : OsmClusterRenderer.ClusterClickListener {

                    override fun onClusterClick(marker: OsmMarker, mapView: MapView, cluster: StaticCluster) {

                        val ids = ArrayList<String>()

                        if ("com.taltator.goyo.vts".contains("eyesline")) {
                            for (i in 0 until cluster.getSize()) {
                                val item = cluster.getItem(i)
                                ids.add(item.title)
                            }
                            getClusterClickListener()?.invoke(ids)
                        } else {
                            val comboPoints = ArrayList<GeoPoint>()
                            for (i in 0 until cluster.getSize()) {
                                val item = cluster.getItem(i)
                                comboPoints.add(item.position)
                            }
                            mapView.zoomToBoundingBox(BoundingBox.fromGeoPoints(comboPoints), true, 100)
                        }
                    }
                })
            }
        }
    }

    /**
     * o must be a VehicleInfo. Google: the item goes to the cluster manager only when its position
     * lies inside bounds, which must be non-null, and it shows after the next recluster. osmdroid:
     * bounds is not read and each item gets a marker in the cluster renderer. Vehicles get a drawn
     * bitmap rotated by their angle, with person types drawn at 0. Other items get a POI icon
     * looked up by their id.
     */
    fun addMarkerIfVisible(bounds: LatLngBounds?, o: Any) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                if (bounds!!.contains((o as VehicleInfo).position)) {
                    clusterManager?.addItem(o)
                }
            }
            MapProvider.MAP_PROVIDER_OSM -> {

                val item = o as VehicleInfo
                var angle = item.angle.toFloat()

                val vehicleMarker: OsmMarker
                if (item.type == AppConstants.ITEM_TYPE_VEHICLE) {

                    angle = if (AppUtils.isPersonType(item.vehicleType)) {
                        0f
                    } else {
                        angle
                    }

                    // The cast holds because this branch runs only for osmdroid, where
                    // addBitmapMarker returns an OsmMarker that it has not added to the overlays;
                    // the renderer below receives it.
                    vehicleMarker = addBitmapMarker(
                        item.position,
                        DrawableHelper(myContext).createMarkerBitmap(
                            item.vehicleType,
                            item.vehicleStatus,
                            item.vehicleNumber,
                            angle
                        ), .5f, 1f, 360f,
                        item.vehicleId
                    ) as OsmMarker

                    // Returning true consumes the tap, so osmdroid does not open the marker's
                    // default info window.
                    vehicleMarker.setOnMarkerClickListener(OsmMarker.OnMarkerClickListener { marker, mapView ->

                        getMarkerClickListener()?.invoke(o)

                        true
                    })
                }
                else
                {
                    vehicleMarker = addIconMarker(
                        item.position,
                        DrawableHelper(myContext).getPoiIcon(
                            item.vehicleId.toString()
                        ), .5f, 1f, 360f,
                        item.vehicleId) as OsmMarker

                    vehicleMarker.setOnMarkerClickListener(OsmMarker.OnMarkerClickListener { marker, mapView ->

                        getMarkerClickListener()?.invoke(o)

                        true
                    })
                }

                osmClusterRender?.add(vehicleMarker)
            }
        }
    }

    /**
     * Creates a marker from a drawable resource. On Google it is added to the map at once and the
     * Marker is returned. On osmdroid an OsmMarker is built with its title set to id but is not
     * added to the map, so the caller decides where it goes. degree is used unchanged on both
     * providers.
     */
    protected fun addIconMarker(
        position: LatLng,
        markerIconRes: Int,
        offsetX: Float,
        offsetY: Float,
        degree: Float,
        id: Int
    ): Any {

        return when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                val marker = googleMap?.addMarker(MarkerOptions().apply {
                    this.position(position)
                    this.flat(true)
                    this.rotation(degree)
                    this.zIndex(2.0f)
                    this.icon(BitmapDescriptorFactory.fromResource(markerIconRes))
                    this.anchor(offsetX, offsetY)
                })

                marker!!
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                val marker = OsmMarker(mapView)

                marker.setPosition(GeoPoint(position.latitude, position.longitude))

                val bitmap = BitmapFactory.decodeResource(resources, markerIconRes)
                marker.setIcon(
                    BitmapDrawable(resources, bitmap)
                )
                marker.setFlat(true)
                marker.setTitle(id.toString())
                marker.setRotation(degree)
                marker.setImage(null)
                marker.setAnchor(offsetX, offsetY)

                marker
            }
        }
    }

    /**
     * Same split as addIconMarker, with a ready bitmap. On osmdroid the rotation is 360 minus
     * degree, since osmdroid turns markers counter-clockwise and Google clockwise; a heading of 90
     * becomes 270. Its info window is removed, so a tap shows none.
     */
    protected fun addBitmapMarker(
        position: LatLng,
        bitmap: Bitmap,
        offsetX: Float,
        offsetY: Float,
        degree: Float,
        id: Int
    ): Any {

        return when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                val marker = googleMap?.addMarker(MarkerOptions().apply {
                    this.position(position)
                    this.flat(true)
                    this.rotation(degree)
                    this.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    this.anchor(offsetX, offsetY)
                })

                marker!!
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                val marker = OsmMarker(mapView)

                marker.setPosition(GeoPoint(position.latitude, position.longitude))

                marker.setIcon(
                    BitmapDrawable(resources, bitmap)
                )
                marker.setFlat(true)
                marker.setTitle(id.toString())
                marker.setRotation(360 - degree)
                marker.setInfoWindow(null)
                marker.setAnchor(offsetX, offsetY)

                marker
            }
        }
    }


    /**
     * Adds a marker whose info window shows location, type and dateTime, and opens it at once. An
     * empty location hides its row. On Google the filled view becomes the map-wide info window
     * adapter, so the last call decides the window of every marker. On osmdroid each marker gets
     * its own window, filled in onOpen, and goes straight into the overlays rather than to the
     * cluster renderer.
     */
    open fun addInfoMarker(
        location: String,
        type: String,
        dateTime: String,
        latLng: LatLng,
        markerIconRes: Int,
        offsetX: Float,
        offsetY: Float,
        degree: Float
    ): Any {

          return when (VTSApplication.getInstance().getMapProvider()) {

              MapProvider.MAP_PROVIDER_GOOGLE -> {

                  val view = LayoutInflater.from(myContext).inflate(R.layout.lay_info_window, null)
                  val tvLocation = view.findViewById<TextView>(R.id.tv_location)
                  val tvAlerttype = view.findViewById<TextView>(R.id.tv_alerttype)
                  val tvalertdatetime = view.findViewById<TextView>(R.id.tv_alertdatetime)

                  if (location.isNotEmpty()) {
                      tvLocation.visibility = View.VISIBLE
                  } else {
                      tvLocation.visibility = View.GONE
                  }

                  tvLocation.text = location
                  tvAlerttype.text = type
                  tvalertdatetime.text = dateTime

                  googleMap?.setInfoWindowAdapter(InfoWindowViewAdapter(view))

                  val marker = googleMap?.addMarker(MarkerOptions().apply {
                      this.position(latLng)
                      this.flat(true)
                      this.title(location)
                      this.rotation(degree)
                      this.zIndex(2.0f)
                      this.icon(BitmapDescriptorFactory.fromResource(markerIconRes))
                      this.anchor(offsetX, offsetY)
                  })

                  // Show info window by default
                  marker!!.showInfoWindow()

                  marker
              }

              MapProvider.MAP_PROVIDER_OSM -> {

                  val marker = OsmMarker(mapView)

                  marker.setPosition(GeoPoint(latLng.latitude, latLng.longitude))

                  val bitmap = BitmapFactory.decodeResource(resources, markerIconRes)
                  marker.setIcon(
                      BitmapDrawable(resources, bitmap)
                  )
                  marker.setFlat(true);

                  // The heading is mirrored for osmdroid's counter-clockwise rotation: 30 becomes
                  // 330.
                  val fdegree = 360 - degree
                  marker.setRotation(fdegree)
                  marker.setAnchor(offsetX, offsetY)

                  marker.setInfoWindow(object : org.osmdroid.views.overlay.infowindow.MarkerInfoWindow(R.layout.lay_info_window_osm, mapView) {

                      override fun onClose() {
                      }

                      override fun onOpen(arg0: Any?) {

                          val tvLocation = mView.findViewById<View>(R.id.tv_location) as TextView
                          val tvType = mView.findViewById<View>(R.id.tv_alerttype) as TextView
                          val tvDateTime = mView.findViewById<View>(R.id.tv_alertdatetime) as TextView

                          if (location.isNotEmpty()) {
                              tvLocation.visibility = View.VISIBLE
                          } else {
                              tvLocation.visibility = View.GONE
                          }

                          tvLocation.text = location
                          tvType.text = type
                          tvDateTime.text = dateTime

                      }
                  })

                  marker.showInfoWindow()

                  marker.setRotation(fdegree)
                  marker.setAnchor(offsetX, offsetY)

                  mapView.overlays.add(marker)

                  marker
              }
        }
    }

    /**
     * Sends a ready bitmap to addInfoMarkerWithBitmap with the same arguments.
     */
    fun addVehicleMarker(location: String, type: String, dateTime: String, latLng: LatLng, icon: Bitmap,
                         offsetX: Float, offsetY: Float, degree: Float): Any {
        return addInfoMarkerWithBitmap(location, type, dateTime, latLng, icon, offsetX, offsetY, degree)
    }

    /**
     * Passes its arguments to addInfoMarker, which is open, so a subclass override of it also
     * applies here.
     */
    fun addPoiMarker(location: String, type: String, dateTime: String, latLng: LatLng, markerIconRes: Int,
                     offsetX: Float, offsetY: Float, degree: Float): Any {
        return addInfoMarker(location, type, dateTime, latLng, markerIconRes, offsetX, offsetY, degree)
    }

    /**
     * Bitmap counterpart of addInfoMarker. On Google it installs InfoWindowBitmapAdapter instead
     * of InfoWindowViewAdapter; the other steps match.
     */
    fun addInfoMarkerWithBitmap(
        location: String,
        type: String,
        dateTime: String,
        latLng: LatLng,
        imageId: Bitmap,
        offsetX: Float,
        offsetY: Float,
        degree: Float
    ): Any {
        return when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                val view = LayoutInflater.from(myContext).inflate(R.layout.lay_info_window, null)
                val tvLocation = view.findViewById<TextView>(R.id.tv_location)
                val tvAlerttype = view.findViewById<TextView>(R.id.tv_alerttype)
                val tvalertdatetime = view.findViewById<TextView>(R.id.tv_alertdatetime)

                if (location.isNotEmpty()) {
                    tvLocation.visibility = View.VISIBLE
                } else {
                    tvLocation.visibility = View.GONE
                }

                tvLocation.text = location
                tvAlerttype.text = type
                tvalertdatetime.text = dateTime

                // Set up the info window view
                googleMap?.setInfoWindowAdapter(InfoWindowBitmapAdapter(view))

                val marker = googleMap?.addMarker(MarkerOptions().apply {
                    this.position(latLng)
                    this.flat(true)
                    this.title(location)
                    this.rotation(degree)
                    this.zIndex(2.0f)
                    this.icon(BitmapDescriptorFactory.fromBitmap(imageId))
                    this.anchor(offsetX, offsetY)
                })

                // Show info window by default
                marker!!.showInfoWindow()

                marker
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                val marker = OsmMarker(mapView)

                marker.setPosition(GeoPoint(latLng.latitude, latLng.longitude))

                marker.setIcon(
                    BitmapDrawable(resources, imageId)
                )

                marker.setFlat(true);

                val fdegree = 360 - degree
                marker.setRotation(fdegree)
                marker.setAnchor(offsetX, offsetY)

                marker.setInfoWindow(object : org.osmdroid.views.overlay.infowindow.MarkerInfoWindow(R.layout.lay_info_window_osm, mapView) {

                    override fun onClose() {
                    }

                    override fun onOpen(arg0: Any?) {

                        val tvLocation = mView.findViewById<View>(R.id.tv_location) as TextView
                        val tvType = mView.findViewById<View>(R.id.tv_alerttype) as TextView
                        val tvDateTime = mView.findViewById<View>(R.id.tv_alertdatetime) as TextView

                        if (location.isNotEmpty()) {
                            tvLocation.visibility = View.VISIBLE
                        } else {
                            tvLocation.visibility = View.GONE
                        }

                        tvLocation.text = location
                        tvType.text = type
                        tvDateTime.text = dateTime

                    }
                })

                marker.showInfoWindow()

                marker.setRotation(fdegree)
                marker.setAnchor(offsetX, offsetY)

                mapView.overlays.add(marker)

                marker
            }
        }
    }


    /**
     * Draws a plain line and returns it for later isPolylineVisible, setPolylineVisible and
     * removePolyline calls. It is not tracked, so clearOverlays leaves it in place. On osmdroid it
     * is inserted at overlay index 1, below overlays appended later such as info markers.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addPolyLine(color: Int, width:Int, data: java.util.ArrayList<LatLng>): Any {

        return when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                val polyline = googleMap?.addPolyline(
                    PolylineOptions()
                        .addAll(data)
                        .width(width.toFloat())
                        .color(color))

                polyline!!
            }


            MapProvider.MAP_PROVIDER_OSM -> { // osm

                val speedColors = java.util.ArrayList<GeoPoint>()
                for (item in data) {
                    speedColors.add(GeoPoint(item.latitude, item.longitude))
                }
                val polyline1 = OsmPolyline()
                polyline1.setColor(color)
                polyline1.setWidth(width.toFloat())
                polyline1.setPoints(speedColors)

                mapView.getOverlayManager().add(1, polyline1)

                polyline1
            }
        }
    }

    fun addPolyline(color: Int, width: Int, data: java.util.ArrayList<LatLng>): Any {
        return addPolyLine(color, width, data)
    }

    /**
     * The argument must be the object addPolyLine returned on the same provider; otherwise the
     * cast throws.
     */
    fun isPolylineVisible(polyLine: Any?) : Boolean {

        return when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                (polyLine as Polyline).isVisible()
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                (polyLine as OsmPolyline).isVisible()
            }
        }
    }

    open fun setPolylineVisible(polyLine: Any?, isVisible: Boolean) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                (polyLine as Polyline).setVisible(isVisible)
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                (polyLine as OsmPolyline).setVisible(isVisible)
            }
        }
    }

    /**
     * Takes the object returned by addPolyLine; on osmdroid, removing a line that is not in the
     * overlays changes nothing.
     */
    open fun removePolyline(polyLine: Any?) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                (polyLine as Polyline).remove()
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                mapView.getOverlayManager().remove(polyLine as OsmPolyline)
            }
        }
    }

    /**
     * Fits the camera to all points, with padding in pixels; one pass over data builds both the
     * Google bounds and the osmdroid box. On the Google path an empty list makes
     * LatLngBounds.Builder.build throw.
     */
    open fun zoomToPoints(padding: Int, data: ArrayList<LatLng>, isAnimate: Boolean) {
        val builder = LatLngBounds.Builder()

        val geoPoints = java.util.ArrayList<org.osmdroid.views.overlay.simplefastpoint.LabelledGeoPoint>()
        for (point in data) {
            builder.include(point)
            geoPoints.add(org.osmdroid.views.overlay.simplefastpoint.LabelledGeoPoint(point.latitude, point.longitude))
        }

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                if (isAnimate) {
                    googleMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            builder.build(),
                            padding
                        )
                    )
                } else {
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            builder.build(),
                            padding
                        )
                    )
                }
            }
            //osm

            MapProvider.MAP_PROVIDER_OSM -> {

                val boxPoly = BoundingBox.fromGeoPoints(geoPoints)
                mapView.zoomToBoundingBox(boxPoly, isAnimate, padding)

                mapView.invalidate()
            }
        }
    }

    fun enableClustering(enable: Boolean) {
        setClusteringEnabled(enable)
    }

    /**
     * Google: passes the flag to the renderer. osmdroid: sets the cluster radius to 100 when
     * enabled and 0 when disabled. It affects only the current renderer, and clearClusters
     * replaces that renderer.
     */
    fun setClusteringEnabled(enable: Boolean) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                googleClusterRenderer?.setClusteringEnabled(enable)
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                osmClusterRender!!.setRadius(if (enable) 100 else 0)
            }
        }
    }

    /**
     * Google uses the map's own minimum zoom; osmdroid uses the 3.0 set in onMapViewReady.
     */
    fun zoomOutToMinimum() {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                googleMap?.let { it.moveCamera(CameraUpdateFactory.zoomTo(it.getMinZoomLevel())) }
            } // osm

            MapProvider.MAP_PROVIDER_OSM -> {

                mapView.controller.setZoom(mapView.minZoomLevel) // Set zoom level
                mapView.invalidate() // Refresh the map
            }
        }
    }

    /**
     * Google markers remove themselves. osmdroid markers are taken out of the overlay list, which
     * does nothing for a marker that was never added there, such as one handed to the cluster
     * renderer.
     */
    open fun removeOverlay(marker: Any?) {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                (marker as Marker).remove()
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                mapView.overlays.remove(marker)
            }
        }
    }

    /**
     * Google hands the work to AppUtils. osmdroid rebuilds the base tiles. The zoom is saved and
     * the old tile provider detached. A new provider gets the tile source named by the stored
     * map-type JSON: mapId 4 selects MapTileProviders.getTileSource, while 3, any other id or a
     * null parse result keep the default. restoreZoom runs last.
     */
    fun applyMapType() {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {

                AppUtils(myContext).applyMapType(googleMap)
            }

            MapProvider.MAP_PROVIDER_OSM -> {

                this.saveZoom()

                mapView.tileProvider.detach()

                val tileProvider: org.osmdroid.tileprovider.MapTileProviderBasic = org.osmdroid.tileprovider.MapTileProviderBasic(requireContext())

                val mapTypeBean = Gson().fromJson(
                    helper.mapProvider,
                    MapTypeBean::class.java
                )

                var tileSourceTile = MapTileProviders.getDefaultTileSource()

                mapTypeBean?.let {
                    when (mapTypeBean.mapId) {
                        3 -> {
                            tileSourceTile = MapTileProviders.getDefaultTileSource()
                        }
                        4 -> {
                            tileSourceTile = MapTileProviders.getTileSource(requireContext())
                        }
                    }
                }

                tileProvider.setTileSource(tileSourceTile)

                val overlay: org.osmdroid.views.overlay.TilesOverlay = org.osmdroid.views.overlay.TilesOverlay(tileProvider, requireContext())

                // replace the current base tiles overlay
                if (mapView.overlays.size > 0) {
                    (mapView.overlays.removeAt(0) as? org.osmdroid.views.overlay.TilesOverlay)?.onDetach(mapView)
                }

                // Index 0 keeps the tiles below every other overlay; the previous entry at index 0
                // was removed just above.
                mapView.overlays.add(0, overlay)

                this.restoreZoom()
            }
        }
    }

    /**
     * On osmdroid, stores the current zoom in savedZoom and then sets the view to its maximum, 18
     * as set in onMapViewReady. Other providers do nothing.
     */
    fun saveZoom() {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_OSM -> {

                savedZoom = mapView.getZoomLevelDouble()
                mapView.getController().setZoom(this.mapView.getMaxZoomLevel())
            }
            else -> {}
        } // osm
    }

    /**
     * Restores savedZoom only while the current zoom is above 16, which holds right after saveZoom
     * pushed it to the maximum. At 16 or below the level is left alone. Example: saved 11.2,
     * pushed to 18, restored to 11.2.
     */
    fun restoreZoom() {

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_OSM -> {

                if (mapView.getZoomLevelDouble() > 16) {
                    mapView.getController().setZoom(savedZoom)
                }
            }
            else -> {}
        } // osm
    }

    /**
     * Stops the osmdroid location provider and disconnects the location client when the view goes
     * away, then lets the subclass release its map. The client object is kept, and because it is
     * no longer connected, enableMyLocation builds a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        locationOverlay?.disableMyLocation()
        googleApiClient?.disconnect()

        releaseMap()
    }
}
