package com.taltator.flitrack.vts.widgets.map.extensions

import com.google.android.gms.maps.model.LatLng
import com.taltator.flitrack.vts.widgets.map.MapController

/**
 * initializeMap with its default argument (the non-Google path).
 */
fun MapController.initializeMap() {
    MapController.MapControllerDefaults.initializeMap(this, false, 1, null)
}

/**
 * animateCameraWithZoom with its default zoom of 15.6.
 */
fun MapController.animateCamera(latLng: LatLng) {
    MapController.MapControllerDefaults.animateCameraWithZoom(this, latLng, 0.0, 2, null)
}
