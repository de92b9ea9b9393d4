/*
 * Shows one travel report row per TravelItem, with the same distance unit on every row. setItems
 * replaces the list with the caller's reference and sets the unit at the same time. Views are
 * looked up once per row and kept in a TravelViewHolder stored as the view's tag.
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

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.TravelItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class TravelAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TravelItem> items;
	/**
	 * Distance unit text shown on every row. It is null until setItems is called.
	 */
	private String unit;
	private DrawableHelper iconResolver;

	public TravelAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
		iconResolver = new DrawableHelper(context);
	}

	/**
	 * Keeps the caller's list, so clear empties that list as well.
	 */
	public void setItems(ArrayList<TravelItem> items, String unit) {
		this.unit = unit;
		this.items = items;
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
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
		// Uses the position as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TravelViewHolder viewHolder;
		// Views are inflated and cached only when there is no row to reuse.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.lay_traveldetail, parent,
					false);
			viewHolder = new TravelViewHolder();

			// Cache views
			viewHolder.companyText = (TextView) convertView
					.findViewById(R.id.tv_company);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.tv_DateValue);
			viewHolder.distanceText = (TextView) convertView
					.findViewById(R.id.tv_distanceValue);
			viewHolder.runningText = (TextView) convertView
					.findViewById(R.id.tv_runningValue);
			viewHolder.idleText = (TextView) convertView
					.findViewById(R.id.tv_idleValue);
			viewHolder.stopText = (TextView) convertView
					.findViewById(R.id.tv_stopValue);
			viewHolder.inactiveText = (TextView) convertView
					.findViewById(R.id.tv_inactiveValue);
			viewHolder.avgText = (TextView) convertView
					.findViewById(R.id.tv_avgValue);
			viewHolder.maxText = (TextView) convertView
					.findViewById(R.id.tv_maxValue);
			viewHolder.alertText = (TextView) convertView
					.findViewById(R.id.tv_alertValue);
			viewHolder.vehicleImage = (ImageView) convertView
					.findViewById(R.id.imgVehicle);
			viewHolder.unitText = (TextView) convertView
					.findViewById(R.id.tv_distance_unit);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (TravelViewHolder) convertView.getTag();
		}

		// Any exception while binding is logged and dropped. Because rows are reused, fields not
		// reached before the failure keep the previous item's values.
		try {
			viewHolder.companyText.setText(items.get(position).getCOMPANY());
			viewHolder.unitText.setText(unit);
			viewHolder.dateText.setText(items.get(position).getDate());
			viewHolder.runningText.setText(items.get(position).getRunning());
			viewHolder.idleText.setText(items.get(position).getIdle());
			viewHolder.stopText.setText(items.get(position).getStop());
			viewHolder.inactiveText.setText(items.get(position).getInactive());
			viewHolder.avgText.setText(items.get(position).getAvg());
			viewHolder.maxText.setText(items.get(position).getMax());
			viewHolder.distanceText.setText(items.get(position).getDistance());
			viewHolder.alertText.setText(items.get(position).getAlert());
			String vtype = items.get(position).getVehicle_type();
			// Picks the icon by vehicle type, using the "running" variant.
			viewHolder.vehicleImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context.getApplicationContext(), iconResolver.getReportIcon(vtype, "running")));
		} catch (Exception e) {
			Log.e("error ", "error in Travel----\" +");
		}

		return convertView;
	}

	/**
	 * Holds the views of one row, looked up once and kept as its tag.
	 */
	static class TravelViewHolder {

		TextView companyText;
		TextView dateText;
		TextView distanceText;
		TextView runningText;
		TextView idleText;
		TextView stopText;
		TextView inactiveText;
		TextView avgText;
		TextView maxText;
		TextView alertText;
		ImageView vehicleImage;
		TextView unitText;

	}

}
