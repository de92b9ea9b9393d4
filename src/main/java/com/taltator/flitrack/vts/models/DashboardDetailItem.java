/*
 * Holds one vehicle's status and sensor readings, almost all kept as strings exactly as supplied.
 * Callers pick one of three constructors depending on how much data they have. Fields a
 * constructor does not take stay null until a setter fills them. getPosition turns the lat and lon
 * strings into a map LatLng, falling back to 0,0 for empty or dash placeholders, and toString
 * yields the vehicle number.
 */
package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;

public class DashboardDetailItem {

  private int vehicleId;

  private String vehicleNumber;

  private String vehicleStatus;

  private String location;

  private String vehicleType;

  private String driverNo;

  /**
   * Latitude as text; getPosition parses it, and treats empty text or text containing "--" as
   * having no position.
   */
  private String lat;

  private String lon;

  private String imeiNo;

  private String ignPort;

  private String acPort;

  private String fuelPort;

  private String pwrPort;

  private String tankPort;

  private String doorPort;

  private String tempPort;

  private String gpsPort;

  private String speed;

  private String batteryStatus;

  private String dataReceiveTime;

  private String immobilize;

  private String security;

  private String temperature;

  private String temperatureUnit;

  private String duration;

  /**
   * No constructor sets this field; it is filled only through setGoogleLocation.
   */
  private String googleLocation;

  /**
   * Filled from the last argument of the full constructor, pbatt.
   */
  private String internalBatteryPercentage;

  /**
   * Short constructor with coordinates; vehicleType comes before vehicleStatus here, the reverse
   * of the other two constructors. Both are Strings, so passing them in the wrong order still
   * compiles but stores the values in each other's fields. Location and all port fields stay null.
   */
  public DashboardDetailItem(int vehicleId, String vehicleNumber, String vehicleType, String vehicleStatus, String lat, String lon) {
    this.vehicleId = vehicleId;
    this.vehicleNumber = vehicleNumber;
    this.vehicleType = vehicleType;
    this.vehicleStatus = vehicleStatus;
    this.lat = lat;
    this.lon = lon;
  }



  /**
   * Constructor without coordinates, which leaves lat and lon null. setLat and setLon must be
   * called before getPosition, because getPosition calls methods on lat and lon.
   */
  public DashboardDetailItem(int vehicleId, String vehicleNumber, String vehicleStatus, String location, String vehicleType) {
    this.vehicleId = vehicleId;
    this.vehicleNumber = vehicleNumber;
    this.vehicleStatus = vehicleStatus;
    this.location = location;
    this.vehicleType = vehicleType;
  }

  /**
   * Parameters map to fields by name except temp to temperature, tempUnit to temperatureUnit and
   * pbatt to internalBatteryPercentage. batteryStatus comes before speed in the parameter list,
   * and googleLocation is not set.
   */
  public DashboardDetailItem(int vehicleId, String vehicleNumber, String vehicleStatus, String location,
                             String vehicleType, String driverNo, String lat, String lon, String imeiNo, String ignPort,
                             String acPort, String fuelPort, String pwrPort, String tankPort, String doorPort,
                             String tempPort, String gpsPort, String immobilize, String security, String dataReceiveTime,
                             String batteryStatus, String speed, String temp, String tempUnit, String duration, String pbatt) {
    this.vehicleId = vehicleId;
    this.vehicleNumber = vehicleNumber;
    this.vehicleStatus = vehicleStatus;
    this.location = location;
    this.vehicleType = vehicleType;
    this.driverNo = driverNo;
    this.lat = lat;
    this.lon = lon;
    this.imeiNo = imeiNo;
    this.ignPort = ignPort;
    this.acPort = acPort;
    this.fuelPort = fuelPort;
    this.pwrPort = pwrPort;
    this.tankPort = tankPort;
    this.doorPort = doorPort;
    this.tempPort = tempPort;
    this.gpsPort = gpsPort;
    this.immobilize = immobilize;
    this.security = security;
    this.dataReceiveTime = dataReceiveTime;
    this.speed = speed;
    this.batteryStatus = batteryStatus;
    this.temperature = temp;
    this.temperatureUnit = tempUnit;
    this.duration = duration;
    this.internalBatteryPercentage = pbatt;
  }

  public String getAcPort() {
    return acPort;
  }

  public String getBatteryStatus() {
    return batteryStatus;
  }

