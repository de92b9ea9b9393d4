package com.taltator.flitrack.vts.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.widgets.map.VehicleInfo;

/**
 * A point of interest in range, read by Gson and shown on the find-nearby map through the vehicle
 * getters: the name as number, the POI type (which names its icon) as id, and the POI's own id, a
 * number as text, as type.
 */
public class PoiBean implements VehicleInfo {

    @Expose
    @SerializedName("POIID")
    private String poiId;

    @Expose
    @SerializedName("POITYPEID")
    private int poiTypeId;

    @Expose
    @SerializedName("POINAME")
    private String poiName;

    @Expose
    @SerializedName("LAT")
    private double lat;

    @Expose
    @SerializedName("LON")
    private double lon;

    @Override
    public String getVehicleNumber() {
        return poiName;
    }

    @Override
    public int getVehicleId() {
        return poiTypeId;
    }

    @Override
    public int getType() {
        return FindNearByBean.TYPE_POI;
    }

    @Override
    public String getVehicleType() {
        return poiId;
    }

    @Override
    public int getAngle() {
        return 0;
    }

    @Override
    public String getVehicleStatus() {
        return "";
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    public String getTitle() {
        return null;
    }

    public String getSnippet() {
        return null;
    }
}
