/*
 * Shows travel summary rows and filters them by a query on vehicle number or company, marking the
 * first match in each field red and bold. allItems gathers every row added, and filteredItems is
 * the list on screen. addItems makes filteredItems the caller's list, so filter and clear later
 * rewrite that list in place. viewHolder is shared with the highlight helpers, which write into
 * the row getView is binding. Each row also shows a distance unit taken from its speed unit.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.TravelSummaryItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class TravelSummaryAdapter extends BaseAdapter {

	/**
	 * Holds the raw query from the last filter call. getView lower-cases it before matching.
	 */
	private String searchText = "";
	private Context context;
	private ArrayList<TravelSummaryItem> allItems, filteredItems;
	private TravelSummaryViewHolder viewHolder;
	private DrawableHelper iconResolver;

	private void highlightCompany(Spannable wordToSpan, int cTemp, int sTemp) {
		final StyleSpan bss = new StyleSpan(Typeface.BOLD);
		// Logs the end, the start and the text of every company highlight at error level.
		Log.e("error data cTemp", sTemp + "\tstart pos=" + cTemp + "\tsearch="
				+ wordToSpan);
		wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), cTemp, sTemp,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordToSpan.setSpan(bss, cTemp, sTemp,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.companyText.setText(wordToSpan, BufferType.SPANNABLE);
	}

	private void highlightVehicle(Spannable s, int start, int end) {
		final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		s.setSpan(new ForegroundColorSpan(Color.RED), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(boldSpan, start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.vehicleText.setText(s, BufferType.SPANNABLE);
	}

	public TravelSummaryAdapter(Context context) {
		this.context = context;
		filteredItems = new ArrayList<>();
		allItems = new ArrayList<>();
		iconResolver = new DrawableHelper(context);
	}

	/**
	 * Shows only the latest list but appends it to allItems, so calling filter("") afterwards
	 * brings back every row added so far.
	 */
	public void addItems(ArrayList<TravelSummaryItem> items) {
		this.filteredItems = items;
		allItems.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		filteredItems.clear();
		allItems.clear();
		notifyDataSetChanged();
	}

	public void filter(String characterText) {
		searchText = characterText;
		characterText = characterText.toLowerCase(Locale.ENGLISH);
		// Clears the shown list in place, which is the list last given to addItems.
		filteredItems.clear();
		if (characterText.length() == 0) {
			filteredItems.addAll(allItems);
		} else {
			// Matches are ordered with vehicle-number hits first, then company-only hits. For
			// example, with allItems [B: vehicle "mh", company "kamal"; A: vehicle "ka01"] and
			// query "ka", the result is [A, B].
			for (TravelSummaryItem st : allItems) {
				if (st.getVehicleNumber().toLowerCase(Locale.ENGLISH)
						.contains(characterText)) {
					filteredItems.add(st);
				}
			}
			// Items already added by vehicle number are skipped here
			for (TravelSummaryItem st : allItems) {
				if (!st.getVehicleNumber().toLowerCase(Locale.ENGLISH)
						.contains(characterText)
						&& st.getCompany().toLowerCase(Locale.ENGLISH)
						.contains(characterText)) {
					filteredItems.add(st);
				}

			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredItems.size();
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
		// Views are looked up only for a new row. Recycled rows get their holder back from the
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.lay_travelsummary, parent,
					false);
			viewHolder = new TravelSummaryViewHolder();

			// Cache views
			viewHolder.companyText = (TextView) convertView
					.findViewById(R.id.tv_company);
			viewHolder.vehicleText = (TextView) convertView
					.findViewById(R.id.tv_vehicle);
			viewHolder.distanceText = (TextView) convertView
					.findViewById(R.id.tv_distanceValue);
			viewHolder.distanceUnitText = convertView.findViewById(R.id.tv_distanceUnit);
			viewHolder.runningText = (TextView) convertView
					.findViewById(R.id.tv_runningValue);
			viewHolder.idleText = (TextView) convertView
					.findViewById(R.id.tv_idleValue);
			viewHolder.stopText = (TextView) convertView
					.findViewById(R.id.tv_stopValue);
			viewHolder.avgText = (TextView) convertView
					.findViewById(R.id.tv_avgValue);
			viewHolder.maxText = (TextView) convertView
					.findViewById(R.id.tv_maxValue);
			viewHolder.alertText = (TextView) convertView
					.findViewById(R.id.tv_alertValue);
			viewHolder.inactiveText = (TextView) convertView
					.findViewById(R.id.tv_inactiveValue);

			viewHolder.vehicleImage = (ImageView) convertView
					.findViewById(R.id.imgVehicle);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (TravelSummaryViewHolder) convertView.getTag();
		}

		// The position indexes the filtered list, not allItems.
		TravelSummaryItem item = filteredItems.get(position);
		viewHolder.vehicleText.setText(item.getVehicleNumber());

		viewHolder.companyText.setText(item.getCompany());
		String[] tsplit;
		String dist;
		// The unit is the part before the first slash of the speed unit, so "km/h" shows "km". A
		// null unit shows nothing, and so does "/", which splits into no parts.
		if (item.getSpeedunit() != null) {
			tsplit = item.getSpeedunit().split("/");
			dist = tsplit.length > 0 ? tsplit[0] : "";
		} else dist = "";
		viewHolder.distanceText.setText(item.getRunningdistance());
		viewHolder.distanceUnitText.setText(dist);
		viewHolder.runningText.setText(item.getRunningtime());
		viewHolder.idleText.setText(item.getIdeltime());
		viewHolder.stopText.setText(item.getStoptime());
		viewHolder.avgText.setText(item.getAvgspeed());
		viewHolder.maxText.setText(item.getMaxspeed());
		viewHolder.alertText.setText(item.getAlert());
		viewHolder.inactiveText.setText(item.getInactivetime());
		// Highlighting compares against the lower-cased query, matching how filter() selects rows.
		String sString = searchText.toLowerCase(Locale.ENGLISH);
		String vehicleNumber;
		vehicleNumber = item.getVehicleNumber().toLowerCase(Locale.ENGLISH);
		String companyName = item.getCompany().toLowerCase(Locale.ENGLISH);
		// With an empty query, both contains checks hold at position 0, so the spans cover no
		// characters. Positions from the lower-cased copy are applied to the original text; for
		// example, "ab" in "KA01AB12" marks characters 4 to 6.
		if (vehicleNumber.contains(sString)) {
			int startPos = vehicleNumber.indexOf(sString);
			int endPos = startPos + sString.length();
			Spannable spanRange = Spannable.Factory.getInstance()
					.newSpannable(viewHolder.vehicleText.getText());
			highlightVehicle(spanRange, startPos, endPos);
		}
		if (companyName.contains(sString)) {
			int cTemp = companyName.indexOf(sString);
			int sTemp = cTemp + sString.length();
			Spannable companyToSpan = Spannable.Factory.getInstance()
					.newSpannable(viewHolder.companyText.getText());
			highlightCompany(companyToSpan, cTemp, sTemp);
		}

		// Picks the icon by vehicle type, using the "running" variant.
		viewHolder.vehicleImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, iconResolver.getReportIcon(item.getVehicleType(), "running")));
		return convertView;
	}

	static class TravelSummaryViewHolder {
		TextView companyText;
		TextView vehicleText;
		TextView distanceText;
		TextView distanceUnitText;
		TextView runningText;
		TextView idleText;
		TextView stopText;
		TextView avgText;
		TextView maxText;
		TextView alertText;
		TextView inactiveText;
		ImageView vehicleImage;

	}

}
