/*
 * Holds one vehicle's travel data in three shapes. The three-argument constructor sets only the
 * id, type and number, the four-argument one adds a speed unit, and the ten-argument one adds one
 * detail entry's time, distance, average speed, ignition, location, position and company. Both
 * longer constructors chain to the short one, so id, type and number are always set the same way.
 * Fields a constructor does not set stay null, and the getters return them as they are.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A vehicle row of the daily travel and fuel lists, or, with the long constructor, one entry of a
 * vehicle's daily travel detail.
 */
public class DailyTravelItem {

    private int vehicleId;

    private String vehicleType;

    private String vehicleNumber;

    /**
     * Set only by the four-argument constructor; null for rows built any other way.
     */
    private String speedUnit;

    private String dateTime;

    private String distance;

    private String avgSpeed;

    private String ignition;

    private String location;

    /**
     * Set only by the ten-argument constructor; rows built by the shorter constructors return null
     * from getLatlng.
     */
    private LatLng latlng;

    private String companyName;

    public DailyTravelItem(int vehicleId, String vehicleType, String vehicleNumber) {
        this.vehicleId = vehicleId;
        this.vehicleType = vehicleType;
        this.vehicleNumber = vehicleNumber;
    }

    public DailyTravelItem(int vehicleId, String vehicleType, String vehicleNumber, String speedUnit) {
        this(vehicleId, vehicleType, vehicleNumber);
        this.speedUnit = speedUnit;
    }

    /**
     * Leaves speedUnit null, so a detail entry carries no speed unit of its own.
     */
    public DailyTravelItem(int vehicleId, String vehicleType, String vehicleNumber, String dateTime, String distance,
                           String avgSpeed, String ignition, String location, LatLng latlng, String companyName) {
        this(vehicleId, vehicleType, vehicleNumber);
        this.dateTime = dateTime;
        this.distance = distance;
        this.avgSpeed = avgSpeed;
        this.ignition = ignition;
        this.location = location;
        this.latlng = latlng;
        this.companyName = companyName;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getIgnition() {
        return ignition;
    }

    public String getLocation() {
        return location;
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public String getCompanyName() {
        return companyName;
    }
}
