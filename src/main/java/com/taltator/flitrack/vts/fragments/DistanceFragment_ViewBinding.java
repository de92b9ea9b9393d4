/*
 * Fills DistanceFragment's recycler view, no-data text and progress bar from the inflated layout,
 * and sets them to null again on unbind.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class DistanceFragment_ViewBinding implements Unbinder {
  private DistanceFragment target;

  public DistanceFragment_ViewBinding(DistanceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DistanceFragment target = this.target;
    // unbind may run only once; DistanceFragment calls it from onDestroyView, so each new view
    // must be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvNoData = null;
    target.progressBar = null;
  }
}
