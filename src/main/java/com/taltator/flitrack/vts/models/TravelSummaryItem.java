/*
 * Holds one row of a per-vehicle travel summary as Gson reads it from JSON. Each private field is
 * tied to an upper-case key by @SerializedName and has a plain getter and setter. No getter
 * substitutes a default, so a missing key reads back as null, or 0 for vehicleId. Times, speeds,
 * distances and counts all stay as text exactly as received, so any arithmetic or sorting needs
 * the caller to parse them first.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String or an int, so a whole row can be written
 * with Java serialization.
 */
public class TravelSummaryItem implements Serializable {
    @SerializedName("COMPANY")
    private String company;
    @SerializedName("MAXSPEED")
    private String maxspeed;
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;
    @SerializedName("DATE")
    private String date;
    /**
     * The only primitive field: an absent key leaves it 0, which callers cannot tell from a real
     * id of 0.
     */
    @SerializedName("VEHICLE_ID")
    private int vehicleId;
    @SerializedName("VEHICLE_TYPE")
    private String vehicleType;
    @SerializedName("ALERT")
    private String alert;
    @SerializedName("STOPTIME")
    private String stoptime;
    @SerializedName("AVGSPEED")
    private String avgspeed;
    @SerializedName("RUNNINGTIME")
    private String runningtime;
    /**
     * The annotation string must match the JSON key exactly as written. The Java field can be
     * renamed freely, because the key comes from the annotation.
     */
    @SerializedName("IDELTIME")
    private String ideltime;
    @SerializedName("INACTIVETIME")
    private String inactivetime;
    /**
     * A count kept as a string. Null and "0" stay distinct, because nothing here fills in a
     * default.
     */
    @SerializedName("TOTALSTOP")
    private String totalstop;
    @SerializedName("SPEEDUNIT")
    private String speedunit;
    @SerializedName("RUNNINGDISTANCE")
    private String runningdistance;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(String maxspeed) {
        this.maxspeed = maxspeed;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Returns the date text as stored, with no parsing or format check.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getStoptime() {
        return stoptime;
    }

    public void setStoptime(String stoptime) {
        this.stoptime = stoptime;
    }

    public String getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(String avgspeed) {
        this.avgspeed = avgspeed;
    }

    public String getRunningtime() {
        return runningtime;
    }

    public void setRunningtime(String runningtime) {
        this.runningtime = runningtime;
    }

    public String getIdeltime() {
        return ideltime;
    }

    public void setIdeltime(String ideltime) {
        this.ideltime = ideltime;
    }

    public String getInactivetime() {
        return inactivetime;
    }

    public void setInactivetime(String inactivetime) {
        this.inactivetime = inactivetime;
    }

    public String getTotalstop() {
        return totalstop;
    }

    public void setTotalstop(String totalstop) {
        this.totalstop = totalstop;
    }

    public String getSpeedunit() {
        return speedunit;
    }

    public void setSpeedunit(String speedunit) {
        this.speedunit = speedunit;
    }

    public String getRunningdistance() {
        return runningdistance;
    }

    public void setRunningdistance(String runningdistance) {
        this.runningdistance = runningdistance;
    }
}
