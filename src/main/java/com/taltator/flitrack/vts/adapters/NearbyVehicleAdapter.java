package com.taltator.flitrack.vts.adapters;

import android.content.Context;

import com.taltator.flitrack.vts.models.FindNearbyVehicleModel;

import java.util.ArrayList;

/**
 * Suggestions of the nearby screen's search box: the user's vehicles whose number contains the
 * typed text.
 */
public class NearbyVehicleAdapter extends VehicleNumberAdapter<FindNearbyVehicleModel> {

    public NearbyVehicleAdapter(Context context) {
        super(context);
    }

    public void updateData(ArrayList<FindNearbyVehicleModel> vehicles) {
        setAll(vehicles);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getVehicleId();
    }

    @Override
    protected String numberOf(FindNearbyVehicleModel vehicle) {
        return vehicle.getVehicleNumber();
    }
}
