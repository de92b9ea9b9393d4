/*
 * Connects an ItemTouchHelper to an ItemTouchAdapter. Vertical drags report position changes to
 * onItemMove, and holders that implement ItemTouchViewHolder are told when their drag starts and
 * ends. Long-press drag and swipe are both off, so a drag begins only when
 * ItemTouchHelper.startDrag is called for a row.
 */
package com.taltator.flitrack.vts.widgets.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.widgets.itemtouch.ItemTouchAdapter;
import com.taltator.flitrack.vts.widgets.itemtouch.ItemTouchViewHolder;

/**
 * Moves rows of an ItemTouchAdapter up and down by dragging. Drags are started by the adapter
 * (through a DragStarter), not by a long press, and rows cannot be swiped.
 */
public class DragItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public DragItemTouchHelperCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags allow only up and down. A swipe flag of 0 means no swipe direction, so no
        // swipe can start through this helper.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's answer decides the move: only a true result makes ItemTouchHelper treat
        // the target position as the row's new slot.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states reach the holder. On idle, ItemTouchHelper passes a null
        // viewHolder, and clearView reports the end of the drag instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass first resets the row's translation and elevation, so onItemClear can then
        // apply its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
