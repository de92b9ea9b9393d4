/*
 * Shows map type names in a list, one freshly inflated text row per name, with a background colour
 * fixed by the row's position. getItem returns null and getItemId returns 0, so callers tell rows
 * apart only by position.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class MapTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> mapNames;


    public MapTypeAdapter(Context context) {
        this.context = context;
        mapNames = new ArrayList<>();
    }

    /**
     * Takes the caller's list itself and redraws the list.
     */
    public void setMapNames(ArrayList<String> mapNames) {
        this.mapNames = mapNames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mapNames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, whether or not a recycled view is passed in.
        convertView = LayoutInflater.from(context).inflate(R.layout.lay_map_type, parent, false);
        TextView mapName = (TextView) convertView.findViewById(R.id.mapName);
        mapName.setText(mapNames.get(position));

        // Positions 0 to 6 each get their own colour; any later position keeps the layout's
        // background.
        if (position == 0) {
            mapName.setBackgroundColor(ContextCompat.getColor(context, R.color.mapBlue));
        }
        if (position == 1) {
            mapName.setBackgroundColor(ContextCompat.getColor(context, R.color.mapRed));
        }
        if (position == 2) {
            mapName.setBackgroundColor(ContextCompat.getColor(context, R.color.mapGreen));
        }
        if (position == 3) {
            mapName.setBackgroundColor(ContextCompat.getColor(context, R.color.cIdle));
        }
        if (position == 4) {
            mapName.setBackgroundColor(ContextCompat.getColor(context, R.color.mapYellow));
        }
        if (position == 5) {
            mapName.setBackgroundColor(ContextCompat.getColor(context, R.color.cInActive));
        }
        if (position == 6) {
            mapName.setBackgroundColor(ContextCompat.getColor(context, R.color.piegreen));
        }

        return convertView;
    }
}
