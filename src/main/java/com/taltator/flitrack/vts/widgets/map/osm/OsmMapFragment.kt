/*
 * Creates a full-size osmdroid MapView in code, hands it to the registered callback as soon as the
 * view exists, and forwards resume and pause to it. The callback must be set before the view is
 * created, or it is never told.
 */
package com.taltator.flitrack.vts.widgets.map.osm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import org.osmdroid.views.MapView

/**
 * Hosts an osmdroid MapView for BaseMapFragment and passes it on once it has been created. The
 * view follows the fragment's resume and pause.
 */
class OsmMapFragment : Fragment() {

    private var mapReadyCallback: OsmMapReadyCallback? = null
    private var mapView: MapView? = null

    fun setMapReadyCallback(callback: OsmMapReadyCallback?) {
        this.mapReadyCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MapView(inflater.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mapView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds because onCreateView always returns a MapView.
        mapReadyCallback?.onMapViewReady(view as MapView)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Detaching the map and dropping the reference makes resume and pause skip it until a new
        // view is created.
        mapView?.onDetach()
        mapView = null
        super.onDestroyView()
    }
}
