/*
 * Lists sports in either line or live mode and lets the user filter them by one of four time
 * windows chosen from tabs. One SportsViewModel, built for the isLive flag, fills the
 * SportsAdapter through its data LiveData and passes each response to showError. Tab selections
 * call setTime on the same model. Tapping a row replaces the container with SliceFragment in live
 * mode or ChampsFragment in line mode, and keeps this list on the back stack.
 */
package ru.torlerel.app.ui.fragments.line

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import ru.torlerel.app.R
import ru.torlerel.app.ui.adapters.SportsAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.SportsViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel

class SportsFragment : BaseLineFragment(), IClickSupport.IAdapterClickListener {
    /**
     * Rows are expected to be SportViewHolder; the cast supplies the sport id and, in line mode,
     * the name.
     */
    override fun onClick(holder: ClickSupportViewHolder, position: Int) {
        if (isLive) {
            val sport_id = (holder as SportsAdapter.SportViewHolder).sport_id
            val fragment = SliceFragment.newInstance(sport_id)
            // Live mode passes only the sport id to SliceFragment; addToBackStack lets the back
            // button return to this list.
            activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack("")
                .commit()
        } else {
            val sport_id = (holder as SportsAdapter.SportViewHolder).sport_id
            val sport_name = (holder as SportsAdapter.SportViewHolder).sport_name
            // Line mode also forwards the name, the live flag and model.time, so the filter chosen
            // in the tabs carries over to the champs screen.
            val fragment = ChampsFragment.newInstance(sport_id, sport_name, isLive, model.time)
            activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack("")
                .commit()
        }
    }

    companion object {
        private const val TAG = "SportsFragment"
        fun newInstance(is_live: Boolean): SportsFragment {
            val bundle = Bundle()
            bundle.putBoolean("is_live", is_live)
            return SportsFragment().apply {
                arguments = bundle
            }
        }
    }

    private var mAdapter: SportsAdapter? = null
    private lateinit var model: SportsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout and title are chosen here, before any view exists; the title depends on
        // isLive.
        setupLayout(R.layout.fragment_recycler_line)
        setupTitle(if (isLive) R.string.title_live else R.string.title_line)

        // The factory receives isLive, so the view model serves one mode, and ViewModelProviders
        // keeps it across configuration changes.
        model = ViewModelProviders
            .of(this, SportsViewModel.SportsViewModelFactory(activity!!.application, isLive))
            .get(SportsViewModel::class.java)

        // The adapter is created once here rather than in onViewCreated, so it and its data
        // outlive view recreation and are reattached to each new RecyclerView.
        mAdapter = SportsAdapter(isLive)
        mAdapter!!.setAdapterClickListener(this)


        model.data.observe(this, Observer { response ->
            mAdapter!!.setResponse(response)

            showError(response)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // The four tabs are kept in locals so that the selection code and the listener below can
        // compare against these exact instances.
        val tab_all = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_all)
        }
        val tab_6h = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_6h)
        }
        val tab_12h = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_12h)
        }
        val tab_24h = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_24h)
        }
        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tab_all)
        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tab_6h)
        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tab_12h)
        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tab_24h)
        // The tab for the stored time is selected before the listener is attached, so restoring
        // the selection does not call setTime again.
        when (model.time) {
            TimeSelectionViewModel.Time.All -> tab_all.select()
            TimeSelectionViewModel.Time.H6 -> tab_6h.select()
            TimeSelectionViewModel.Time.H12 -> tab_12h.select()
            TimeSelectionViewModel.Time.H24 -> tab_24h.select()
        }
        requireView().findViewById<TabLayout>(R.id.tabs_time).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Reselecting a tab or leaving one does nothing; only a newly selected tab changes the
            // model's time.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab) {
                    tab_all -> {
                        model.setTime(TimeSelectionViewModel.Time.All)
                    }
                    tab_6h -> {
                        model.setTime(TimeSelectionViewModel.Time.H6)
                    }
                    tab_12h -> {
                        model.setTime(TimeSelectionViewModel.Time.H12)
                    }
                    tab_24h -> {
                        model.setTime(TimeSelectionViewModel.Time.H24)
                    }
                }
            }

        })
    }
}
