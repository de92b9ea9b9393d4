/*
 * Lists command history entries in a RecyclerView, one row per HistoryBean. onBindViewHolder turns
 * each bean's text fields into row content: the command picks a lock or unlock icon, the status
 * picks a localized result word, and the remark picks a mobile or web source icon. setBeans swaps
 * in a whole new list and redraws every row.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.models.HistoryBean;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

  /**
   * Starts empty, so getItemCount is 0 until setBeans is called.
   */
  private ArrayList<HistoryBean> beans=new ArrayList<>();
    private Context context;

    public HistoryAdapter(Context context) {
        this.context=context;
    }

    /**
     * Keeps the caller's list rather than copying it, so later changes to that list show up only
     * after another notify call.
     */
    public void setBeans(ArrayList<HistoryBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        HistoryBean bean=beans.get(position);

        // A command of "on", in any case, shows the lock icon; every other command shows the
        // unlock icon.
        if (bean.getCommand().equalsIgnoreCase("on"))
        {
            holder.ivEngineStatus.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_lock, null));
        }else
        {
            holder.ivEngineStatus.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_unlock, null));

        }


      holder.tvDateTime.setText(bean.getTime());
      holder.tvActionBy.setText(context.getResources().getString(R.string.by).concat(" : ").concat(bean.getUserName()));

       String status;//(1)SUCCESS,(2)FAIL,(3)SEND

        // SUCCESS and FAIL are matched ignoring case. Any other status, SEND included, shows the
        // send text.
        if (bean.getStatus().equalsIgnoreCase("SUCCESS"))
            status=context.getResources().getString(R.string.success);
        else if (bean.getStatus().equalsIgnoreCase("FAIL"))
            status=context.getResources().getString(R.string.fail);
        else
            status=context.getResources().getString(R.string.send);

        holder.tvStatus.setText(context.getResources().getString(R.string.result).concat(" : ").concat(status));

        //(1)W=Web,(2)M=Mob

        holder.imgFrom.setVisibility(View.VISIBLE);

        // Visibility is reset to VISIBLE just above because a recycled row may have been hidden
        // for an earlier bean. "M" or "From Mobile App" shows the phone icon and "W" shows the web
        // icon. Any other remark hides the icon while keeping its space.
        if (bean.getRemark().equalsIgnoreCase("M")||bean.getRemark().equalsIgnoreCase("From Mobile App"))
            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mobile_phone, null));
        else if (bean.getRemark().equalsIgnoreCase("W")){
            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.web, null));
        }
        else
            holder.imgFrom.setVisibility(View.INVISIBLE);



    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.lay_history,parent,false);

        return new HistoryViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return beans.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivEngineStatus)
        AppCompatImageView ivEngineStatus;
        @BindView(R.id.imgFrom)
        AppCompatImageView imgFrom;
        @BindView(R.id.tvStatus)
        AppCompatTextView tvStatus;
        @BindView(R.id.tvDateTime)
        AppCompatTextView tvDateTime;
        @BindView(R.id.tvActionBy)
        AppCompatTextView tvActionBy;


        HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }
    }

}
