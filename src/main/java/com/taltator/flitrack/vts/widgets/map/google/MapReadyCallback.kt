package com.taltator.flitrack.vts.widgets.map.google

import com.google.android.gms.maps.GoogleMap

/**
 * Told by GoogleMapFragment when its GoogleMap can be used.
 */
interface MapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
