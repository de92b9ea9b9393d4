/*
 * Stores the report frame in the RoutInfoReportsActivity's field, and throws if the id is missing
 * or is not a FrameLayout. unbind clears it and throws on a second call.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class RoutInfoReportsActivity_ViewBinding implements Unbinder {
    private RoutInfoReportsActivity target;

    public RoutInfoReportsActivity_ViewBinding(RoutInfoReportsActivity target, View source) {
        this.target = target;
        target.frameRoutInfo = Utils.findRequiredViewAsType(source, R.id.frame_rout_info, "field 'frameRoutInfo'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        RoutInfoReportsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared first so any later unbind throws.
        this.target = null;
        target.frameRoutInfo = null;
    }
}
