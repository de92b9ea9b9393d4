/*
 * Defines map operations for drawing polylines, moving the camera and initializing the map, plus
 * static helpers that fill in default arguments before delegating. Each helper in
 * MapControllerDefaults takes the target controller, the caller's arguments, an int mask and a
 * trailing Object. Set mask bits replace the matching arguments with fixed defaults, then the
 * helper calls the same-named interface method. A non-null trailing Object is rejected with
 * UnsupportedOperationException before any default is applied.
 */
package com.taltator.flitrack.vts.widgets.map;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public interface MapController {

    /**
     * The result is typed Object, so what it holds depends on the implementation.
     */
    public Object addPolyLineBetween(LatLng start, LatLng end, int polyLineColor, int width);

    public Object addPolyLine(int polyLineColor, int polyLineWidth, ArrayList<LatLng> averageLatLng);

    public void initializeMap(boolean isGoogleMapsProvider);

    void animateCameraWithZoom(LatLng destLatLng, double zoom);

    void moveCamera(LatLng destLatLng, double zoom);


    /**
     * Mask bits follow parameter order after the controller: bit 1 is the first parameter, bit 2
     * the second, bit 4 the third and bit 8 the fourth.
     */
    final static class MapControllerDefaults {

        public static Object addPolyLine(
                MapController controller,

                int polyLineColor,
                int polyLineWidth,
                ArrayList<LatLng> averageLatLng, int i,

                Object defaults) {
            if (defaults != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addPolyLine");
            }
            // With i = 3 both bits are set, so the line is Color.BLUE with width 6. With i = 2 the
            // caller's color is kept and only the width becomes 6.
            if ((i & 1) != 0) {
                polyLineColor = Color.BLUE;
            }
            if ((i & 2) != 0) {
                polyLineWidth = 6;
            }

            return controller.addPolyLine(polyLineColor, polyLineWidth, averageLatLng);
        }

        public static Object addPolyLineBetween(
                MapController controller,
                LatLng start,
                LatLng end,
                int polyLineColor,
                int polyLineWidth,
                int i, Object defaults) {
            if (defaults != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addPolyLine");
            }
            // Bits 1 and 2 belong to start and end, which have no defaults. So i = 4 alone gives a
            // blue line with the passed width.
            if ((i & 4) != 0) {
                polyLineColor = Color.BLUE;
            }
            if ((i & 8) != 0) {
                polyLineWidth = 6;
            }
            return controller.addPolyLineBetween(start, end, polyLineColor, polyLineWidth);
        }

        public static void animateCameraWithZoom(MapController controller, LatLng destPosition, double zoom,
                                                 int i, Object defaults) {
            if (defaults != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: animateCameraWithZoom");
            }

            // Only zoom can default, so i = 2 moves to destPosition at zoom 15.6.
            if ((i & 2) != 0) {
                zoom = 15.6;
            }

            controller.animateCameraWithZoom(destPosition, zoom);
        }

        // Bit 2 replaces zoom with 15.6, as for animateCameraWithZoom.
        public static void moveCamera(MapController controller, LatLng destPosition, double zoom,
                                      int i, Object defaults) {
            if (defaults != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: moveCamera");
            }
            if ((i & 2) != 0) {
                zoom = 15.6;
            }

            controller.moveCamera(destPosition, zoom);
        }

        public static void initializeMap(MapController controller, boolean isGoogleMapProvider,
                                         int i, Object defaults) {
            if (defaults != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initializeMap");
            }
            // With bit 1 set the flag becomes false whatever value was passed.
            if ((i & 1) != 0) {
                isGoogleMapProvider = false;
            }

            controller.initializeMap(isGoogleMapProvider);
        }
    }


}
