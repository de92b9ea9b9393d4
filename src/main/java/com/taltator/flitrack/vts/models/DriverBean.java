package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A driver of the fleet, read by Gson; "" or "--" in a contact number means there is none.
 */
public class DriverBean {

    @Expose
    @SerializedName("DRIVER_NAME")
    private String driverName;

    @Expose
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;

    @Expose
    @SerializedName("CONTACT_NO1")
    private String contactNo1 = "";

    @Expose
    @SerializedName("CONTACT_NO2")
    private String contactNo2 = "";

    public String getDriverName() {
        return driverName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getContactNo1() {
        return contactNo1;
    }

    public String getContactNo2() {
        return contactNo2;
    }
}
