/*
 * Gson fills the six exposed fields from keys such as VEHICLE_ID and LAT; no constructor or setter
 * sets them, so a key missing from the JSON leaves its Java default, 0 for the id and coordinates
 * and null for the strings.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle offered by the find-nearby search box, read by Gson from the dashboard list.
 */
public class FindNearbyVehicleModel {

    @Expose
    @SerializedName("VEHICLE_ID")
    private int vehicleId;

    @Expose
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;

    @Expose
    @SerializedName("VEHICLESTATUS")
    private String vehiclestatus;

    @Expose
    @SerializedName("VEHICLETYPE")
    private String vehicletype;

    @Expose
    @SerializedName("LAT")
    private double lat;

    @Expose
    @SerializedName("LON")
    private double lon;

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehiclestatus() {
        return vehiclestatus;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    /**
     * Builds a new LatLng on each call from lat and lon, so a missing position gives (0, 0) rather
     * than null; LatLng clamps latitude to -90..90 and wraps longitude.
     */
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }
}
