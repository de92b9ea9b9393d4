/*
 * Connects the WeaponTracking view fields to views in the inflated layout by id, and clears them
 * again on unbind; these are the fields ButterKnife.bind fills in onCreateView.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltator.goyo.vts.R;

public class WeaponTracking_ViewBinding implements Unbinder {
  private WeaponTracking target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type throws, naming the quoted
   * field in the message.
   */
  public WeaponTracking_ViewBinding(WeaponTracking target, View source) {
    this.target = target;

    target.viewToolTip = Utils.findRequiredViewAsType(source, R.id.tooltipWeapon, "field 'viewToolTip'", ViewGroup.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvStandBy = Utils.findRequiredViewAsType(source, R.id.tvStandBy, "field 'tvStandBy'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.fabSoldier = Utils.findRequiredViewAsType(source, R.id.fabSoldier, "field 'fabSoldier'", FloatingActionButton.class);
    target.fabPlayBack = Utils.findRequiredViewAsType(source, R.id.fabPlayBack, "field 'fabPlayBack'", FloatingActionButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WeaponTracking target = this.target;
    // A second unbind is rejected; target is cleared first so this binding no longer holds the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewToolTip = null;
    target.tvDuration = null;
    target.tvDistance = null;
    target.tvSpeed = null;
    target.tvStandBy = null;
    target.tvLocation = null;
    target.fabSoldier = null;
    target.fabPlayBack = null;
    target.progressBar = null;
  }
}
