package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One vehicle of the digital port summary, read by Gson: the vehicle and, per port, how often and
 * how long it was open and closed.
 */
public class DigitalPortSummaryItem {

    @Expose
    @SerializedName("VEHICLEID")
    private String vehicleId;

    @Expose
    @SerializedName("VEHICLENO")
    private String vehicleNo;

    @Expose
    @SerializedName("PORTS")
    private ArrayList<Ports> ports = new ArrayList<>();

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public ArrayList<Ports> getPorts() {
        return ports;
    }

    public static class Ports {

        /**
         * The port's display name.
         */
        @Expose
        @SerializedName("PORT")
        private String port;

        /**
         * The port code that names its icon.
         */
        @Expose
        @SerializedName("PORTNO")
        private String portNo;

        @Expose
        @SerializedName("NOOFOPEN")
        private String noOfOpen;

        @Expose
        @SerializedName("NOOFCLOSE")
        private String noOfClose;

        @Expose
        @SerializedName("OPENDURATION")
        private String openDuration;

        @Expose
        @SerializedName("CLOSEDURATION")
        private String closeDuration;

        /**
         * The number of events, shown as text by the detail screen.
         */
        @Expose
        @SerializedName("EVENTS")
        private String events;

        public String getPort() {
            return port;
        }

        public String getPortNo() {
            return portNo;
        }

        public String getNoOfOpen() {
            return noOfOpen;
        }

        public String getNoOfClose() {
            return noOfClose;
        }

        public String getOpenDuration() {
            return openDuration;
        }

        public String getCloseDuration() {
            return closeDuration;
        }

        public String getEvents() {
            return events;
        }
    }
}
