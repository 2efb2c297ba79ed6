/*
 * Shows search results in a list. setResponse replaces mItems with the filtered response entries,
 * sorts them by ut and redraws. Each view holder then fills its row from one entry, with
 * alternating background colours.
 */
package ru.torlerel.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.Collections
import java.util.regex.Pattern
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder

class SearchAdapter: ClickSupportAdapter<SearchAdapter.SearchViewHolder>() {
    internal var mItems: ArrayList<Search2Response.Search> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return SearchViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = mItems[position]
        // Odd positions get the dark background, so position 0 is light, 1 is dark, 2 is light.
        holder.bind(item, position % 2 != 0)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    fun setResponse(response: Search2Response?) {
        // A null response, or one with no data or search list, leaves an empty list and returns
        // early.
        val search = response?.data?.search?: run {
            mItems = ArrayList()
            notifyDataSetChanged()
            return
        }

        // A fresh list replaces the old one, so earlier results are dropped rather than appended.
        mItems = ArrayList()
        val pRegex = Pattern.compile("(ru|com|kz)")
        val pRegexTorlerel = Pattern.compile("ru")
        val pRegexCUPIS = Pattern.compile("(com|kz)")

        // A dl containing none of ru, com or kz is kept in both builds. Otherwise, with CUPIS set,
        // only entries whose dl contains ru are kept; without it, only those containing com or kz
        // are kept. Matches are plain substrings anywhere in dl, so a dl containing only kz is
        // dropped under CUPIS and kept without it.
        if (BuildConfig.CUPIS) {
            search.filter {
                var isAdd = true
                if (pRegex.matcher(it.dl).find())
                    isAdd = pRegexTorlerel.toRegex().containsMatchIn(it.dl)
                isAdd
            }.toCollection(mItems)
        } else {
            search.filter {
                var isAdd = true
                if (pRegex.matcher(it.dl).find())
                    isAdd = pRegexCUPIS.toRegex().containsMatchIn(it.dl)
                isAdd
            }.toCollection(mItems)
        }
        // Order by start time
        Collections.sort(mItems) { o1, o2 -> (o1.ut - o2.ut).toInt() }
        // A full refresh, since filtering and sorting can change every position.
        notifyDataSetChanged()
    }

    inner class SearchViewHolder(itemView: View) : ClickSupportViewHolder(itemView) {

        /**
         * Holds the entry from the last bind call and stays null until the first bind.
         */
        var mItem: Search2Response.Search? = null

        val textview_champ_full_name: TextView = itemView.findViewById(R.id.textView_champ_full_name)
        val textview_match_name: TextView = itemView.findViewById(R.id.textView_matchname)
        val textview_time_start: TextView = itemView.findViewById(R.id.textView_time_start)

        fun bind(item: Search2Response.Search, dark: Boolean) {
            if (dark)
                itemView.setBackgroundResource(R.color.item_dark)
            else
                itemView.setBackgroundResource(R.color.item_light)

            this.mItem = item
            // The first line is s and c joined by a space, and the time line is the formatted ut
            // followed by t.
            textview_champ_full_name.text = item.s + " " + item.c
            textview_match_name.text = item.m
            textview_time_start.text = DateHelper.timestampToString(item.ut) + " " + item.t
        }
    }
}
