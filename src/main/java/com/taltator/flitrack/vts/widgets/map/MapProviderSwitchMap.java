/*
 * Builds 41 lookup tables, each an int array indexed by a MapProvider constant's ordinal, whose
 * values are small case numbers for switching on a provider. All tables are created and filled
 * once, in the static initializer, when the class is first initialised, so any code that reads a
 * field gets a fully populated array. Most tables give MAP_PROVIDER_GOOGLE the number 1 and
 * MAP_PROVIDER_OSM the number 2. switchMap17 and switchMap28 break this pattern. Any constant a
 * table does not set reads 0, since Java fills new int arrays with zeros.
 */
package com.taltator.flitrack.vts.widgets.map;

import com.taltator.flitrack.vts.extra.MapProvider;

// Tables that map MapProvider ordinals to switch case numbers.
public final class MapProviderSwitchMap {
    /**
     * Read this as switchMap[provider.ordinal()]. Its length equals the number of MapProvider
     * constants, so every constant has a valid index. For example, if MAP_PROVIDER_OSM had ordinal
     * 1, switchMap[1] would hold 2 once the static block has run.
     */
    public static final int[] switchMap;
    /**
     * switchMap1 through switchMap40 have the same length and indexing as switchMap. Only the
     * numbers stored in them differ, and only in switchMap17 and switchMap28.
     */
    public static final int[] switchMap1;
    public static final int[] switchMap2;
    public static final int[] switchMap3;
    public static final int[] switchMap4;
    public static final int[] switchMap5;
    public static final int[] switchMap6;
    public static final int[] switchMap7;
    public static final int[] switchMap8;
    public static final int[] switchMap9;
    public static final int[] switchMap10;
    public static final int[] switchMap11;
    public static final int[] switchMap12;
    public static final int[] switchMap13;
    public static final int[] switchMap14;
    public static final int[] switchMap15;
    public static final int[] switchMap16;
    public static final int[] switchMap17;
    public static final int[] switchMap18;
    public static final int[] switchMap19;
    public static final int[] switchMap20;
    public static final int[] switchMap21;
    public static final int[] switchMap22;
    public static final int[] switchMap23;
    public static final int[] switchMap24;
    public static final int[] switchMap25;
    public static final int[] switchMap26;
    public static final int[] switchMap27;
    public static final int[] switchMap28;
    public static final int[] switchMap29;
    public static final int[] switchMap30;
    public static final int[] switchMap31;
    public static final int[] switchMap32;
    public static final int[] switchMap33;
    public static final int[] switchMap34;
    public static final int[] switchMap35;
    public static final int[] switchMap36;
    public static final int[] switchMap37;
    public static final int[] switchMap38;
    public static final int[] switchMap39;
    public static final int[] switchMap40;

