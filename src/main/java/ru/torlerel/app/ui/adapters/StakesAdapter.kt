/*
 * Shows grouped stakes as an expandable list, with a header row for each response group and a row
 * for each stake in it showing a name and a rate colored by its change. setItems rebuilds the rows
 * and matches new groups and stakes to the previous ones by id, so collapse state carries over and
 * each stake's previous rate lands in old_v. It then applies the collapse flags that
 * CollapseSettings keeps as JSON in the default SharedPreferences. onExpand and onCollapse write
 * each header's state back there. Taps on stake rows go to the adapter's listener.
 */
package ru.torlerel.app.ui.adapters

import android.content.Context
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.math.BigDecimal
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter.ExpandableRecyclerAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter.IExpandableAdapter

class StakesAdapter(context: Context) : ExpandableRecyclerAdapter(context) {
    /**
     * Casts the row at position to a header, so this must only run for header rows; the flag is
     * persisted under the group id, not the position.
     */
    override fun onCollapse(position: Int) {
        val h = _items[position] as StakeListHeader
        collapse.set(h.header.id, true)
    }

    override fun onExpand(position: Int) {
        val h = _items[position] as StakeListHeader
        collapse.set(h.header.id, false)
    }

    /**
     * Holds a group-id-to-collapsed map that is read from the "map" preference once, at
     * construction, and rewritten in full on every set.
     */
    class CollapseSettings(val context: Context) {
        var map: HashMap<Long, Boolean> = HashMap()
        val gson = Gson()
        val key = "map"
        var itemsMapType: Type = object : TypeToken<Map<Long, Boolean>>() {}.type

        init {
            // A missing preference reads as an empty string, which leaves the map empty.
            var json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
            if (json != "") {
                map = gson.fromJson(json, itemsMapType)
            }
        }

        fun set(id: Long, isCollapsed: Boolean) {
            map.put(id, isCollapsed)
            // Every call serializes the whole map again, and apply saves it in the background
            // without waiting.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, gson.toJson(map)).apply()
        }

        /**
         * Returns null for ids that were never stored, and setItems treats that as keeping the
         * state it already has.
         */
        fun get(id: Long): Boolean? {
            return map.get(id)
        }
    }

    val collapse = CollapseSettings(context);


    interface IStakeClickListener {
        fun onClick(stake: Stake2)
    }


    var listener: IStakeClickListener? = null


    /**
     * A null list clears all rows, which also makes the next non-null call count as a first load.
     */
    fun setItems(items: List<Stakes2Response.StakeList>?) {
        if (items == null)
            _items = arrayListOf()
        else {
            var data = arrayListOf<StakeListHeader>()


            for (header in items) {
                var h = StakeListHeader(header)
                data.add(h)
                for (stake in header.i) {
                    h.items.add(StakeListItem(stake))
                }
            }

            // Carry over collapse state and previous odds from the groups already shown
            for (nh in data) {
                // indexOf finds the old header through StakeListHeader.equals, which compares
                // group ids, so a rebuilt group still matches the instance shown before.
                var i = _items.indexOf(nh)
                if (i != -1) {
                    var oh = _items[i] as GroupItem
                    nh.collapsed = oh.collapsed
                    for (ni in nh.items) {

                        // Stakes match by id the same way, and the new row gets the old row's v as
                        // old_v: a stake shown at 1.85 and now sent as 1.90 gets old_v 1.85.
                        var ii = oh.items.indexOf(ni)
                        if (ii != -1) {
                            (ni as StakeListItem).item.old_v = (oh.items[ii] as StakeListItem).item.v


                        }
                    }
                }
            }
            for (nh in data) {
                // A stored flag overrides the state carried over above, and groups with no stored
                // flag keep that carried state.
                nh.collapsed = collapse.get(nh.header.id) ?: nh.collapsed
            }

            // On the first load only the first group stays expanded
            if (_items.size == 0 && data.size > 0)
                // This also persists each choice, so flags stored in earlier sessions are replaced
                // on a first load.
                data.forEachIndexed { index, header ->
                    if (index == 0) {
                        header.collapsed = false;
                        collapse.set(header.header.id, false)
                    } else {
                        header.collapsed = true;
                        collapse.set(header.header.id, true)
                    }
                }
            // Replacing the items must come after the loops above, since they read the previous
            // list through _items.
            _items = data
        }
    }


