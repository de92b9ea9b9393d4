/*
 * Connects ImmobilizeActivity's annotated fields and its onClick handler to the views of a layout.
 * The constructor finds each view by id in source, checks its type and stores it in the matching
 * target field. ButterKnife's required lookups throw when a view is missing or has the wrong type.
 * Five views get click listeners that forward to target.onClick, and these views are kept in
 * fields so unbind can remove the listeners. unbind clears the target fields and the listeners,
 * and may run only once.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class ImmobilizeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private ImmobilizeActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View viewBtnImb;

  private View viewCloseHistory;

  private View viewSecHistory;

  private View viewBtnSec;

  private View viewImbHistory;

  /**
   * Must run on the UI thread. source is the root view that holds every bound id.
   */
  @UiThread
  public ImmobilizeActivity_ViewBinding(final ImmobilizeActivity target, View source) {
    this.target = target;

    View view;
    target.panelHistory = Utils.findRequiredViewAsType(source, R.id.panel_history, "field 'panelHistory'", ViewGroup.class);
    // The description text names the field and method, and appears in the error if the lookup or
    // cast fails.
    view = Utils.findRequiredView(source, R.id.img_close_history, "field 'imgHistory' and method 'onClick'");
    target.imgHistory = Utils.castView(view, R.id.img_close_history, "field 'imgHistory'", ImageView.class);
    viewCloseHistory = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive in quick succession
    // before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onClick, which tells the views apart by their id.
        target.onClick(p0);
      }
    });
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_imb, "field 'btnImb' and method 'onClick'");
    target.btnImb = Utils.castView(view, R.id.btn_imb, "field 'btnImb'", Button.class);
    viewBtnImb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvImbInactive = Utils.findRequiredViewAsType(source, R.id.tv_imb_inactive, "field 'tvImbInactive'", TextView.class);
    target.tvImmobilize = Utils.findRequiredViewAsType(source, R.id.tv_immobilize, "field 'tvImmobilize'", TextView.class);
    target.tvImbLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_imb_last_send_command, "field 'tvImbLastSendCommand'", TextView.class);
    target.tvImbMsg = Utils.findRequiredViewAsType(source, R.id.tv_imb_msg, "field 'tvImbMsg'", TextView.class);
    target.panelImbLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_imb_last_activity, "field 'panelImbLastActivity'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.img_imb_history, "field 'imgImbHistory' and method 'onClick'");
    target.imgImbHistory = Utils.castView(view, R.id.img_imb_history, "field 'imgImbHistory'", ImageView.class);
    viewImbHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sec, "field 'btnSec' and method 'onClick'");
    target.btnSec = Utils.castView(view, R.id.btn_sec, "field 'btnSec'", Button.class);
    viewBtnSec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSecInactive = Utils.findRequiredViewAsType(source, R.id.tv_sec_inactive, "field 'tvSecInactive'", TextView.class);
    target.tvSecurity = Utils.findRequiredViewAsType(source, R.id.tv_security, "field 'tvSecurity'", TextView.class);
    target.tvSecLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_sec_last_send_command, "field 'tvSecLastSendCommand'", TextView.class);
    target.tvSecMsg = Utils.findRequiredViewAsType(source, R.id.tv_sec_msg, "field 'tvSecMsg'", TextView.class);
    target.panelSecLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_sec_last_activity, "field 'panelSecLastActivity'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.img_sec_history, "field 'imgSecHistory' and method 'onClick'");
    target.imgSecHistory = Utils.castView(view, R.id.img_sec_history, "field 'imgSecHistory'", ImageView.class);
    viewSecHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The panels, the list and the swipe layout have no click handlers and are only looked up.
    target.panelIMB = Utils.findRequiredViewAsType(source, R.id.panel_IMB, "field 'panelIMB'", ViewGroup.class);
    target.panelSEC = Utils.findRequiredViewAsType(source, R.id.panel_SEC, "field 'panelSEC'", ViewGroup.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImmobilizeActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds references to its views.
    target.panelHistory = null;
    target.imgHistory = null;
    target.tvNoData = null;
    target.btnImb = null;
    target.tvImbInactive = null;
    target.tvImmobilize = null;
    target.tvImbLastSendCommand = null;
    target.tvImbMsg = null;
    target.panelImbLastActivity = null;
    target.imgImbHistory = null;
    target.btnSec = null;
    target.tvSecInactive = null;
    target.tvSecurity = null;
    target.tvSecLastSendCommand = null;
    target.tvSecMsg = null;
    target.panelSecLastActivity = null;
    target.imgSecHistory = null;
    target.panelIMB = null;
    target.panelSEC = null;
    target.rvHistory = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners stops the views from referencing this binding and, through it, the
    // activity.
    viewCloseHistory.setOnClickListener(null);
    viewCloseHistory = null;
    viewBtnImb.setOnClickListener(null);
    viewBtnImb = null;
    viewImbHistory.setOnClickListener(null);
    viewImbHistory = null;
    viewBtnSec.setOnClickListener(null);
    viewBtnSec = null;
    viewSecHistory.setOnClickListener(null);
    viewSecHistory = null;

  }
}
