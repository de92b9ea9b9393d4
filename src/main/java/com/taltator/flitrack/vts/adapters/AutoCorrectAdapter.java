/*
 * Backs an autocomplete-style list of AutoCorrectItem entries, showing each item's user name in a
 * stock one-line row. setItems installs one list as both the full source and the visible list. The
 * filter matches the source by case-insensitive substring and swaps the visible list on publish.
 * After that, getCount, getItem and getView read only the visible list.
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

import androidx.core.content.res.ResourcesCompat;

import com.taltator.flitrack.vts.models.AutoCorrectItem;

import java.util.ArrayList;

public class AutoCorrectAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * displayItems is what the list shows and sourceItems is the full set the filter searches;
     * after setItems both refer to the same list object until a filter result replaces
     * displayItems.
     */
    private ArrayList<AutoCorrectItem> displayItems, sourceItems;

    public AutoCorrectAdapter(Context context) {
        this.context = context;
        displayItems = new ArrayList<>();
        sourceItems = new ArrayList<>();
    }

    /**
     * The list is stored by reference, not copied, and this method does not itself call
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<AutoCorrectItem> displayItems) {
        this.displayItems = displayItems;
        sourceItems = displayItems;
    }


    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Filter getFilter() {
        return new AutoCorrectFilter();
    }

    @Override
    public Object getItem(int i) {
        return displayItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AutoCorrectViewHolder holder;
        AutoCorrectItem item = (AutoCorrectItem) displayItems.get(i);
        // Inflates the stock row once, caches its TextView in a holder on the view's tag, and
        // later rows reuse that holder.
        if ((convertView == null)) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            holder = new AutoCorrectViewHolder();
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (AutoCorrectViewHolder) convertView.getTag();
        }
        holder.textView.setText(item.getUserName());
        holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(),android.R.color.black,null));
        return convertView;
    }

    public class AutoCorrectFilter extends Filter {
        @Override

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint restores the full source list; otherwise both sides are
            // lower-cased and tested with contains, e.g. "ra" keeps "Farah" and drops "John".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Object> newList = new ArrayList<>();
                for (int i = 0; i < sourceItems.size(); i++) {
                    if (sourceItems.get(i).getUserName().toLowerCase().contains(constraint.toString().toLowerCase()))
                        newList.add(sourceItems.get(i));
                }

                results.count = newList.size();
                results.values = newList;
            } else {
                results.count = sourceItems.size();
                results.values = sourceItems;
            }
            return results;
        }

        @Override

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; the visible list becomes the matched
            // list and the source list is kept for later queries.
            displayItems = (ArrayList<AutoCorrectItem>) results.values;
            notifyDataSetChanged();
        }
    }


    public static class AutoCorrectViewHolder {
        TextView textView;

    }


}
