/*
 * Shows a RecyclerView list of permissions, each with name, description and an icon picked from
 * the permission value. A tap on a row reports its adapter position to the listener given at
 * construction.
 */
package com.taltator.flitrack.vts.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.PermissionItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private ArrayList<PermissionItem> items = new ArrayList<>();
    private OnPermissionClickListener listener;

    public PermissionAdapter(OnPermissionClickListener listener)
    {
        this.listener = listener;
    }

    public void setItems(ArrayList<PermissionItem> items)
    {
        // Takes the caller's list itself and rebinds all rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                 .inflate(R.layout.lay_permission_list, parent, false);
         return new PermissionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        PermissionItem item = items.get(position);
        holder.name.setText(item.getPermissionName());
        holder.description.setText(item.getPermissionDescription());
         Log.e("adapter",""+item.getPermissionValue());
         // A value of 0 shows the granted icon and any other value shows the cancel icon.
         holder.icon.setImageResource(item.getPermissionValue()==0?R.drawable.ic_permission_true:R.drawable.ic_cancel);

        holder.itemView.setOnClickListener(view -> {
            if (listener != null)
            {
                // The position is read at tap time, so it reflects moves since binding; it can be
                // RecyclerView.NO_POSITION if the row is being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView icon;
        TextView description;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_permission_name);
            icon = (ImageView) itemView.findViewById(R.id.iv_permission);
            description = (TextView) itemView.findViewById(R.id.tv_permission_description);

        }
    }

    public interface OnPermissionClickListener
    {
        void onItemClick(int position);
    }
}
