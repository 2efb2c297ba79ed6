/*
 * Shows the promo standings screen. Three API loads (winners, participant list, own result) run
 * through the base loader fragment, and each response is stored in a field. Once every loader
 * reports synced, the winners list is merged with the participant list and handed to
 * adapter_winner. The merge puts participants below the top list, adding a blank row between them
 * when the current user is not among the winners. The adapter highlights the row whose uid equals
 * my_user_id, and pull-to-refresh and each onResume call update().
 */
package ru.torlerel.app.ui.fragments.promo.promo16

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.util.LinkedList

import javax.inject.Inject

import retrofit2.Call

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

/**
 * Список проведнного числа
 */
@LoaderID(value = [510, 520, 521])
class Promo16ListFragment : BaseApiLoaderFragment() {
    @Inject lateinit var config: TorlerelRemoteConfig

    /**
     * Winners from loader 510, with rows numbered from 1 in response order; set to null when the
     * response is missing or its err_code is not 0.
     */
    var top_items : LinkedList<Act16ListResponse.TopItem>? = null
    /**
     * Participants from loader 520; their rows are filled in only during the merge, and only where
     * row is still null.
     */
    var items : LinkedList<Act16ListResponse.TopItem>? = null
    /**
     * Merged list shown by adapter_winner; it can be the very same LinkedList object as top_items.
     */
    var result_items : LinkedList<Act16ListResponse.TopItem>? = null
    var adapter_winner: PromoListAdapter = PromoListAdapter()
    var adapter_you: PromoListAdapter = PromoListAdapter()

