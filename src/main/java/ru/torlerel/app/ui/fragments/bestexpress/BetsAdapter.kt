/*
 * Shows a list of Bet items as RecyclerView rows inflated from item_bestexpress_bet.
 * onCreateViewHolder inflates a row, and the holder looks up its views once. onBindViewHolder
 * takes the item at the given position from the base adapter's items and passes it to bind. The
 * sport icon is shown only when the bet has a sport_id.
 */
package ru.torlerel.app.ui.fragments.bestexpress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ru.torlerel.app.R
import ru.torlerel.app.api.data.bestexpress.Bet
import ru.torlerel.app.helpers.ImageHelper
import ru.torlerel.app.ui.utils.RecyclerView.BaseListAdapter

class BetsAdapter : BaseListAdapter<Bet, BetsAdapter.BetsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BetsViewHolder {
        // The parent is passed so that its layout params apply, with attachToRoot false because
        // RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bestexpress_bet, parent, false)
        val holder = BetsViewHolder(v)
        return holder
    }

    override fun onBindViewHolder(holder: BetsViewHolder, position: Int) {
        // Throws NullPointerException if items is null when a row is bound.
        val item = items!![position]
        holder.bind(item)
    }

    inner class BetsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val match: AppCompatTextView
        val info: AppCompatTextView
        val event: AppCompatTextView
        val rate: AppCompatTextView
        val image: ImageView

        init {
            match = view.findViewById(R.id.textView_match)
            info = view.findViewById(R.id.textView_info)
            event = view.findViewById(R.id.textView_event)
            rate = view.findViewById(R.id.textView_rate)
            // The sport icon id comes from the olimpbet.kz R class, not ru.torlerel.app.R, so that
            // layout must define imageView_sporticon.
            image = view.findViewById(olimpbet.kz.R.id.imageView_sporticon)

        }

        fun bind(bet: Bet) {
            match.text = bet.match
            info.text = "${bet.sport}. ${bet.champ}"
            event.text = bet.event
            rate.text = bet.coef.toString()
            // Both branches set visibility because a recycled holder keeps the visibility from its
            // previous bind.
            if (bet.sport_id == null) {
                image.visibility = View.GONE
            } else {
                image.visibility = View.VISIBLE
                // sport_id is converted to Long for ImageHelper.getIcon, and the result is used as
                // a drawable resource id.
                image.setImageResource(ImageHelper.getIcon(bet.sport_id!!.toLong()))
            }
        }
    }
}
