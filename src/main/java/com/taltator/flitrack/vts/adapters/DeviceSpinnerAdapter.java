/*
 * Supplies AddDeviceSpinnerItem names to a list view, one stock single-line row per item. setItems
 * installs one list as both the searchable source and the visible list. Each getFilter call
 * returns a new filter that matches names by lower-cased substring and swaps the visible list on
 * publish. A lock guards list replacement, clearing and the filter's snapshot copy.
 */
package com.taltator.flitrack.vts.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;

import java.util.ArrayList;

public class DeviceSpinnerAdapter extends BaseAdapter implements Filterable {


    private Context context;
    /**
     * After setItems both fields refer to the list that was passed in; a non-empty filter result
     * replaces displayItems with a new list.
     */
    private ArrayList<AddDeviceSpinnerItem> displayItems, sourceItems;
    private final Object lock = new Object();


    public DeviceSpinnerAdapter(Context context) {
        this.context = context;
        displayItems = new ArrayList<>();
        sourceItems = new ArrayList<>();
    }


    /**
     * The list is stored by reference, not copied, as both the source and the visible list.
     */
    public void setItems(ArrayList<AddDeviceSpinnerItem> imeiList) {
        synchronized (lock) {
            this.sourceItems = imeiList;
            this.displayItems = imeiList;
        }
        notifyDataSetChanged();
    }


    /**
     * Clears the lists in place, which also empties the list object passed to setItems while the
     * adapter still refers to it.
     */
    public void clear() {
        synchronized (lock) {
            sourceItems.clear();
            displayItems.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public AddDeviceSpinnerItem getItem(int position) {
        return (displayItems.get(position));
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }


    @Override
    public Filter getFilter() {
        return new DeviceFilter();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is never reused, which is why the
        // ViewHolder lint check is suppressed.
        convertView = (LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));

        ((TextView) convertView.findViewById(android.R.id.text1)).setText(displayItems.get(position).getName());

        return convertView;
    }


    private class DeviceFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Null and empty text both return the full source list; other text keeps names that
            // contain it, ignoring case, e.g. "tab" keeps "Office Tablet".
            if (charSequence == null) {
                results.count = sourceItems.size();
                results.values = sourceItems;
                return results;
            }
            String lowerCaseStr = charSequence.toString().toLowerCase();
            if (charSequence.length() > 0) {
                ArrayList<AddDeviceSpinnerItem> filteredList = new ArrayList<>();

                ArrayList<AddDeviceSpinnerItem> snapshot;
                // The copy is made under the lock so the background loop works on a stable list.
                synchronized (lock) {
                    snapshot = new ArrayList<>(sourceItems);
                }
                for (int i = 0; i < snapshot.size(); i++) {
                    if (snapshot.get(i).getName().toLowerCase().contains(lowerCaseStr)) {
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
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread; afterwards getCount, getItem and getView read the new list,
            // while sourceItems is unchanged.
            displayItems = (ArrayList<AddDeviceSpinnerItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
