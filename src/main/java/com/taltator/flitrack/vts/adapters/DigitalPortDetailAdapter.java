/*
 * Keeps its own copy of one port's events and binds each event to a lay_digital_port_detail_item
 * row. The caller fills the list with setEvents and empties it with clearEvents, and each change
 * redraws the whole list through notifyDataSetChanged.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

/**
 * The on/off events of one port on one date: when and where it went on, when and where it went
 * off, and how long it stayed on.
 */
public class DigitalPortDetailAdapter extends RecyclerView.Adapter<DigitalPortDetailAdapter.EventHolder> {

    private Context context;
    private ArrayList<DigitalPortDetailItemNew.Events> events;

    public DigitalPortDetailAdapter(Context context) {
        this.context = context;
        events = new ArrayList<>();
    }

    public void setEvents(ArrayList<DigitalPortDetailItemNew.Events> events) {
        // The list is copied, so later changes to the caller's list do not reach the rows. Null
        // becomes an empty list, so getItemCount never meets null.
        this.events = events != null ? new ArrayList<>(events) : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void clearEvents() {
        // Empties only the adapter's own copy; the list last passed to setEvents is left as it
        // was.
        events.clear();
        notifyDataSetChanged();
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_digital_port_detail_item, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        DigitalPortDetailItemNew.Events event = events.get(position);
        // getIsOpen picks the label: true shows the open string and false the close string. The
        // other fields are set as the strings the event holds, with no formatting here.
        holder.tvStatus.setText(event.getIsOpen() ? R.string.open : R.string.close);
        holder.tvStartTime.setText(event.getStartTime());
        holder.tvStartLocation.setText(event.getStartLocation());
        holder.tvEndTime.setText(event.getEndTime());
        holder.tvEndLocation.setText(event.getEndLocation());
        holder.tvDuration.setText(event.getDuration());
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Finds the six text views once per inflated row, so binding only has to set text.
     */
    static class EventHolder extends RecyclerView.ViewHolder {
        TextView tvStatus;
        TextView tvStartTime;
        TextView tvStartLocation;
        TextView tvEndTime;
        TextView tvEndLocation;
        TextView tvDuration;

        EventHolder(View itemView) {
            super(itemView);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvStartTime = itemView.findViewById(R.id.tv_start_time);
            tvStartLocation = itemView.findViewById(R.id.tv_start_location);
            tvEndTime = itemView.findViewById(R.id.tv_end_time);
            tvEndLocation = itemView.findViewById(R.id.tv_end_location);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
