/*
 * Holds one playback stop as Gson fills it from the server's upper-case keys. No setter or
 * constructor is shown, so the fields only get values from the JSON. The coordinates are doubles.
 * Every other value, distances, durations and counts included, stays as the server's text, so
 * callers parse or show it as it comes.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stop of a playback, read by Gson. STOPNO is "Start", "Continue", "End" or the stop's number;
 * PARKING is a duration text; millis identifies the stop.
 */
public class PlayStopItem {

    /**
     * LAT and LON are the only numeric fields, and a key absent from the JSON leaves them at 0.0,
     * while absent text fields stay null.
     */
    @Expose
    @SerializedName("LAT")
    private double LAT;

    @Expose
    @SerializedName("LON")
    private double LON;

    @Expose
    @SerializedName("LOCATION")
    private String LOCATION;

    @Expose
    @SerializedName("ARRIVAL")
    private String ARRIVAL;

    @Expose
    @SerializedName("DEPARTURE")
    private String DEPARTURE;

    @Expose
    @SerializedName("DURATION")
    private String DURATION;

    @Expose
    @SerializedName("DISTANCE")
    private String DISTANCE;

    @Expose
    @SerializedName("AVGSPEED")
    private String AVGSPEED;

    @Expose
    @SerializedName("NOOFALERT")
    private String NOOFALERT;

    @Expose
    @SerializedName("PARKING")
    private String PARKING;

    /**
     * STOPNO can be a word rather than a number, so check it for the marker values before parsing
     * it as an integer.
     */
    @Expose
    @SerializedName("STOPNO")
    private String STOPNO;

    /**
     * TOTALDISTANCE and TOTALDURATION are totals for the whole playback, carried as text on a stop
     * item beside that stop's own DISTANCE and DURATION.
     */
    @Expose
    @SerializedName("TOTALDISTANCE")
    private String TOTALDISTANCE;

    @Expose
    @SerializedName("TOTALDURATION")
    private String TOTALDURATION;

    /**
     * The unit for AVGSPEED comes as separate text, like spdUnit in PlayPathItem.
     */
    @Expose
    @SerializedName("spdUnit")
    private String spdUnit;

    /**
     * millis is text, not a long, so compare it as a string or parse it before doing any
     * arithmetic with it.
     */
    @Expose
    @SerializedName("millis")
    private String millis;

    public double getLAT() {
        return LAT;
    }

    public double getLON() {
        return LON;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public String getARRIVAL() {
        return ARRIVAL;
    }

    public String getDEPARTURE() {
        return DEPARTURE;
    }

    public String getDURATION() {
        return DURATION;
    }

    public String getDISTANCE() {
        return DISTANCE;
    }

    public String getAVGSPEED() {
        return AVGSPEED;
    }

    public String getNOOFALERT() {
        return NOOFALERT;
    }

    public String getPARKING() {
        return PARKING;
    }

    public String getSTOPNO() {
        return STOPNO;
    }

    public String getTOTALDISTANCE() {
        return TOTALDISTANCE;
    }

    public String getTOTALDURATION() {
        return TOTALDURATION;
    }

    public String getSpdUnit() {
        return spdUnit;
    }

    public String getMillis() {
        return millis;
    }
}
