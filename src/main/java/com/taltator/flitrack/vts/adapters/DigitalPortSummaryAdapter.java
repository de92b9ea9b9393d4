/*
 * Turns a list of vehicles, each with its ports, into rows: the vehicle number above a
 * LinearLayout filled with one DigitalPortListView per port. setItems loads the rows and getFilter
 * narrows them by vehicle number. A tap on a port sends the row's current position and that port
 * to the listener set by setOnItemClickListener. Filtering always reads allItems, so a wider query
 * brings back rows that an earlier query hid.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.flitrack.vts.reports.digitalport.DigitalPortListView;
import com.taltator.goyo.vts.R;

import core.app.base.common.listeners.OnPortClickListener;

import java.util.ArrayList;

/**
 * One row per vehicle of the digital port summary, with a DigitalPortListView for each of its
 * ports; a tap on a port goes to the OnPortClickListener. Filters by vehicle number.
 */
public class DigitalPortSummaryAdapter extends RecyclerView.Adapter<DigitalPortSummaryAdapter.SummaryHolder> implements Filterable {

    private Context context;
    /**
     * The rows on screen; filtering swaps this list, allItems keeps every loaded row.
     */
    private ArrayList<DigitalPortSummaryItem> items;
    private ArrayList<DigitalPortSummaryItem> allItems;
    private OnPortClickListener listener;

    public DigitalPortSummaryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    /**
     * Two separate copies are made, so filtering can replace items while allItems still holds
     * every row. Changes to the caller's list afterwards do not show.
     */
    public void setItems(ArrayList<DigitalPortSummaryItem> items) {
        this.items = new ArrayList<>(items);
        this.allItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The position counts the filtered rows on screen, not allItems.
     */
    public DigitalPortSummaryItem getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnPortClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SummaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_digital_port_summary, parent, false);
        return new SummaryHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryHolder holder, int position) {
        DigitalPortSummaryItem item = items.get(position);
        holder.tvVehicleNo.setText(item.getVehicleNo());
        // A recycled holder still has the port views of the vehicle it showed before; without this
        // step the new ports would be added after them.
        holder.layPorts.removeAllViews();
        for (DigitalPortSummaryItem.Ports port : item.getPorts()) {
            DigitalPortListView portView = new DigitalPortListView(context);
            portView.setTripData(port);
            portView.setOnClickListener(v -> {
                // The position is read when the tap happens, not when the row was bound, so a row
                // moved by filtering reports where it is now. NO_POSITION means the row is being
                // removed or is not yet laid out, and the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION)
                    listener.onItemClick(pos, port);
            });
            holder.layPorts.addView(portView);
        }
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
                // The query is lower-cased and trimmed and the vehicle number lower-cased, so case
                // and outer spaces are ignored: " AB12 " becomes "ab12" and keeps "Xab12c". An
                // empty query keeps every row; a row with no vehicle number is kept only then.
                String query = constraint == null ? "" : constraint.toString().toLowerCase().trim();
                ArrayList<DigitalPortSummaryItem> filtered = new ArrayList<>();
                for (DigitalPortSummaryItem item : allItems) {
                    if (query.isEmpty() || (item.getVehicleNo() != null && item.getVehicleNo().toLowerCase().contains(query)))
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
                // The filter runs off the main thread and this method runs on it, so items is
                // swapped only here and allItems is untouched.
                items = (ArrayList<DigitalPortSummaryItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class SummaryHolder extends RecyclerView.ViewHolder {
        TextView tvVehicleNo;
        LinearLayout layPorts;

        SummaryHolder(View itemView) {
            super(itemView);
            tvVehicleNo = itemView.findViewById(R.id.tv_vehicle_no);
            layPorts = itemView.findViewById(R.id.lay_ports);
        }
    }
}
