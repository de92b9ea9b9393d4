/*
 * Binds SplashScreen's logo ImageView from the inflated view tree and clears that reference on
 * unbind. A second unbind throws IllegalStateException, because the target was already set to
 * null.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class SplashScreen_ViewBinding implements Unbinder {
  private SplashScreen target;

  public SplashScreen_ViewBinding(SplashScreen target, View source) {
    this.target = target;

    target.splashProgress = Utils.findRequiredViewAsType(source, R.id.splash_progress, "field 'splashProgress'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashProgress = null;
  }
}
