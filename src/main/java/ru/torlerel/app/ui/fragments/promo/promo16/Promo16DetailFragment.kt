/*
 * Shows a ladder of items for one promo16 entry, loaded from the API with the highest coefficient
 * first. newInstance packs login, uid, pos and id into the arguments, and the overridden
 * setArguments copies them into fields that createRequest passes to act16Detail. The request is
 * restarted on every resume and on pull-to-refresh. onResponse fills the adapter, which outlives
 * the view, and each holder colors its row by status and prints the rounded coefficient.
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

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_recycler.view.*

import retrofit2.Call

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

@LoaderID(530)
class Promo16DetailFragment : BaseApiLoaderFragment() {

    companion object {
        const val KEY_LOGIN = "login"
        const val KEY_UID = "uid"
        const val KEY_POS = "pos"
        const val KEY_ID = "id"

        fun newInstance(login: String, uid: String, pos: Int, id: Long): Promo16DetailFragment {
            val fragment = Promo16DetailFragment()
            val args = Bundle()
            args.putString(KEY_LOGIN, login)
            args.putString(KEY_UID, uid)
            args.putInt(KEY_POS, pos)
            args.putLong(KEY_ID, id)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var config : TorlerelRemoteConfig

    lateinit var login : String
    lateinit var uid : String
    var pos : Int = 0
    var id : Long = 0

    var adapter : PromoLadderAdapter = PromoLadderAdapter()

    /**
     * Fields are filled inside the setter, so they are set as soon as newInstance assigns
     * arguments; null args or a missing login or uid throws here.
     */
    override fun setArguments(args: Bundle?) {
        login = args!!.getString(KEY_LOGIN)!!
        uid = args.getString(KEY_UID)!!
        pos = args.getInt(KEY_POS)
        id = args.getLong(KEY_ID)
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        setupTitle(R.string.promo16_title)
        setupLayout(R.layout.fragment_recycler)
    }

    /**
     * Safe calls skip menu items that the current menu does not contain.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.badge)?.isVisible = false
        menu.findItem(R.id.action_search)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pull-to-refresh calls the same restart as onResume, so a manual refresh repeats the
        // request with unchanged arguments.
        requireView().pullToRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                restart()
            }

        })
        requireView().recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter is a field rather than part of the view, so a recreated view shows the last
        // loaded items before the next response arrives.
        requireView().recyclerView.adapter = adapter
    }

    override fun getLoaderView(): View? {
        return view?.recyclerView
    }

    override fun onResume() {
        super.onResume()
        restart()
    }

    /**
     * loaderid is ignored; the call always carries the four argument values.
     */
    override fun createRequest(loaderid: Int): Call<Act16DetailResponse> {
        return api.call.act16Detail(login, uid, pos, id)
    }

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        // The refresh spinner stops whether the response succeeded or not.
        view?.pullToRefresh?.isRefreshing = false
        // Only err_code 0 counts as success; a null response, a null error or any other code
        // clears the list, and getItemCount then reports 0. Sorting keys on the negated kef: 1.5
        // and 3.2 give -1.5 and -3.2, so 3.2 comes first.
        if (response?.error?.err_code == 0) {
            // highest coefficient first, items without a coefficient go to the top
            adapter.items = (response as Act16DetailResponse).data?.sortedWith(compareBy<Act16DetailResponse.LadderItem> { it.kef?.times(-1.0) })
        } else {
            adapter.items = null
        }
        adapter.notifyDataSetChanged()
    }

    inner class PromoLadderAdapter : RecyclerView.Adapter<PromoLadderAdapter.PromoLadderItemViewHolder>() {

        var items : List<Act16DetailResponse.LadderItem>? = null

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: PromoLadderItemViewHolder, position: Int) {
            holder.bind(items!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoLadderItemViewHolder {
            return PromoLadderItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promo_ladder, parent, false))
        }

        inner class PromoLadderItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
            val background = itemView.findViewById<View>(R.id.layout_act16_item)
            val textView_name = itemView.findViewById<TextView>(R.id.textView_act16_name)
            val textView_kef = itemView.findViewById<TextView>(R.id.textView_act16_kef)

            fun bind (item : Act16DetailResponse.LadderItem) {
                // The background is set on every bind because holders are recycled. L and R share
                // the lose color, X uses a drawable, and any other status, null included, gets the
                // light color.
                when (item.status) {
                    "W" -> background.setBackgroundResource(R.color.item_win)
                    "L" -> background.setBackgroundResource(R.color.item_lose)
                    "R" -> background.setBackgroundResource(R.color.item_lose)
                    "X" -> background.setBackgroundResource(R.drawable.line_background)
                    else -> background.setBackgroundResource(R.color.item_light)
                }
                textView_name.text = item.name
                // Rounds to two decimals: 1.456 becomes 145.6, rounds to 146 and prints 1.46; 2.0
                // prints as 2.0, and a null kef shows an empty string.
                textView_kef.text = item.kef?.let { (Math.round(it * 100.0) / 100.0).toString() } ?: ""
            }
        }

    }
}
