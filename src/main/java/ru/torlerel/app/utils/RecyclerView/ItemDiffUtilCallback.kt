/*
 * Base DiffUtil callback that holds the old and new lists and reports their sizes, leaving item
 * comparison to subclasses.
 */
package ru.torlerel.app.utils.RecyclerView

import androidx.recyclerview.widget.DiffUtil

abstract class ItemDiffUtilCallback<T>(val old: List<T>, val new: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size
}
