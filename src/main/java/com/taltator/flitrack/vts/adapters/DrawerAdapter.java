/*
 * Lays out the drawer as a header at position 0 with the menu items after it, so each item's
 * adapter position is its index in items plus one. getItemViewType tells the two kinds apart and
 * onCreateViewHolder inflates a layout for each. onBindViewHolder fills the header with userName,
 * or an item with its label and icon. Item taps send the adapter position, header counted, to the
 * OnItemClickListener, and getLabelAt turns that position back into a label.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DrawerItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

/**
 * Drawer menu: a header row with the signed-in user's name, then one row per screen title with its
 * icon. Positions given to the listener count the header, and getLabelAt takes the same positions.
 */
public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final String userName;
    private final Context context;
    private final OnItemClickListener listener;
    private ArrayList<DrawerItem> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DrawerAdapter(String userName, Context context, OnItemClickListener listener) {
        this.userName = userName;
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<DrawerItem> items) {
        // The list is kept as given, not copied, and the header row is added on top of it.
        this.items = items;
        notifyDataSetChanged();
    }

    public String getLabelAt(int position) {
        // Takes an adapter position: position 3 reads items index 2. Position 0 is the header and
        // has no label, so it must not be passed.
        return items.get(position - 1).getLabel();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.lay_drawer_header, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.lay_drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).userName.setText(userName);
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        DrawerItem item = items.get(position - 1);
        itemHolder.label.setText(item.getLabel());
        itemHolder.icon.setImageResource(item.getDrawableRes());
        // The position is read at tap time, so it stays correct if rows move after binding. It
        // counts the header, which matches getLabelAt.
        itemHolder.itemView.setOnClickListener(view -> listener.onItemClick(itemHolder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // One more than the item count for the header, so an empty list still shows the header.
        return items.size() + 1;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView userName;

        HeaderHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_drawer_user);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final ImageView icon;

        ItemHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_drawer_label);
            icon = itemView.findViewById(R.id.iv_drawer_icon);
        }
    }
}
