/*
 * Connects DriverActivity to its layout. The constructor assigns the five view fields by id and
 * routes clicks on the back button to onViewClicked, and unbind clears the fields and that
 * listener.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltator.goyo.vts.R;

public class DriverActivity_ViewBinding implements Unbinder {
  private DriverActivity target;

  /**
   * Kept separately so that unbind can still remove the click listener after the activity's field
   * has been cleared.
   */
  private View fabBackView;

  public DriverActivity_ViewBinding(DriverActivity target, View source) {
    this.target = target;

    target.imgDriver = Utils.findRequiredViewAsType(source, R.id.imgDriver, "field 'imgDriver'", ImageView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    target.rvDriver = Utils.findRequiredViewAsType(source, R.id.rv_driver, "field 'rvDriver'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.fab_back, "field 'fabBack' and method 'onViewClicked'");
    target.fabBack = Utils.castView(view, R.id.fab_back, "field 'fabBack'", FloatingActionButton.class);
    fabBackView = view;
    // The debouncing listener drops clicks that arrive before an earlier click has been processed,
    // so a quick double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DriverActivity target = this.target;
    // Throws on a second call, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDriver = null;
    target.pbProgress = null;
    target.tvDriverName = null;
    target.rvDriver = null;
    target.fabBack = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    fabBackView.setOnClickListener(null);
    fabBackView = null;
  }
}
