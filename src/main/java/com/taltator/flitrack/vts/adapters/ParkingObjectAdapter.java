/*
 * Keeps the full object list, the shown subset and two id sets: the violating ids passed by the
 * caller, and the guarded ids reloaded from the preferences on each updateData. Both updateData
 * and the Filter narrow the full list through filterItems, so a search matches the same way on
 * either path. Ticking a box changes the local guarded set before the listener hears of it, so a
 * rebind keeps the tick until the next updateData reloads the stored ids.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.models.ParkingObjectBean;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * List of the objects that can be guarded in parking mode. Each row shows the object number and a
 * box that is ticked while the object is guarded (the ids stored in the preferences by the
 * parking observers); objects reported as moved away from their parking place are marked. A tap
 * on the row selects the object, a tick or untick changes its parking status.
 */
public class ParkingObjectAdapter extends RecyclerView.Adapter<ParkingObjectAdapter.ViewHolder> implements Filterable {

    /**
     * Receives the row events; the id passed is always the row object's getObjectId.
     */
    public interface ItemListener {
        void onItemSelected(int id, ParkingObjectBean data);

        void onParkingStatusChanged(int id, ParkingObjectBean data, boolean isChecked);
    }

    private final Context context;
    private final ItemListener listener;
    private final AppPreferences preferences;
    private List<ParkingObjectBean> allItems = new ArrayList<>();
    private List<ParkingObjectBean> displayedItems = new ArrayList<>();
    /**
     * A row shows its violation label only when its object id is in this list.
     */
    private List<Integer> violatedIds = new ArrayList<>();
    /**
     * Ids (as strings, like the stored set) of the guarded objects.
     */
    private final Set<String> guardedIds = new HashSet<>();
    /**
     * Created by the first getFilter call and reused afterwards.
     */
    private ObjectFilter filter;

    public ParkingObjectAdapter(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.preferences = AppPreferences.getInstance(context);
    }

    /**
     * Replaces the objects and the ids reported as violating, then shows the objects that match
     * the query.
     */
    public void updateData(ArrayList<ParkingObjectBean> items, ArrayList<Integer> objectIds, String query) {
        // Copies the given lists, so later changes to the caller's lists reach the rows only
        // through another updateData.
        allItems = new ArrayList<>(items);
        violatedIds = new ArrayList<>(objectIds);
        // Cleared and refilled from the stored ids, so any tick the preferences no longer hold is
        // dropped; each id is turned into a string so lookups by String.valueOf(objectId) match
        // it.
        guardedIds.clear();
        for (Object id : preferences.getParkingObjectIds()) guardedIds.add(String.valueOf(id));
        displayedItems = filterItems(query);
        notifyDataSetChanged();
    }

    private List<ParkingObjectBean> filterItems(String query) {
        // A null query counts as empty; the text is trimmed and lower-cased with the English
        // locale, so " AB " becomes "ab" and matches an object number "XAB12".
        String text = query == null ? "" : query.trim().toLowerCase(Locale.ENGLISH);
        // An empty query gives a copy of every object, not the list itself.
        if (text.isEmpty()) return new ArrayList<>(allItems);
        List<ParkingObjectBean> result = new ArrayList<>();
        for (ParkingObjectBean item : allItems) {
            // Objects without a number never match a non-empty query.
            if (item.getObjectNumber() != null && item.getObjectNumber().toLowerCase(Locale.ENGLISH).contains(text)) {
                result.add(item);
            }
        }
        return result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_parking_object, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ParkingObjectBean item = displayedItems.get(position);
        holder.tvObjectNumber.setText(item.getObjectNumber());
        holder.tvViolated.setVisibility(violatedIds.contains(item.getObjectId()) ? View.VISIBLE : View.GONE);
        // The listener is removed before setChecked because a recycled holder still carries the
        // previous row's listener, which would otherwise report a change for that other object.
        holder.chkParking.setOnCheckedChangeListener(null);
        holder.chkParking.setChecked(guardedIds.contains(String.valueOf(item.getObjectId())));
        // The guarded set is updated first so a rebind after scrolling shows the new state, then
        // the listener is told.
        holder.chkParking.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) guardedIds.add(String.valueOf(item.getObjectId()));
            else guardedIds.remove(String.valueOf(item.getObjectId()));
            listener.onParkingStatusChanged(item.getObjectId(), item, isChecked);
        });
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(item.getObjectId(), item));
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) filter = new ObjectFilter();
        return filter;
    }

    private class ObjectFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<ParkingObjectBean> found = filterItems(constraint == null ? "" : constraint.toString());
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the query is not kept, so the next updateData applies only
            // its own query.
            displayedItems = (List<ParkingObjectBean>) results.values;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvObjectNumber;
        final TextView tvViolated;
        final CheckBox chkParking;

        ViewHolder(View itemView) {
            super(itemView);
            tvObjectNumber = itemView.findViewById(R.id.tv_object_number);
            tvViolated = itemView.findViewById(R.id.tv_object_violated);
            chkParking = itemView.findViewById(R.id.chk_parking);
        }
    }
}
