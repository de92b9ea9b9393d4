/*
 * Each insert, removal or full change that the adapter reports makes BaseRecyclerView refresh its
 * empty state; moves and in-place item changes are not handled here.
 */
package com.welratec.report.overview

import androidx.recyclerview.widget.RecyclerView

/**
 * Refreshes the list's empty view whenever its adapter's items change.
 */
class EmptyStateObserver(private val recycler: BaseRecyclerView) : RecyclerView.AdapterDataObserver() {

  override fun onChanged() {
    BaseRecyclerView.refreshEmptyState(recycler)
  }

  override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
    BaseRecyclerView.refreshEmptyState(recycler)
  }

  override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
    BaseRecyclerView.refreshEmptyState(recycler)
  }
}
