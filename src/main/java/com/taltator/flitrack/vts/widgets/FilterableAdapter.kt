/*
 * A base RecyclerView adapter that shows a filtered subset of its items, matched against text
 * taken from each item. prepareAdapter stores the shown list together with a separate full copy.
 * The filter always searches that copy, so each new query starts from the whole set instead of
 * narrowing the last result. Subclasses supply the row layout and bind each item, and item clicks
 * report both the position and the item.
 */
package com.taltator.flitrack.vts.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView

abstract class FilterableAdapter<T> : RecyclerView.Adapter<FilterableAdapter.ItemViewHolder>(),
    Filterable {
    /**
     * The list currently on screen; filter results replace it, so positions refer to the filtered
     * view.
     */
    var items = ArrayList<T>()
        private set
    /**
     * Unfiltered copy that every filter pass searches.
     */
    private var originalItems = ArrayList<T>()
    private val textExtractors = ArrayList<TextExtractor<T>>()
    private var filterQuery: String? = null
    var onItemClickListener: ((Int, T) -> Unit)? = null

    fun prepareAdapter(items: ArrayList<T>) {
        this.items = items
        // Copying keeps the full set intact after filter output replaces items.
        this.originalItems = ArrayList(items)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T {
        return items[position]
    }

    abstract fun getItemLayoutId(): Int
    abstract fun bindItem(contentView: View, item: T, position: Int)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val content = parent.inflate(getItemLayoutId())
        return ItemViewHolder(content)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each click reports the item at the bound position in the current, possibly filtered,
        // list.
        holder.itemView.onClick {
            onItemClickListener?.invoke(position, getItem(position))
        }
        bindItem(holder.itemView, getItem(position), position)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                filterQuery = constraint.toString()
                var filteredList: ArrayList<T> = ArrayList()
                val filterResults = FilterResults()
                // A blank or whitespace-only query restores the whole copy.
                if (constraint.toString().trim().isEmpty()) {
                    filteredList = ArrayList(originalItems)
                } else {
                    // An item is added when any extractor's text contains the untrimmed query,
                    // ignoring case: "ab" matches "xABy". The break stops checking further
                    // extractors, so an item is never added twice.
                    for (currentItem in originalItems) {
                        for (extractor in textExtractors) {
                            if (extractor.apply(currentItem)
                                    .contains(constraint.toString(), true)
                            ) {
                                filteredList.add(currentItem)
                                break
                            }
                        }
                    }
                }
                filterResults.count = filteredList.size
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Android runs publishResults on the UI thread, so the list can be swapped and
                // redrawn here.
                items = results.values as ArrayList<T>
                notifyDataSetChanged()
            }

        }
    }

    // Supplies the text of an item that the filter query is matched against.
    interface TextExtractor<in Item> {
        fun apply(item: Item): String
    }

    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
