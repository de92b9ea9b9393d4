/*
 * Lists alerts and narrows them to those whose vehicle number or location contains a query,
 * marking the first match in each of those two fields red and bold. allItems holds the full set
 * and filteredItems holds the rows shown. The Filter copies allItems under lock on a worker
 * thread; publishResults then swaps in the result and stores the lower-cased query that getView
 * uses for highlighting. currentHolder is shared state: getView sets it to the row being bound
 * before calling the highlight helpers, which write into that row.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.AlertDetailItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class AlertDetailAdapter extends BaseAdapter implements Filterable {
	/**
	 * One bold span is shared by every location highlight, while highlightVehicle creates a new
	 * span on each call.
	 */
	private final StyleSpan boldSpan;
	/**
	 * Holds the query last published by the filter. While it is empty, contains is true and
	 * indexOf gives 0, so the highlight runs from 0 to 0 and covers no characters.
	 */
	private String filterText = "";
	private Context context;
	private ArrayList<AlertDetailItem> allItems, filteredItems;
	/**
	 * Guards the list assignment and clearing against the snapshot taken in performFiltering.
	 */
	private final Object lock = new Object();
	private AlertDetailViewHolder currentHolder;
	private AlertDetailFilter filter;


	public AlertDetailAdapter(Context context) {
		this.context = context;
		this.filteredItems = new ArrayList<>();
		this.allItems = new ArrayList<>();
		boldSpan = new StyleSpan(Typeface.BOLD);
	}

	private void highlightLocation(Spannable ls, int cTemp, int sTemp) {
		ls.setSpan(new ForegroundColorSpan(Color.RED), cTemp, sTemp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ls.setSpan(boldSpan, cTemp, sTemp, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		currentHolder.locationText.setText(ls, BufferType.SPANNABLE);
	}

	private void highlightVehicle(Spannable s, int start, int end) {
		final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		currentHolder.vehicleNumberText.setText(s, BufferType.SPANNABLE);
	}


	/**
	 * Both fields point at the caller's list, so clear empties that list too, and a later filter
	 * result replaces only filteredItems.
	 */
	public void setItems(ArrayList<AlertDetailItem> items) {
		synchronized (lock) {
			this.filteredItems = items;
			this.allItems = items;
		}
		notifyDataSetChanged();
	}

	public void clear() {
		synchronized (lock) {
			filteredItems.clear();
			allItems.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so every getFilter call returns the same filter.
		if (filter == null) {
			filter = new AlertDetailFilter();
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.lay_alertdata, parent,
					false);
			currentHolder = new AlertDetailViewHolder();

			// Cache views
			currentHolder.ignitionIcon = convertView.findViewById(R.id.img_ignition);
			currentHolder.vehicleNumberText = (TextView) convertView
					.findViewById(R.id.tv_VehicleNo);
			currentHolder.alertDateTimeText = (TextView) convertView
					.findViewById(R.id.tv_AlertDateTime);
			currentHolder.alertTypeText = (TextView) convertView
					.findViewById(R.id.tv_AlertType);
			currentHolder.locationText = (TextView) convertView
					.findViewById(R.id.tv_Location);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (AlertDetailViewHolder) convertView.getTag();
		}


		AlertDetailItem item = filteredItems.get(position);
		currentHolder.vehicleNumberText.setText(item.getVehicle_number());
		currentHolder.alertDateTimeText.setText(item.getAlert_datetime());
		// The type line joins the connected entity and the ignition type with a tab, a dash and a
		// tab.
		currentHolder.alertTypeText.setText(item.getConnected_entity().concat("\t-\t").concat(item.getIgnition_type()));
		currentHolder.locationText.setText(item.getLocation());
		currentHolder.ignitionIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context.getApplicationContext(), DrawableHelper.getAlertIcon(item.getCategory_id())));
		// The plain text is already set above. If highlighting throws, for example on a null
		// location, the row keeps that text and the error is only printed.
		try {
			String sString = filterText;

			String vehicleNumber = item.getVehicle_number().toLowerCase(Locale.ENGLISH);
			String location = item.getLocation().toLowerCase(Locale.ENGLISH);
			// Positions come from the lower-cased copy but are applied to the original text. For
			// example, query "ab" on "KA01AB12" gives 4 to 6, which marks "AB".
			if (vehicleNumber.contains(sString)) {
				int startPos = vehicleNumber.indexOf(sString);
				int endPos = startPos + sString.length();
				// Wraps the text just set, so the spans land on this row's own value rather than a
				// recycled one.
				Spannable spanRange = Spannable.Factory.getInstance().newSpannable(currentHolder.vehicleNumberText.getText());
				highlightVehicle(spanRange, startPos, endPos);
			}
			if (location.contains(sString)) {
				int cTemp = location.indexOf(sString);
				int sTemp = cTemp + sString.length();
				Spannable locationToSpan = Spannable.Factory.getInstance()
						.newSpannable(currentHolder.locationText.getText());
				highlightLocation(locationToSpan, cTemp, sTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class AlertDetailViewHolder {
		ImageView ignitionIcon;
		TextView vehicleNumberText;
		TextView alertDateTimeText;
		TextView alertTypeText;
		TextView locationText;
	}

	/**
	 * performFiltering runs on a worker thread, while publishResults sets filterText and swaps
	 * filteredItems on the UI thread.
	 */
	private class AlertDetailFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// An empty query returns allItems itself, not a copy, so every alert is shown again.
			if (constraint.length() > 0) {
				constraint = constraint.toString().toLowerCase();
				ArrayList<AlertDetailItem> snapshot;
				// Copying under lock keeps the loop from seeing setItems or clear change the list
				// mid-iteration.
				synchronized (lock) {
					snapshot = new ArrayList<>(allItems);
				}
				int count = snapshot.size();
				final ArrayList<AlertDetailItem> nlist = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					// Each alert is checked once and added at most once, even when both of its
					// fields match.
					if (snapshot.get(i).getVehicle_number().toLowerCase().contains(constraint) || snapshot.get(i).getLocation().toLowerCase().contains(constraint)) {
						nlist.add(snapshot.get(i));
					}
				}
				filterResults.count = nlist.size();
				filterResults.values = nlist;
			} else {
				filterResults.count = allItems.size();
				filterResults.values = allItems;
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread. The stored query drives highlighting in getView, and the list
			// is cast unchecked from results.values.
			filterText = constraint.toString().toLowerCase(Locale.ENGLISH);
			filteredItems = (ArrayList<AlertDetailItem>) results.values;
			notifyDataSetChanged();
		}
	}
}
