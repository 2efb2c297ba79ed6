package ru.torlerel.app.ui.utils.RecyclerView

import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

/**
 * Базовый класс, который задает:
 * 1. Тип аргумента адаптера (List)
 * 2. Тип класса ViewHolder
 * 3. Контейнер List хранится как _items
 * 4. get/set методы, для работы со списком
 */
abstract class BaseListAdapter<T, V : RecyclerView.ViewHolder> : RecyclerView.Adapter<V>() {
    /**
     * Starts as an empty list so getItemCount is 0 before the first assignment.
     */
    var _items: List<T>? = ArrayList()

    var items: List<T>?
        get() {
            return _items
        }
        set(value) {
            // Every assignment redraws the whole list, even when the same list is set again.
            _items = value
            notifyDataSetChanged()
        }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int = items?.size ?: 0
}
