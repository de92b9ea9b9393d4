package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A point of interest on a patrol route, read by Gson: its place, the radius it must be passed
 * within, its POI category (which names the icon) and the patrol time the route is sorted by.
 */
public class PlayPatrolPoiItem {

    @Expose
    @SerializedName("LAT")
    private double lat;

    @Expose
    @SerializedName("LON")
    private double lon;

    @Expose
    @SerializedName("TOLERANCE")
    private double tolerance;

    @Expose
    @SerializedName("CATEGORYID")
    private int categoryId;

    @Expose
    @SerializedName("PATROLTIME")
    private String patrolTime;

    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    public double getTolerance() {
        return tolerance;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getPatrolTime() {
        return patrolTime;
    }
}
