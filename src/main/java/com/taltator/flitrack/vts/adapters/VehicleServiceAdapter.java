/*
 * Shows vehicles with their insurance, tax and cf values in a RecyclerView and filters them by
 * vehicle number. setVehicles shows the given list and appends its items to allVehicles; the
 * filter reads allVehicles while holding that list's monitor, and publishResults swaps the
 * displayed list and stores the query. onBindViewHolder colours the first match of that query in
 * each vehicle number red.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.VehicleServiceBean;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleServiceAdapter extends RecyclerView.Adapter<VehicleServiceAdapter.VH> implements Filterable {

    private Context context;
    private DrawableHelper iconProvider;
    private ArrayList<VehicleServiceBean> displayedVehicles;
    private ArrayList<VehicleServiceBean> allVehicles;
    /**
     * Lowercased query from the last published filter, used only for highlighting.
     */
    private String currentQuery = "";

    public VehicleServiceAdapter(Context context) {
        this.context = context;
        iconProvider = new DrawableHelper(context);
        displayedVehicles = new ArrayList<>();
        allVehicles = new ArrayList<>();
    }

    /**
     * The displayed list is the caller's list itself, while allVehicles gets its items appended,
     * so repeated calls build up allVehicles.
     */
    public void setVehicles(ArrayList<VehicleServiceBean> vehicles) {
        displayedVehicles = vehicles;
        synchronized (allVehicles) {
            allVehicles.addAll(vehicles);
        }
        notifyDataSetChanged();
    }

    public void clearVehicles() {
        // Resetting the query keeps later bindings from highlighting an old search.
        currentQuery  = "";
        synchronized (allVehicles) {
            displayedVehicles.clear();
            allVehicles.clear();
        }
        notifyDataSetChanged();
    }

    public VehicleServiceBean getVehicle(int position) {
        return displayedVehicles.get(position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position comes from the position argument.
        VehicleServiceBean serviceBean = getVehicle(position);
        holder.tvVehicleNumber.setText(serviceBean.getVehicleNo());
        holder.tvInsurance.setText(serviceBean.getInsurance());
        holder.tvTax.setText(serviceBean.getTax());
        holder.tvCf.setText(serviceBean.getCf());

        // The icon always uses status "RUNNING", whatever the vehicle's state.
        holder.imgVehicle.setImageResource(iconProvider.getReportIcon(serviceBean.getVehicletype(), "RUNNING"));
        String vehicleNumber = serviceBean.getVehicleNo().toLowerCase();
        // For number "KA01AB1234" and query "01" the red range is 2 to 4; only the first
        // occurrence is coloured.
        if (vehicleNumber.contains(currentQuery)) {
            int startPos = vehicleNumber.indexOf(currentQuery);
            int endPos = startPos + currentQuery.length();
            // highlight the matched part of the displayed (original case) text
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvVehicleNumber.getText());
            spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvVehicleNumber.setText(spanText);
        }

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemV = LayoutInflater.from(context).inflate(R.layout.lay_vehicle_service, parent, false);
        return new VH(itemV);
    }

    @Override
    public int getItemCount() {
        return displayedVehicles.size();
    }

    /**
     * A new Filter is made on every call.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                int count;
                final List<VehicleServiceBean> filteredList = new ArrayList<>();
                synchronized (allVehicles) {
                    // An empty query returns allVehicles itself, not a copy.
                    if (filterString.isEmpty()) {
                        results.values = allVehicles;
                        count = allVehicles.size();
                    } else {
                        for (VehicleServiceBean vehicle : allVehicles) {
                            //filter vehicle list
                            if (vehicle.getVehicleNo().toLowerCase().contains(filterString)) {
                                filteredList.add(vehicle);
                            }
                        }
                        results.values = filteredList;
                        count = filteredList.size();
                    }
                }

                results.count = count;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list and query are only swapped when the result carries values.
                if (results.values != null) {

                    try {
                        displayedVehicles = (ArrayList<VehicleServiceBean>) results.values;
                        currentQuery = constraint.toString().toLowerCase();
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        };
    }

    /**
     * Its fields are filled by ButterKnife.bind when the holder is made, from the ids on each
     * annotation.
     */
    static class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.img_vehicle)
        ImageView imgVehicle;
        @BindView(R.id.tv_vehicle_number)
        TextView tvVehicleNumber;
        @BindView(R.id.tv_insurance)
        TextView tvInsurance;
        @BindView(R.id.tv_tax)
        TextView tvTax;
        @BindView(R.id.tv_cf)
        TextView tvCf;

        VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
