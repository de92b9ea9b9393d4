/*
 * Holds one day of a vehicle's travel detail, set once in the constructor and read back through
 * getters. Every value is text as received, the date and the measures alike.
 */
package com.taltator.flitrack.vts.models;

/**
 * One day of a vehicle's travel detail, built from the keys of the travel detail list.
 */
public class TravelItem {

    private String date;

    private String distance;

    private String running;

    private String idle;

    private String stop;

    private String inactive;

    private String avg;

    private String max;

    private String alert;

    private String vehicleNumber;

    /**
     * The constructor's company parameter is stored here, and getCOMPANY returns it.
     */
    private String COMPANY;

    private String vehicle_type;

    /**
     * All twelve parameters are Strings, so a swapped pair compiles without warning. The order is:
     * date, distance, running, idle, stop, inactive, avg, max, alert, vehicle number, company and
     * vehicle type.
     */
    public TravelItem(String date, String distance, String running, String idle, String stop, String inactive,
                      String avg, String max, String alert, String vehicleNumber, String company, String vehicle_type) {
        this.date = date;
        this.distance = distance;
        this.running = running;
        this.idle = idle;
        this.stop = stop;
        this.inactive = inactive;
        this.avg = avg;
        this.max = max;
        this.alert = alert;
        this.vehicleNumber = vehicleNumber;
        this.COMPANY = company;
        this.vehicle_type = vehicle_type;
    }

    public String getDate() {
        return date;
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

    /**
     * inactive is a time column that StopReportItem does not have; the stoppage summary has only
     * running, idle and stop.
     */
    public String getInactive() {
        return inactive;
    }

    public String getAvg() {
        return avg;
    }

    public String getMax() {
        return max;
    }

    public String getAlert() {
        return alert;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }
}
