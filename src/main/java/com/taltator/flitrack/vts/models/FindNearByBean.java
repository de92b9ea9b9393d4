package com.taltator.flitrack.vts.models;

import com.taltator.flitrack.vts.extra.AppConstants;

/**
 * Item kinds of the find-nearby map: vehicles (the same kind as AppConstants.TYPE_VEHICLE) and
 * points of interest.
 */
public class FindNearByBean {

    public static final int TYPE_VEHICLE = AppConstants.TYPE_VEHICLE;

    public static final int TYPE_POI = TYPE_VEHICLE + 1;
}
