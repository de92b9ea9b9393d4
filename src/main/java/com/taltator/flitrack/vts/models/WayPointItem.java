package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reply of the Google Directions service, read by Gson with that service's keys: the routes
 * found, or an error message.
 */
public class WayPointItem {

    @Expose
    @SerializedName("routes")
    private List<Route> routes;

    @Expose
    @SerializedName("error_message")
    private String errorMessage;

    public List<Route> getRoutes() {
        return routes;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static class Route {

        @Expose
        @SerializedName("legs")
        private List<Leg> legs;

        @Expose
        @SerializedName("overview_polyline")
        private OverviewPolyline overviewPolyline;

        public List<Leg> getLegs() {
            return legs;
        }

        public OverviewPolyline getOverviewPolyline() {
            return overviewPolyline;
        }
    }

    public static class Leg {

        @Expose
        @SerializedName("distance")
        private Distance distance;

        @Expose
        @SerializedName("duration")
        private Duration duration;

        public Distance getDistance() {
            return distance;
        }

        public Duration getDuration() {
            return duration;
        }
    }

    /**
     * The length of a leg: as readable text.
     */
    public static class Distance {

        @Expose
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * The travel time of a leg: as readable text.
     */
    public static class Duration {

        @Expose
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * The route's shape as an encoded polyline.
     */
    public static class OverviewPolyline {

        @Expose
        @SerializedName("points")
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
