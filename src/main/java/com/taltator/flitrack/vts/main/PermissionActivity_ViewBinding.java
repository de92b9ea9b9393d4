/*
 * Puts the permission list RecyclerView into the PermissionActivity's field, and throws if the id
 * is missing or holds another type. unbind clears the field again and throws if called twice.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class PermissionActivity_ViewBinding implements Unbinder {
    private PermissionActivity target;

    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;

        target.rvPermissionList = Utils.findRequiredViewAsType(source, R.id.rv_permission_list, "field 'rvPermissionList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PermissionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPermissionList = null;
    }
}
