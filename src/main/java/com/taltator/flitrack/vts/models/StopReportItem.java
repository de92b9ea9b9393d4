/*
 * Holds one vehicle's row of the stoppage summary, filled once through the constructor and read
 * back through getters. Every measure is text as received: distance, running, idle and stop times,
 * average and maximum speed, alerts and total stops. The row also carries the company, vehicle
 * name and vehicle type. Only the vehicle id is an int.
 */
package com.taltator.flitrack.vts.models;

/**
 * One vehicle of the stoppage summary, built from the keys of the summary list. The date is
 * empty, as the summary covers a range.
 */
public class StopReportItem {

    /**
     * This is the only numeric field, so it gives callers a key they can compare without parsing.
     */
    private int vehicleId;

    private String company;

    private String vehicle;

    private String distance;

    private String running;

    private String idle;

    private String stop;

    private String avg;

    private String max;

    private String alerts;

    private String totalstop;

    private String date;

    private String vehicleType;

    /**
     * Thirteen values are taken by position, nearly all of them Strings, so callers must keep this
     * exact order. Swapping running and idle, for example, still compiles but puts each value in
     * the wrong column.
     */
    public StopReportItem(int vehicleId, String company, String vehicle, String distance, String running, String idle,
                          String stop, String avg, String max, String alerts, String totalstop, String date,
                          String vehicleType) {
        this.vehicleId = vehicleId;
        this.company = company;
        this.vehicle = vehicle;
        this.distance = distance;
        this.running = running;
        this.idle = idle;
        this.stop = stop;
        this.avg = avg;
        this.max = max;
        this.alerts = alerts;
        this.totalstop = totalstop;
        this.date = date;
        this.vehicleType = vehicleType;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getCompany() {
        return company;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getDistance() {
        return distance;
    }

    public String getRunning() {
        return running;
    }

    public String getIdle() {
        return idle;
    }

    public String getStop() {
        return stop;
    }

    public String getAvg() {
        return avg;
    }

    public String getMax() {
        return max;
    }

    public String getAlerts() {
        return alerts;
    }

    public String getTotalstop() {
        return totalstop;
    }

    public String getVehicleType() {
        return vehicleType;
    }
}
