/*
 * Shows a list of Leader entries in a RecyclerView. Each row is inflated from one layout and
 * filled with the leader's place number, login, prize and koef. Tapping a row passes that leader's
 * id to the listener given to the constructor.
 */
package ru.torlerel.app.ui.fragments.bestexpress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ru.torlerel.app.R
import ru.torlerel.app.api.data.bestexpress.Leader
import ru.torlerel.app.ui.utils.RecyclerView.BaseListAdapter

class LeadersAdapter(val listener: LeaderClickListener) : BaseListAdapter<Leader, LeadersAdapter.LeaderViewHolder>() {

    interface LeaderClickListener {
        fun click(id: Long)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bestexpress_leader, parent, false)
        return LeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: LeaderViewHolder, position: Int) {
        // items comes from BaseListAdapter and must already be set when rows are bound.
        holder.bind(items!![position])
    }

    inner class LeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val place = view.findViewById<AppCompatTextView>(R.id.textView_place)
        val login = view.findViewById<AppCompatTextView>(olimpbet.kz.R.id.textView_login)
        val prize = view.findViewById<AppCompatTextView>(R.id.textView_prize)
        val rate = view.findViewById<AppCompatTextView>(R.id.textView_rate)

        fun bind(leader: Leader) {
            // The click listener is set again on every bind, so a recycled row reports the id of
            // the leader it now shows rather than the one it showed before.
            itemView.setOnClickListener { listener.click(leader.id) }
            place.text = leader.number.toString()
            login.text = leader.login
            prize.text = leader.prize
            // koef is shown through toString, so no rounding or locale formatting is applied.
            rate.text = leader.koef.toString()
        }
    }
}
