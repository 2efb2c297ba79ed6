/*
 * Shows the matches of one championship in a sport as a list, filtered by a start-time window
 * picked in a tab strip. Sport id, championship id and Time come in through the arguments and are
 * used to build a LineSliceViewModel. Its _data feeds a SliceAdapter that sits behind a skeleton
 * placeholder, which hides on the first data. Tab choices push a new Time into the model,
 * startStakes events open StakesActivity, and each resume asks the model to update.
 */
package ru.torlerel.app.ui.fragments.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_recycler_line.*

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.ITimeSelection
import ru.torlerel.app.viewmodels.LineSliceViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel.Time

class LineSliceFragment : BaseAddStakeFragment<Matches2Response>() {

    override lateinit var model: BaseAddStakeViewModel<Matches2Response>
    lateinit var adapter: SliceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The model is set before super.onCreate from the arguments that newInstance stores; the
        // !! calls and the cast to Time need the fragment to be created with those three keys.
        model = ViewModelProviders.of(this, LineSliceViewModel.LineSliceViewModelFactory(
                activity!!.application, arguments!!.getLong(KEY_SPORTID), arguments!!.getLong(KEY_CHAMPID), arguments!!.getSerializable(KEY_TIME) as Time
        )).get(LineSliceViewModel::class.java)
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        adapter = SliceAdapter(api, model as LineSliceViewModel, false)
        (model as LineSliceViewModel)._data.observe(this, Observer {
            adapter.setResponse(it)
            // скелетон скрывается при первом получении данных
            if (!mIsSkeletonHidden) {
                mSkeletonSlice?.hide()
                mIsSkeletonHidden = !mIsSkeletonHidden
            }
            // The title comes from sn of the first item; an empty or null list leaves the title as
            // it was.
            it?.getOrNull(0)?.sn?.let { setupTitle(it) }

        })
        (model as LineSliceViewModel).startStakes.observe(this, Observer {
            // Null values are skipped, so only a posted event object opens the stakes screen.
            it?.let {
                StakesActivity.startActivity(this.context!!, false, it.sportId, it.matchId, it.startVideo)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        mSkeletonSlice = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.skeleton_slice_match)
                .show()

        // Tabs are added in the order all, 6h, 12h, 24h, and onTabSelected below compares against
        // these same objects.
        val tabAll = tabs_time.newTab().setText(R.string.line_filter_all)
        val tab6h = tabs_time.newTab().setText(R.string.line_filter_6h)
        val tab12h = tabs_time.newTab().setText(R.string.line_filter_12h)
        val tab24h = tabs_time.newTab().setText(R.string.line_filter_24h)
        tabs_time.addTab(tabAll)
        tabs_time.addTab(tab6h)
        tabs_time.addTab(tab12h)
        tabs_time.addTab(tab24h)

        // The tab is selected before the listener is attached, so restoring the model's time does
        // not call setTime again.
        when ((model as LineSliceViewModel).time) {
            Time.All -> tabAll.select()
            Time.H6 -> tab6h.select()
            Time.H12 -> tab12h.select()
            Time.H24 -> tab24h.select()
            else -> {
                // nop
            }
        }

        tabs_time.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            // Only the four known tabs change the time; reselecting the current tab does nothing
            // because onTabReselected is empty.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab) {
                    tabAll -> (model as ITimeSelection).setTime(Time.All)
                    tab6h -> (model as ITimeSelection).setTime(Time.H6)
                    tab12h -> (model as ITimeSelection).setTime(Time.H12)
                    tab24h -> (model as ITimeSelection).setTime(Time.H24)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only on first display.
        model.update()
    }

    companion object {
        private const val KEY_SPORTID = "sport_id"
        private const val KEY_CHAMPID = "champ_id"
        private const val KEY_TIME = "time"
        /**
         * Takes the championship id first and the sport id second; both go under named keys that
         * onCreate reads back.
         */
        fun newInstance(champ_id: Long, sport_id: Long, time: Time): LineSliceFragment {
            val args = Bundle()
            args.putLong(
                    KEY_SPORTID,
                    sport_id
            )
            args.putLong(
                    KEY_CHAMPID,
                    champ_id
            )
            args.putSerializable(
                    KEY_TIME,
                    time
            )
            val fragment = LineSliceFragment()
            fragment.arguments = args
            return fragment
        }


    }

    var mSkeletonSlice: SkeletonScreen? = null
    var mIsSkeletonHidden = false
    /**
     * Runs after onViewCreated has shown a fresh skeleton, so the first data after the view is
     * recreated hides it.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        mIsSkeletonHidden = false
    }
}
