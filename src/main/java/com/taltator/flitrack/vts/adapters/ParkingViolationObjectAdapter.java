/*
 * Keeps its own copy of the violating object details and draws one row per object showing only its
 * name; setObjects replaces the whole list and redraws every row.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the alarm screen: the guarded objects that moved away from their parking place.
 */
public class ParkingViolationObjectAdapter extends RecyclerView.Adapter<ParkingViolationObjectAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty, so no rows show before the first setObjects call.
     */
    private List<ParkingObjectDetail> objects = new ArrayList<>();

    public ParkingViolationObjectAdapter(Context context) {
        this.context = context;
    }

    public void setObjects(List<ParkingObjectDetail> objects) {
        // Copied, so later changes to the caller's list appear only after another setObjects call.
        this.objects = new ArrayList<>(objects);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_parking_violation_object, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the object name is drawn; the other detail fields are not shown.
        holder.tvObjectName.setText(objects.get(position).getObjectName());
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvObjectName;

        ViewHolder(View itemView) {
            super(itemView);
            tvObjectName = itemView.findViewById(R.id.tv_object_name);
        }
    }
}
