/*
 * Shows each driver with a vehicle number and two contact numbers, plus a call button that passes
 * the tapped driver to the DriverClickListener given to the constructor. setItems keeps two
 * copies: drivers for the rows on screen and allDrivers for every driver. getFilter searches
 * allDrivers and replaces drivers. The call button looks up its driver in drivers, so a tap after
 * filtering still gets the driver shown.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DriverBean;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

/**
 * The fleet's drivers with their vehicle and contact numbers; the call button hands the driver to
 * the DriverClickListener. Filters by driver name and vehicle number.
 */
public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.DriverHolder> implements Filterable {

    public interface DriverClickListener {
        void callDriver(DriverBean driverBean);
    }

    private Context context;
    private DriverClickListener listener;
    /**
     * The rows on screen; filtering swaps this list, allDrivers keeps every loaded driver.
     */
    private ArrayList<DriverBean> drivers;
    private ArrayList<DriverBean> allDrivers;

    public DriverAdapter(Context context, DriverClickListener listener) {
        this.context = context;
        this.listener = listener;
        drivers = new ArrayList<>();
        allDrivers = new ArrayList<>();
    }

    /**
     * Copies are taken, so the caller's list and the two fields change independently; when a
     * filter replaces drivers, allDrivers stays whole.
     */
    public void setItems(ArrayList<DriverBean> items) {
        drivers = new ArrayList<>(items);
        allDrivers = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Empties both lists held here; the list passed to setItems is unchanged.
     */
    public void clear() {
        drivers.clear();
        allDrivers.clear();
        notifyDataSetChanged();
    }

    @Override
    public DriverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_driver_info, parent, false);
        return new DriverHolder(view);
    }

    @Override
    public void onBindViewHolder(DriverHolder holder, int position) {
        DriverBean driver = drivers.get(position);
        holder.tvDriverName.setText(driver.getDriverName());
        holder.tvVehicleNumber.setText(driver.getVehicleNumber());
        holder.tvContactNo1.setText(driver.getContactNo1());
        holder.tvContactNo2.setText(driver.getContactNo2());
        holder.btnCall.setOnClickListener(v -> {
            // The driver is looked up from the position at tap time, not captured at bind time, so
            // a row rebound or moved by filtering calls the driver now shown. A row no longer laid
            // out gives NO_POSITION and nothing happens, and a null listener also makes the tap do
            // nothing.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION)
                listener.callDriver(drivers.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint == null ? "" : constraint.toString().toLowerCase().trim();
                ArrayList<DriverBean> filtered = new ArrayList<>();
                for (DriverBean driver : allDrivers) {
                    // A driver is kept if either field contains the lower-cased, trimmed query:
                    // "ab" keeps a driver named "Abc" and one whose vehicle number is "XAB 1". A
                    // null field simply does not match.
                    if (query.isEmpty() || contains(driver.getDriverName(), query) || contains(driver.getVehicleNumber(), query))
                        filtered.add(driver);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after filtering finishes, so this is the only place
                // drivers is swapped.
                drivers = (ArrayList<DriverBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A missing name or number never matches a non-empty query. The query is expected to be
     * lower-cased already.
     */
    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase().contains(query);
    }

    static class DriverHolder extends RecyclerView.ViewHolder {
        TextView tvDriverName;
        TextView tvVehicleNumber;
        TextView tvContactNo1;
        TextView tvContactNo2;
        Button btnCall;

        DriverHolder(View itemView) {
            super(itemView);
            tvDriverName = itemView.findViewById(R.id.tv_driver_name);
            tvVehicleNumber = itemView.findViewById(R.id.tv_vehicle_number);
            tvContactNo1 = itemView.findViewById(R.id.tv_contact_no1);
            tvContactNo2 = itemView.findViewById(R.id.tv_contact_no2);
            btnCall = itemView.findViewById(R.id.btn_call);
        }
    }
}
