package com.taltator.flitrack.vts.models;

import java.io.Serializable;

/**
 * One alert row, built from the keys of the alert report; it is passed whole to the alert map, so
 * it is Serializable. LAT and LON are public fields, as the map screen reads them directly.
 */
public class AlertDetailItem implements Serializable {

    private String vehicle_number;

    private String alert_datetime;

    private String ignition_type;

    private String location;

    private String category_id;

    public double LAT;

    public double LON;

    private String connected_entity;

    public AlertDetailItem(String vehicle_number, String alert_datetime, String ignition_type, String location,
                           String category_id, double LAT, double LON, String connected_entity) {
        this.vehicle_number = vehicle_number;
        this.alert_datetime = alert_datetime;
        this.ignition_type = ignition_type;
        this.location = location;
        this.category_id = category_id;
        this.LAT = LAT;
        this.LON = LON;
        this.connected_entity = connected_entity;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getAlert_datetime() {
        return alert_datetime;
    }

    public String getIgnition_type() {
        return ignition_type;
    }

    public String getLocation() {
        return location;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getConnected_entity() {
        return connected_entity;
    }
}
