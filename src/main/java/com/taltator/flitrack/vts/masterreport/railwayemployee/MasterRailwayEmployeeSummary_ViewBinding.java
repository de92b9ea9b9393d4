/*
 * Connects MasterRailwayEmployeeSummary's view fields to the views of a layout and lets them be
 * released later. The constructor looks up each view by id under the given source view. It stores
 * each one, cast to the field's type, straight into the activity's package-visible fields. unbind
 * clears the same fields again. One binding serves one activity, and after unbind it cannot be
 * used again.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.report.overview.FixTableLayout;
import com.taltator.goyo.vts.R;

public class MasterRailwayEmployeeSummary_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled. unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    private MasterRailwayEmployeeSummary target;

    /**
     * Every lookup is required. ButterKnife's Utils.findRequiredViewAsType throws if the id is
     * absent from source or the view has another type, and its message includes the quoted field
     * description. So the layout must hold all sixteen ids below.
     */
    public MasterRailwayEmployeeSummary_ViewBinding(MasterRailwayEmployeeSummary activity, View source) {
        this.target = activity;
        activity.filterPanel = Utils.findRequiredViewAsType(source, R.id.filterPanel, "field 'filterPanel'", ViewGroup.class);
        // The field name and the id differ here: layRailwaySummary is filled from the view with id
        // travelReportMain.
        activity.layRailwaySummary = Utils.findRequiredViewAsType(source, R.id.travelReportMain, "field 'layRailwaySummary'", ViewGroup.class);
        activity.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
        activity.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
        activity.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
        activity.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
        activity.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
        activity.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_overlay, "field 'ivOverlay'", ImageView.class);
        activity.btnFilterApply = Utils.findRequiredViewAsType(source, R.id.btnFilterApply, "field 'btnFilterApply'", Button.class);
        activity.btnCompany = Utils.findRequiredViewAsType(source, R.id.btnCompany, "field 'btnCompany'", Button.class);
        activity.lvCompany = Utils.findRequiredViewAsType(source, R.id.lvCompany, "field 'lvCompany'", ListView.class);
        activity.btnBranch = Utils.findRequiredViewAsType(source, R.id.btnBranch, "field 'btnBranch'", Button.class);
        activity.lvBranch = Utils.findRequiredViewAsType(source, R.id.lvBranch, "field 'lvBranch'", ListView.class);
        activity.pbFilter = Utils.findRequiredViewAsType(source, R.id.pbFilter, "field 'pbFilter'", ProgressBar.class);
        activity.btnFuelConsumption = Utils.findRequiredViewAsType(source, R.id.btnFuelConsumption, "field 'btnFuelConsumption'", Button.class);
        activity.lvFuelConsumption = Utils.findRequiredViewAsType(source, R.id.lvFuelConsumption, "field 'lvFuelConsumption'", ListView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Copied into a local so the field can be cleared first while the views are still nulled
        // through the local.
        MasterRailwayEmployeeSummary activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the view fields drops the activity's hold on the view tree. Calling unbind again
        // throws at the check above.
        this.target = null;
        activity.filterPanel = null;
        activity.layRailwaySummary = null;
        activity.fixTableLayout = null;
        activity.btnFromDate = null;
        activity.btnToDate = null;
        activity.btnApply = null;
        activity.edSearch = null;
        activity.ivOverlay = null;
        activity.btnFilterApply = null;
        activity.btnCompany = null;
        activity.lvCompany = null;
        activity.btnBranch = null;
        activity.lvBranch = null;
        activity.pbFilter = null;
        activity.btnFuelConsumption = null;
        activity.lvFuelConsumption = null;
    }
}
