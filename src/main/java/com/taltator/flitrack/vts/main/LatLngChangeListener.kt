package com.taltator.flitrack.vts.main

import com.google.android.gms.maps.model.LatLng

/**
 * Receives the device's position for the single-vehicle screen. While the screen follows the
 * user's own position (the locate-me button), each new position recentres the map on it.
 */
class LatLngChangeListener(private val activity: SingleVehicleActivity) : (LatLng) -> Unit {

    override fun invoke(latLng: LatLng) {
        if (activity.followVehicle) {
            activity.moveTo(latLng)
        }
    }
}