    static {
        // Sizing from values().length keeps each table as long as the enum. A constant added to
        // MapProvider later gets a slot automatically and reads 0 in every table until an
        // assignment here gives it a number. values() returns a new array on each call, and here
        // it is used only for its length. Because this code runs during class initialisation, the
        // JVM completes it before any other thread can use these fields.
        switchMap = new int[MapProvider.values().length];
        // Ordinals, not names, select the slot, so reordering the enum constants moves the slots
        // but keeps each constant's case number. In this table GOOGLE gives 1, OSM gives 2, and
        // any other constant gives 0.
        switchMap[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // Same assignments as switchMap: GOOGLE gives 1 and OSM gives 2. Each table gets its own
        // array, so writing into one table leaves the others unchanged.
        switchMap1 = new int[MapProvider.values().length];
        switchMap1[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap1[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap2 = new int[MapProvider.values().length];
        switchMap2[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap2[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap3 = new int[MapProvider.values().length];
        switchMap3[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap3[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap4 = new int[MapProvider.values().length];
        switchMap4[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap4[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap5 = new int[MapProvider.values().length];
        switchMap5[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap5[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap6 = new int[MapProvider.values().length];
        switchMap6[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap6[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap7 = new int[MapProvider.values().length];
        switchMap7[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap7[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap8 = new int[MapProvider.values().length];
        switchMap8[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap8[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap9 = new int[MapProvider.values().length];
        switchMap9[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap9[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // From switchMap1 up to switchMap16, every table repeats the same two assignments: GOOGLE
        // gives 1 and OSM gives 2.
        switchMap10 = new int[MapProvider.values().length];
        switchMap10[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap10[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap11 = new int[MapProvider.values().length];
        switchMap11[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap11[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap12 = new int[MapProvider.values().length];
        switchMap12[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap12[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap13 = new int[MapProvider.values().length];
        switchMap13[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap13[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap14 = new int[MapProvider.values().length];
        switchMap14[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap14[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap15 = new int[MapProvider.values().length];
        switchMap15[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap15[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap16 = new int[MapProvider.values().length];
        switchMap16[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap16[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // switchMap17 sets only the GOOGLE slot. Its OSM slot keeps the default 0, so a lookup for
        // MAP_PROVIDER_OSM here returns 0, the same value as any constant this table never
        // mentions.
        switchMap17 = new int[MapProvider.values().length];
        switchMap17[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        // From switchMap18 the usual pair returns: GOOGLE gives 1 and OSM gives 2.
        switchMap18 = new int[MapProvider.values().length];
        switchMap18[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap18[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap19 = new int[MapProvider.values().length];
        switchMap19[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap19[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap20 = new int[MapProvider.values().length];
        switchMap20[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap20[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap21 = new int[MapProvider.values().length];
        switchMap21[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap21[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap22 = new int[MapProvider.values().length];
        switchMap22[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap22[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap23 = new int[MapProvider.values().length];
        switchMap23[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap23[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap24 = new int[MapProvider.values().length];
        switchMap24[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap24[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap25 = new int[MapProvider.values().length];
        switchMap25[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap25[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap26 = new int[MapProvider.values().length];
        switchMap26[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap26[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap27 = new int[MapProvider.values().length];
        switchMap27[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap27[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // switchMap28 differs from every other table. Only OSM is set, and it gets 1, not 2, while
        // GOOGLE keeps 0. Case number 1 therefore means OSM when read from this table, and a
        // lookup for GOOGLE returns 0, the same as any unlisted constant.
        switchMap28 = new int[MapProvider.values().length];
        switchMap28[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 1;
        // From switchMap29 up to switchMap40, the tables return to GOOGLE giving 1 and OSM giving
        // 2.
        switchMap29 = new int[MapProvider.values().length];
        switchMap29[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap29[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap30 = new int[MapProvider.values().length];
        switchMap30[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap30[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap31 = new int[MapProvider.values().length];
        switchMap31[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap31[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap32 = new int[MapProvider.values().length];
        switchMap32[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap32[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap33 = new int[MapProvider.values().length];
        switchMap33[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap33[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap34 = new int[MapProvider.values().length];
        switchMap34[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap34[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap35 = new int[MapProvider.values().length];
        switchMap35[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap35[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap36 = new int[MapProvider.values().length];
        switchMap36[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap36[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap37 = new int[MapProvider.values().length];
        switchMap37[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap37[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap38 = new int[MapProvider.values().length];
        switchMap38[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap38[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        switchMap39 = new int[MapProvider.values().length];
        switchMap39[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap39[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
        // switchMap40 is the last table and follows the usual pair. A new table would need a new
        // field declared above and its own allocation here. The allocation must come before the
        // assignments into that table, and every final field must be assigned exactly once in this
        // block or the class will not compile.
        switchMap40 = new int[MapProvider.values().length];
        switchMap40[MapProvider.MAP_PROVIDER_GOOGLE.ordinal()] = 1;
        switchMap40[MapProvider.MAP_PROVIDER_OSM.ordinal()] = 2;
    }
}
