/*
 * Gives map code a vehicle's id, number, status, type, heading and position through the
 * VehicleInfo interface, whether Gson or the setters filled it. getPosition builds its LatLng from
 * lat and lon on every call, so a setter change shows up on the next read. getType reports the
 * vehicle constant for every instance.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.map.VehicleInfo;

import java.io.Serializable;

/**
 * A tracked vehicle, read by Gson from the find-nearby list or filled in by hand before opening the
 * single-vehicle screen, which receives it through the intent. The status and type setters are
 * spelt setVehiclestatus and setVehicletype; they write the fields that getVehicleStatus and
 * getVehicleType read.
 */
public class LiveTrackingItem implements VehicleInfo, Serializable {

    /**
     * Numeric here, while LiveTrackingVehicleFind keeps the same VEHICLE_ID key as text.
     */
    @Expose
    @SerializedName("VEHICLE_ID")
    private int vehicleId;

    @Expose
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;

    @Expose
    @SerializedName("VEHICLESTATUS")
    private String vehicleStatus;

    @Expose
    @SerializedName("VEHICLETYPE")
    private String vehicleType;

    @Expose
    @SerializedName("LAT")
    private double lat;

    @Expose
    @SerializedName("LON")
    private double lon;

    /**
     * A whole-number heading returned by getAngle; no range is enforced.
     */
    @Expose
    @SerializedName("ANGLE")
    private int angle;

    @Expose
    @SerializedName("INSERTEDTIME")
    private String insertedTime;

    @Override
    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    @Override
    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehiclestatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    @Override
    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicletype(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public String getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(String insertedTime) {
        this.insertedTime = insertedTime;
    }

    /**
     * The same constant for every instance, whatever vehicleType holds.
     */
    @Override
    public int getType() {
        return AppConstants.TYPE_VEHICLE;
    }

    /**
     * A new LatLng per call. LatLng clamps latitude to -90..90 and wraps longitude, so a stored
     * lat of 95 comes back as 90.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    /**
     * Title and snippet are both fixed at null, so a reader of either always gets null.
     */
    public String getTitle() {
        return null;
    }

    public String getSnippet() {
        return null;
    }
}
