/*
 * Shows one history event as a row with match title, event name, coefficient and result icon, and
 * turns taps into callbacks. createViewHolder inflates the row layout, and bind stores the event
 * in item. The click listener set in init reads item only at tap time, so a tap before the first
 * bind does nothing. A tap goes to the result callback unless result is 0, in which case only
 * non-virtual events reach the info callback.
 */
package ru.torlerel.app.ui.adapters.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.ui.adapters.HistoryAdapter

class HistoryListItemViewHolder(val matchResult: HistoryAdapter.IMatchResultAction,
                                val matchInfo: HistoryAdapter.IMatchInfo,
                                view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun createViewHolder(
                matchResult: HistoryAdapter.IMatchResultAction,
                matchInfo: HistoryAdapter.IMatchInfo,
                parent: ViewGroup): HistoryListItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_list_detail, parent, false)
            return HistoryListItemViewHolder(matchResult, matchInfo, view)
        }
    }

    /**
     * Stays null until bind runs; rebinding a recycled holder changes what the next tap reports.
     */
    var item: History2Response.HistoryEvent? = null

    val text_view_match_name: TextView = view.findViewById(R.id.text_view_match_name)
    val text_view_odd_name: TextView = view.findViewById(R.id.text_view_odd_name)
    val text_view_coefficient: TextView = view.findViewById(R.id.text_view_coefficient)
    val image_view_result: ImageView = view.findViewById(R.id.image_view_result)

    init {
        view.setOnClickListener {
            // Without both a sport id and a match id the tap is ignored.
            if (item?.sport_id != null && item?.matchid != null) {
                // A null result or any value but 0 opens the result: for example, result 2 calls
                // onMatchResult, while result 0 falls to the info branch.
                if (item?.result == null || item?.result != 0) {
                    // The first argument is true only when begun equals 1.
                    matchResult.onMatchResult(item!!.begun != null && item!!.begun == 1, item!!.sport_id!!, item!!.matchid!!)
                } else {
                    // Virtual events with result 0 get no action at all.
                    if (item != null && item!!.virtual)
                        return@setOnClickListener


                    matchInfo.onMatchInfo(item?.begun != null && item?.begun == 1, item?.sport_id!!, item?.matchid!!)
                }
            }
        }
    }

    fun bind(item: History2Response.HistoryEvent) {
        this.item = item

        if (item.eventid != null && item.eventid == 32381) {
            text_view_match_name.visibility = View.GONE
            text_view_odd_name.text = item.eventname.toString()
        }
        else {
            // Visibility is set back here because a recycled holder may still carry GONE from an
            // earlier bind.
            text_view_match_name.visibility = View.VISIBLE
            text_view_match_name.text = "${item.champname} ${item.matchname}"
            text_view_odd_name.text = item.eventname.toString()
        }

        text_view_coefficient.text = item.value

        // Only result 0 adds padding, so it is cleared on every bind to keep a recycled view from
        // keeping it.
        image_view_result.setPadding(0, 0, 0, 0)

        // Results outside 0 to 5 show no icon.
        when(item.result){
            0 -> {
                image_view_result.setImageResource(R.drawable.ic_help_white_18dp)
                // The padding is in raw pixels and shrinks the help icon inside its bounds.
                image_view_result.setPadding(5, 5, 5, 5)
            }
            3 -> image_view_result.setImageResource(R.drawable.ic_rotate_left_white_24dp)
            1,4 -> image_view_result.setImageResource(R.drawable.ic_done_white_24dp)
            2,5 -> image_view_result.setImageResource(R.drawable.ic_clear_white_24dp)
            else -> image_view_result.setImageDrawable(null)
        }
    }
}
