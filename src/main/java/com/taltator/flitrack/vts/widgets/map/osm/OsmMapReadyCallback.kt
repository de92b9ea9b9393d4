package com.taltator.flitrack.vts.widgets.map.osm

import org.osmdroid.views.MapView

/**
 * Told by OsmMapFragment when its osmdroid MapView has been created.
 */
interface OsmMapReadyCallback {
    fun onMapViewReady(mapView: MapView)
}