  public String getDataReceiveTime() {
    return dataReceiveTime;
  }

  public String getDoorPort() {
    return doorPort;
  }

  public String getDriverNo() {
    return driverNo;
  }

  public String getDuration() {
    return duration;
  }

  public String getFuelPort() {
    return fuelPort;
  }

  public String getGoogleLocation() {
    return googleLocation;
  }

  public String getGpsPort() {
    return gpsPort;
  }

  public String getIgnPort() {
    return ignPort;
  }

  public String getImeiNo() {
    return imeiNo;
  }

  public String getImmobilize() {
    return immobilize;
  }

  public String getInternalBatteryPercentage() {
    return internalBatteryPercentage;
  }

  public String getLat() {
    return lat;
  }

  public String getLocation() {
    return location;
  }

  public String getLon() {
    return lon;
  }

  /**
   * Parses only when lat is non-empty and neither value contains "--". For example, lat "12.97"
   * and lon "77.59" give LatLng(12.97, 77.59), while lat "--" gives LatLng(0, 0). Text that passes
   * the check but is not a number makes Double.parseDouble throw NumberFormatException.
   */
  public LatLng getPosition(){
    if(!lat.equals("") && !lat.contains("--") && !lon.contains("--")){
      return new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
    }
    return new LatLng(0, 0);
  }

  public String getPwrPort() {
    return pwrPort;
  }

  public String getSecurity() {
    return security;
  }

  public String getSpeed() {
    return speed;
  }

  public String getTankPort() {
    return tankPort;
  }

  public String getTempPort() {
    return tempPort;
  }

  public String getTemperature() {
    return temperature;
  }

  public String getTemperatureUnit() {
    return temperatureUnit;
  }

  public int getVehicleId() {
    return vehicleId;
  }

  public String getVehicleNumber() {
    return vehicleNumber;
  }

  public String getVehicleStatus() {
    return vehicleStatus;
  }

  public String getVehicleType() {
    return vehicleType;
  }

  public void setAcPort(String acPort) {
    this.acPort = acPort;
  }

  public void setBatteryStatus(String batteryStatus) {
    this.batteryStatus = batteryStatus;
  }

  public void setDataReceiveTime(String dataReceiveTime) {
    this.dataReceiveTime = dataReceiveTime;
  }

  public void setDoorPort(String doorPort) {
    this.doorPort = doorPort;
  }

  public void setDriverNo(String driverNo) {
    this.driverNo = driverNo;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public void setFuelPort(String fuelPort) {
    this.fuelPort = fuelPort;
  }

  public void setGoogleLocation(String googleLocation) {
    this.googleLocation = googleLocation;
  }

  public void setGpsPort(String gpsPort) {
    this.gpsPort = gpsPort;
  }

  public void setIgnPort(String ignPort) {
    this.ignPort = ignPort;
  }

  public void setImeiNo(String imeiNo) {
    this.imeiNo = imeiNo;
  }

  public void setImmobilize(String immobilize) {
    this.immobilize = immobilize;
  }

  public void setInternalBatteryPercentage(String internalBatteryPercentage) {
    this.internalBatteryPercentage = internalBatteryPercentage;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setLon(String lon) {
    this.lon = lon;
  }

  public void setPwrPort(String pwrPort) {
    this.pwrPort = pwrPort;
  }

  public void setSecurity(String security) {
    this.security = security;
  }

  public void setSpeed(String speed) {
    this.speed = speed;
  }

  public void setTankPort(String tankPort) {
    this.tankPort = tankPort;
  }

  public void setTempPort(String tempPort) {
    this.tempPort = tempPort;
  }

  public void setTemperature(String temperature) {
    this.temperature = temperature;
  }

  public void setTemperatureUnit(String temperatureUnit) {
    this.temperatureUnit = temperatureUnit;
  }

  public void setVehicleId(int vehicleId) {
    this.vehicleId = vehicleId;
  }

  public void setVehicleNumber(String vehicleNumber) {
    this.vehicleNumber = vehicleNumber;
  }

  public void setVehicleStatus(String vehicleStatus) {
    this.vehicleStatus = vehicleStatus;
  }

  public void setVehicleType(String vehicleType) {
    this.vehicleType = vehicleType;
  }

  /**
   * Returns the vehicle number alone, so anything that renders this object as text shows just that
   * number, or null if it was never set.
   */
  @Override
  public String toString() {
    return vehicleNumber;
  }
}