    /**
     * Changed only by a successful loader 521 response; a null value makes the merge show the
     * winners list alone.
     */
    var my_user_id : String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle(R.string.promo16_title)
        setupLayout(R.layout.fragment_promo16)
        // Injection must run before config is read.
        TorlerelApplication.component.inject(this)
        // Without this call the menu callbacks below are never invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_promo_history, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The shared menu resource also carries badge and search items, which are hidden here;
        // ?.run skips an item the menu lacks.
        menu.findItem(R.id.badge)?.run { isVisible = false }
        menu.findItem(R.id.action_search)?.run { isVisible = false }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_promo_history -> {
                // Both menu branches replace the container and add the transaction to the back
                // stack, so Back returns here; returning true marks the item handled.
                fragmentManager!!.beginTransaction()
                    .replace(R.id.container, Promo16PeriodsFragment.newInstance())
                    .addToBackStack("act16history").commit()
                true
            }
            R.id.act16_rules -> {
                fragmentManager!!.beginTransaction()
                    .replace(R.id.container, Promo16RulesFragment.newInstance())
                    .addToBackStack("promo16_list").commit()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A pull gesture reloads everything; onResponse clears the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            update()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView_winner).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_winner).adapter = adapter_winner

        requireView().findViewById<RecyclerView>(R.id.recyclerView_you).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_you).adapter = adapter_you
    }

    /**
     * The winners list is the view handed to the base class as the loader view.
     */
    override fun getLoaderView(): View? = view?.findViewById<RecyclerView>(R.id.recyclerView_winner)

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment comes back to the foreground, for example after returning
        // from the detail screen.
        update()
    }

    override fun createRequest(loaderid: Int): Call<*> = when (loaderid) {
        510 -> api.call.act16Winner() //Победитель акции
        520 -> api.call.act16List() //Список участников
        521 -> api.call.act16MyResult() // Мой результат
        else -> throw RuntimeException("LOADER ID NOT FOUND")
    }

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        // The spinner stops on every response, including failures.
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.run { isRefreshing = false  }
        when (loaderid) {
            510 -> {
                // err_code != 0 is also true when the response or its error is null, so a missing
                // response clears top_items.
                if (response?.error?.err_code != 0) {
                    top_items = null
                } else {
                    response as Act16ListResponse
                    top_items = response.data
                    // Three winners, for example, get rows 1, 2 and 3.
                    top_items?.forEachIndexed {row_num, item ->
                        item.row = row_num + 1//Записываем номер позиции
                    }
                }
            }
            520 -> {
                if (response?.error?.err_code != 0) {
                    items = null
                } else {
                    response as Act16ListResponse
                    items = response.data
                }
            }
            521 -> {
                // A failed response keeps the previous my_user_id.
                if (response?.error?.err_code == 0) {
                    response as Act16MyResultResponse
                    my_user_id = response.data?.getOrNull(0)?.uid//Получаем моего пользователя
                }
            }
        }
        Log.d(TAG, "${loaderid}, ${top_items}, ${items}, ${mSyncedState}")
        // Counting the true entries and comparing with the size means the merge runs only when
        // every entry of mSyncedState is true; before that, responses are only stored.
        if  (mSyncedState.map { if (it.value) 1 else 0 }.sum() == mSyncedState.size) {
            result_items = LinkedList()
            // When there is a winners list, result_items refers to that same list, so every add
            // below also grows top_items; otherwise it stays a new empty list.
            if (top_items != null) {
                result_items = top_items
            }

            if (my_user_id == null) {
                result_items = top_items
            } else {
                // Counts how many winners carry the user's uid. A count of 2 or more matches no
                // branch below and leaves the winners list as it is.
                var is_in_top = result_items?.map { if (it.uid == my_user_id) 1 else 0 }?.sum()

                if ((is_in_top != null) && (is_in_top == 1)) {
                    // The user is already among the winners: participants not yet present (by
                    // equals) are appended, and any row left null gets index + 1, so the third
                    // participant becomes 3.
                    items?.let { list ->
                        list.forEachIndexed { row_num, it ->
                            if (it.row == null) {
                                it.row = row_num + 1//Записываем номер позиции
                            }
                            if (!result_items!!.contains(it)) {
                                result_items!!.add(it)
                            }
                        }
                    }
                } else if ((is_in_top != null) && (is_in_top == 0)) {
                    // A separator is wanted only when the participant list is non-empty and its
                    // first entry already has a row.
                    var need_separator = true
                    items?.let {list ->
                        if (list.size > 0) {
                            if (list[0].row == null) {
                                need_separator = false
                            }
                        } else {
                            need_separator = false
                        }
                    }

                    if (result_items!!.size > 0) {
                        // The blank TopItem is added whenever there are winners, even if
                        // need_separator is false, in which case no participants follow it. For
                        // example, 10 winners and 3 ranked participants give 14 entries, with the
                        // blank at index 10.
                        result_items!!.add(Act16ListResponse.TopItem())
                        if (need_separator) {
                            items?.let { list ->
                                list.forEach {
                                    if (!result_items!!.contains(it)) {
                                        result_items!!.add(it)
                                    }
                                }
                            }
                        }
                    } else {
                        // With no winners, participants are numbered by position and appended
                        // without a duplicate check.
                        items?.let { list ->
                            list.forEachIndexed {row_num, item ->
                                if (item.row == null) {
                                    item.row = row_num + 1//Записываем номер позиции
                                }
                                result_items!!.add(item)
                            }
                        }
                    }
                } else if (is_in_top == null) {
                    result_items = items
                    items?.let { list ->
                        list.forEachIndexed {row_num, item ->
                            if (item.row == null) {
                                item.row = row_num + 1//Записываем номер позиции
                            }
                        }
                    }
                }
            }
            // notifyDataSetChanged rebinds the whole list; a null result_items gives zero rows.
            adapter_winner.items = result_items
            adapter_winner.notifyDataSetChanged()
        }
    }

    companion object {
        val TAG = Promo16ListFragment::class.java.simpleName
        /**
         * The fragment gets an empty arguments bundle.
         */
        fun newInstance(): Promo16ListFragment = Promo16ListFragment().apply {
            this.arguments = Bundle()
        }
    }

    inner class PromoListAdapter : RecyclerView.Adapter<PromoListAdapter.PromoItemViewHolder>() {
        /**
         * getItemCount treats null as empty, so the !! in onBindViewHolder is reached only for a
         * non-null list.
         */
        var items: List<Act16ListResponse.TopItem>? = null

        override fun getItemCount(): Int = items?.size ?: 0
        override fun onBindViewHolder(holder: PromoItemViewHolder, position: Int)  = holder.bind(items!![position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoItemViewHolder = when (viewType) {
            // Both view types inflate the same layout; type 2 gets EmptyViewHolder.
            1 -> PromoItemViewHolder( LayoutInflater.from(parent.context).inflate(R.layout.item_promo_login, parent, false))
            else -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promo_login, parent, false))
        }

        override fun getItemViewType(position: Int): Int = when (position) {
            // Position 10, the eleventh row, is always type 2 and drawn invisible, whatever item
            // it holds. The blank TopItem appended after exactly ten winners falls here.
            10 -> 2
            else -> 1
        }

        open inner class PromoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var item: Act16ListResponse.TopItem? = null
            /**
             * Each holder looks up its views once, when it is created.
             */
            val background = itemView.findViewById<View>(R.id.layout_act16_item)
            val textView_row = itemView.findViewById<TextView>(R.id.textView_act16_row)
            val textView_login = itemView.findViewById<TextView>(R.id.textView_act16_login)
            val textView_kef = itemView.findViewById<TextView>(R.id.textView_act16_kef)
            val isMe = itemView.findViewById<View>(R.id.view_act16_isme)
            val infoImageButton = itemView.findViewById<ImageButton>(R.id.imageButton_act16_info)
            
            /**
             * The listener is set once per holder and reads item at click time, so it uses the
             * last bound entry. Every field is asserted non-null, so clicking a row whose item
             * lacks login, uid, row or id throws.
             */
            init {
                //Детали списка
                infoImageButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        fragmentManager!!.beginTransaction()
                            .replace(
                            R.id.container, Promo16DetailFragment.newInstance(
                                login = item!!.login!!,
                                uid = item!!.uid!!,
                                pos = item!!.row!!,
                                id = item!!.id!!
                            )
                        )
                            .addToBackStack("promo16_show").commit()
                    }
                })
            }

            open fun bind(topItem: Act16ListResponse.TopItem) {
                // Stored for the click listener above.
                item = topItem

                // The build flag chooses a white or a black info icon.
                if (BuildConfig.CUPIS) {
                    infoImageButton.setImageResource(R.drawable.ic_info_outline_white_24dp)
                } else {
                    infoImageButton.setImageResource(R.drawable.ic_info_outline_black_24dp)
                }

                // The string template prints "null" when row is null.
                textView_row.text = "${topItem.row}"
                // The user's own row gets the item_win background, the marker view and api.login
                // in place of the item's login.
                itemView.setBackgroundResource(if (topItem.uid == my_user_id) R.color.item_win else R.color.item_light)
                isMe.visibility = if (topItem.uid == my_user_id) View.VISIBLE else View.GONE
                textView_login.text = if (topItem.uid == my_user_id) api.login else topItem.login
                textView_kef.text = topItem.max.toString()
                // Visibility is reset on each bind because holders are reused; only
                // EmptyViewHolder hides its row.
                itemView.visibility = View.VISIBLE
            }
        }

        inner class EmptyViewHolder(view: View) : PromoItemViewHolder(view) {
            override fun bind(topItem: Act16ListResponse.TopItem) {
                super.bind(topItem)
                // INVISIBLE keeps the row's height, so the slot shows as a gap.
                itemView.visibility = View.INVISIBLE
            }
        }
    }
}
