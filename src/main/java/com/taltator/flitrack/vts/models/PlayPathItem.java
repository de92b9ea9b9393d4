package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One point of a playback path, read by Gson with the server's short keys: position, speed (an
 * integer as text) and its unit such as "km/h", vehicle status, time, distance so far and heading.
 */
public class PlayPathItem {

    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lng")
    private double lng;

    @Expose
    @SerializedName("spd")
    private String spd;

    @Expose
    @SerializedName("spdUnit")
    private String spdUnit;

    @Expose
    @SerializedName("sts")
    private String sts;

    @Expose
    @SerializedName("tm")
    private String tm;

    @Expose
    @SerializedName("km")
    private String km;

    @Expose
    @SerializedName("agl")
    private String agl;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getSpd() {
        return spd;
    }

    public String getSpdUnit() {
        return spdUnit;
    }

    public String getSts() {
        return sts;
    }

    public String getTm() {
        return tm;
    }

    public String getKm() {
        return km;
    }

    public String getAgl() {
        return agl;
    }
}
