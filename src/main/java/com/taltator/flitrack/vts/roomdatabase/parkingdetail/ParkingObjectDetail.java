/*
 * Serializable record of one row of parking_object_detail: id, name, parking and violation flags,
 * latitude, longitude and imeiNo. The DAO fills a fresh instance from each cursor row through the
 * implicit no-argument constructor and setters, and binds the getters' values back into its
 * statements; parkingStatus can be read through two getters that return the same field.
 */
package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import java.io.Serializable;

public class ParkingObjectDetail implements Serializable {

    /**
     * Primary key of the row; inserting a detail with an existing id replaces that row.
     */
    private int objectId;

    private String objectName;

    private boolean parkingStatus;

    private boolean violateStatus;

    private double lat;

    private double lon;

    /**
     * Nullable like objectName; stored as NULL when unset.
     */
    private String imeiNo;

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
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

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public boolean isParkingStatus() {
        return parkingStatus;
    }

    public boolean getParkingStatus() {
        return parkingStatus;
    }

    public void setParkingStatus(boolean parkingStatus) {
        this.parkingStatus = parkingStatus;
    }

    public boolean isViolateStatus() {
        return violateStatus;
    }

    public void setViolateStatus(boolean violateStatus) {
        this.violateStatus = violateStatus;
    }
}
