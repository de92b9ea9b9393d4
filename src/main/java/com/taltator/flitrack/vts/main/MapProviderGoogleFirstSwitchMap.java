package com.taltator.flitrack.vts.main;

import com.taltator.flitrack.vts.extra.MapProvider;

/**
 * Maps each MapProvider ordinal to a case number: Google 1, OSM 2, others 0.
 */
public final class MapProviderGoogleFirstSwitchMap {
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapType = new int[MapProvider.values().length];

    static {
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
    }
}
