/*
 * Lists the port types as rows that the user can tick and drag into order, and reports the ticked
 * ones as a comma separated string. setSelectedPorts rebuilds the fixed list, marks the named
 * ports and moves them to the front. The checkbox listener writes straight into each model, and
 * onItemMove swaps models as rows are dragged, so getSelectedPortsCsv reads the ticked names in
 * the current row order. Touching a row hands its holder to the DragStarter to begin a drag.
 */
package com.taltator.flitrack.vts.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.models.PortSettingModel;
import com.taltator.flitrack.vts.widgets.itemtouch.DragStarter;
import com.taltator.flitrack.vts.widgets.itemtouch.ItemTouchAdapter;
import com.taltator.flitrack.vts.widgets.itemtouch.ItemTouchViewHolder;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.Collections;

public class PortSettingAdapter extends RecyclerView.Adapter<PortSettingAdapter.ItemViewHolder> implements ItemTouchAdapter {

    /**
     * Every row, drag move and getSelectedPortsCsv reads this list; setSelectedPorts refills it in
     * place.
     */
    private ArrayList<PortSettingModel> models = new ArrayList<>();

    private Context context;
    private final DragStarter dragStarter;

    public PortSettingAdapter(Context c, DragStarter dragStarter) {
        this.dragStarter = dragStarter;

        this.context = c;
    }

    /**
     * Rebuilds the list from scratch on every call, so earlier ticks and drag order are lost. An
     * empty string leaves every port unticked in the default order.
     */
    public void setSelectedPorts(String sPort) {
        String[] selectedPorts = sPort.split(",");
        models.clear();
        models.add(new PortSettingModel("IGNITION"));
        models.add(new PortSettingModel("AC"));
        models.add(new PortSettingModel("POWER"));
        models.add(new PortSettingModel("DOOR"));
        models.add(new PortSettingModel("GPS"));
        models.add(new PortSettingModel("SEATBELT"));
        // FUEL is offered only when AppConstants.featureIds contains this id.
        if (AppConstants.featureIds.contains("1449")) {
            models.add(new PortSettingModel("FUEL"));
        }
        if (!sPort.equals("")) {

            // selected ports are moved to the front, in the given order
            int p = 0;
            // Each name found is ticked and swapped into slot p, and the port it displaces takes
            // the found one's old slot. Names not in the list are skipped. For example, with
            // "DOOR,AC", DOOR at index 3 swaps with IGNITION at index 0, then AC is already at
            // index 1, giving DOOR, AC, POWER, IGNITION, GPS, SEATBELT.
            for (String selectedPort : selectedPorts) {
                for (int i = 0; i < models.size(); i++) {
                    if (selectedPort.equals(models.get(i).getPortName())) {
                        models.get(i).setIsSelect(true);
                        Collections.swap(models, i, p);
                        p++;

                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the ticked port names in row order, so a drag changes the result too. count only marks
     * that the first name has been written, so each later name gets a leading comma. For example,
     * DOOR and AC ticked gives "DOOR,AC", and none ticked gives "".
     */
    public String getSelectedPortsCsv() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getIsSelect()) {
                if (count == 0) {
                    sb.append(models.get(i).getPortName());

                    count++;
                } else {
                    sb.append(",");
                    sb.append(models.get(i).getPortName());
                }
            }
        }
        return sb.toString();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {


        final PortSettingModel model = models.get(position);
        // The listener is removed before setChecked so that binding a recycled holder does not
        // write this row's state into the previous row's model.
        holder.checkbox.setOnCheckedChangeListener(null);
        if (model.getIsSelect()) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> model.setIsSelect(isChecked ? true : false));

        // The name is mapped to a number, then the number to an icon and label. Each name set by
        // setSelectedPorts has a case; an unknown name leaves id at 0 and the label untouched.
        String portName = model.getPortName();
        int portId;
        switch (portName) {
            case "IGNITION":
                portId = 0;
                break;
            case "AC":
                portId = 1;
                break;
            case "GPS":
                portId = 2;
                break;
            case "FUEL":
                portId = 3;
                break;
            case "POWER":
                portId = 4;
                break;
            case "DOOR":
                portId = 5;
                break;
            case "SEATBELT":
                portId = 6;
                break;
            default:
                portId = -1;
                break;
        }
        int id = 0;
        switch (portId) {
            case 0:
                id = R.drawable.port_ign_map;
                holder.tvName.setText(R.string.ign);
                break;
            case 1:
                id = R.drawable.port_ac_map;
                holder.tvName.setText(R.string.ac);
                break;
            case 2:
                id = R.drawable.port_gps_map;
                holder.tvName.setText(R.string.gps);
                break;
            case 3:
                id = R.drawable.port_fuel_map;
                holder.tvName.setText(R.string.fuel_port);
                break;
            case 4:
                id = R.drawable.port_pwr_map;
                holder.tvName.setText(R.string.power);
                break;
            case 5:
                id = R.drawable.port_door_map;
                holder.tvName.setText(R.string.door);
                break;
            case 6:
                id = R.drawable.port_seatbelt_map;
                holder.tvName.setText(R.string.seatbelt);
                break;

            default:
                break;
        }

        Drawable drawable = ContextCompat.getDrawable(context, id);

        if (drawable != null) {
            // Multiplies the icon's colours by the green colour resource, which tints the icon
            // green.
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY));
        }


        holder.imgPort.setImageDrawable(drawable);

        // This is the same value as set above, so the state does not change and the listener is
        // not called.
        holder.checkbox.setChecked(model.getIsSelect());
        holder.itemView.setOnTouchListener(
                (v, motionEvent) -> {
                    // Any touch that starts on the row begins a drag at once. Returning false
                    // leaves the event unconsumed, so the row's own handling still runs.
                    if (MotionEventCompat.getActionMasked(motionEvent) ==
                            MotionEvent.ACTION_DOWN) {
                        dragStarter.startDrag(holder);
                    }
                    return false;
                });


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lay_port, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(models, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);


        return true;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    /**
     * Holder for one port row; touching the row starts a drag.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {

        @BindView(R.id.tv_port_name)
        TextView tvName;
        @BindView(R.id.handleView)
        ImageView handleView;

        @BindView(R.id.checkbox)
        AppCompatCheckBox checkbox;
        @BindView(R.id.imgPort)
        ImageView imgPort;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        /**
         * The row background turns transparent here and light gray in onItemClear.
         */
        @Override
        public void onItemSelected() {
            itemView
                    .setBackgroundColor(
                            Color.TRANSPARENT);

        }


        @Override
        public void onItemClear() {
            itemView
                    .setBackgroundColor(Color.LTGRAY);

        }
    }
}
