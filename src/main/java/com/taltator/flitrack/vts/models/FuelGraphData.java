/*
 * Holds one sample of a vehicle's fuel series exactly as Gson fills it from the reply's upper-case
 * keys. It has read-only getters and no setters, and it does no parsing or conversion.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reading of the fuel graph, read by Gson. Fuel and the epoch time in milliseconds arrive as
 * number strings.
 */
public class FuelGraphData {

    @Expose
    @SerializedName("TIME")
    private String time;

    /**
     * Kept as text, so a caller that needs a number must parse it itself; the field is null when
     * the key is absent.
     */
    @Expose
    @SerializedName("TIMEMILLIS")
    private String timeMillis;

    /**
     * The raw fuel value; fuelPercentage comes from its own key and is not computed from this one.
     */
    @Expose
    @SerializedName("FUEL")
    private String fuel;

    @Expose
    @SerializedName("FUELPERCENTAGE")
    private String fuelPercentage;

    @Expose
    @SerializedName("VOLTAGE")
    private String voltage;

    @Expose
    @SerializedName("DISTANCE")
    private String distance;

    @Expose
    @SerializedName("SPEED")
    private String speed;

    /**
     * 0 means the ignition was off.
     */
    @Expose
    @SerializedName("IGNITION")
    private int ignition;

    @Expose
    @SerializedName("IGNITIONATTACH")
    private boolean ignitionAttach;

    public String getTime() {
        return time;
    }

    public String getTimeMillis() {
        return timeMillis;
    }

    public String getFuel() {
        return fuel;
    }

    public String getFuelPercentage() {
        return fuelPercentage;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getDistance() {
        return distance;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * Returns the raw flag; a missing key leaves it 0, which reads the same as ignition off.
     */
    public int getIgnition() {
        return ignition;
    }

    /**
     * False when the key is absent, the default for a primitive boolean.
     */
    public boolean getIgnitionAttach() {
        return ignitionAttach;
    }
}
