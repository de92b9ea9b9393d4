/*
 * Describes a map vehicle as a clustering item, adding its number, id, numeric and text type,
 * angle and status.
 */
package com.taltator.flitrack.vts.widgets.map;

public interface VehicleInfo extends com.google.maps.android.clustering.ClusterItem {
    String getVehicleNumber();

    int getVehicleId();

    int getType();

    String getVehicleType();

    int getAngle();

    String getVehicleStatus();
}
