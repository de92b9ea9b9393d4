/*
 * Lists temperature readings, one row each, showing the value with a Celsius or Fahrenheit sign
 * and the port it came from. setItems replaces the list by reference and redraws every row.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.models.TemperatureItems;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class TemperatureAdapter extends RecyclerView.Adapter
        <TemperatureAdapter.ViewHolder> {

    private ArrayList<TemperatureItems> items;
    private Context context;

    public TemperatureAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Takes the caller's list without copying it, so later changes to that list reach this
     * adapter.
     */
    public void setItems(ArrayList<TemperatureItems> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_temperature, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        TemperatureItems temperatureItems = items.get(pos);

        // A non-numeric temperature string is shown as received. Parsing also normalizes
        // the text, so "25" shows as "25.0".
        String temperature;
        // Double.parseDouble also accepts surrounding whitespace and forms such as "1e2", which
        // would show as "100.0".
        try {
            temperature = String.valueOf(Double.parseDouble(temperatureItems.getTemperature()));
        } catch (NumberFormatException e) {
            temperature = temperatureItems.getTemperature();
        }

        // The unit is compared ignoring case, so "c" or "C" gives the Celsius sign, for example
        // "25.0 ℃". Any other unit, including an empty one, gets the Fahrenheit sign.
        if (temperatureItems.getUnit().equalsIgnoreCase("C")) {
            holder.tvTemp.setText(temperature.concat(" \u2103"));
        } else

        {
            holder.tvTemp.setText(temperature.concat(" \u2109"));
        }
        holder.tvTempPort.setText(temperatureItems.getTemperaturePort());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_temp)
        TextView tvTemp;
        @BindView(R.id.tv_temp_port)
        TextView tvTempPort;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
