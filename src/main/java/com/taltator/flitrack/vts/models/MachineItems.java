/*
 * Stores one machine work period as Gson reads it and offers only getters. Times, duration and
 * location stay display text, while the date is numeric so rows can be grouped.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One working period of a machine report, read by Gson; the list groups rows by the day of
 * dateMillies (epoch milliseconds).
 */
public class MachineItems {

    @Expose
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;

    /**
     * A long in epoch milliseconds. A missing key leaves 0, the epoch start, so such a row groups
     * under that first day.
     */
    @Expose
    @SerializedName("DATEMILLIES")
    private long dateMillies;

    @Expose
    @SerializedName("STARTTIME")
    private String startTime;

    @Expose
    @SerializedName("ENDTIME")
    private String endTime;

    @Expose
    @SerializedName("DURATION")
    private String duration;

    @Expose
    @SerializedName("LOCATION")
    private String location;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public long getDateMillies() {
        return dateMillies;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }
}
