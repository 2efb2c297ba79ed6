/*
 * View holder base that binds one item of type T onto its view.
 */
package ru.torlerel.app.utils.RecyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleViewHolder<in T> (view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
