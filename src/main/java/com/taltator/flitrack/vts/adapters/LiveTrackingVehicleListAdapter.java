/*
 * Shows live-tracked vehicles in a RecyclerView, each row with its number and an icon that
 * DrawableHelper picks from vehicle type and status. Binding, counting and getItem all read items;
 * displayItems is assigned alongside it but is not read here. A row click resolves the current
 * item and hands it to the OnVehicleClickListener, if one is set. refreshItems swaps in fresh data
 * for the vehicles already listed.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class LiveTrackingVehicleListAdapter extends RecyclerView.Adapter<LiveTrackingVehicleListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<LiveTrackingItem> items;
    private ArrayList<LiveTrackingItem> displayItems;
    private DrawableHelper iconResolver;
    private OnVehicleClickListener itemClickListener;


    public LiveTrackingVehicleListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        displayItems = new ArrayList<>();
        iconResolver = new DrawableHelper(context);
    }


    /**
     * Both fields become the caller's list itself, so clearItems later empties that same list.
     */
    public void setItems(ArrayList<LiveTrackingItem> items) {
        this.items = items;
        this.displayItems = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        displayItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up by adapter position in items. The click handler uses this to report the tapped
     * vehicle.
     */
    public LiveTrackingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(LiveTrackingVehicleListAdapter.ViewHolder holder, int position) {

        // The position argument is used to look up the item.
        final LiveTrackingItem item = items.get(position);

        holder.tvVehicleNumber.setText(item.getVehicleNumber());
        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(context,iconResolver.getIconResource(item.getVehicleType(),item.getVehicleStatus())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public LiveTrackingVehicleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_live_track_vehicle, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Ids are plain positions, so they follow a row's place rather than its vehicle.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemClickListener(OnVehicleClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps only incoming vehicles whose id matches one already listed, in the incoming order.
     * With listed ids 1 and 2 and incoming ids 2 and 3, only the new entry for 2 remains. Each
     * incoming item is compared with every listed item.
     */
    public void refreshItems(ArrayList<LiveTrackingItem> vehicles) {
        ArrayList<LiveTrackingItem> newItems = new ArrayList<>();
        for (LiveTrackingItem newItem : vehicles) {
            for (LiveTrackingItem oldItem : items) {
                if (newItem.getVehicleId() == oldItem.getVehicleId()) {
                    newItems.add(newItem);
                    break;
                }
            }
        }
        // The loop must finish before clearItems, since clearing empties items, the list it
        // compares against.
        clearItems();
        setItems(newItems);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_vehicle)
        ImageView imgVehicle;
        @BindView(R.id.tv_vehicle_number)
        TextView tvVehicleNumber;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click looks up the item through getAdapterPosition() when the click happens, so a recycled holder
            // reports the row it currently shows.
            itemView.setOnClickListener(v -> {
                // The listener is read at click time, so one set after the rows are created still
                // receives clicks.
                if (itemClickListener != null) {
                    itemClickListener.onVehicleClick(getItem(getAdapterPosition()));
                }
            });
        }
    }

    public interface OnVehicleClickListener {
        void onVehicleClick(LiveTrackingItem item);
    }

}
