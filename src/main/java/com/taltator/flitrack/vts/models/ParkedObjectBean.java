package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A parked object that has left its parking place, read by Gson from the parking violation reply.
 */
public class ParkedObjectBean {

    @Expose
    @SerializedName("OBJECTID")
    private int objectId;

    @Expose
    @SerializedName("OBJECTNUMBER")
    private String objectNumber;

    public int getObjectId() {
        return objectId;
    }

    public String getObjectNumber() {
        return objectNumber;
    }
}
