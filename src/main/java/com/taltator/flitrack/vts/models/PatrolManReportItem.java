package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One patrol trip of the patrol man report, read by Gson. Playback is offered only when both
 * times (epoch milliseconds) are known.
 */
public class PatrolManReportItem {

    @Expose
    @SerializedName("VEHICLE_ID")
    private int vehicleId;

    @Expose
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;

    @Expose
    @SerializedName("VEHICLE_TYPE")
    private String vehicleType;

    @Expose
    @SerializedName("SPEEDUNIT")
    private String speedUnit;

    @Expose
    @SerializedName("STARTTIMEMILLIS")
    private long startTimeMillis;

    @Expose
    @SerializedName("ENDTIMEMILLIS")
    private long endTimeMillis;

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }
}
