/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row and passes each row's
 * item to a subclass bind method. setItems swaps the backing list and refreshes the view, by diff
 * when a callback is given, otherwise by a full refresh.
 */
package ru.torlerel.app.utils.RecyclerView

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class ItemAdapter<T>(
    @LayoutRes val layout: Int
) : RecyclerView.Adapter<ItemViewHolder>() {

    private var _items: List<T> = mutableListOf()
        private set(value) {
            field = value
        }

    fun setItems(newItems: List<T>?) {
        // A null list counts as empty, so passing null clears every row.
        val items = newItems ?: mutableListOf()
        val diffUtilCallback = this.getDiffUtilCallback(items, _items)

        if (diffUtilCallback != null) {
            // The diff runs against the old list before _items is replaced, so the dispatched
            // updates match the new counts.
            val result = DiffUtil.calculateDiff(diffUtilCallback)
            _items = items
            result.dispatchUpdatesTo(this)
        } else {
            _items = items
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = _items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(layout, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindViewHolder(holder, _items[position])
    }

    abstract fun onBindViewHolder(holder: ItemViewHolder, item: T)

    protected fun getDiffUtilCallback(newItems: List<T>, oldItems: List<T>): ItemDiffUtilCallback<T>? = null
}
