/*
 * Binds each working period to a row showing vehicle number, start and end times, duration and
 * location. setItems hands in the list, and getItem reads the rows currently shown. getFilter
 * narrows the rows by vehicle number, reading allItems and replacing items, so an empty query
 * restores every row.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.MachineItems;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

/**
 * The working periods of the machines, one row each, in the order the server sends them; the
 * report draws a date header above the first row of each day. The filter keeps the rows whose
 * vehicle number contains the query.
 */
public class MachineAdapter extends RecyclerView.Adapter<MachineAdapter.MachineHolder> implements Filterable {

    private Context context;
    /**
     * The rows on screen; filtering swaps this list, allItems keeps every loaded row.
     */
    private ArrayList<MachineItems> items;
    private ArrayList<MachineItems> allItems;

    public MachineAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    /**
     * Both fields take the caller's list itself, not a copy; only a later filter gives items a
     * list of its own.
     */
    public void setItems(ArrayList<MachineItems> items) {
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    /**
     * Reads from the visible, possibly filtered list, so the position must be the on-screen one,
     * as with getItemCount.
     */
    public MachineItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public MachineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_machine_item, parent, false);
        return new MachineHolder(view);
    }

    @Override
    public void onBindViewHolder(MachineHolder holder, int position) {
        MachineItems item = items.get(position);
        holder.tvVehicleNumber.setText(item.getVehicleNumber());
        holder.tvStartTime.setText(item.getStartTime());
        holder.tvEndTime.setText(item.getEndTime());
        holder.tvDuration.setText(item.getDuration());
        // All five fields are set each time, so a recycled row keeps nothing from the period it
        // showed before.
        holder.tvLocation.setText(item.getLocation());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or empty query keeps every row. Otherwise the lower-cased, trimmed query
                // must occur in the lower-cased vehicle number, so "ab1 " keeps "XAB12". A null
                // vehicle number matches only the empty query.
                String query = constraint == null ? "" : constraint.toString().toLowerCase().trim();
                ArrayList<MachineItems> filtered = new ArrayList<>();
                for (MachineItems item : allItems) {
                    if (query.isEmpty() || (item.getVehicleNumber() != null && item.getVehicleNumber().toLowerCase().contains(query)))
                        filtered.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the main thread once filtering ends. allItems is left as it was, so
                // the next query starts from every row.
                items = (ArrayList<MachineItems>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class MachineHolder extends RecyclerView.ViewHolder {
        TextView tvVehicleNumber;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvDuration;
        TextView tvLocation;

        MachineHolder(View itemView) {
            super(itemView);
            tvVehicleNumber = itemView.findViewById(R.id.tv_vehicle_number);
            tvStartTime = itemView.findViewById(R.id.tv_start_time);
            tvEndTime = itemView.findViewById(R.id.tv_end_time);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvLocation = itemView.findViewById(R.id.tv_location);
        }
    }
}
