package com.taltator.flitrack.vts.widgets.map.polyline

import com.google.android.gms.maps.model.LatLng
import com.taltator.flitrack.vts.widgets.map.MapController

/**
 * One trail segment from one position to the next, with addPolyLineBetween's default colour
 * (blue) and width (6). Returns the provider's line handle.
 */
fun MapController.drawPolyline(from: LatLng, to: LatLng): Any {
    return MapController.MapControllerDefaults.addPolyLineBetween(this, from, to, 0, 0, 12, null)
}
