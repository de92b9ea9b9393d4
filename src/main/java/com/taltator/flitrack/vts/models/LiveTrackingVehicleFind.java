package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle offered by the find-my-vehicle search, read by Gson; the id is kept as text.
 */
public class LiveTrackingVehicleFind {

    @Expose
    @SerializedName("VEHICLE_ID")
    private String vehicleId;

    @Expose
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;

    @Expose
    @SerializedName("INSERTEDTIME")
    private String insertedTime;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getInsertedTime() {
        return insertedTime;
    }
}
