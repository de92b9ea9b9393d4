package com.taltator.flitrack.vts.widgets.itemtouch;

/**
 * A row holder told when a drag or swipe of it starts and ends.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
