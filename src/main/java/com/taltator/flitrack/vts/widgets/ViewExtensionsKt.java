/*
 * Provides static view helpers: inflate loads a layout with the given group as parent,
 * inflate$default supplies its default argument, and singleClick installs a click listener that
 * runs a function.
 */
package com.taltator.flitrack.vts.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewExtensionsKt {
    public static final View inflate(ViewGroup $this$inflate, int layoutId, boolean attachToRoot) {
        // When attachToRoot is true the returned view is the parent itself, otherwise the root of
        // the new layout.
        View retView = LayoutInflater.from($this$inflate.getContext()).inflate(layoutId, $this$inflate, attachToRoot);
        return retView;
    }

    // default-argument variant: attachToRoot falls back to false when bit 2 of the mask is set
    public static View inflate$default(ViewGroup parent, int layoutId, boolean attachToRoot, int mask, Object marker) {
        if ((mask & 2) != 0) {
            attachToRoot = false;
        }

        return inflate(parent, layoutId, attachToRoot);
    }

    public static final void singleClick(View $this$singleClick, Function1<? super View, Unit> view) {
        // Replaces any earlier listener; SingleClickListener runs the function on every click,
        // with no gap enforced between clicks.
        $this$singleClick.setOnClickListener(new SingleClickListener(view));
    }
}
