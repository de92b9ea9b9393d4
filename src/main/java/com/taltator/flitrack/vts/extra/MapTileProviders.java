package com.taltator.flitrack.vts.extra;

import android.content.Context;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

/**
 * Tile sources for the osmdroid map. The default is the standard OpenStreetMap rendering; the
 * selectable provider follows the stored map type position the way AppUtils.applyMapType does for
 * Google: 1 normal, 2 satellite, 3 hybrid (imagery with topography), 4 terrain.
 */
public final class MapTileProviders {

    private MapTileProviders() {
    }

    public static ITileSource getDefaultTileSource() {
        return TileSourceFactory.MAPNIK;
    }

    public static ITileSource getTileSource(Context context) {
        switch (new AppPreferences(context).getMapTypePosition()) {
            case 2:
                return TileSourceFactory.USGS_SAT;
            case 3:
                return TileSourceFactory.USGS_TOPO;
            case 4:
                return TileSourceFactory.OpenTopo;
            default:
                return TileSourceFactory.MAPNIK;
        }
    }
}
