/*
 * Carries one device's identity, owner, location, model, linked vehicle, SIM and lifecycle data as
 * plain strings. All values are set once through the constructor and read back through getters.
 * There are no setters, so a changed value needs a new instance. Ids and dates stay text, so
 * callers convert them where they need numbers. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding or removing a field changes it.
 */
package com.taltator.flitrack.vts.models;

import java.io.Serializable;

/**
 * One GPS device of the overview list, built from the keys of the device list. It is passed to the
 * edit screen, so it is Serializable; the port specification is kept as the JSON array text.
 */
public class GpsDeviceItem implements Serializable {

    private String gpsDeviceId;

    private String gpsDeviceName;

    /**
     * Each id field is stored next to its display name (companyId with company, locationId with
     * location, deviceModelId with deviceModel, vehicleId with vehicleNo and vehicleName), so both
     * travel in the same instance.
     */
    private String companyId;

    private String company;

    private String locationId;

    private String location;

    private String deviceModel;

    private String deviceModelId;

    private String imeiNumber;

    private String vehicleId;

    private String vehicleNo;

    private String vehicleName;

    private String simNumber;

    private String createdDate;

    private String activationDate;

    private String status;

    /**
     * The port count as text; nothing here checks it against the entries in portSpecification.
     */
    private String totalPort;

    /**
     * Raw JSON array text that a caller must parse to reach single ports; this class neither
     * parses nor checks it.
     */
    private String portSpecification;

    private String expireDate;

    private String timeZone;

    /**
     * All twenty parameters are Strings, so the compiler cannot catch arguments given in the wrong
     * order. Callers must keep this exact sequence, for example imeiNumber ninth and vehicleId
     * tenth. Each value, null included, is stored as given.
     */
    public GpsDeviceItem(String gpsDeviceId, String gpsDeviceName, String companyId, String company,
                         String locationId, String location, String deviceModel, String deviceModelId,
                         String imeiNumber, String vehicleId, String vehicleNo, String vehicleName,
                         String simNumber, String createdDate, String activationDate, String status,
                         String totalPort, String portSpecification, String expireDate, String timeZone) {
        this.gpsDeviceId = gpsDeviceId;
        this.gpsDeviceName = gpsDeviceName;
        this.companyId = companyId;
        this.company = company;
        this.locationId = locationId;
        this.location = location;
        this.deviceModel = deviceModel;
        this.deviceModelId = deviceModelId;
        this.imeiNumber = imeiNumber;
        this.vehicleId = vehicleId;
        this.vehicleNo = vehicleNo;
        this.vehicleName = vehicleName;
        this.simNumber = simNumber;
        this.createdDate = createdDate;
        this.activationDate = activationDate;
        this.status = status;
        this.totalPort = totalPort;
        this.portSpecification = portSpecification;
        this.expireDate = expireDate;
        this.timeZone = timeZone;
    }

    public String getGpsDeviceId() {
        return gpsDeviceId;
    }

    public String getGpsDeviceName() {
        return gpsDeviceName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompany() {
        return company;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPort() {
        return totalPort;
    }

    public String getPortSpecification() {
        return portSpecification;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