    class StakeListHeader(var header: Stakes2Response.StakeList) : GroupItem() {
        /**
         * Headers compare by group id alone, which is what lets setItems match groups across
         * rebuilds.
         */
        override fun equals(other: Any?): Boolean {
            if (other is StakesAdapter.StakeListHeader)
                return header.id == other.header.id;
            else return super.equals(other)
        }
    }

    class StakeListItem(var item: Stake2) : Item(TYPE_ITEM) {
        override fun equals(other: Any?): Boolean {
            if (other is StakesAdapter.StakeListItem)
                return other.item.id == item.id;
            else return super.equals(other)
        }
    }

    companion object {
        private const val TAG: String = "StakesAdapter";

        /**
         * Set one above TYPE_HEADER so that header rows and stake rows get different view types.
         */
        var TYPE_ITEM = ExpandableRecyclerAdapter.TYPE_HEADER + 1
            private set
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpandableRecyclerAdapter.ViewHolder {
        var viewHolder: ExpandableRecyclerAdapter.ViewHolder

        when (viewType) {
            ExpandableRecyclerAdapter.TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_stake_header, parent, false)

                viewHolder = HeaderViewHolder(this, view)
            }

            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_stake, parent, false)

                viewHolder = ItemViewHolder(view)
            }
            else -> TODO("ERROR UNEXPECTED TYPE")

        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: ExpandableRecyclerAdapter.ViewHolder, position: Int) {
        // The view type picks the holder cast, and it must match the holder made in
        // onCreateViewHolder for that type.
        when (getItemViewType(position)) {
            ExpandableRecyclerAdapter.TYPE_HEADER -> (holder as HeaderViewHolder).bind(position)
            TYPE_ITEM -> (holder as ItemViewHolder).bind(position)
            else -> TODO("ERROR UNEXPECTED TYPE")
        }
    }


    inner class HeaderViewHolder(adapter: IExpandableAdapter, view: View) : ExpandableRecyclerAdapter.HeaderViewHolder(adapter, view) {

        private val mTextViewHeader = view.findViewById<AppCompatTextView>(R.id.textView_stakeheader)


        init {
            // Hands the arrow view from the layout to the base header holder when it is built,
            // before any bind.
            arrow = view.findViewById(R.id.header_arrow)
        }

        override fun bind(position: Int) {
            super.bind(position)
            val localItem: StakeListHeader = getItem(position) as StakeListHeader
            mTextViewHeader.text = localItem.header.n

        }

    }

    inner class ItemViewHolder(private val mRootView: View) : ExpandableRecyclerAdapter.ViewHolder(mRootView) {

        private val mTextViewName: AppCompatTextView = mRootView.findViewById(R.id.textView_stakename)
        private val mTextViewRate: AppCompatTextView = mRootView.findViewById(R.id.textView_stakerate)
        /**
         * Captured once from the inflated layout, before any bind recolors the text, so it stays
         * the layout's own color.
         */
        private val mDefaultRateColors = mTextViewRate.textColors


        fun bind(position: Int) {
            val localItem: StakeListItem = getItem(position) as StakeListItem

            itemView.setOnClickListener {
                // Rows whose v is not a BigDecimal ignore taps, and listener is read at tap time,
                // so a listener set later still applies.
                if (localItem.item.v is BigDecimal)
                    listener?.onClick(localItem.item)
            }

            mTextViewName.text = localItem.item.n
            // Prints two decimals with a minimum width of 2, so a rate of 1.5 shows as "1.50".
            mTextViewRate.text = String.format("%2.2f", localItem.item.v)
            // Rows without a rise or fall get the layout's default color back, so a recycled
            // view does not carry the color of an earlier row.
            when (localItem.item.change) {
                Stake2.ChangeType.RISE ->
                    mTextViewRate.setTextColor(context.resources.getColor(R.color.rise))
                Stake2.ChangeType.FALL ->
                    mTextViewRate.setTextColor(context.resources.getColor(R.color.fall))
                else -> {
                    mTextViewRate.setTextColor(mDefaultRateColors)
                }
            }


        }
    }
}
