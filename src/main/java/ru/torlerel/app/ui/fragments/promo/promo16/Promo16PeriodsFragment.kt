/*
 * Lists the promo periods returned by act16ListPeriod and opens the ranking of a period when its
 * row is tapped. As in the period ranking screen, the loader restarts on resume and on
 * pull-to-refresh, and onResponse fills or clears the adapter depending on the error code. Each
 * row shows a localized period label with its number and an end time formatted by DateHelper. A
 * tap replaces the container with Promo16PeriodTopFragment for that period and adds the change to
 * the back stack, so Back returns to this list.
 */
package ru.torlerel.app.ui.fragments.promo.promo16

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.util.LinkedList

import retrofit2.Call

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment

@LoaderID(540)
class Promo16PeriodsFragment : BaseApiLoaderFragment() {

    companion object {
        fun newInstance(): Promo16PeriodsFragment {
            val fragment = Promo16PeriodsFragment()
            // The bundle is empty, so arguments is non-null even though no key is read from it.
            fragment.arguments = Bundle()

            return fragment
        }

    }

    var adapter: PromoPeriodsAdapter = PromoPeriodsAdapter()

    /**
     * Only delegates to the superclass, so arguments are stored unchanged.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle(R.string.promo16_title)
        setupLayout(R.layout.fragment_recycler)
        setHasOptionsMenu(true)
    }

    /**
     * Hides the badge and search items when the menu contains them.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val itemBadge = menu.findItem(R.id.badge)
        if (itemBadge != null) {
            itemBadge.isVisible = false
        }

        val itemSearch = menu.findItem(R.id.action_search)
        if (itemSearch != null) {
            itemSearch.isVisible = false
        }

        super.onPrepareOptionsMenu(menu)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A pull restarts the loader, and onResponse clears the refreshing flag.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener { restart() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    override fun getLoaderView(): View? {
        return view?.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onResume() {
        super.onResume()
        // Because of this restart, returning from a period's ranking reloads the period list.
        restart()
    }

    override fun createRequest(loaderid: Int): Call<Act16ListPeriodResponse>? {
        // Takes no parameters, so unlike the ranking screen this request depends on nothing in the
        // arguments.
        return getApi().call.act16ListPeriod()
    }

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false

        // A null response, a null error or a non-zero err_code all empty the list.
        if (response?.error?.err_code == 0) {
            adapter.items = (response as Act16ListPeriodResponse).data
        } else {
            adapter.items = null
        }
        adapter.notifyDataSetChanged()
    }

    inner class PromoPeriodsAdapter : RecyclerView.Adapter<PromoPeriodsAdapter.PromoPeriodViewHolder>() {

        var items: LinkedList<Act16ListPeriodResponse.PeriodInfo>? = null

        override fun getItemCount(): Int {
            // A null list is reported as zero rows.
            return if (items == null) 0 else items!!.size
        }

        override fun onBindViewHolder(holder: PromoPeriodViewHolder, position: Int) {
            // RecyclerView binds only positions below getItemCount, so items is non-null whenever
            // this runs.
            val item = items!![position]
            holder.bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoPeriodViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promo_period, parent, false)
            return PromoPeriodViewHolder(view)
        }

        inner class PromoPeriodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textViewPeriod: TextView
            val textViewEnd: TextView

            init {
                textViewPeriod = itemView.findViewById<View>(R.id.textView_act16_period_name) as TextView
                textViewEnd = itemView.findViewById<View>(R.id.textView_act16_period_endtime) as TextView
            }

            fun bind(item: Act16ListPeriodResponse.PeriodInfo) {
                // The localized label and the number are joined by a space. For example, period 3
                // produces the label text followed by " 3".
                textViewPeriod.text = "" + textViewPeriod.context.getString(R.string.promo16_period) + " " + item.period
                // A null time_e throws through the !! before the row is shown.
                textViewEnd.text = DateHelper.timestampToString(item.time_e!!).toString()


                itemView.setOnClickListener {
                    if (item != null) {
                        // The ranking replaces this fragment inside R.id.container. The
                        // transaction is recorded under the name "period", so Back pops it and
                        // this list resumes, which triggers a reload through onResume.
                        fragmentManager!!
                            .beginTransaction()
                            .replace(R.id.container, Promo16PeriodTopFragment.newInstance(item.period!!))
                            .addToBackStack("period")
                            .commit()
                    }
                }
            }
        }
    }
}
