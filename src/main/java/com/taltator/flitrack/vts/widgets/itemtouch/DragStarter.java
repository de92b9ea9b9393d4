package com.taltator.flitrack.vts.widgets.itemtouch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of a list row, e.g. when its handle is touched.
 */
public interface DragStarter {

    void startDrag(RecyclerView.ViewHolder viewHolder);
}
