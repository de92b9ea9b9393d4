/*
 * Holds the full vehicle list and the shown subset; a subclass supplies the model type, the number
 * to show and match through numberOf, and its own item ids. setAll resets both lists, getView
 * draws the shown list, and each Filter builds its matches from the full list off the main thread,
 * then swaps them into the shown list on the main thread.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions of a vehicle search field: the vehicles whose number contains the typed text. The
 * nearby screen and find-my-vehicle each list their own model through a subclass.
 */
public abstract class VehicleNumberAdapter<T> extends BaseAdapter implements Filterable {

    private final Context context;
    private ArrayList<T> allVehicles = new ArrayList<>();
    /**
     * Read by getCount, getItem and getView; replaced by setAll and by every filter result.
     */
    private ArrayList<T> shownVehicles = new ArrayList<>();

    protected VehicleNumberAdapter(Context context) {
        this.context = context;
    }

    /** The vehicle number the list shows and the search matches. */
    protected abstract String numberOf(T vehicle);

    protected void setAll(ArrayList<T> vehicles) {
        // Each list gets its own copy, so a filter result can replace shownVehicles without
        // touching the full list.
        allVehicles = new ArrayList<>(vehicles);
        shownVehicles = new ArrayList<>(vehicles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownVehicles.size();
    }

    @Override
    public T getItem(int position) {
        return shownVehicles.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused; a new one is inflated only when none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_search_vehicle_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvVehicleNumber)).setText(numberOf(getItem(position)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on every call, and each one reads the current full list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<T> matches = new ArrayList<>();
                // The query is trimmed and lower-cased with the root locale; a null or empty query
                // keeps every vehicle that has a number, since any string contains "". Vehicles
                // whose number is null are always dropped.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (T vehicle : allVehicles) {
                    if (numberOf(vehicle) != null
                            && numberOf(vehicle).toLowerCase(Locale.ROOT).contains(query)) {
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
                shownVehicles = (ArrayList<T>) results.values;
                // With no matches the adapter reports its data invalidated rather than changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public CharSequence convertResultToString(Object resultValue) {
                // A picked suggestion fills the text field with its vehicle number instead of the
                // object's toString.
                return numberOf((T) resultValue);
            }
        };
    }
}
