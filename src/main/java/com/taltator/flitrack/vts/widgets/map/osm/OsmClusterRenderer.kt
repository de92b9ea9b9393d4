package com.taltator.flitrack.vts.widgets.map.osm

import android.content.Context

import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
import org.osmdroid.bonuspack.clustering.StaticCluster
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * The osmdroid cluster overlay of BaseMapFragment. A tap on a group's marker goes to the cluster
 * click listener with that marker, the map and the group.
 */
class OsmClusterRenderer(context: Context) : RadiusMarkerClusterer(context) {

    interface ClusterClickListener {
        fun onClusterClick(marker: Marker, mapView: MapView, cluster: StaticCluster)
    }

    private var clusterClickListener: ClusterClickListener? = null

    fun setClusterClickListener(listener: ClusterClickListener?) {
        this.clusterClickListener = listener
    }

    override fun buildClusterMarker(cluster: StaticCluster, mapView: MapView): Marker {
        val marker = super.buildClusterMarker(cluster, mapView)
        marker.setOnMarkerClickListener { clicked, map ->
            clusterClickListener?.onClusterClick(clicked, map, cluster)
            true
        }
        return marker
    }
}
