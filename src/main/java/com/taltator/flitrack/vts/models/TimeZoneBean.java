package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A time zone a device can be set to, read by Gson: the id sent back to the server and its name.
 */
public class TimeZoneBean {

    @Expose
    @SerializedName("TIMEZONEVALUE")
    private int timezoneValue;

    @Expose
    @SerializedName("TIMEZONENAME")
    private String timezoneName;

    public int getTimezoneValue() {
        return timezoneValue;
    }

    public String getTimezoneName() {
        return timezoneName;
    }
}
