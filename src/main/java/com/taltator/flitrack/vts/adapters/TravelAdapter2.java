/*
 * Binds travel report rows in one of two layouts fixed at construction. One is a vehicle list
 * showing the number and icon with the current search highlighted. The other is a daily summary
 * with company, location, time, distance, average speed and an ignition icon. setItems installs
 * one list as both the source and the visible list. The filter matches vehicle numbers by
 * lower-cased substring and, on publish, swaps the visible list and records the query for
 * highlighting; a lock guards list replacement, clearing and the filter's snapshot copy.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class TravelAdapter2 extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Set only in the constructor, so every recycled row carries the holder type of the same
     * branch and the tag casts in getView always match.
     */
    private boolean vehicleMode;
    private DrawableHelper iconResolver;
    private ArrayList<DailyTravelItem> sourceItems, displayItems;
    private final Object lock = new Object();
    /**
     * Last published query in lower case; only the vehicle layout uses it, for highlighting.
     */
    private String query = "";

    public TravelAdapter2(Context context, boolean vehicleMode) {
        this.vehicleMode = vehicleMode;
        this.context = context;
        displayItems = new ArrayList<>();
        this.sourceItems = new ArrayList<>();
        iconResolver = new DrawableHelper(context);
    }

    /**
     * Applies red and bold from start up to end and sets the result on the given view as spannable
     * text.
     */
    private void highlight(Spannable str, int start, int end, TextView tv) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        ForegroundColorSpan color = new ForegroundColorSpan(Color.RED);

        str.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(str, TextView.BufferType.SPANNABLE);
    }

    /**
     * The list is stored by reference, not copied, as both the visible list and the source list.
     */
    public void setItems(ArrayList<DailyTravelItem> displayItems) {
        synchronized (lock) {
            this.displayItems = displayItems;
            this.sourceItems = displayItems;
        }
        notifyDataSetChanged();
    }


    /**
     * Resets the query and empties displayItems in place. Before any filtering this is the same
     * list as sourceItems, so both are emptied; after a non-empty filter, only the filtered list
     * is emptied.
     */
    public void clear() {
        query = "";
        synchronized (lock) {
            displayItems.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return displayItems.size();
    }


    @Override
    public Filter getFilter() {
        return new TravelFilter();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Binding errors are caught and logged, so the row, possibly only partly filled, is still
        // returned.
        try {
            if (vehicleMode) {
                VehicleViewHolder viewHolder;

                if (convertView == null) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.lay_vehicle, parent, false);

                    viewHolder = new VehicleViewHolder();

                    viewHolder.vehicleNumberView = ((TextView) convertView.findViewById(R.id.tv_vehicle_no));

                    viewHolder.vehicleIconView = ((ImageView) convertView.findViewById(R.id.img_vehicle));

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (VehicleViewHolder) convertView.getTag();
                }
                DailyTravelItem item = displayItems.get(position);

                viewHolder.vehicleNumberView.setText(item.getVehicleNumber());

                // The report icon always uses the "running" status for the vehicle type, whatever
                // state the item is in.
                viewHolder.vehicleIconView.setImageResource(iconResolver.getReportIcon(item.getVehicleType(), "running"));

                String lowerCaseStr = item.getVehicleNumber().toLowerCase(Locale.ENGLISH);
                // Only the first occurrence is highlighted: query "01" in "mh01ab0101" gives first
                // 2 and last 4.
                if (lowerCaseStr.contains(query)) {
                    int first = lowerCaseStr.indexOf(query);
                    int last = first + query.length();
                    Spannable str = Spannable.Factory.getInstance().newSpannable(viewHolder.vehicleNumberView.getText());
                    highlight(str, first, last, viewHolder.vehicleNumberView);
                }

            } else {
                DailyViewHolder viewHolder;

                if (convertView == null) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.lay_travel_daily, parent, false);

                    viewHolder = new DailyViewHolder();

                    viewHolder.companyNameView = ((TextView) convertView.findViewById(R.id.tv_company_name));

                    viewHolder.locationView = ((TextView) convertView.findViewById(R.id.tv_location));

                    viewHolder.dateTimeView = ((TextView) convertView.findViewById(R.id.tv_date_time));

                    viewHolder.distanceView = ((TextView) convertView.findViewById(R.id.tv_distance));

                    viewHolder.avgSpeedView = ((TextView) convertView.findViewById(R.id.tv_avg_speed));

                    viewHolder.ignitionIconView = ((ImageView) convertView.findViewById(R.id.img_ignition));

                    viewHolder.vehicleIconView = ((ImageView) convertView.findViewById(R.id.img_vehicle));

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (DailyViewHolder) convertView.getTag();
                }
                DailyTravelItem item = displayItems.get(position);

                viewHolder.companyNameView.setText(item.getCompanyName());

                viewHolder.locationView.setText(item.getLocation());

                viewHolder.dateTimeView.setText(item.getDateTime());

                viewHolder.distanceView.setText(item.getDistance());

                viewHolder.avgSpeedView.setText(item.getAvgSpeed());

                // The item's ignition value picks the icon from the IGNITION port set.
                viewHolder.ignitionIconView.setImageResource(iconResolver.getPortIcon("IGNITION", item.getIgnition()));

                viewHolder.vehicleIconView.setImageResource(iconResolver.getReportIcon(item.getVehicleType(), "running"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Holds the two views of the vehicle layout, attached to each row's tag.
     */
    private class VehicleViewHolder {
        TextView vehicleNumberView;
        ImageView vehicleIconView;
    }

    /**
     * Holds the daily layout's views, attached to each row's tag so lookups run only at inflation.
     */
    private class DailyViewHolder {
        TextView companyNameView, locationView, dateTimeView, distanceView, avgSpeedView;
        ImageView ignitionIconView, vehicleIconView;
    }


    private class TravelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread. A non-empty query keeps items whose vehicle number contains
            // it, ignoring case, and an empty query returns the full source list.
            String lowerCaseStr = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            if (constraint.length() > 0) {
                ArrayList<DailyTravelItem> snapshot;
                // The snapshot is taken under the lock so setItems or clear cannot change the list
                // while it is being copied.
                synchronized (lock) {
                    snapshot = new ArrayList<>(sourceItems);
                }
                int count = snapshot.size();
                ArrayList<DailyTravelItem> filteredList = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    if ((snapshot.get(i).getVehicleNumber().toLowerCase()).contains(lowerCaseStr)) {
                        filteredList.add(snapshot.get(i));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;

            } else {
                results.count = sourceItems.size();
                results.values = sourceItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Set on the UI thread together with the list it was used to filter.
            query = constraint.toString().toLowerCase();
            // sourceItems is left untouched, so a later empty query brings back every item.
            displayItems = (ArrayList<DailyTravelItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
