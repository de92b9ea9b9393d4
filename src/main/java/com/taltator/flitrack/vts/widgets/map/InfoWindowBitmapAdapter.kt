package com.taltator.flitrack.vts.widgets.map

import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Shows the given, already filled view inside the map's default info window frame, for markers
 * drawn from a bitmap.
 */
class InfoWindowBitmapAdapter(private val view: View) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    override fun getInfoContents(marker: Marker): View? {
        return view
    }
}
