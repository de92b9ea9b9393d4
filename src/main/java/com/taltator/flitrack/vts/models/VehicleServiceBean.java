/*
 * Carries a vehicle's service record as six strings that Gson maps from upper-case JSON keys: tax,
 * insurance, the CF value, vehicle type, vehicle id and vehicle number. Each field has only a
 * plain getter and setter with no checks, so any field Gson does not fill stays null.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

public class VehicleServiceBean {

    @SerializedName("TAX")
    private String tax;

    @SerializedName("INSURANCE")
    private String insurance;

    @SerializedName("CF")
    private String cf;

    /**
     * The lower-case "t" in setVehicletype matches getVehicletype, so bean-style tools see a
     * property named "vehicletype".
     */
    public void setVehicletype(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    @SerializedName("VEHICLETYPE")
    private String vehicleType;

   public void setTax(String tax) {
        this.tax = tax;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public String getVehicletype() {
        return vehicleType;
    }
  public String getTax(){
        return tax;
 }

    public String getInsurance() {
        return insurance;
    }

    public String getCf() {
        return cf;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleId(){
        return vehicleId;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicleNo(){
        return vehicleNo;
    }

    /**
     * Unlike the int id in VehicleItem, the same VEHICLEID key is held here as text; Gson's string
     * adapter also accepts a JSON number and stores its digits.
     */
    @SerializedName("VEHICLEID")
    private String vehicleId;

    @SerializedName("VEHICLENO")

    private String vehicleNo;

}
