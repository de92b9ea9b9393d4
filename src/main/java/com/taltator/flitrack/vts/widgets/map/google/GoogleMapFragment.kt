package com.taltator.flitrack.vts.widgets.map.google

import android.os.Bundle
import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

/**
 * Hosts the Google map for BaseMapFragment. The ready callback gets the map once it can be used,
 * and the scale callback runs each time the zoom level, and so the map's scale, has changed.
 */
class GoogleMapFragment : SupportMapFragment(), OnMapReadyCallback {

    private var mapReadyCallback: MapReadyCallback? = null
    private var scaleUpdateCallback: (() -> Unit)? = null
    private var lastZoom = -1f

    fun setMapReadyCallback(callback: MapReadyCallback?) {
        this.mapReadyCallback = callback
    }

    fun setScaleUpdateCallback(callback: (() -> Unit)?) {
        this.scaleUpdateCallback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.setOnCameraMoveListener {
            val zoom = googleMap.cameraPosition.zoom
            if (zoom != lastZoom) {
                lastZoom = zoom
                scaleUpdateCallback?.invoke()
            }
        }
        mapReadyCallback?.onMapReady(googleMap)
    }
}
