/*
 * Binds the WebView, swipe-refresh layout and toolbar of SupportContactActivity by id, and
 * findRequiredViewAsType throws if any of them is missing or of the wrong type. unbind nulls all
 * three, and a second unbind throws IllegalStateException because the target reference was cleared
 * the first time.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class SupportContactActivity_ViewBinding implements Unbinder {
  private SupportContactActivity target;

  public SupportContactActivity_ViewBinding(SupportContactActivity target, View source) {
    this.target = target;

    target.wvSupportContact = Utils.findRequiredViewAsType(source, R.id.wvSupportContact, "field 'wvSupportContact'", WebView.class);
    target.swipeSupportContact = Utils.findRequiredViewAsType(source, R.id.swipe_support_contact, "field 'swipeSupportContact'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SupportContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvSupportContact = null;
    target.swipeSupportContact = null;
    target.toolbar = null;
  }
}
