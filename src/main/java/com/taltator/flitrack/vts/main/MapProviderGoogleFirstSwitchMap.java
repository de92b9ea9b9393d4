package com.taltator.flitrack.vts.main;

import com.taltator.flitrack.vts.extra.MapType;

/**
 * Maps each MapType ordinal to a case number: Google 1, OSM 2, others 0.
 */
public final class MapProviderGoogleFirstSwitchMap {
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapType = new int[MapType.values().length];

    static {
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapType.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapType.MAP_PROVIDER_OSM.ordinal()] = 2;
    }
}
