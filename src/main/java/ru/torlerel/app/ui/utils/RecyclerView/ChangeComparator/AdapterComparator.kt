/*
 * Turns the difference between an old and a new list into RecyclerView change notifications.
 * Compare builds Operation records, and execute replays them on the adapter.
 */
package ru.torlerel.app.ui.utils.RecyclerView.ChangeComparator

import androidx.recyclerview.widget.RecyclerView

interface AdapterComparator<T, K, V> {
    /**
     * Replays the operations in list order. Each position is read against the adapter as already
     * changed by the earlier operations.
     */
    fun execute(list: List<Operation>, adapter: RecyclerView.Adapter<*>) {
        for (operation in list) {
            operation.execute(adapter)
        }
    }

    fun compare(
        old: T,
        cursor: T,
        adapter: RecyclerView.Adapter<*>,
        getID: (K) -> V,
        updateCheck: UpdateCheck<K>?
    ): List<Operation>

    /**
     * Класс операции, которую нужно выполнить для изменения адаптера.
     */
    class Operation(var type: Type, var position: Int, var new_position: Int) {

        // A move uses position as the source and new_position as the target. The other types
        // ignore new_position.
        fun execute(adapter: RecyclerView.Adapter<*>) {
            when (type) {
                Type.insert -> adapter.notifyItemInserted(position)
                Type.delete -> adapter.notifyItemRemoved(position)
                Type.move   -> adapter.notifyItemMoved(position, new_position)
                Type.update -> adapter.notifyItemChanged(position)
            }
        }

        enum class Type {
            insert, delete, move, update
        }
    }

    interface UpdateCheck<K> {
        fun check(old: K, new: K): Boolean
    }
}
