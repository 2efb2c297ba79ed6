/*
 * Adapts a list of history events into HistoryListItemViewHolder rows. The two match callbacks
 * from HistoryAdapter are passed to every row it creates.
 */
package ru.torlerel.app.ui.adapters

import android.view.ViewGroup

import java.util.ArrayList

import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.ui.adapters.viewholders.HistoryListItemViewHolder

class HistorySubItemAdapter(val matchResult: HistoryAdapter.IMatchResultAction, val matchInfo: HistoryAdapter.IMatchInfo) : androidx.recyclerview.widget.RecyclerView.Adapter<HistoryListItemViewHolder>() {
    /**
     * The field is public and mutable; assigning it directly, instead of through setItems, skips
     * notifyDataSetChanged.
     */
    var _items: ArrayList<History2Response.HistoryEvent>? = null

    fun setItems(items: ArrayList<History2Response.HistoryEvent>) {
        this._items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HistoryListItemViewHolder, position: Int) {
        // The !! is reached only after items are set, because getItemCount is 0 while _items is
        // null.
        holder.bind(_items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryListItemViewHolder {
        return HistoryListItemViewHolder.createViewHolder(matchResult, matchInfo, parent)
    }

    override fun getItemCount(): Int {
        return _items?.size ?: 0
    }
}
