/*
 * Builds lookup tables that turn a MapProvider constant into a small case number. Each table is
 * indexed by the constant's ordinal and holds 1 for MAP_PROVIDER_GOOGLE, 2 for MAP_PROVIDER_OSM
 * and 0 for every other constant. All twenty-seven tables carry the same contents and are filled
 * once, when the class is first initialized. Code can therefore switch on
 * table[provider.ordinal()] with fixed case labels even if the enum's declaration order changes.
 */
package com.taltator.flitrack.vts.widgets.map;

import com.taltator.flitrack.vts.extra.MapProvider;

/**
 * Ordinal lookup tables used by switches over {@link MapProvider}.
 */
public final class MapProviderSwitchMaps {
    /**
     * Sized from MapProvider.values().length, so every constant has a slot and any ordinal index
     * stays in bounds. Java zero-fills the array, which is why providers other than the two mapped
     * ones read as 0. Unlike the other tables, this one is allocated in its field initializer.
     * That initializer runs before the static block below because static initializers execute in
     * textual order.
     */
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider = new int[MapProvider.values().length];
    /**
     * The remaining tables are blank finals: each must be assigned exactly once inside the static
     * block or the class does not compile. Final fixes only the reference, so the elements can
     * still be written.
     */
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$$;

    static {
        // The ordinal is computed at class initialization rather than hard-coded, so reordering
        // MapProvider constants moves the slot but keeps GOOGLE mapped to 1. For example, if
        // GOOGLE were declared at ordinal 0 and OSM at ordinal 1, this table would start {1, 2,
        // ...}.
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        // OSM gets 2, a label distinct from GOOGLE's 1 and from the zero default, so a switch can
        // tell all three cases apart.
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // Each following table repeats the same steps: allocate a zero-filled array of the enum's
        // size, then write 1 and 2 at the two ordinals. The allocation must come first, or the
        // writes would dereference null and class initialization would fail with
        // NullPointerException.
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // Every table is a separate array, so changing one table's entries leaves the others
        // untouched. Keeping them identical means editing each pair of writes.
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // MapProvider.values() returns a new array on every call, so each allocation here makes
        // that copy only to read its length.
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // If a constant is added to MapProvider, these tables grow to fit it automatically. The
        // new constant reads 0 in every table until writes for it are added here.
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // This is the last table to be assigned. After the static block ends, all twenty-seven
        // references are fixed and every table holds the same 0/1/2 contents.
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$$ = new int[MapProvider.values().length];
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        $SwitchMap$com$vts$flitrack$vts$extra$MapProvider$$$$$$$$$$$$$$$$$$$$$$$$$$[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
    }
}
