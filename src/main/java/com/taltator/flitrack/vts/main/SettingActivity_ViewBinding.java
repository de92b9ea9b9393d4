/*
 * Binds nine views of the settings screen into a SettingActivity's fields and clears all nine in
 * unbind. Every lookup is required, so the constructor throws if the layout lacks any id or holds
 * a view of another type under it. unbind throws if called a second time.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // tvStartUp is cast to RelativeLayout, not TextView, so the view under that id must be a
        // RelativeLayout.
        target.tvStartUp = Utils.findRequiredViewAsType(source, R.id.tvStartUp, "field 'tvStartUp'", RelativeLayout.class);
        // The line and change-password views are taken as plain View, so their type is not
        // checked.
        target.lineStartUp = Utils.findRequiredView(source, R.id.line_start_up, "field 'lineStartUp'");
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        target.panelPermission = Utils.findRequiredViewAsType(source, R.id.panelPermission, "field 'panelPermission'", RelativeLayout.class);
        target.linePermission = Utils.findRequiredView(source, R.id.line_permission, "field 'linePermission'");
        target.panelSupportContact = Utils.findRequiredViewAsType(source, R.id.panelSupportContact, "field 'panelSupportContact'", RelativeLayout.class);
        target.lineSupportContact = Utils.findRequiredView(source, R.id.line_support_contact, "field 'lineSupportContact'");
        target.panelParking = Utils.findRequiredViewAsType(source, R.id.panel_parking, "field 'panelParking'", RelativeLayout.class);
        target.viewChangePwd = Utils.findRequiredView(source, R.id.view_change_pwd, "field 'viewChangePwd'");
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A null target marks an unbind that has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStartUp = null;
        target.lineStartUp = null;
        target.tvAppVersion = null;
        target.panelPermission = null;
        target.linePermission = null;
        target.panelSupportContact = null;
        target.lineSupportContact = null;
        target.panelParking = null;
        target.viewChangePwd = null;
    }
}
