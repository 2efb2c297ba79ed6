/*
 * Adapts a list of bet-history items into HistoryItemViewHolder rows. The constructor's four
 * callback interfaces, the sign and decimals values, and the act16 remote-config section are
 * passed to every holder it creates. setResponse replaces the data and redraws everything.
 */
package ru.torlerel.app.ui.adapters

import android.view.ViewGroup

import java.util.ArrayList

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.ui.adapters.viewholders.HistoryItemViewHolder
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

/**
 * sign and decimals are forwarded unchanged to each holder, together with the callbacks.
 */
class HistoryAdapter(val act16Action: IAct16Action, val cashout: ICashoutAction, val matchResult: IMatchResultAction, val matchInfo: IMatchInfo, val sign: String, val decimals: Int) : androidx.recyclerview.widget.RecyclerView.Adapter<HistoryItemViewHolder>() {

    interface IAct16Action {
        fun onAct16Add(cid: Long)
        fun onAct16Join(cid: Long)
    }

    interface ICashoutAction {
        fun onCashout(id: Int, amount: String)
    }

    interface IMatchResultAction {
        fun onMatchResult(live: Boolean, sportId: Long, matchId: Long)
    }

    interface IMatchInfo {
        fun onMatchInfo(live: Boolean, sportId: Long, matchId: Long)
    }

    private var items: ArrayList<History2Response.HistoryBetItem>? = null

    /**
     * Dependency injection fills remoteConfig here; onCreateViewHolder reads it, so holders cannot
     * be created before this has run.
     */
    init {
        TorlerelApplication.component.inject(this)
    }

    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        // The config is read again for each new holder, so a changed act16Config reaches only
        // holders created afterwards.
        val a16config = remoteConfig.act16Config
        return HistoryItemViewHolder.createViewHolder(parent, act16Action, cashout, matchResult, sign, decimals, a16config, matchInfo)
    }

    override fun onBindViewHolder(holder: HistoryItemViewHolder, position: Int) {
        holder.bind(items!![position])
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Passing null clears the list and makes getItemCount return 0.
     */
    fun setResponse(new_items: ArrayList<History2Response.HistoryBetItem>?) {
        this.items = new_items
        notifyDataSetChanged()
    }
}
