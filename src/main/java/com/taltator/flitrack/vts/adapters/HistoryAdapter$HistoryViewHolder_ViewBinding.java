/*
 * Connects the five views of one history row to the fields of HistoryViewHolder and releases them
 * on unbind. Each lookup throws if its id is missing from the row or if the view is not the
 * requested AppCompatImageView or AppCompatTextView, and names the field in the message.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class HistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
    private HistoryAdapter.HistoryViewHolder target;

    public HistoryAdapter$HistoryViewHolder_ViewBinding(HistoryAdapter.HistoryViewHolder target, View source) {
        this.target = target;

        target.ivEngineStatus = Utils.findRequiredViewAsType(source, R.id.ivEngineStatus, "field 'ivEngineStatus'", AppCompatImageView.class);
        target.imgFrom = Utils.findRequiredViewAsType(source, R.id.imgFrom, "field 'imgFrom'", AppCompatImageView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", AppCompatTextView.class);
        target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", AppCompatTextView.class);
        target.tvActionBy = Utils.findRequiredViewAsType(source, R.id.tvActionBy, "field 'tvActionBy'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        HistoryAdapter.HistoryViewHolder target = this.target;
        // Only the first unbind does any work. target is cleared before the fields, so a repeated
        // call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEngineStatus = null;
        target.imgFrom = null;
        target.tvStatus = null;
        target.tvDateTime = null;
        target.tvActionBy = null;
    }
}
