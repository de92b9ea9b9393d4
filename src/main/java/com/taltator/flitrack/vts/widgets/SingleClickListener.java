package com.taltator.flitrack.vts.widgets;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Click listener that passes the clicked view to the given function.
 */
final class SingleClickListener implements View.OnClickListener {

    private final Function1 action;

    SingleClickListener(Function1 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is the only argument, and the function's result is ignored.
        action.invoke(view);
    }
}
