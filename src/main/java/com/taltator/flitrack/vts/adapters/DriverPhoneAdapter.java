/*
 * Shows driver phone numbers in a RecyclerView and opens the phone dialer with the number of a
 * tapped row. The list passed in is held by reference, and each row's click handler looks up the
 * number by the holder's current position.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class DriverPhoneAdapter extends RecyclerView.Adapter<DriverPhoneAdapter.DriverViewHolder> {

    private final ArrayList<String> driverNumbers;

    private Context context;


    public DriverPhoneAdapter(Context context, ArrayList<String> driverNumbers) {
        this.context = context;
        this.driverNumbers = driverNumbers;
    }

    @Override
    public DriverViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.lay_driver, parent, false);
        return new DriverViewHolder(view);
    }

    @Override

    public void onBindViewHolder(final DriverViewHolder driverViewHolder, final int i) {

        driverViewHolder.driverNumberView.setText(driverNumbers.get(i));

        driverViewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The position is read at click time rather than taken from the bound index, so a row
            // that has moved dials the number now at its place. ACTION_DIAL only fills in the
            // dialer and does not place the call.
            intent.setData(Uri.parse("tel:" + driverNumbers.get(driverViewHolder.getAdapterPosition())));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return driverNumbers.size();
    }

    class DriverViewHolder extends RecyclerView.ViewHolder {
        TextView driverNumberView;

        DriverViewHolder(View itemView) {
            super(itemView);
            driverNumberView = itemView.findViewById(R.id.tvDriverNo);
        }
    }
}
