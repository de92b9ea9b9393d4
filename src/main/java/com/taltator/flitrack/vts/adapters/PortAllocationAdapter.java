/*
 * Shows one row per port allocation property, each with a checkbox and a spinner of ports, and
 * records the user's port choices for export. onBindViewHolder fills a row, restores any earlier
 * choice for it, and wires listeners that write into the shared selections table, which is keyed
 * by property name. getPortDataJson and getSelectedCount read that table, so they reflect every
 * choice made since the last setItems, including choices in rows scrolled off screen. Calling
 * setItems discards all recorded choices.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.PortAllocationItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortAllocationAdapter extends RecyclerView.Adapter<PortAllocationAdapter.PortHolder> {

    private ArrayList<PortAllocationItem> items;
    private Context context;
    /**
     * Holds one entry per property name and is shared by all rows. Rebinding a row reads its entry
     * back, and the spinner listener replaces or removes it.
     */
    private Hashtable<String, SelectedPort> selections = new Hashtable<>();
    private boolean preselect;

    public PortAllocationAdapter(Context c, boolean preselect) {
        this.preselect = preselect;
        this.context = c;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and empties selections, because choices recorded against the
     * old list no longer apply.
     */
    public void setItems(ArrayList<PortAllocationItem> items) {
        selections.clear();
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the list held here, which is the one last passed to setItems, and leaves selections
     * untouched.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds {"port_data":[...]} with one object per recorded selection, in the table's iteration
     * order rather than row order. With no selections the result is {"port_data":[]}. If a put
     * fails, the trace is printed and the partly built object is returned.
     */
    public String getPortDataJson() {
        JSONArray jsonArray = new JSONArray();
        ArrayList<SelectedPort> values = new ArrayList<>(selections.values());
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < values.size(); i++) {
                JSONObject object = new JSONObject();
                SelectedPort selectedPort = values.get(i);
                PortAllocationItem item = selectedPort.getItem();
                AddDeviceSpinnerItem spinnerItem = selectedPort.getSpinnerItem();
                object.put("MODELPORTSPECIFICATIONID", item.getPropertyId());
                object.put("PROPERTYCATEGORY", item.getPropertyCategory());
                object.put("PROPERTYNAME", item.getPropertyName());
                object.put("DEVICEPORTSPECIFICATIONID", item.getDevicePortSpeciId());
                object.put("MODE", selectedPort.getMode());
                object.put("PORTALLOCATIONID", spinnerItem.getId());
                object.put("PORTNAME", spinnerItem.getName());
                jsonArray.put(object);
            }
            jsonObject.put("port_data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public int getSelectedCount() {
        ArrayList<SelectedPort> ports = new ArrayList<>(selections.values());
        int count = 0;
        for (int i = 0; i < ports.size(); i++) {
            SelectedPort p = ports.get(i);
            if (!p.getMode().equals("D")) {
                count++;
            }
        }
        return count;
    }

    @Override
    public PortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_port_allocation, parent, false);
        return new PortHolder(view);
    }

    @Override
    public void onBindViewHolder(PortHolder holder, int pos) {
        // The spinner starts disabled and the old checkbox listener is dropped, so the setChecked
        // calls below neither fire the previous row's listener nor leave its spinner enabled.
        holder.spPort.setEnabled(false);
        holder.chProperty.setOnCheckedChangeListener(null);
        PortAllocationItem item = items.get(pos);
        holder.chProperty.setText(item.getPropertyName());
        // A fresh spinner adapter is built on every bind from the item's port list. From here on,
        // the local items shadows the adapter's field.
        AddDeviceSpinnerAdapter adapter = new AddDeviceSpinnerAdapter(context);
        ArrayList<AddDeviceSpinnerItem> items = item.getAlPortData();
        adapter.setItems(items);
        holder.spPort.setAdapter(adapter);

        // The wrapping layout forwards taps to the spinner, and it is made clickable only for
        // checked items further down.
        holder.spinnnerLayout.setOnClickListener(v -> {
            holder.spPort.performClick();

        });
        int position = 0;
        if (preselect) {
            Log.e("SELECTEDPORT_NAME", item.getSelectedPortName());

            // Picks the first port whose name equals the item's selected port name; with no match
            // the spinner keeps its position.
            for (int i = 0; i < items.size(); i++) {
                AddDeviceSpinnerItem i_bat = items.get(i);
                if (item.getSelectedPortName().equals(i_bat.getName())) {
                    holder.spPort.setSelection(i);
                    break;
                }
            }
        }
        // A pending selection for this property takes precedence, so rebinding keeps the pick.
        SelectedPort saved = selections.get(item.getPropertyName());
        if (saved != null) {
            for (int i = 0; i < items.size(); i++) {
                if (saved.getSpinnerItem().getName().equals(items.get(i).getName())) {
                    holder.spPort.setSelection(i);
                    break;
                }
            }
        }
        holder.spPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the spinner's current position, not the callback's position argument, and
                // decides by the name of that entry.
                AddDeviceSpinnerItem it = adapter.getItem(holder.spPort.getSelectedItemPosition());
                String name = it.getName();

                ArrayList<String> keys = new ArrayList<>(selections.keySet());
                // Any entry other than the placeholder text counts as a real port pick; choosing
                // the placeholder is handled in the else branch.
                if(!name.equals(context.getResources().getString(R.string.select))) {
                    for(int i=0;i< selections.size();i++) {
                        SelectedPort port = selections.get(keys.get(i));
                        // If another property already holds the same port name, this spinner is
                        // reset to its first entry and a toast is shown.
                        if (!keys.get(i).equals(item.getPropertyName()) && port.getSpinnerItem().getName().equals(name)){
                            holder.spPort.setSelection(0);
                            AppUtils.showShortToast(context,"This port already selected");
                            break;
                        }
                    }
                    SelectedPort selectedPort = new SelectedPort(item, it);
                    // Mode "U" is stored for an item that is checked and "I" for one that is not.
                    // The new entry replaces any earlier one for this property.
                    String strMode = item.isChecked() ? "U" : "I";

                    selectedPort.setMode(strMode);
                    selections.put(item.getPropertyName(), selectedPort);
                }else{
                    // Picking the placeholder on a checked item stores mode "D"; on an unchecked
                    // item the property's entry is removed.
                    if(item.isChecked()) {
                        SelectedPort selectedPort = new SelectedPort(item, it);
                        selectedPort.setMode("D");
                        selections.put(item.getPropertyName(), selectedPort);
                    }else{
                        selections.remove(item.getPropertyName());
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The checkbox, spinner and tap layout follow the item's checked flag. In the unchecked
        // case the spinner stays disabled from the start of the bind.
        if (item.isChecked()) {
            holder.chProperty.setChecked(true);
            holder.spPort.setEnabled(true);

            holder.spinnnerLayout.setClickable(true);
        } else {
            holder.chProperty.setChecked(false);
            holder.spinnnerLayout.setClickable(false);
        }

        // Attached last, so the setChecked calls above do not reach it. Checking enables the
        // spinner and unchecking disables it.
        holder.chProperty.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                holder.spPort.setEnabled(true);
                holder.chProperty.setChecked(true);

            } else {

                holder.chProperty.setChecked(false);
                holder.spPort.setEnabled(false);

                AddDeviceSpinnerItem it = adapter.getItem(holder.spPort.getSelectedItemPosition());
                String name = it.getName();
                if (selections.containsKey(name)) {
                    if (item.isChecked()) {
                        AddDeviceSpinnerItem spinnerItem = adapter.getItem(holder.spPort.getSelectedItemPosition());
                        SelectedPort  selectedPort = new SelectedPort(item, spinnerItem);
                        selectedPort.setMode("D");
                        selections.put(item.getPropertyName(), selectedPort);

                    } else {
                        selections.remove(item.getPropertyName());
                    }
                }
                // position is still 0 here, so unchecking puts the spinner back on its first
                // entry.
                holder.spPort.setSelection(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PortHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ch_property_name)
        AppCompatCheckBox chProperty;
        @BindView(R.id.sp_port)
        AppCompatSpinner spPort;
        @BindView(R.id.spinnner_layout)
        RelativeLayout spinnnerLayout;

        PortHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Pairs a property with the port entry chosen for it and the mode string that getPortDataJson
     * and getSelectedCount read.
     */
    private class SelectedPort {
        private PortAllocationItem item;
        private AddDeviceSpinnerItem spinnerItem;
        private String mode;

        SelectedPort(PortAllocationItem item, AddDeviceSpinnerItem spinnerItem) {
            this.item = item;
            this.spinnerItem = spinnerItem;
        }

        public String getMode() {
            return mode;
        }

        PortAllocationItem getItem() {
            return item;
        }

        AddDeviceSpinnerItem getSpinnerItem() {
            return spinnerItem;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }
}
