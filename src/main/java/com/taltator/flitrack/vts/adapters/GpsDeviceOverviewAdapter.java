/*
 * Supplies an expandable list of GPS devices. Each device is one group row, showing vehicle number
 * and name, a status dot and an expand arrow, with a single child row holding its details and an
 * edit button. Items live in two lists: allItems collects everything passed to setItems and feeds
 * the search, while displayedItems is what the list actually shows. The SearchFilter from
 * getFilter narrows allItems by vehicle number or location, then swaps displayedItems and records
 * the query, which getGroupView marks in red bold in each title. Edit taps reach the
 * OnEditClickListener with the device and its group position.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltator.flitrack.vts.models.GpsDeviceItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class GpsDeviceOverviewAdapter extends BaseExpandableListAdapter implements Filterable {
    private Context context;
    /**
     * Rows currently shown, and every getter reads from it. setItems makes it the caller's own
     * list, and publishResults replaces it with the filter result.
     */
    private ArrayList<GpsDeviceItem> displayedItems;
    /**
     * Every item handed to setItems since the last clearItems, used as the filter's source. It is
     * also the lock shared by setItems, clearItems and performFiltering, which runs on the
     * filter's worker thread.
     */
    private final ArrayList<GpsDeviceItem> allItems;
    private OnEditClickListener editListener;
    /**
     * Title view of the group row that getGroupView built most recently. highlightMatch draws into
     * this view, so it only works right after getGroupView assigns it.
     */
    private TextView groupTitleView;
    private SearchFilter searchFilter;
    /**
     * Lowercased text of the last published filter query. getGroupView reads it to decide what to
     * highlight.
     */
    private String searchQuery = "";
    /**
     * Span bounds of the highlight, recomputed for each group row in getGroupView.
     */
    int matchEnd;
    int matchStart;


    public GpsDeviceOverviewAdapter(Context context, OnEditClickListener listener) {
        this.context = context;
        this.editListener = listener;
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    private void highlightMatch(Spannable spannable, int start, int end) {
        StyleSpan textStyleSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(
                new ForegroundColorSpan(Color.RED),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(
                textStyleSpan,
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        groupTitleView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows the given list as it is and appends it to allItems. Calling this twice without
     * clearItems leaves allItems holding both batches while only the second is displayed.
     */
    public void setItems(ArrayList<GpsDeviceItem> items) {
        this.displayedItems = items;
        synchronized (allItems) {
            allItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        synchronized (allItems) {
            displayedItems.clear();
            allItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Each group has a single child showing the group's own item
        return displayedItems.get(groupPosition);
    }

    /**
     * Every group has exactly one child, so this is always 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final MyChildViewHolder holder;
        // Rows are reused. A new view gets a holder stored as its tag, and a recycled view returns
        // the holder made when it was first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_child_gps_device, parent, false);
            holder = new MyChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyChildViewHolder) convertView.getTag();
        }

        final GpsDeviceItem item = displayedItems.get(groupPosition);

        // String.concat needs a non-null argument, so each of these getters must return a value.
        holder.tvVehicleNumber.setText(":  ".concat(item.getVehicleNo()));
        holder.tvVehicleName.setText(":  ".concat(item.getVehicleName()));

        holder.tvSimNumber.setText(":  ".concat(item.getSimNumber()));
        holder.tvCreatedDate.setText(":  ".concat(item.getCreatedDate()));
        holder.tvActivateDate.setText(":  ".concat(item.getActivationDate()));
        holder.tvTotalPort.setText(":  ".concat(item.getTotalPort()));
        holder.tvCompany.setText(":  ".concat(item.getCompany()));
        holder.tvLocation.setText(":  ".concat(item.getLocation()));
        holder.tvDeviceModel.setText(":  ".concat(item.getDeviceModel()));
        holder.tvImeiNumber.setText(":  ".concat(item.getImeiNumber()));

        // The listener is replaced on every bind and captures this item and group position, so a
        // recycled child view reports the device it currently shows.
        holder.fabEdit.setOnClickListener(v -> {
            if (editListener != null) {
                editListener.onEditClick(item, groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Filter getFilter() {
        // Made once and reused, so every call returns the same filter.
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return displayedItems.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        return displayedItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A new row is inflated on every call instead of reusing convertView. This also points
     * groupTitleView at the new title.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.lay_group_gps_device, parent, false);

        groupTitleView = rowView.findViewById(R.id.tv_group);
        ImageView imageGreenView = rowView.findViewById(R.id.img_status);
        ImageView imageIndicatorView = rowView.findViewById(R.id.img_indicator);

        final GpsDeviceItem item = displayedItems.get(groupPosition);
        groupTitleView.setText(item.getVehicleNo().concat(" - ").concat(item.getVehicleName()));
        // Lowercased with Locale.ENGLISH like the stored query, so the comparison ignores case.
        // Only the vehicle number is checked, so a row matched only by location gets no highlight.
        String myText = displayedItems.get(groupPosition).getVehicleNo().toLowerCase(Locale.ENGLISH);

        if (myText.contains(searchQuery)) {
            // The match is found in the vehicle number but marked in the title, which begins with
            // that number, so the offsets line up. For number "MH12AB", name "Truck" and query
            // "12", start is 2 and end is 4, which colours "12" in "MH12AB - Truck".
            matchStart = myText.indexOf(searchQuery);
            matchEnd = matchStart + searchQuery.length();

            Spannable s = Spannable.Factory.getInstance().newSpannable(groupTitleView.getText());
            highlightMatch(s, matchStart, matchEnd);
        }

        String status = item.getStatus();
        // Only the exact string "true" gives the green dot; "false" and any other value give red.
        switch (status) {
            case "true":
                imageGreenView.setImageResource(R.drawable.green_dot);
                break;

            case "false":
            default:
                imageGreenView.setImageResource(R.drawable.red_dot);
                break;
        }
        if (isExpanded) {
            imageIndicatorView.setImageResource(R.drawable.ic_up_arrow);
        } else {
            imageIndicatorView.setImageResource(R.drawable.ic_down_arrow);
        }
        return rowView;
    }


    /**
     * Ids are plain positions, which change whenever filtering replaces displayedItems, so they
     * are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the detail views of one child row. ButterKnife.bind fills the annotated fields from
     * that row, and the holder is kept as the row's tag.
     */
    static class MyChildViewHolder {
        @BindView(R.id.fab_edit)
        FloatingActionButton fabEdit;
        @BindView(R.id.tv_vehicle_number)
        TextView tvVehicleNumber;
        @BindView(R.id.tv_vehicle_name)
        TextView tvVehicleName;
        @BindView(R.id.tv_sim_number)
        TextView tvSimNumber;
        @BindView(R.id.tv_created_date)
        TextView tvCreatedDate;
        @BindView(R.id.tv_activation_date)
        TextView tvActivateDate;
        @BindView(R.id.tv_total_port)
        TextView tvTotalPort;
        @BindView(R.id.tv_company)
        TextView tvCompany;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_device_model)
        TextView tvDeviceModel;
        @BindView(R.id.tv_imei_number)
        TextView tvImeiNumber;

        MyChildViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

    public interface OnEditClickListener {
        void onEditClick(GpsDeviceItem item, int position);
    }

    /**
     * Filters on a worker thread in performFiltering and applies the result on the UI thread in
     * publishResults.
     */
    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // An empty query matches everything. A non-empty one keeps devices whose vehicle
            // number or location contains it, ignoring case, so "pune" keeps a device located in
            // "Pune East".
            if (constraint.length() > 0) {
                constraint = constraint.toString().toLowerCase();
                ArrayList<GpsDeviceItem> temp = new ArrayList<>();
                // Copying matches under the allItems lock keeps setItems or clearItems from
                // changing the list during the loop.
                synchronized (allItems) {
                    int len = allItems.size();
                    for (int i = 0; i < len; i++) {
                        if (allItems.get(i).getVehicleNo().toLowerCase().contains(constraint)
                                || allItems.get(i).getLocation().toLowerCase().contains(constraint)) {
                            temp.add(allItems.get(i));
                        }
                    }
                }
                results.count = temp.size();
                results.values = temp;
            } else {
                results.count = allItems.size();
                // The full list itself is passed on, not a copy, so after publishing,
                // displayedItems and allItems are the same list.
                results.values = allItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The query is stored lowercased, on the UI thread, so it matches getGroupView's
            // lowercase highlight check for the list it filtered.
            searchQuery = constraint.toString().toLowerCase(Locale.ENGLISH);
            // The cast holds because values is always an ArrayList of devices, either the new
            // match list or allItems.
            displayedItems = (ArrayList<GpsDeviceItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
