/*
 * Shows one row per RfIdItem, filling the company, branch, weapon, RfId and time text from the
 * item. setItems stores the given list and redraws, and clearItems empties that same list.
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

import com.taltator.flitrack.vts.models.RfIdItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class RfIdReportAdapter extends RecyclerView.Adapter<RfIdReportAdapter.RfIdHolder> {

    private ArrayList<RfIdItem> items;
    private Context context;

    public RfIdReportAdapter(Context c) {
        this.context = c;
        items = new ArrayList<>();
    }

    /**
     * The list is kept by reference, so a later clearItems empties the caller's list too.
     */
    public void setItems(ArrayList<RfIdItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public RfIdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_rfid_report, parent, false);
        return new RfIdHolder(view);
    }

    @Override
    public void onBindViewHolder(RfIdHolder holder, int pos) {
        RfIdItem item = items.get(pos);
        // Branch and company are each shown as a label, then " : ", then the value. concat throws
        // on null, so these getters must not return null.
        holder.tvBranch.setText(context.getString(R.string.branch).concat(" : ")
                .concat(item.getBranch()));
        holder.tvCompany.setText(context.getString(R.string.company).concat(" : ")
                .concat(item.getCompany()));
        holder.tvRfId.setText(item.getRfId());
        // The date and time is set as the hint, so it shows only while the text of tvDateTime is
        // empty.
        holder.tvDateTime.setHint(item.getDateTime());
        // Shows the type followed by the id in brackets, for example "T(7)"; neither value may be
        // null.
        holder.tvWeaponType.setText(item.getWeaponType().concat("(")
                .concat(item.getWeaponId()).concat(")"));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RfIdHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_company)
        TextView tvCompany;
        @BindView(R.id.tv_branch)
        TextView tvBranch;
        @BindView(R.id.tv_weapon_type)
        TextView tvWeaponType;
        @BindView(R.id.tv_rf_id)
        TextView tvRfId;
        @BindView(R.id.tv_date_time)
        TextView tvDateTime;


        RfIdHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
