/*
 * Shows one row per vehicle with its number, distance, distance unit and an icon that
 * DrawableHelper picks from the vehicle type. setItems loads the rows and getFilter narrows them
 * by vehicle number. The filter always searches allItems and swaps only items, so clearing the
 * query brings every row back.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.DistanceSummaryItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

/**
 * The distance each vehicle ran in the chosen range, one row per vehicle; the filter keeps the
 * rows whose vehicle number contains the query.
 */
public class DistanceSummaryAdapter extends RecyclerView.Adapter<DistanceSummaryAdapter.DistanceHolder> implements Filterable {

    private Context context;
    /**
     * Built once in the constructor from the same context and reused for every row's icon.
     */
    private DrawableHelper iconResolver;
    /**
     * The rows on screen; filtering swaps this list, allItems keeps every loaded row.
     */
    private ArrayList<DistanceSummaryItem> items;
    private ArrayList<DistanceSummaryItem> allItems;

    public DistanceSummaryAdapter(Context context) {
        this.context = context;
        iconResolver = new DrawableHelper(context);
        items = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    /**
     * items and allItems both point at the list passed in, not at copies. Until a filter runs, the
     * adapter shows that very list, so changes the caller makes to it afterwards appear on the
     * next redraw.
     */
    public void setItems(ArrayList<DistanceSummaryItem> items) {
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    /**
     * Before any filter both fields are the same list, which is the caller's, so this empties that
     * one list. After a filter, items is the filter's own list, and both lists are emptied.
     */
    public void clearItems() {
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public DistanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_distance_summary_item, parent, false);
        return new DistanceHolder(view);
    }

    @Override
    public void onBindViewHolder(DistanceHolder holder, int position) {
        DistanceSummaryItem item = items.get(position);
        holder.tvVehicleNumber.setText(item.getVehicleNumber());
        holder.tvDistance.setText(item.getDistance());
        holder.tvUnit.setText(item.getUnit());
        // The state passed is always "running", so the icon varies only with the vehicle type.
        holder.ivVehicle.setImageResource(iconResolver.getReportIcon(item.getVehicleType(), "running"));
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
                // Case and outer spaces are ignored: " AB12 " matches "ab12cd". An empty or null
                // query keeps every row.
                String query = constraint == null ? "" : constraint.toString().toLowerCase().trim();
                ArrayList<DistanceSummaryItem> filtered = new ArrayList<>();
                for (DistanceSummaryItem item : allItems) {
                    if (query.isEmpty() || item.getVehicleNumber().toLowerCase().contains(query))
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
                // publishResults runs on the main thread after performFiltering, so the visible
                // list changes only here and allItems keeps every row.
                items = (ArrayList<DistanceSummaryItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class DistanceHolder extends RecyclerView.ViewHolder {
        ImageView ivVehicle;
        TextView tvVehicleNumber;
        TextView tvDistance;
        TextView tvUnit;

        DistanceHolder(View itemView) {
            super(itemView);
            ivVehicle = itemView.findViewById(R.id.iv_vehicle);
            tvVehicleNumber = itemView.findViewById(R.id.tv_vehicle_number);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvUnit = itemView.findViewById(R.id.tv_distance_unit);
        }
    }
}
