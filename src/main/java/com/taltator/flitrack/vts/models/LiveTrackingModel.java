/*
 * An immutable record of one vehicle's id, number, status, type and position. It is set in the
 * constructor and only read afterwards.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A vehicle on the weapon tracking map, kept as the tag of its marker.
 */
public class LiveTrackingModel {

    private int vehicleId;

    private String vehicleNo;

    private String vehicleStatus;

    private String vehicleType;

    /**
     * Held as one LatLng, unlike LiveTrackingItem, which keeps separate coordinates.
     */
    private LatLng position;

    /**
     * The position is stored as passed; a null here makes getPosition return null.
     */
    public LiveTrackingModel(int vehicleId, String vehicleNo, String vehicleStatus, String vehicleType, LatLng position) {
        this.vehicleId = vehicleId;
        this.vehicleNo = vehicleNo;
        this.vehicleStatus = vehicleStatus;
        this.vehicleType = vehicleType;
        this.position = position;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public LatLng getPosition() {
        return position;
    }
}
