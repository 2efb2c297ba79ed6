/*
 * Shows the championships of one sport and lets the user filter them by time window and change
 * their sort order. newInstance packs the sport id, name, live flag and time into the arguments,
 * and onCreate reads them back to build a ChampsViewModel. Each response from the model goes to a
 * ChampsAdapter and to showError. onViewCreated wires up the list and four time tabs, and tab
 * changes are pushed back to the model. Tapping a row opens a LineSliceFragment for that
 * championship.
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

import com.google.android.material.tabs.TabLayout

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.ui.adapters.ChampsAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.ChampsViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel.Time

class ChampsFragment : BaseLineFragment(), IClickSupport.IAdapterClickListener {

    /**
     * The holder is cast to ChampViewHolder, so any other holder type, or null, throws here. The
     * new fragment replaces the container and is put on the back stack, so Back returns to this
     * list.
     */
    override fun onClick(holder: ClickSupportViewHolder?, position: Int) {
        val champ_id = (holder as ChampsAdapter.ChampViewHolder).champ_id
        val sport_id = arguments!!.getLong(KEY_SPORT_ID)
        // Passing model.time makes the slice open with the time window currently chosen here.
        val fragment = LineSliceFragment.newInstance(champ_id, sport_id, model.time)
        fragmentManager!!.beginTransaction().replace(R.id.container, fragment).addToBackStack("").commit()
    }

    /**
     * Created in onCreate rather than per view, so the adapter and its sort type outlive a view
     * being destroyed and rebuilt.
     */
    private lateinit var adapter: ChampsAdapter
    private lateinit var model: ChampsViewModel

    companion object {

        private const val TAG = "ChampsFragment"

        /**
         * The keys can be reassigned only inside the companion, and onCreate reads the same names
         * that newInstance writes.
         */
        var KEY_SPORT_ID = "sport_id"
            private set

        var KEY_SPORT_NAME = "sport_name"
            private set

        var KEY_TIME = "time"
            private set

        /**
         * Creates a new fragment
         *
         * @param sport_id is the id of the sport
         * @param is_live  is it a live type
         * @return Created fragment
         */
        fun newInstance(sport_id: Long, sport_name: String, is_live: Boolean, time: Time): ChampsFragment {

            val args = Bundle()
            args.putLong(KEY_SPORT_ID, sport_id)
            args.putString(KEY_SPORT_NAME, sport_name)
            // The live flag uses a literal key with no companion constant, so any reader must
            // spell it exactly the same.
            args.putBoolean("is_live", is_live)
            // onCreate casts this value back to Time, so a fragment built without newInstance
            // fails at that cast.
            args.putSerializable(KEY_TIME, time)

            val fragment = ChampsFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_recycler_line)
        setupTitle(arguments!!.getString(ChampsFragment.Companion.KEY_SPORT_NAME))

        adapter = ChampsAdapter()
        adapter.setAdapterClickListener(this)

        // The factory is used only when no ChampsViewModel exists yet for this fragment. On
        // recreation, the existing model comes back with the time it last held.
        model = ViewModelProviders.of(
                this,
                ChampsViewModel.ChampsViewModelFactory(
                        activity!!.application,
                        isLive,
                        arguments!!.getLong(ChampsFragment.Companion.KEY_SPORT_ID),
                        arguments!!.getSerializable(KEY_TIME) as Time
                )
        ).get<ChampsViewModel>(ChampsViewModel::class.java)

        // With the fragment as lifecycle owner, each emission replaces the adapter's data and is
        // also passed to showError.
        model.data.observe(this, Observer<Champs2Response> { response ->
            adapter.setResponse(response)
            showError(response)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Four tabs are created here and added below in the order All, 6h, 12h, 24h.
        val tabAll = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().setText(R.string.line_filter_all)
        val tab6H = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().setText(R.string.line_filter_6h)
        val tab12H = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().setText(R.string.line_filter_12h)
        val tab24H = requireView().findViewById<TabLayout>(R.id.tabs_time).newTab().setText(R.string.line_filter_24h)

        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tabAll)
        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tab6H)
        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tab12H)
        requireView().findViewById<TabLayout>(R.id.tabs_time).addTab(tab24H)

        // The tab is selected before the listener is attached, so this does not call setTime
        // again. For any other Time value, the layout keeps its default selection.
        when (model.time) {
            Time.All -> tabAll.select()
            Time.H6 -> tab6H.select()
            Time.H12 -> tab12H.select()
            Time.H24 -> tab24H.select()
            else -> {
            }
        }

        requireView().findViewById<TabLayout>(R.id.tabs_time).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs are matched by identity against the four objects created above.
                when (tab) {
                    tabAll -> model.setTime(Time.All)
                    tab6H -> model.setTime(Time.H6)
                    tab12H -> model.setTime(Time.H12)
                    tab24H -> model.setTime(Time.H24)
                }
            }

            // Reselecting or leaving a tab does nothing, so tapping the current tab does not
            // reload.
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_sort, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Sorting changes only the adapter's order and leaves the model's request untouched.
            // Returning true marks the item as handled.
            R.id.action_sort_alphabet -> {adapter.setSortType(ChampsAdapter.SortType.Alphabetical); return true}
            R.id.action_sort_popular -> {adapter.setSortType(ChampsAdapter.SortType.Popular); return true}
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }
}
