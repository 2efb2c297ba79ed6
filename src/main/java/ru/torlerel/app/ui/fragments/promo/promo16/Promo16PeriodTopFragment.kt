/*
 * Shows a ranked list for one promo period. The period number travels in the fragment arguments,
 * is read in onCreate and is passed to the act16ShowPeriod request that the base loader fragment
 * obtains from createRequest. The loader restarts on every resume and on pull-to-refresh.
 * onResponse stops the refresh spinner and either hands the response data to the inner adapter or
 * clears it. The adapter inflates one row per entry and gives winning rows a different background.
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
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment

@LoaderID(550)
class Promo16PeriodTopFragment : BaseApiLoaderFragment(){

    companion object {
        val KEY_PERIOD = "period"

        /**
         * Stores the period under KEY_PERIOD, where onCreate reads it back through arguments!!. A
         * fragment created without this factory has null arguments and fails there.
         */
        fun newInstance(period: Int): Promo16PeriodTopFragment {
            val fragment = Promo16PeriodTopFragment()
            val arguments = Bundle()
            arguments.putInt(KEY_PERIOD, period)
            fragment.arguments = arguments

            return fragment
        }
    }

    var adapter: PromoTopPeriodAdapter = PromoTopPeriodAdapter()

    /**
     * Assigned only in onCreate. Reading it before then throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    lateinit var period: Integer

    /**
     * The badge and search items may not be in the menu, so each one is hidden only if it is
     * found.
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


    override fun onCreate(savedInstanceState: Bundle?) {
        // getInt returns 0 when the key is missing, so a bundle without KEY_PERIOD makes the
        // request for period 0.
        period = arguments!!.getInt(KEY_PERIOD) as Integer

        super.onCreate(savedInstanceState)
        setupTitle(R.string.promo16_title)
        setupLayout(R.layout.fragment_recycler)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A pull restarts the same loader, and onResponse turns the spinner off again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener { restart() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLoaderView(): View? {
        return view?.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return to this screen from the back stack.
        restart()
    }

    override fun createRequest(loaderid: Int): Call<Act16ShowPeriodResponse>? {
        // The boxed period is unboxed into the Int that the API call takes.
        return getApi().call.act16ShowPeriod(period.toInt())
    }

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false

        // A null response or a null error makes this comparison false, just as a non-zero code
        // does. For example, err_code 3 sets items to null, getItemCount then returns 0, and the
        // list shows empty instead of keeping old rows.
        if (response?.error?.err_code == 0) {
            adapter.items = (response as Act16ShowPeriodResponse).data
        } else {
            adapter.items = null
        }
        // The whole list is replaced, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    inner class PromoTopPeriodAdapter : RecyclerView.Adapter<PromoTopPeriodAdapter.PromoPeriodViewHolder>() {
        var items: LinkedList<Act16ShowPeriodResponse.PeriodData>? = null
        override fun getItemCount(): Int {
            // A null list counts as zero rows, which is the state both before the first response
            // and after an error.
            return if (items == null) 0 else items!!.size
        }

        override fun onBindViewHolder(holder: PromoPeriodViewHolder, position: Int) {
            val item = items!![position]
            holder.bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoPeriodViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promo_ladder, parent, false)
            return PromoPeriodViewHolder(view)
        }

        inner class PromoPeriodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val background: View
            val textView_name: TextView
            val textView_kef: TextView

            init {
                background = itemView.findViewById(R.id.layout_act16_item)
                textView_name = itemView.findViewById<View>(R.id.textView_act16_name) as TextView
                textView_kef = itemView.findViewById<View>(R.id.textView_act16_kef) as TextView
            }

            fun bind(item: Act16ShowPeriodResponse.PeriodData) {

                // Only the values 0 and 1 set a background, and any other value leaves the current
                // background unchanged. A null win throws here because of the !!.
                when (item.win!!) {
                    0 -> background.setBackgroundResource(R.drawable.line_background)
                    1 -> background.setBackgroundResource(R.color.item_win)
                }


                textView_name.text = item.login
                // The coefficient is shown through its plain toString form.
                textView_kef.text = item.kf.toString()
            }
        }
    }
}
