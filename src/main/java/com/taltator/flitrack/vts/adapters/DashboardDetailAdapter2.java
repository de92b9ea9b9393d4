/*
 * Binds vehicle dashboard rows, each showing a DashboardDetailItem's number, location, time,
 * speed, duration and status icon. Each row then shows a temperature badge, a strip of port icons,
 * or a personal-tracker panel, chosen by the mode set at construction and the item's type.
 * setItems reads the configured port list from preferences and installs the items as both the full
 * and the visible list. The one cached filter searches vehicle number and location, and on publish
 * records the lower-cased query that getView highlights in red bold. A lock guards list
 * replacement, clearing and the filter's snapshot copy.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.flitrack.vts.widgets.PortIconView;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class DashboardDetailAdapter2 extends BaseAdapter implements Filterable {

    /**
     * sourceItems is the full set the filter searches and displayItems is what rows are drawn
     * from; setItems makes both the same list, and a non-empty filter result replaces displayItems
     * with a new list.
     */
    private ArrayList<DashboardDetailItem> displayItems, sourceItems;
    /**
     * Held while the list references are swapped or cleared and while the filter copies
     * sourceItems, so the background copy sees a consistent list.
     */
    private final Object lock = new Object();

    private Context context;

    /**
     * Created on the first getFilter call and then reused, so every caller shares one filter
     * instance.
     */
    private DashboardFilter filter;

    /**
     * Last published filter text in lower case; getView highlights its first occurrence in the
     * vehicle number and the location.
     */
    private String query = "";

    /**
     * Fixed at construction: true shows the temperature badge, false shows port icons or the
     * personal-tracker panel.
     */
    private boolean temperatureMode;

    private DrawableHelper iconResolver;

    /**
     * Bold span shared by every highlightLocation call; highlightNumber creates its own span
     * instead.
     */
    private final StyleSpan boldSpan;

    /**
     * Holder of the row most recently bound in getView; the highlight helpers write through it, so
     * they must only be called inside getView after it is set.
     */
    private DashboardViewHolder holder;

    /**
     * Port names from preferences with SEATBELT removed, in configured order; getView draws icons
     * from the first of them.
     */
    private String[] portKeys;

    public DashboardDetailAdapter2(Context context, boolean temperatureMode) {
        this.context = context;
        displayItems = new ArrayList<>();
        sourceItems = new ArrayList<>();
        boldSpan = new StyleSpan(Typeface.BOLD);
        this.temperatureMode = temperatureMode;
        iconResolver = new DrawableHelper(context);
    }

    /**
     * Maps a configured port name, ignoring case, to the item's matching port value, e.g.
     * "IGNITION" reads getIgnPort(); any unknown name gives "na".
     */
    private String getPortValue(String portName, DashboardDetailItem item) {
        switch (portName.toLowerCase()) {
            case "ignition":
                return (item.getIgnPort());
            case "ac":
                return (item.getAcPort());
            case "door":
                return (item.getDoorPort());
            case "gps":
                return (item.getGpsPort());
            case "power":
                return (item.getPwrPort());
            case "fuel":
                return (item.getFuelPort());
        }
        return "na";
    }

    /**
     * Colours and bolds the text from start up to end and sets it back on the current row's
     * location view.
     */
    private void highlightLocation(Spannable str, int start, int end) {
        ForegroundColorSpan color = new ForegroundColorSpan(Color.RED);
        str.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.locationView.setText(str);
    }

    /**
     * Same as highlightLocation but for the vehicle number, with a fresh bold span, and the text
     * is set as SPANNABLE.
     */
    private void highlightNumber(Spannable str, int start, int end) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan color = new ForegroundColorSpan(Color.RED);
        str.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.vehicleNumberView.setText(str, TextView.BufferType.SPANNABLE);
    }

    public void setItems(ArrayList<DashboardDetailItem> displayItems) {
        // Rebuilds portKeys from the comma-separated preference, dropping SEATBELT in any case.
        // Example: "IGNITION,SEATBELT,AC" builds "IGNITION,AC,", the trailing comma is cut, and
        // the split gives ["IGNITION","AC"]. If nothing remains, the split yields [""], which
        // getView checks for.
        String[] Port = AppPreferences.getInstance(context).getPortInfo().split(",");
        StringBuilder statusPorts = new StringBuilder();
        for (String ports : Port) {
            if (ports.equalsIgnoreCase("SEATBELT"))
                continue;
            statusPorts.append(ports).append(",");
        }
        if (statusPorts.length() > 0 && statusPorts.charAt(statusPorts.length() - 1) == ',') {
            statusPorts = new StringBuilder(statusPorts.substring(0, statusPorts.length() - 1));
        }
        portKeys = statusPorts.toString().split(",");
        // The given list is stored by reference, not copied, as both the source and the visible
        // list.
        synchronized (lock) {
            this.displayItems = displayItems;
            this.sourceItems = displayItems;
        }
        notifyDataSetChanged();
    }


    /**
     * Empties the current lists in place; because setItems stores one shared list, this also
     * empties the list object that was passed to setItems.
     */
    public void clear() {
        synchronized (lock) {
            displayItems.clear();
            sourceItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new DashboardFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row layout is inflated only for a new view, and its child views are cached in a
        // holder on the tag for later reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.lay_vehicle_detail, parent, false);

            holder = new DashboardViewHolder();
            holder.vehicleImage = ((ImageView) convertView.findViewById(R.id.imgVehicle));

            holder.vehicleNumberView = ((TextView) convertView.findViewById(R.id.txtV_No));

            holder.locationView = ((TextView) convertView.findViewById(R.id.txtLocation));

            holder.dateTimeView = ((TextView) convertView.findViewById(R.id.tvDateTime));

            holder.speedView = ((TextView) convertView.findViewById(R.id.tvspeed));

            holder.durationView = ((TextView) convertView.findViewById(R.id.tv_duration));

            holder.personalBatteryView = ((TextView) convertView.findViewById(R.id.tv_battery_percent_personal));

            holder.batteryView = ((TextView) convertView.findViewById(R.id.tv_battery_percent));

            holder.temperatureView = ((TextView) convertView.findViewById(R.id.tv_temperature));

            holder.portsPanel = ((ViewGroup) convertView.findViewById(R.id.panel_ports));

            holder.personalTrackerPanel = ((ViewGroup) convertView.findViewById(R.id.panel_personal_tracker));

            holder.gpsPersonalIcon = ((AppCompatImageView) convertView.findViewById(R.id.img_gps_personal));

            holder.pwrPersonalIcon = ((AppCompatImageView) convertView.findViewById(R.id.img_pwr_personal));

            holder.dateSpeedPanel = ((ViewGroup) convertView.findViewById(R.id.panel_date_speed));

            convertView.setTag(holder);
        } else {
            holder = (DashboardViewHolder) convertView.getTag();
        }
        DashboardDetailItem item = displayItems.get(position);

        // Text binding and highlighting share one try block, so an exception here skips the rest
        // of the highlighting while the icon and panels below are still bound.
        try {
            holder.vehicleNumberView.setText(item.getVehicleNumber());
            holder.locationView.setText(item.getLocation());
            holder.dateTimeView.setText(item.getDataReceiveTime());
            holder.speedView.setText(item.getSpeed());

            // durationView is checked for null before use, since its lookup in the inflated layout
            // can return null.
            if (holder.durationView != null)
                holder.durationView.setText(item.getDuration());

            String lowerCaseStr1 = item.getVehicleNumber().toLowerCase(Locale.ENGLISH);
            String lowerCaseStr2 = item.getLocation().toLowerCase(Locale.ENGLISH);

            // The query is stored lower-cased and compared with lower-cased text.
            if (lowerCaseStr1.contains(query)) {

                // Only the first match is highlighted: for query "ka" and number "KA01AB", first
                // is 0 and last is 2, so "KA" turns red and bold.
                int first = lowerCaseStr1.indexOf(query);
                int last = first + query.length();
                Spannable str = Spannable.Factory.getInstance().newSpannable(holder.vehicleNumberView.getText());
                highlightNumber(str, first, last);
            }

            if (lowerCaseStr2.contains(query)) {

                int first = lowerCaseStr2.indexOf(query);
                int last = first + query.length();
                Spannable str = Spannable.Factory.getInstance().newSpannable(holder.locationView.getText());
                highlightLocation(str, first, last);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon resource depends on both the vehicle type and its current status.
        holder.vehicleImage.setImageDrawable(ContextCompat.getDrawable(context, iconResolver.getIconResource(item.getVehicleType(), item.getVehicleStatus())));

        // In non-temperature mode the temperature view is hidden, and the row shows either the
        // personal-tracker panel or the port icons.
        if (!temperatureMode) {
            holder.temperatureView.setVisibility(View.GONE);
            // Types "Male" and "Female" are treated as personal trackers, which show battery, GPS
            // and power icons instead of the port strip.
            if (item.getVehicleType().equals("Male") || (item.getVehicleType().equals("Female"))) {
                holder.personalTrackerPanel.setVisibility(View.VISIBLE);
                holder.portsPanel.setVisibility(View.GONE);
                String battery = item.getBatteryStatus();
                holder.personalBatteryView.setText(battery.concat("%"));
                // A battery value of "NA" hides the battery text; any other value shows with "%"
                // appended, e.g. "85%".
                holder.personalBatteryView.setVisibility(battery.equals("NA") ? View.GONE : View.VISIBLE);
                holder.gpsPersonalIcon.setImageResource(iconResolver.getPortIcon("gps", item.getGpsPort()));
                holder.pwrPersonalIcon.setImageResource(iconResolver.getPortIcon("power", item.getPwrPort()));
                holder.batteryView.setVisibility(View.GONE);
                // For NODATA the whole personal panel is hidden; otherwise the date/speed panel is
                // shown.
                if (item.getVehicleStatus().equalsIgnoreCase("NODATA")) {
                    holder.personalTrackerPanel.setVisibility(View.GONE);
                } else {
                    holder.dateSpeedPanel.setVisibility(View.VISIBLE);
                }
            } else {
                holder.personalTrackerPanel.setVisibility(View.GONE);
                holder.portsPanel.setVisibility(View.VISIBLE);
                // A recycled row may still hold icons from a previous item, so the panel is
                // emptied before new icons are added.
                holder.portsPanel.removeAllViews();
                if (item.getVehicleStatus().equalsIgnoreCase("NODATA")) {
                    holder.dateSpeedPanel.setVisibility(View.GONE);
                } else {
                    try {
                        holder.dateSpeedPanel.setVisibility(View.VISIBLE);
                        // An empty first key means no ports are configured (see setItems), so no
                        // icons are added.
                        if (!portKeys[0].equals("")) {
                            // at most four port icons are shown
                            int count = 0;
                            // FUEL is added only when feature id "1449" is present, and it is not
                            // counted otherwise. Example: keys IGNITION, FUEL, AC, DOOR, GPS,
                            // POWER without that feature give IGNITION, AC, DOOR and GPS, and
                            // POWER is cut by the limit of four.
                            for (String key : portKeys) {
                                if (count == 4)
                                    break;
                                AppCompatImageView portIconView;
                                if (key.equalsIgnoreCase("FUEL")) {
                                    if (AppConstants.featureIds.contains("1449")) {
                                        portIconView = new PortIconView(context);
                                        count++;
                                        portIconView.setImageResource(iconResolver.getPortIcon(key, getPortValue(key, item)));
                                        holder.portsPanel.addView(portIconView);
                                    }
                                } else {
                                    count++;
                                    portIconView = new PortIconView(context);
                                    portIconView.setImageResource(iconResolver.getPortIcon(key, getPortValue(key, item)));
                                    holder.portsPanel.addView(portIconView);
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                // In temperature mode, NODATA rows hide the date/speed panel and their temperature
                // view is not updated.
                if (item.getVehicleStatus().equalsIgnoreCase("NODATA")) {
                    holder.dateSpeedPanel.setVisibility(View.GONE);
                } else {
                    holder.dateSpeedPanel.setVisibility(View.VISIBLE);
                    holder.temperatureView.setVisibility(View.VISIBLE);
                    // A non-numeric temperature throws here; the catch hides the badge.
                    double temp = Double.parseDouble(item.getTemperature());
                    // The badge is green up to 20, yellow above 20 up to 40, and red above 40;
                    // e.g. "25" parses to 25.0 and picks yellow.
                    if (temp <= 20) {
                        holder.temperatureView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temperature_green, 0, 0);
                    } else if (temp > 20 && temp <= 40) {
                        holder.temperatureView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temperature_yellow, 0, 0);
                    } else if (temp > 40) {
                        holder.temperatureView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temperature_red, 0, 0);
                    }

                    // Unit "C" in any case gets the Celsius sign (U+2103) and any other unit the
                    // Fahrenheit sign (U+2109). The value prints as a double, so "25" shows as
                    // "25.0" followed by the sign.
                    String unit = item.getTemperatureUnit();
                    if (unit.equalsIgnoreCase("C")) {
                        holder.temperatureView.setText(String.valueOf(temp).concat(" " + "\u2103"));
                    } else {
                        holder.temperatureView.setText(String.valueOf(temp).concat(" " + "\u2109"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.temperatureView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * Caches one row's child views so findViewById runs only when the row is inflated.
     */
    private static class DashboardViewHolder {
        private TextView vehicleNumberView;
        private TextView locationView;
        private TextView dateTimeView;
        private TextView speedView;
        private TextView personalBatteryView;
        private TextView batteryView;
        private TextView temperatureView;
        private TextView durationView;
        private ImageView vehicleImage;
        private ViewGroup portsPanel;
        private ViewGroup personalTrackerPanel;
        private AppCompatImageView gpsPersonalIcon;
        private AppCompatImageView pwrPersonalIcon;
        private ViewGroup dateSpeedPanel;


    }

    /**
     * Per the Filter contract, performFiltering runs off the UI thread and publishResults runs on
     * it.
     */
    private class DashboardFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A non-empty query keeps items whose vehicle number or location contains it, both
            // compared in lower case; e.g. "pune" keeps an item located at "Pune Station". An
            // empty query returns the full source list.
            if (constraint.length() > 0) {
                String lowerCaseStr = constraint.toString().toLowerCase();

                ArrayList<DashboardDetailItem> snapshot;
                // The source is copied under the lock so the loop never iterates a list that clear
                // or setItems could change meanwhile.
                synchronized (lock) {
                    snapshot = new ArrayList<>(sourceItems);
                }
                int count = snapshot.size();
                ArrayList<DashboardDetailItem> filteredList = new ArrayList<>();

                for (int i = 0; i < count; i++) {


                    if ((snapshot.get(i).getVehicleNumber().toLowerCase()).contains(lowerCaseStr)
                            || (snapshot.get(i).getLocation().toLowerCase()).contains(lowerCaseStr)) {

                        filteredList.add(snapshot.get(i));
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;

            } else {
                results.count = sourceItems.size();
                results.values = sourceItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Stores a lower-cased copy for highlighting, set with the list it filtered.
            query = constraint.toString().toLowerCase(Locale.ENGLISH);
            // Only the visible list is replaced and sourceItems is kept, so a later empty query
            // restores every item.
            displayItems = (ArrayList<DashboardDetailItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
