/*
 * A RecyclerView that swaps visibility with a separate empty view, so that only one of the two is
 * visible at a time. It sets up a vertical linear layout itself. It registers observer on each
 * adapter it is given. The empty view comes either from the emptyViewId layout attribute, found
 * when the list is attached, or from setEmptyView. The static refreshEmptyState lets other code
 * run the private visibility update.
 */
package com.welratec.report.overview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltator.goyo.vts.R

class BaseRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
  private var emptyView: ViewGroup? = null
  private var emptyViewId = 0

  internal val observer: RecyclerView.AdapterDataObserver = EmptyStateObserver(this)

  companion object {
    @JvmStatic
    fun refreshEmptyState(recycler: BaseRecyclerView) {
      recycler.updateEmptyState()
    }
  }

  // the empty view is shown, and the list hidden, while there is no adapter or no item
  private fun updateEmptyState() {
    // If no empty view is set, nothing happens and the list keeps its current visibility.
    emptyView?.let {
      val adapter = adapter
      if (adapter == null || adapter.itemCount == 0) {
        it.visibility = View.VISIBLE
        visibility = View.GONE
      }
      else {
        it.visibility = View.GONE
        visibility = View.VISIBLE
      }
    }
  }

  init {
    attrs?.let {

      val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.BaseRecyclerView, 0, 0)
      try {
        // 0 means no id was given, and onAttachedToWindow then skips the lookup.
        emptyViewId = typedArray.getResourceId(R.styleable.BaseRecyclerView_emptyViewId, 0)
      } finally {
        typedArray.recycle()
      }
    }

    layoutManager = LinearLayoutManager(context)
    setHasFixedSize(true)
    overScrollMode = View.OVER_SCROLL_NEVER
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // the empty view is looked up among the siblings by the id given in the layout
    if (emptyViewId != 0) {
      // The parent must be a ViewGroup or the cast throws. If no view matches, emptyView becomes
      // null. A matching id replaces any view passed earlier to setEmptyView.
      emptyView = parent.let {
        it as ViewGroup
        it.findViewById(emptyViewId)
      }
    }
  }

  override fun setAdapter(adapter: Adapter<*>?) {
    // The old adapter is read before super replaces it, so observer can be moved off it and is not
    // left registered on both.
    val oldAdapter = getAdapter()
    super.setAdapter(adapter)
    oldAdapter?.unregisterAdapterDataObserver(observer)
    adapter?.registerAdapterDataObserver(observer)
    updateEmptyState()
  }

  fun setEmptyView(view: ViewGroup) {
    this.emptyView = view

    // Applies the state at once instead of waiting for the next adapter change.
    updateEmptyState()
  }
}
