package com.taltator.flitrack.vts.widgets.itemtouch;

/**
 * An adapter whose rows can be moved by dragging and removed by swiping.
 */
public interface ItemTouchAdapter {

    /**
     * A dragged row moved from one position to another; returns true if the move was made.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row at this position was swiped away.
     */
    void onItemDismiss(int position);
}
