package com.taltator.flitrack.vts.main;

import com.taltator.flitrack.vts.extra.MapType;

/**
 * Maps each MapType ordinal to a case number: OSM 1, Google 2, others 0.
 */
public final class MapProviderOsmFirstSwitchMap {
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapType = new int[MapType.values().length];

    static {
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapType.MAP_PROVIDER_OSM.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapType.MAP_PROVIDER_GOOGLE.ordinal()] = 2;
    }
}
