/*
 * Connects the fields of a patrol man summary screen to views in its layout and later releases
 * them. The constructor looks up each of the 18 views by id in the given source view and stores it
 * on the target. Unbind sets every one of those fields and the target reference to null.
 * Construction and unbind pair one to one, and a second unbind throws IllegalStateException.
 */
package com.taltator.flitrack.vts.masterreport.patrolman;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.report.overview.FixTableLayout;
import com.taltator.goyo.vts.R;

public class MasterPatrolManSummary_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as cleared.
   */
  private MasterPatrolManSummary target;

  public MasterPatrolManSummary_ViewBinding(MasterPatrolManSummary target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing from the layout or the view has another type, so the
    // layout must contain all of these views.
    target.layPatrolMan = Utils.findRequiredViewAsType(source, R.id.layPatrolMan, "field 'layPatrolMan'", ViewGroup.class);
    target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    target.btnDate = Utils.findRequiredViewAsType(source, R.id.btnDate, "field 'btnDate'", Button.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.panelFilter = Utils.findRequiredViewAsType(source, R.id.panelFilter, "field 'panelFilter'", ConstraintLayout.class);
    target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_overlay, "field 'ivOverlay'", ImageView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    target.btnCompany = Utils.findRequiredViewAsType(source, R.id.btnCompany, "field 'btnCompany'", Button.class);
    target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btnBranch, "field 'btnBranch'", Button.class);
    target.btnSpeed = Utils.findRequiredViewAsType(source, R.id.btnSpeed, "field 'btnSpeed'", Button.class);
    target.btnTrips = Utils.findRequiredViewAsType(source, R.id.btnTrips, "field 'btnTrips'", Button.class);
    target.btnKms = Utils.findRequiredViewAsType(source, R.id.btnKms, "field 'btnKms'", Button.class);
    target.lvCompany = Utils.findRequiredViewAsType(source, R.id.lvCompany, "field 'lvCompany'", ListView.class);
    target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lvBranch, "field 'lvBranch'", ListView.class);
    target.lvSpeed = Utils.findRequiredViewAsType(source, R.id.lvSpeed, "field 'lvSpeed'", ListView.class);
    target.lvTrips = Utils.findRequiredViewAsType(source, R.id.lvTrips, "field 'lvTrips'", ListView.class);
    target.lvKms = Utils.findRequiredViewAsType(source, R.id.lvKms, "field 'lvKms'", ListView.class);
    target.pbFilter = Utils.findRequiredViewAsType(source, R.id.pbFilter, "field 'pbFilter'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MasterPatrolManSummary target = this.target;
    // Checking before clearing makes a repeated unbind fail loudly instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view references stops the screen from holding onto its layout's views; any field
    // added to the constructor needs a matching line here.
    target.layPatrolMan = null;
    target.fixTableLayout = null;
    target.btnDate = null;
    target.edSearch = null;
    target.panelFilter = null;
    target.ivOverlay = null;
    target.btnDone = null;
    target.btnCompany = null;
    target.btnBranch = null;
    target.btnSpeed = null;
    target.btnTrips = null;
    target.btnKms = null;
    target.lvCompany = null;
    target.lvBranch = null;
    target.lvSpeed = null;
    target.lvTrips = null;
    target.lvKms = null;
    target.pbFilter = null;
  }
}
