/*
 * Lists dashboard vehicles with an icon, number and location per row, and narrows them with a text
 * search. setItems and clearItems change the source list under lock; DashboardFilter copies that
 * list, keeps rows whose vehicle number or location contains the lowercased query, and its
 * publishResults swaps in the result and stores the query. getView then reads that stored query to
 * colour and bold the first match in each visible row. Rows with status NODATA hide the location
 * text and both trailing icons.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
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

import androidx.core.content.ContextCompat;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class DashboardDetailAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private DrawableHelper iconProvider;
    /**
     * Holder of the row being bound right now; getView sets it before calling the highlight
     * helpers, which write through it.
     */
    private DashboardViewHolder viewHolder;
    /**
     * List that getCount, getItem and getView read; publishResults replaces it with each filter
     * result.
     */
    private ArrayList<DashboardDetailItem> displayedItems;
    /**
     * Unfiltered source that performFiltering copies or returns.
     */
    private ArrayList<DashboardDetailItem> allItems;
    /**
     * Guards the list swaps in setItems and clearItems against the snapshot taken in
     * performFiltering.
     */
    private final Object lock = new Object();
    /**
     * Lowercased query from the last published filter; an empty query is contained in every text
     * at index 0, giving a 0 to 0 range.
     */
    private String searchQuery = "";
    /**
     * One bold span shared by every location highlight, while the vehicle number highlight makes a
     * new one per call.
     */
    private final StyleSpan boldSpan;
    /**
     * Created on first getFilter call and reused after that.
     */
    private DashboardFilter filter;


    public DashboardDetailAdapter(Context context) {
        this.context = context;
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        boldSpan = new StyleSpan(Typeface.BOLD);
        iconProvider = new DrawableHelper(context);

    }

    /**
     * Colours red and bolds the range from startPos up to endPos of the location text, then writes
     * it into the current holder; for location "Main Road" and query "road" the range is 5 to 9.
     */
    private void highlightLocation(Spannable s, int startPos, int endPos) {
        s.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(boldSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.location.setText(s, TextView.BufferType.SPANNABLE);
    }
    /**
     * Same as the location highlight but for the vehicle number view, with a fresh bold span each
     * call.
     */
    private void highlightVehicleNumber(Spannable s, int startPos, int endPos) {
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        s.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(styleSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.vehicleNumber.setText(s, TextView.BufferType.SPANNABLE);
    }

    /**
     * Both fields take the caller's list itself, so filtering and display read that same list.
     */
    public void setItems(ArrayList<DashboardDetailItem> items) {
        synchronized (lock) {
            displayedItems = items;
            allItems = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the lists in place; after setItems both names refer to one list.
     */
    public void clearItems() {
        synchronized (lock) {
            displayedItems.clear();
            allItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated against the parent without attaching it, so the list view adds the row
            // itself.
            row = LayoutInflater.from(context).inflate(R.layout.lay_playback_overview, parent, false);
            viewHolder = new DashboardViewHolder();
            viewHolder.vehicleIcon = (ImageView) row.findViewById(R.id.imgVehicle);
            viewHolder.vehicleNumber = (TextView) row.findViewById(R.id.txtV_No);
            viewHolder.location = (TextView) row.findViewById(R.id.txtLocation);

            viewHolder.locationIcon = (ImageView) row.findViewById(R.id.img_location);
            viewHolder.playIcon = (ImageView) row.findViewById(R.id.img_play);

            // Storing the holder lets recycled rows skip the findViewById lookups.
            row.setTag(viewHolder);
        } else {
            viewHolder = (DashboardViewHolder) row.getTag();
        }
        DashboardDetailItem item = displayedItems.get(position);
        // Errors while setting text or spans are caught and printed, so the icon and visibility
        // steps below still run.
        try {
            viewHolder.vehicleNumber.setText(item.getVehicleNumber());
            viewHolder.location.setText(item.getLocation());

            // Match positions come from English-lowercased copies and are applied to the
            // original-case text; number "KA01AB1234" with query "ab" gives start 4, end 6.
            String vehicleNumberLower = item.getVehicleNumber().toLowerCase(Locale.ENGLISH);
            String locationLower = item.getLocation().toLowerCase(Locale.ENGLISH);

            // Only the first occurrence is highlighted, since indexOf returns the earliest match.
            if (vehicleNumberLower.contains(searchQuery)) {
                int startPos = vehicleNumberLower.indexOf(searchQuery);
                int endPos = startPos + searchQuery.length();
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.vehicleNumber.getText());
                highlightVehicleNumber(spanText, startPos, endPos);
            }
            if (locationLower.contains(searchQuery)) {
                int startPos = locationLower.indexOf(searchQuery);
                int endPos = startPos + searchQuery.length();
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.location.getText());
                highlightLocation(spanText, startPos, endPos);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon is chosen from vehicle type and status on every bind.
        viewHolder.vehicleIcon.setImageDrawable(ContextCompat.getDrawable(context, iconProvider.getIconResource(item.getVehicleType(), item.getVehicleStatus())));
        // Visibility is set in both branches because a recycled row keeps whatever the previous
        // item left.
        if (item.getVehicleStatus().equalsIgnoreCase("NODATA")) {
            viewHolder.location.setVisibility(View.GONE);
            viewHolder.locationIcon.setVisibility(View.GONE);
            viewHolder.playIcon.setVisibility(View.GONE);
        } else {
            viewHolder.location.setVisibility(View.VISIBLE);
            viewHolder.locationIcon.setVisibility(View.VISIBLE);
            viewHolder.playIcon.setVisibility(View.VISIBLE);
        }
        return row;
    }

    private static class DashboardViewHolder {
        ImageView vehicleIcon;
        TextView vehicleNumber;
        TextView location;
        ImageView locationIcon;
        ImageView playIcon;


    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new DashboardFilter();
        }
        return filter;
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
     */
    private class DashboardFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // An empty constraint returns allItems itself rather than a copy.
            if (constraint.length() > 0) {
                String filterString = constraint.toString().toLowerCase();
                ArrayList<DashboardDetailItem> snapshot;
                synchronized (lock) {
                    // Copying under the lock keeps the loop below unaffected if setItems swaps the
                    // list meanwhile.
                    snapshot = new ArrayList<>(allItems);
                }
                final int count = snapshot.size();
                final ArrayList<DashboardDetailItem> filteredList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // A row passes if either its vehicle number or its location contains the
                    // query; query "ka01" keeps "KA01AB1234" whatever its location.
                    if (snapshot.get(i).getVehicleNumber()
                            .toLowerCase().contains(filterString)
                            ||
                            snapshot.get(i).getLocation().toLowerCase().contains(filterString))
                    {
                        filteredList.add(snapshot.get(i));
                    }
                }
                result.count = filteredList.size();
                result.values = filteredList;
            } else {
                result.count = allItems.size();
                result.values = allItems;
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Stored on the UI thread together with the list it filtered.
            searchQuery = constraint.toString().toLowerCase();
            // Replaces the displayed list, so positions in getView refer to the filtered rows.
            displayedItems = (ArrayList<DashboardDetailItem>) results.values;
            notifyDataSetChanged();
        }
    }


}
