/*
 * Carries one vehicle's distance summary row; the constructor sets all five fields and the getters
 * return them unchanged.
 */
package com.taltator.flitrack.vts.models;

/**
 * One vehicle of the distance summary: its running distance and the distance unit.
 */
public class DistanceSummaryItem {

    private int vehicleId;

    private String vehicleNumber;

    private String vehicleType;

    /**
     * Kept as received text next to its unit, so a pair such as "12.5" and "km" stays as given,
     * with no parsing or unit conversion here.
     */
    private String distance;

    private String unit;

    public DistanceSummaryItem(int vehicleId, String vehicleNumber, String vehicleType, String distance, String unit) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleType = vehicleType;
        this.distance = distance;
        this.unit = unit;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getDistance() {
        return distance;
    }

    public String getUnit() {
        return unit;
    }
}
