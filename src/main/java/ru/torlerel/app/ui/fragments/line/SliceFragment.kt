/*
 * Shows the champs for an optional sport in a pull-to-refresh list, and opens StakesActivity when
 * the view model reports a match click. The view model is built from the sport id in the
 * arguments. Its data LiveData feeds the SliceAdapter, and its update LiveData drives the refresh
 * spinner. Loading is started by update() on every resume and on each pull gesture.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter
import ru.torlerel.app.ui.adapters.decorators.SliceHeaderDecoration
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.ui.fragments.StakesFragment
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.SliceViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class SliceFragment : BaseAddStakeFragment<Slice2Response>() {
    companion object {
        private var KEY_SPORTID = "sport_id"

        /**
         * A null sport_id leaves the bundle without the key, and onCreate then passes null to the
         * view model factory instead of an id.
         */
        fun newInstance(sport_id: Long?): SliceFragment {
            val bundle = Bundle()
            if (sport_id != null) bundle.putLong(KEY_SPORTID, sport_id)
            return SliceFragment().apply {
                arguments = bundle
            }
        }
    }

    override lateinit var model: BaseAddStakeViewModel<Slice2Response>
    lateinit var adapter: SliceAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is assigned before super.onCreate, so it is already set while the base
        // class's onCreate runs.
        model = ViewModelProviders
            .of(
                this,
                SliceViewModel.SliceViewModelFactory(
                    activity!!.application,
                    if (this.arguments!!.containsKey(
                            Companion.KEY_SPORTID
                        )
                    ) this.arguments!!.getLong(StakesFragment.KEY_SPORT_ID) else null
                )
            )
            .get(SliceViewModel::class.java)

        super.onCreate(savedInstanceState)
        // Injection runs before the adapter is built because api is passed into SliceAdapter.
        TorlerelApplication.component.inject(this)

        adapter = SliceAdapter(api, model as SliceViewModel, true)
        (model as SliceViewModel).data.observe(this, Observer<Slice2Response> {
            // A null response reaches the adapter as null champs.
            adapter.setResponse(it?.champs)
        })
        (model as SliceViewModel).startStakes.observe(this, Observer<SliceViewModel.ClickMatch> {
            // Null click events are ignored; otherwise the activity gets true plus the clicked
            // match's sport id, match id and video flag.
            if (it != null) {
                StakesActivity.startActivity(this.context!!, true, it.sportId, it.matchId, it.startVideo)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_recycler, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
            .setOnRefreshListener { model.update() }
        // The spinner state follows the view model's update LiveData, so the spinner turns off
        // only when the model posts false.
        model.update.observe(this, NotNullObserver { requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = it })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // Section headers are only drawn in the non-CUPIS build
        if (BuildConfig.CUPIS == false) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(SliceHeaderDecoration(adapter as HeaderDecoratorAdapter<RecyclerView.ViewHolder>))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Updating on each resume reloads the slice whenever the fragment comes back to the
        // foreground, for example after StakesActivity closes.
        model.update()
    }
}
