/*
 * Adapter base whose items list triggers a full refresh each time it is assigned; a null list
 * yields zero rows.
 */
package ru.torlerel.app.utils.RecyclerView

import androidx.recyclerview.widget.RecyclerView

abstract class SimpleAdapter<T, R : RecyclerView.ViewHolder> : RecyclerView.Adapter<R>() {

    var items: List<T>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items?.size ?: 0
}
