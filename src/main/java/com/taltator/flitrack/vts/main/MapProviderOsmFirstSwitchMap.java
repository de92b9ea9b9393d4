package com.taltator.flitrack.vts.main;

import com.taltator.flitrack.vts.extra.MapProvider;

/**
 * Maps each MapProvider ordinal to a case number: OSM 1, Google 2, others 0.
 */
public final class MapProviderOsmFirstSwitchMap {
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapType = new int[MapProvider.values().length];

    static {
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapType[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 2;
    }
}
