/*
 * Lists stop report entries, each row showing arrival and departure date and time, parking,
 * duration, distance, alert count, location and a stop marker image. Rows reuse a holder stored in
 * the view's tag, and any exception while filling one is logged, leaving that row partly filled.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.MarkerBitmapFactory;
import com.taltator.flitrack.vts.models.StopReportDetailItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class StopReportAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StopReportDetailItem> items;
    private MarkerBitmapFactory imageHelper;


    public StopReportAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        imageHelper = new MarkerBitmapFactory(context);
    }

    /**
     * Takes the caller's list itself and redraws the list.
     */
    public void setItems(ArrayList<StopReportDetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StopViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_stopdetail, parent, false);
            holder = new StopViewHolder();
            holder.arrivalDate = (TextView) convertView.findViewById(R.id.tv_ArrDate);
            holder.arrivalTime = (TextView) convertView.findViewById(R.id.tv_ArrTime);
            holder.departureDate = (TextView) convertView.findViewById(R.id.tv_DepDate);
            holder.departureTime = (TextView) convertView.findViewById(R.id.tv_DepTime);
            holder.parking = (TextView) convertView.findViewById(R.id.tv_ParkingValue);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_DurationValue);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_DistanceValue);
            TextView speed = (TextView) convertView.findViewById(R.id.tv_SpeedValue);
            holder.alertCount = (TextView) convertView.findViewById(R.id.tv_AlertValue);
            holder.location = (TextView) convertView.findViewById(R.id.tv_LocationValue);
            holder.stopImage = (ImageView) convertView.findViewById(R.id.imgStop);

            // Storing the holder lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (StopViewHolder) convertView.getTag();
        }
        try {
            holder.arrivalDate.setText(items.get(position).getArrivaldate());
            holder.arrivalTime.setText(items.get(position).getArrivaltime());
            holder.departureDate.setText(items.get(position).getDeparturedate());
            holder.departureTime.setText(items.get(position).getDeparturetime());
            holder.parking.setText(items.get(position).getParking());
            holder.duration.setText(items.get(position).getDuration());
            holder.distance.setText(items.get(position).getDistance());
            holder.alertCount.setText(items.get(position).getNoofalert());
            holder.location.setText(items.get(position).getLocation());
            // A marker bitmap is built from the stop number on each bind.
            holder.stopImage.setImageBitmap(imageHelper.createStoppageMarker(items.get(position).getStopno(),false));


        } catch (Exception e) {
            Log.e("error", "StoDetailError");
        }
        return convertView;
    }

    static class StopViewHolder {
        TextView arrivalDate;
        TextView arrivalTime;
        TextView departureDate;
        TextView departureTime;
        TextView parking;
        TextView duration;
        TextView distance;
        TextView alertCount;
        TextView location;
        ImageView stopImage;

    }

}
