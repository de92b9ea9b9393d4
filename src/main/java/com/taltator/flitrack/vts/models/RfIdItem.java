package com.taltator.flitrack.vts.models;

/**
 * One RFID read of the RFID report. The tracked unit here is the weapon, so the vehicle number
 * given to the constructor is the weapon id.
 */
public class RfIdItem {

    private String weaponId;

    private String rfId;

    private String weaponType;

    private String company;

    private String branch;

    private String dateTime;

    public RfIdItem(String vehicleNo, String rfId, String weaponType, String company, String branch, String dateTime) {
        this.weaponId = vehicleNo;
        this.rfId = rfId;
        this.weaponType = weaponType;
        this.company = company;
        this.branch = branch;
        this.dateTime = dateTime;
    }

    public String getWeaponId() {
        return weaponId;
    }

    public String getRfId() {
        return rfId;
    }

    public String getWeaponType() {
        return weaponType;
    }

    public String getCompany() {
        return company;
    }

    public String getBranch() {
        return branch;
    }

    public String getDateTime() {
        return dateTime;
    }
}
