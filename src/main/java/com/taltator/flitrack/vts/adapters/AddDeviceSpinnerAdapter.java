/*
 * Feeds a spinner with AddDeviceSpinnerItem rows and shows each item's name. The list is either
 * replaced by setItems or rebuilt in place by the reset methods. Because the reset methods clear
 * the current list, after setItems they also empty the list the caller passed in. Each change
 * calls notifyDataSetChanged so the spinner redraws.
 */
package com.taltator.flitrack.vts.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class AddDeviceSpinnerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AddDeviceSpinnerItem> items;

	public AddDeviceSpinnerAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}

	public void setItems(ArrayList<AddDeviceSpinnerItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Leaves two rows, both with id 0: the select prompt at position 0 and the add-new entry at
	 * position 1. Only their position or name tells them apart.
	 */
	public void resetWithAddNew() {
		items.clear();
		items.add(new AddDeviceSpinnerItem(0, context.getResources().getString(R.string.select)));
		items.add(new AddDeviceSpinnerItem(0, context.getResources().getString(R.string.add_new)));
		notifyDataSetChanged();
	}

	public void resetToSelect() {
		items.clear();
		items.add(new AddDeviceSpinnerItem(0, context.getResources().getString(R.string.select)));
		notifyDataSetChanged();
	}

	/**
	 * Builds the same single select row as resetToSelect.
	 */
	public void resetToDefault() {
		items.clear();
		items.add(new AddDeviceSpinnerItem(0, context.getResources().getString(R.string.select)));
		notifyDataSetChanged();
	}


	public ArrayList<AddDeviceSpinnerItem> getItems() {
		return items;
	}

	@Override
	public AddDeviceSpinnerItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * BaseAdapter builds the drop-down row through getView, so this cast needs the root of
	 * lay_spinner to be the TextView itself. The padding values are in pixels.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		((TextView) v).setPadding(20, 20, 2, 20);
		return v;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call and ignores convertView.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.lay_spinner, parent, false);

		TextView spinnerText = (TextView) view.findViewById(R.id.tv_spinner);
		spinnerText.setText(items.get(position).getName());
		return view;
	}
}
