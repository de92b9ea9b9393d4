package com.taltator.flitrack.vts.widgets.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.taltator.flitrack.vts.extra.MapProvider
import com.taltator.flitrack.vts.extra.VTSApplication
import com.taltator.flitrack.vts.models.PlayPatrolPoiItem
import com.taltator.flitrack.vts.models.PlayStopItem
import com.taltator.goyo.vts.R

import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker as OsmMarker
import org.osmdroid.views.overlay.Polygon as OsmPolygon
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider

/**
 * The map of a BaseMapActivity: a BaseMapFragment placed in the activity's map container, so the
 * activity draws through the same provider code as the map fragments. The members here are the
 * ones only the activities use. When the map is ready the selected map type is applied first,
 * which puts the base tiles overlay at index 0 of the osmdroid overlays as drawShape, drawCircle
 * and addPolyLine expect, and then the activity's initMap runs.
 */
class MapHostFragment : BaseMapFragment() {

    private var stopClickListener: ((Any, PlayStopItem) -> Unit)? = null
    private var patrolClickListener: ((Any, PlayPatrolPoiItem) -> Unit)? = null
    private var moveCallback: (() -> Unit)? = null
    private var moveListenerAdded = false
    private var locationProvider: GpsMyLocationProvider? = null

    override fun getMapContainerId(): Int {
        return R.id.map_host_container
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = R.id.map_host_container
        return frame
    }

