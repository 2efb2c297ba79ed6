/*
 * Shows the matches for one sport and championship as a pull-to-refresh list, and opens the stakes
 * screen for a tapped match. onCreate reads the ids and sport name from the arguments, builds the
 * adapter and the MatchesViewModel, and observes two LiveData streams: data goes into the adapter
 * and update drives the refresh spinner. onViewCreated then binds the RecyclerView and the swipe
 * listener, so the adapter must already exist. Menu items change the adapter's filter or sort
 * mode.
 */
package ru.torlerel.app.ui.fragments.line

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.MatchesAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.MatchesViewModel

class MatchesFragment : BaseLineFragment(), IClickSupport.IAdapterClickListener {

    /**
     * Created in onCreate; onViewCreated, onClick and the menu handlers use it afterwards.
     */
    private lateinit var model: MatchesViewModel
    private lateinit var adapter: MatchesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_recycler)

        // The !! throws if the fragment was built without an arguments bundle, so it should be
        // created through newInstance.
        setupTitle(arguments!!.getString(KEY_SPORT_NAME))

        adapter = MatchesAdapter()
        adapter.setAdapterClickListener(this)


        // The factory gets the application, the live flag and both ids from the arguments. Because
        // the model is scoped to this fragment, a re-created fragment gets the same instance back
        // instead of a second one.
        model = ViewModelProviders.of(this, MatchesViewModel.MatchesViewModelFactory(activity!!.application, isLive!!, arguments!!.getLong(KEY_SPORT_ID), arguments!!.getLong(KEY_CHAMP_ID))).get(MatchesViewModel::class.java)
        // Each new response replaces the adapter's content. The observer is tied to the fragment's
        // lifecycle, so it stops with the fragment.
        model.data.observe(this, object : Observer<Matches2Response> {
                    override fun onChanged(response: Matches2Response) {
                        adapter.setResponse(response)
                    }
                })
        model.update.observe(this,
                object : Observer<Boolean> {
                    override fun onChanged(t: Boolean?) {
                        // A null value from update counts as false, which hides the spinner.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = t
                                ?: false
                    }
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A swipe asks the model to reload. The spinner then follows whatever the update
                // stream emits.
                model.update()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(getContext()))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    override fun onClick(holder: ClickSupportViewHolder?, position: Int) {
        // The cast throws ClassCastException if the adapter ever passes any other holder type.
        val matchHolder = holder as MatchesAdapter.MatchViewHolder
        val match_id = matchHolder.match_id
        val sport_id = matchHolder.sport_id
        StakesActivity.startActivity(getContext()!!, isLive!!, sport_id, match_id)
    }

    /**
     * The inflated menu supplies the filter and sort item ids handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_sort, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.action_filter_all -> {
                if(adapter != null){
                    adapter.setFilterType(MatchesAdapter.FilterType.All)
                }
                // Filter changes ask the model to reload as well, while the sort branches below
                // only reorder through the adapter.
                model.update()
                true
            }
            R.id.action_filter_today -> {
                if(adapter != null){
                    adapter.setFilterType(MatchesAdapter.FilterType.Today)
                }
                model.update()
                true
            }
            R.id.action_filter_tomorrow -> {
                if(adapter != null){
                    adapter.setFilterType(MatchesAdapter.FilterType.Tomorrow)
                }
                model.update()
                true
            }
            R.id.action_sort_popular ->{
                if(adapter != null){
                    adapter.setSortType(MatchesAdapter.SortType.Popular)
                }
                true
            }
            R.id.action_sort_date ->{
                if(adapter != null){
                    adapter.setSortType(MatchesAdapter.SortType.Date)
                }
                true
            }
            R.id.action_sort_alphabet ->{
                if(adapter != null){
                    adapter.setSortType(MatchesAdapter.SortType.Alphabetical)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private val TAG = "MatchesFragment"
        val KEY_SPORT_ID = "sport_id"
        val KEY_SPORT_NAME = "sport_name"
        val KEY_CHAMP_ID = "champ_id"

        /**
         * Stores the ids and sport name under the keys that onCreate reads. The live flag is
         * stored under the literal "is_live" key.
         */
        fun newInstance(champId: Long, sportId: Long, sportName: String, isLive: Boolean): MatchesFragment {
            val args = Bundle()
            args.putLong(KEY_CHAMP_ID, champId)
            args.putLong(KEY_SPORT_ID, sportId)
            args.putString(KEY_SPORT_NAME, sportName)
            args.putBoolean("is_live", isLive)

            val fragment = MatchesFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
