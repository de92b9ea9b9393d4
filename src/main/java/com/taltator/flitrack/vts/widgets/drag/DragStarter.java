package com.taltator.flitrack.vts.widgets.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same role as itemtouch.DragStarter under the name onStartDrag: an implementation can be
 * handed to code that calls startDrag.
 */
public interface DragStarter extends com.taltator.flitrack.vts.widgets.itemtouch.DragStarter {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    @Override
    default void startDrag(RecyclerView.ViewHolder viewHolder) {
        onStartDrag(viewHolder);
    }
}
