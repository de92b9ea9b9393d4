package com.taltator.flitrack.vts.extra;

import android.app.Application;

/**
 * The application: one instance for the whole process, holding the map provider the map screens
 * draw with.
 */
public class VTSApplication extends Application {

    public static VTSApplication instance;

    /**
     * Chosen in onCreate from the stored provider list (OSM when there is none) and changed from
     * the settings screen.
     */
    private MapProvider mapProvider = MapProvider.MAP_PROVIDER_OSM;

    public static VTSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new AppUtils(this).loadDefaultMapProvider();
    }

    public MapProvider getMapProvider() {
        return mapProvider;
    }

    public void setMapProvider(MapProvider mapProvider) {
        this.mapProvider = mapProvider;
    }
}