    override fun onMapInitialized() {
        applyMapType()

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                // Stop and patrol markers carry their item as tag; every other marker goes on to
                // the cluster manager, which BaseMapFragment made the marker click listener.
                getGoogleMap()?.setOnMarkerClickListener { marker ->
                    when (val tag = marker.tag) {
                        is PlayStopItem -> {
                            stopClickListener?.invoke(marker, tag)
                            true
                        }
                        is PlayPatrolPoiItem -> {
                            patrolClickListener?.invoke(marker, tag)
                            true
                        }
                        else -> clusterManager?.onMarkerClick(marker) ?: false
                    }
                }
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                // Taps on the map reach the map click listener. Returning false lets the overlays
                // below handle the same tap.
                getMapView().overlays.add(1, MapEventsOverlay(object : MapEventsReceiver {
                    override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                        getMapClickListener()?.invoke(LatLng(p.latitude, p.longitude))
                        return false
                    }

                    override fun longPressHelper(p: GeoPoint): Boolean {
                        return false
                    }
                }))
            }
        }

        (requireActivity() as BaseMapActivity).onMapHostReady()
    }

    override fun releaseMap() {
        locationProvider?.stopLocationProvider()
        locationProvider = null
    }

    fun addMarker(position: LatLng, markerIconRes: Int, offsetX: Float, offsetY: Float, degree: Float): Any {
        val marker = addIconMarker(position, markerIconRes, offsetX, offsetY, degree, 0)
        if (marker is OsmMarker) {
            marker.setInfoWindow(null)
            showOnMap(marker)
        }
        return marker
    }

    fun addTitledMarker(title: String, position: LatLng, markerIconRes: Int, offsetX: Float, offsetY: Float, degree: Float): Any {
        val marker = addIconMarker(position, markerIconRes, offsetX, offsetY, degree, 0)
        if (marker is Marker) {
            marker.title = title
        } else if (marker is OsmMarker) {
            marker.title = title
            showOnMap(marker)
        }
        return marker
    }

    fun addStopMarker(item: PlayStopItem, position: LatLng, icon: Bitmap, offsetX: Float, offsetY: Float, degree: Float): Any {
        val marker = addBitmapMarker(position, icon, offsetX, offsetY, degree, 0)
        if (marker is Marker) {
            marker.tag = item
        } else if (marker is OsmMarker) {
            marker.setOnMarkerClickListener { clicked, _ ->
                stopClickListener?.invoke(clicked, item)
                true
            }
            showOnMap(marker)
        }
        return marker
    }

    fun addPatrolMarker(item: PlayPatrolPoiItem, position: LatLng, markerIconRes: Int, offsetX: Float, offsetY: Float, degree: Float): Any {
        val marker = addIconMarker(position, markerIconRes, offsetX, offsetY, degree, 0)
        if (marker is Marker) {
            marker.tag = item
        } else if (marker is OsmMarker) {
            marker.setInfoWindow(null)
            marker.setOnMarkerClickListener { clicked, _ ->
                patrolClickListener?.invoke(clicked, item)
                true
            }
            showOnMap(marker)
        }
        return marker
    }

    private fun showOnMap(marker: OsmMarker) {
        getMapView().overlays.add(marker)
        getMapView().invalidate()
    }

    /**
     * A patrol point's circle: its tolerance is in metres, drawCircle takes kilometres.
     */
    fun addCircle(tolerance: Double, center: LatLng): Any {
        return drawCircle(center, tolerance / 1000, Color.GRAY)
    }

    fun removeCircle(circle: Any?) {
        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                (circle as Circle).remove()
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                getMapView().overlayManager.remove(circle as OsmPolygon)
                getMapView().invalidate()
            }
        }
    }

    fun updateMarkerPosition(marker: Any, position: LatLng, markerIconRes: Int, bearing: Float) {
        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                val googleMarker = marker as Marker
                googleMarker.position = position
                googleMarker.setIcon(BitmapDescriptorFactory.fromResource(markerIconRes))
                googleMarker.rotation = bearing
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                val osmMarker = marker as OsmMarker
                osmMarker.position = GeoPoint(position.latitude, position.longitude)
                osmMarker.icon = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, markerIconRes))
                osmMarker.rotation = bearing
                getMapView().invalidate()
            }
        }
    }

    /**
     * Moves the camera to the point at the current zoom, animated.
     */
    fun moveTo(latLng: LatLng) {
        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                getGoogleMap()?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                getMapView().controller.animateTo(GeoPoint(latLng.latitude, latLng.longitude))
            }
        }
    }

    /**
     * Keeps the given edges of the map clear. osmdroid has no padding, so its map centre is moved
     * by half the difference of the opposite edges instead.
     */
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                getGoogleMap()?.setPadding(left, top, right, bottom)
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                getMapView().setMapCenterOffset((left - right) / 2, (top - bottom) / 2)
            }
        }
    }

    fun setStopClickListener(listener: ((Any, PlayStopItem) -> Unit)?) {
        this.stopClickListener = listener
    }

    fun setPatrolClickListener(listener: ((Any, PlayPatrolPoiItem) -> Unit)?) {
        this.patrolClickListener = listener
    }

    /**
     * The callback runs after each camera move. On Google the cluster manager stays the camera
     * idle listener and is told first.
     */
    fun setMoveCallback(callback: (() -> Unit)?) {
        this.moveCallback = callback
        if (moveListenerAdded) return
        moveListenerAdded = true

        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                getGoogleMap()?.setOnCameraIdleListener {
                    clusterManager?.onCameraIdle()
                    moveCallback?.invoke()
                }
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                getMapView().addMapListener(object : MapListener {
                    override fun onScroll(event: ScrollEvent?): Boolean {
                        moveCallback?.invoke()
                        return false
                    }

                    override fun onZoom(event: ZoomEvent?): Boolean {
                        moveCallback?.invoke()
                        return false
                    }
                })
            }
        }
    }

    /**
     * The callback runs once the map has been drawn for the first time, or at once if that has
     * already happened on osmdroid.
     */
    fun setMapLoadedCallback(callback: () -> Unit) {
        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                getGoogleMap()?.setOnMapLoadedCallback { callback() }
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                if (getMapView().isLayoutOccurred) {
                    callback()
                } else {
                    getMapView().addOnFirstLayoutListener { _, _, _, _, _ -> callback() }
                }
            }
        }
    }

    /**
     * The listener gets the device's position each time it changes.
     */
    @Suppress("DEPRECATION")
    fun setLocationListener(listener: (LatLng) -> Unit) {
        when (VTSApplication.getInstance().getMapProvider()) {

            MapProvider.MAP_PROVIDER_GOOGLE -> {
                getGoogleMap()?.setOnMyLocationChangeListener { location ->
                    listener(LatLng(location.latitude, location.longitude))
                }
            }

            MapProvider.MAP_PROVIDER_OSM -> {
                locationProvider?.stopLocationProvider()
                val provider = GpsMyLocationProvider(requireContext())
                provider.startLocationProvider { location, _ ->
                    if (location != null) {
                        activity?.runOnUiThread { listener(LatLng(location.latitude, location.longitude)) }
                    }
                }
                locationProvider = provider
            }
        }
    }
}
