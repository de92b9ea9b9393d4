package com.taltator.flitrack.vts.widgets.map

import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Shows the given, already filled view as the whole info window of a Google marker.
 */
class InfoWindowViewAdapter(private val view: View) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        return view
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
