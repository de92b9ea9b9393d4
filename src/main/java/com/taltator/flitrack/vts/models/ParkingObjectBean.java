/*
 * Adapts a parking object to the VehicleInfo interface so map code can draw it like a vehicle.
 * objectNumber and objectId answer as the vehicle number and id, and lat and lon form the
 * position. Gson fills all fields, and there are no setters.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.map.VehicleInfo;

/**
 * An object that can be put in parking mode, read by Gson and shown as a vehicle on the parking
 * map.
 */
public class ParkingObjectBean implements VehicleInfo {

    @Expose
    @SerializedName("OBJECTID")
    private int objectId;

    @Expose
    @SerializedName("OBJECTNUMBER")
    private String objectNumber;

    @Expose
    @SerializedName("LAT")
    private double lat;

    @Expose
    @SerializedName("LON")
    private double lon;

    /**
     * Not part of VehicleInfo; read only through getImeiNo.
     */
    @Expose
    @SerializedName("IMEINO")
    private String imeiNo;

    @Expose
    @SerializedName("VEHICLETYPE")
    private String vehicleType;

    @Expose
    @SerializedName("VEHICLESTATUS")
    private String vehicleStatus;

    @Expose
    @SerializedName("ANGLE")
    private int angle;

    public int getObjectId() {
        return objectId;
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    /**
     * Builds a new LatLng from the two coordinates on every call.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    /**
     * Maps the object number onto the vehicle number, so getObjectNumber and getVehicleNumber
     * return the same value.
     */
    @Override
    public String getVehicleNumber() {
        return objectNumber;
    }

    @Override
    public int getVehicleId() {
        return objectId;
    }

    /**
     * Always the vehicle constant, so wherever the type decides the handling, a parking object is
     * handled as a vehicle.
     */
    @Override
    public int getType() {
        return AppConstants.TYPE_VEHICLE;
    }

    @Override
    public String getVehicleType() {
        return vehicleType;
    }

    @Override
    public int getAngle() {
        return angle;
    }

    @Override
    public String getVehicleStatus() {
        return vehicleStatus;
    }

    /**
     * Title and snippet are both always null.
     */
    public String getTitle() {
        return null;
    }

    public String getSnippet() {
        return null;
    }
}
