/*
 * Shows stop-report rows and filters them by a query matched against vehicle or company, marking
 * the first match in each field red and bold. allItems gathers every row ever added, while items
 * is the list on screen. addItems makes items the caller's list, so filter and clear later rewrite
 * that list in place. viewHolder is shared with the highlight helpers, which write into whichever
 * row getView is binding at the time.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class StopReportAdapter2 extends BaseAdapter {

	/**
	 * Holds the raw query from the last filter call. getView compares it with the lower-cased
	 * vehicle and company.
	 */
	String searchText = "";
	Context context;
	private ArrayList<StopReportItem> allItems;
	private ArrayList<StopReportItem> items;
	private StopReportViewHolder viewHolder;
	/**
	 * Maps the vehicle type and report kind to the row icon.
	 */
	private DrawableHelper iconResolver;

	/**
	 * Colors and bolds characters cTemp up to sTemp of the company text and puts the result back
	 * into the current row.
	 */
	private void highlightCompany(Spannable wordToSpan, int cTemp, int sTemp) {
		final StyleSpan bss = new StyleSpan(Typeface.BOLD);
		wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), cTemp, sTemp,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordToSpan.setSpan(bss, cTemp, sTemp, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.companyText.setText(wordToSpan, TextView.BufferType.SPANNABLE);
	}

	private void highlightVehicle(Spannable s, int start, int end) {
		final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.vehicleText.setText(s, TextView.BufferType.SPANNABLE);
	}

	public StopReportAdapter2(Context context) {
		this.context = context;
		allItems = new ArrayList<>();
		items = new ArrayList<>();
		iconResolver = new DrawableHelper(context);
	}

	/**
	 * Shows only the latest list but appends it to allItems. For example, adding 3 rows and then 2
	 * gives a count of 2, and filter("") then restores all 5.
	 */
	public void addItems(ArrayList<StopReportItem> items) {
		this.items = items;
		allItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Also clears the list last passed to addItems, since items is that same list.
	 */
	public void clear() {
		items.clear();
		allItems.clear();
		notifyDataSetChanged();
	}

	public void filter(String characterText) {
		searchText = characterText;
		characterText = characterText.toLowerCase(Locale.ENGLISH);
		items.clear();
		// An empty query copies every stored row back into items.
		if (characterText.length() == 0) {
			items.addAll(allItems);
		} else {
			for (StopReportItem st : allItems) {
				// A row matches when its vehicle or its company contains the lower-cased query.
				// Each row is added at most once.
				if (st.getVehicle().toLowerCase(Locale.ENGLISH).contains(characterText) || st.getCompany().toLowerCase(Locale.ENGLISH).contains(characterText)) {
					items.add(st);
				}
			}
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only when there is no view to reuse. Recycled rows get
		// their holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.lay_stopreport, parent,
					false);
			viewHolder = new StopReportViewHolder();
			viewHolder.companyText = (TextView) convertView.findViewById(R.id.tv_company);
			viewHolder.vehicleText = (TextView) convertView.findViewById(R.id.tv_vehicle);
			viewHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_distanceValue);
			viewHolder.runningText = (TextView) convertView.findViewById(R.id.tv_runningValue);
			viewHolder.idleText = (TextView) convertView.findViewById(R.id.tv_idleValue);
			viewHolder.stopText = (TextView) convertView.findViewById(R.id.tv_stopValue);
			viewHolder.inactiveText = (TextView) convertView.findViewById(R.id.tv_inactiveValue);
			viewHolder.avgText = (TextView) convertView.findViewById(R.id.tv_avgValue);
			viewHolder.maxText = (TextView) convertView.findViewById(R.id.tv_maxValue);
			viewHolder.alertsText = (TextView) convertView.findViewById(R.id.tv_alertValue);
			viewHolder.totalStopText = (TextView) convertView.findViewById(R.id.tv_total_stop);
			viewHolder.vehicleImage = (ImageView) convertView.findViewById(R.id.imgVehicle);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (StopReportViewHolder) convertView.getTag();
		// All text is set before highlighting, so the spans are built from this row's values
		// rather than those of a recycled row.
		viewHolder.companyText.setText(items.get(position).getCompany());
		viewHolder.vehicleText.setText(items.get(position).getVehicle());
		viewHolder.distanceText.setText(items.get(position).getDistance());
		viewHolder.runningText.setText(items.get(position).getRunning());
		viewHolder.idleText.setText(items.get(position).getIdle());
		viewHolder.stopText.setText(items.get(position).getStop());
		viewHolder.avgText.setText(items.get(position).getAvg());
		viewHolder.maxText.setText(items.get(position).getMax());
		viewHolder.alertsText.setText(items.get(position).getAlerts());
		viewHolder.totalStopText.setText(items.get(position).getTotalstop());
		String sString = searchText;
		String vehicleNumber = items.get(position).getVehicle().toLowerCase(Locale.ENGLISH);
		String companyName = items.get(position).getCompany().toLowerCase(Locale.ENGLISH);
		// Exceptions from the highlight steps are printed, and the row keeps the plain text set
		// above.
		try {
			if (vehicleNumber.contains(sString)) {
				// Positions found in the lower-cased copy are applied to the original text. For
				// example, "ab" in "KA01AB12" marks characters 4 to 6.
				int startPos = vehicleNumber.indexOf(sString);
				int endPos = startPos + sString.length();
				Spannable spanRange = Spannable.Factory.getInstance().newSpannable(viewHolder.vehicleText.getText());
				highlightVehicle(spanRange, startPos, endPos);
			}
			if (companyName.contains(sString)) {
				int cTemp = companyName.indexOf(sString);
				int sTemp = cTemp + sString.length();
				Spannable companyToSpan = Spannable.Factory.getInstance().newSpannable(viewHolder.companyText.getText());
				highlightCompany(companyToSpan, cTemp, sTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String vehicleType = items.get(position).getVehicleType();
		// Picks the icon by vehicle type, using the "stop" variant.
		viewHolder.vehicleImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context.getApplicationContext(), iconResolver.getReportIcon(vehicleType, "stop")));

		return convertView;
	}

	static class StopReportViewHolder {
		TextView companyText;
		TextView vehicleText;
		TextView distanceText;
		TextView runningText;
		TextView idleText;
		TextView stopText;
		TextView inactiveText;
		TextView avgText;
		TextView maxText;
		TextView alertsText;
		TextView totalStopText;
		ImageView vehicleImage;
	}

}
