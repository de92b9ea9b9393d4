package app.common.core.base.model;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The bounds being collected for the map camera, shared between screens; set to null to start
 * a new set of bounds.
 */
public class MapBoundsHolder {

    public static LatLngBounds.Builder boundsBuilder;
}
