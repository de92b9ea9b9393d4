/*
 * Enumerates the two selectable map providers, Google and OSM.
 */
package com.taltator.flitrack.vts.extra;

public enum  MapProvider {
    MAP_PROVIDER_GOOGLE,MAP_PROVIDER_OSM
}
