package com.taltator.flitrack.vts.models;

/**
 * One temperature reading of a vehicle's tooltip: the value (a number as text), its port and its
 * unit ("C" or other).
 */
public class TemperatureItems {

    private String temperature;

    private String temperaturePort;

    private String unit;

    public TemperatureItems(String temperature, String temperaturePort, String unit) {
        this.temperature = temperature;
        this.temperaturePort = temperaturePort;
        this.unit = unit;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemperaturePort() {
        return temperaturePort;
    }

    public String getUnit() {
        return unit;
    }
}
