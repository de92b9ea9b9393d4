/*
 * Carries one stop of a vehicle's stoppage detail as Gson parses it. Arrival and departure each
 * come as a date and a time, with parking and driving durations, distance, alert count, location,
 * stop number and coordinates. There are no setters, so each field holds only what the JSON
 * supplied, and a key absent from the JSON leaves its field null.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stop of a vehicle's stoppage detail, read by Gson; all values are text, the coordinates
 * included.
 */
public class StopReportDetailItem {

    /**
     * Arrival date and time are two separate strings, so a caller that needs one moment must join
     * them itself.
     */
    @Expose
    @SerializedName("ARRIVALDATE")
    private String arrivaldate;

    @Expose
    @SerializedName("ARRIVALTIME")
    private String arrivaltime;

    @Expose
    @SerializedName("DEPARTUREDATE")
    private String departuredate;

    @Expose
    @SerializedName("DEPARTURETIME")
    private String departuretime;

    @Expose
    @SerializedName("PARKING")
    private String parking;

    @Expose
    @SerializedName("DURATION")
    private String duration;

    @Expose
    @SerializedName("DISTANCE")
    private String distance;

    @Expose
    @SerializedName("NOOFALERT")
    private String noofalert;

    @Expose
    @SerializedName("LOCATION")
    private String location;

    @Expose
    @SerializedName("STOPNO")
    private String stopno;

    /**
     * Unlike PlayStopItem, these coordinates are strings. Double.parseDouble must turn them into
     * numbers before a map position is built, and it throws on a null or non-numeric value.
     */
    @Expose
    @SerializedName("LAT")
    private String lat;

    @Expose
    @SerializedName("LON")
    private String lon;

    public String getArrivaldate() {
        return arrivaldate;
    }

    public String getArrivaltime() {
        return arrivaltime;
    }

    public String getDeparturedate() {
        return departuredate;
    }

    public String getDeparturetime() {
        return departuretime;
    }

    public String getParking() {
        return parking;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public String getNoofalert() {
        return noofalert;
    }

    public String getLocation() {
        return location;
    }

    public String getStopno() {
        return stopno;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
