package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A geofence, read by Gson and cached as JSON in the preferences. Type 1 is a circle around the
 * first point with the region as radius; other types are polygons. An empty colour means the
 * default one.
 */
public class GeofenceDataBean {

    @Expose
    @SerializedName("GEOTYPE")
    private int geotype;

    @Expose
    @SerializedName("REGION")
    private double region;

    @Expose
    @SerializedName("GEONAME")
    private String geoname;

    @Expose
    @SerializedName("GEOPOINT")
    private ArrayList<Geopoint> geopoint = new ArrayList<>();

    @Expose
    @SerializedName("FILLCOLOR")
    private String fillColor = "";

    @Expose
    @SerializedName("STROKECOLOR")
    private String strokeColor = "";

    public int getGeotype() {
        return geotype;
    }

    public double getRegion() {
        return region;
    }

    public String getGeoname() {
        return geoname;
    }

    public ArrayList<Geopoint> getGeopoint() {
        return geopoint;
    }

    public String getFillColor() {
        return fillColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public static class Geopoint {

        @Expose
        @SerializedName("LAT")
        private double lat;

        @Expose
        @SerializedName("LON")
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
