/*
 * Shows a list of groups in a RecyclerView, where each group is a header row optionally followed
 * by its child rows. The group list is flattened into a visible-row list that leaves out a
 * collapsed group's children, and that list drives the item count, view types and positions.
 * Clicking a header toggles its group. Expand and collapse update the collapsed flags, tell the
 * adapter which rows were inserted or removed, rebuild the visible list and then call the onExpand
 * or onCollapse hook. In accordion mode, opening one group closes every other open one.
 */
package ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

abstract class ExpandableRecyclerAdapter(val context: Context) : RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder>(), IExpandableAdapter {


    companion object {
        val TAG = ExpandableRecyclerAdapter.javaClass.simpleName

        /**
         * Header rows report this view type, and collapseAll, expandAll and collapseAllExcept
         * recognise headers by it.
         */
        var TYPE_HEADER = 1000
            private set

        enum class CollapseMode {
            MODE_NORMAL,
            MODE_ACCORDION
        }
    }

    open class ExpandableItem(
        var itemType: Int,
        var collapsed: Boolean
    )

    open class Item(itemType: Int) : ExpandableItem(itemType, false)

    open class GroupItem : ExpandableItem(TYPE_HEADER, false) {
        val items: MutableList<Item> = ArrayList()
    }

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    open class HeaderViewHolder(val adapter: IExpandableAdapter, view: View) : ViewHolder(view) {

        lateinit var arrow: ImageView

        init {
            view.setOnClickListener {
                // toggle returns the new expanded state, which picks the arrow animation; arrow
                // must be assigned before the first click or bind, since it is lateinit.
                if (adapter.toggle(layoutPosition, false)) {
                    openArrow(arrow)
                } else {
                    closeArrow(arrow)
                }
            }
        }

        open fun bind(position: Int) {
            arrow.rotation = if (adapter.isExpanded(position)) 90f else 0f
        }
    }

    var mode = CollapseMode.MODE_NORMAL

    /**
     * Replacing the groups rebuilds the visible rows and redraws the whole list.
     */
    var _items: List<GroupItem> = ArrayList()
        set(items) {
            field = items
            updateVisibleItems()
            notifyDataSetChanged()
        }

    var _visibleItems: MutableList<ExpandableItem> = ArrayList()

    fun updateVisibleItems() {
        _visibleItems = ArrayList()

        for (groupItem in _items) {
            _visibleItems.add(groupItem)
            if (groupItem.collapsed) continue
            for (item in groupItem.items) {
                _visibleItems.add(item)
            }
        }
    }

    fun getItem(position: Int): ExpandableItem = _visibleItems[position]

    override fun getItemViewType(position: Int): Int = getItem(position).itemType

    override fun getItemCount(): Int = _visibleItems.size

    override fun isExpanded(position: Int): Boolean {
        return !_visibleItems[position].collapsed
    }

    override fun toggle(position: Int, notify: Boolean): Boolean {
        return if (isExpanded(position)) {
            collapse(position, notify)
            false
        } else {
            expand(position, notify)

            when (mode) {
                CollapseMode.MODE_ACCORDION -> collapseAllExcept(position)
                else -> {}
            }
            true
        }
    }

    override fun collapse(position: Int, notify: Boolean) {
        // position must be the visible position of a header, otherwise the cast throws.
        val groupItem = _visibleItems[position] as GroupItem

        for (item in groupItem.items) {
            item.collapsed = true
        }

        groupItem.collapsed = true

        // Children sit right after their header, so the removed rows start at position + 1 and
        // number the group's child count.
        notifyItemRangeRemoved(position + 1, groupItem.items.size)
        updateVisibleItems()
        if (notify) notifyItemChanged(position)
        // The hook receives the group's index in _items, not its visible position.
        onCollapse(_items.indexOf(groupItem))
    }

    override fun collapseAll(notify: Boolean) {
        for (expandableItem in _visibleItems.filter { it.itemType == TYPE_HEADER }) {
            // The position is looked up again on each pass because earlier collapses shift rows.
            // For example, with headers at 0 and 3 and two children each, the second header moves
            // to 1 once the first collapses.
            val groupPosition = _visibleItems.indexOf(expandableItem)
            if (isExpanded(groupPosition)) collapse(groupPosition, notify)
        }
    }

    override fun collapseAllExcept(position: Int, notify: Boolean) {
        // Headers other than the one at the given visible position
        for (expandableItem in _visibleItems.filterIndexed { index, it -> it.itemType == TYPE_HEADER && index != position }) {
            val groupPosition = _visibleItems.indexOf(expandableItem)
            if (isExpanded(groupPosition)) collapse(groupPosition, notify)
        }
    }

    override fun expand(position: Int, notify: Boolean) {
        val groupItem = _visibleItems[position] as GroupItem

        for (item in groupItem.items) {
            item.collapsed = false
        }

        groupItem.collapsed = false
        notifyItemRangeInserted(position + 1, groupItem.items.size)
        updateVisibleItems()
        if (notify) notifyItemChanged(position)
        onExpand(_items.indexOf(groupItem))
    }

    override fun expandAll(notify: Boolean) {
        for (expandableItem in _visibleItems.filter { it.itemType == TYPE_HEADER }) {
            val groupPosition = _visibleItems.indexOf(expandableItem)
            if (!isExpanded(groupPosition)) expand(groupPosition, notify)
        }
    }

    /**
     * Empty hooks for subclasses, called after the visible rows have been rebuilt.
     */
    open fun onCollapse(position: Int) {

    }

    open fun onExpand(position: Int) {

    }
}
