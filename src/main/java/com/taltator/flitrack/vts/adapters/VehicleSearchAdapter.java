package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.LiveTrackingVehicleFind;

import java.util.ArrayList;

/**
 * Suggestions of the find-my-vehicle field: the user's live vehicles whose number contains the
 * typed text.
 */
public class VehicleSearchAdapter extends VehicleNumberAdapter<LiveTrackingVehicleFind> {

    public VehicleSearchAdapter(Context context) {
        super(context);
    }

    public void setVehicles(ArrayList<LiveTrackingVehicleFind> vehicles) {
        setAll(vehicles);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected String numberOf(LiveTrackingVehicleFind vehicle) {
        return vehicle.getVehicleNumber();
    }
}
