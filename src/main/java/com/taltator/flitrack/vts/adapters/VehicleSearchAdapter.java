package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.LiveTrackingVehicleFind;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions of the find-my-vehicle field: the user's live vehicles whose number contains the
 * typed text.
 */
public class VehicleSearchAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private ArrayList<LiveTrackingVehicleFind> allVehicles = new ArrayList<>();
    private ArrayList<LiveTrackingVehicleFind> shownVehicles = new ArrayList<>();

    public VehicleSearchAdapter(Context context) {
        this.context = context;
    }

    public void setVehicles(ArrayList<LiveTrackingVehicleFind> vehicles) {
        allVehicles = new ArrayList<>(vehicles);
        shownVehicles = new ArrayList<>(vehicles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownVehicles.size();
    }

    @Override
    public LiveTrackingVehicleFind getItem(int position) {
        return shownVehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_search_vehicle_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvVehicleNumber)).setText(getItem(position).getVehicleNumber());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<LiveTrackingVehicleFind> matches = new ArrayList<>();
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (LiveTrackingVehicleFind vehicle : allVehicles) {
                    if (vehicle.getVehicleNumber() != null
                            && vehicle.getVehicleNumber().toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(vehicle);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownVehicles = (ArrayList<LiveTrackingVehicleFind>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((LiveTrackingVehicleFind) resultValue).getVehicleNumber();
            }
        };
    }
}
