/*
 * Turns each VehicleInfo that the cluster manager draws on its own into a marker icon: a vehicle
 * gets a generated bitmap, and any other type gets a POI drawable chosen by its id. The clustering
 * flag is set from outside and is read each time the library asks whether a group should become
 * one cluster marker.
 */
package com.taltator.flitrack.vts.widgets.map.google

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.taltator.flitrack.vts.extra.AppConstants
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.DrawableHelper
import com.taltator.flitrack.vts.widgets.map.VehicleInfo

/**
 * Draws the Google map's cluster items as the OSM branch of BaseMapFragment does: a vehicle as its
 * labelled, rotated vehicle bitmap, anything else as its POI icon. With clustering disabled every
 * item is drawn on its own.
 */
class VehicleClusterRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<VehicleInfo>
) : DefaultClusterRenderer<VehicleInfo>(context, map, clusterManager) {

    private val drawableHelper = DrawableHelper(context)
    /**
     * Read on each render pass, so a change shows only when the library next asks
     * shouldRenderAsCluster.
     */
    private var clusteringEnabled = true

    fun setClusteringEnabled(enable: Boolean) {
        this.clusteringEnabled = enable
    }

    override fun shouldRenderAsCluster(cluster: Cluster<VehicleInfo>): Boolean {
        return clusteringEnabled && super.shouldRenderAsCluster(cluster)
    }

    override fun onBeforeClusterItemRendered(item: VehicleInfo, markerOptions: MarkerOptions) {
        if (item.type == AppConstants.ITEM_TYPE_VEHICLE) {
            // Person types are drawn upright; other vehicles are turned by their heading angle.
            val angle = if (AppUtils.isPersonType(item.vehicleType)) 0f else item.angle.toFloat()
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                drawableHelper.createMarkerBitmap(item.vehicleType, item.vehicleStatus, item.vehicleNumber, angle)))
        } else {
            // For items that are not vehicles, the id as text picks the POI icon.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(drawableHelper.getPoiIcon(item.vehicleId.toString())))
        }
        // The anchor is bottom centre, so the icon's lower tip sits on the item's position.
        markerOptions.anchor(.5f, 1f)
    }
}
