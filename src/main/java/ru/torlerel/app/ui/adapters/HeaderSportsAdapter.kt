/*
 * Shows a list of sports as icon-and-name rows and reports taps through a single callback.
 * setItems supplies the data, and onSportSelected registers the callback that each bound row
 * calls.
 */
package ru.torlerel.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import java.util.ArrayList

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.helpers.ImageHelper

class HeaderSportsAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<HeaderSportsAdapter.SportViewHolder>() {

    /**
     * Stays null until setItems is called, so getItemCount reports 0 before then.
     */
    private var _items: ArrayList<Sports2Response.SportItem>? = null
    private var _selectListener: ((sportId: Long, sportName: String) -> Unit)? = null

    /**
     * The given list is stored by reference, so later changes to it show up only after another
     * notify call.
     */
    fun setItems(items: ArrayList<Sports2Response.SportItem>) {
        this._items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = _items?.size ?: 0

    override fun onBindViewHolder(holder: SportViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, which is 0 while _items is null,
        // so the !! only runs once items are set.
        holder.bind(_items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SportViewHolder {
        return SportViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sport_header, parent, false))
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun onSportSelected(block: (sportId: Long, sportName: String) -> Unit) {
        _selectListener = block
    }

    inner class SportViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        fun bind(sport: Sports2Response.SportItem) {
            itemView.findViewById<AppCompatImageView>(R.id.imageView_sporticon).setImageResource(ImageHelper.getIcon(sport.id))
            itemView.findViewById<AppCompatTextView>(R.id.textView_sportname).text = sport.name
            // The listener is read when the row is tapped, so a callback registered after binding
            // still receives clicks.
            itemView.setOnClickListener { _selectListener?.invoke(sport.id, sport.name) }
        }
    }
}
