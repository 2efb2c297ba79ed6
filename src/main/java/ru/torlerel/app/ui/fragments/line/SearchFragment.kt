/*
 * Shows search results in a list and opens the stakes screen for a tapped result. onCreate creates
 * the adapter and SearchViewModel and forwards each emitted response to the adapter. The host
 * pushes query text through setQuery or setQueryDebounced, which reach the model only after
 * onCreate has run.
 */
package ru.torlerel.app.ui.fragments.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.SearchAdapter
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.SearchViewModel

class SearchFragment : BaseTorlerelFragment(), IClickSupport.IAdapterClickListener {

    private lateinit var adapter: SearchAdapter
    /**
     * Nullable rather than lateinit, so the query setters silently do nothing until onCreate
     * assigns it.
     */
    private var model: SearchViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = SearchAdapter()
        adapter.setAdapterClickListener(this)

        model = ViewModelProviders.of(this,
                SearchViewModel.SearchViewModelFactory(activity!!.getApplication()))
                .get(SearchViewModel::class.java)
        // The response may be null, and it is passed on to the adapter unchanged.
        model!!.data.observe(this,
                object : Observer<Search2Response?> {
                    override fun onChanged(response: Search2Response?) {
                        adapter.setResponse(response)
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(getContext()))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    fun setQuery(query: String) {
        model?.updateQuery(query)
    }

    /**
     * Differs from setQuery only by passing true to updateQuery; calls on this fragment instance
     * are serialized.
     */
    @Synchronized fun setQueryDebounced(query: String) {
        model?.updateQuery(query, true)
    }

    override fun onClick(holder: ClickSupportViewHolder?, position: Int) {
        // The cast and the !! throw if the holder is of another type or has no item bound.
        val mItem = (holder as SearchAdapter.SearchViewHolder).mItem!!
        // The result counts as live only when t equals "live", so a null or other value opens it
        // as not live. The !! on sport_id and mid throws if either is missing.
        StakesActivity.startActivity(getContext()!!, "live" == mItem.t, mItem.sport_id!!, mItem.mid!!)
    }

    companion object {
        fun newInstance(query: String): SearchFragment {
            // The bundle stays empty: the query argument is not stored.
            val args = Bundle()

            val fragment = SearchFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
