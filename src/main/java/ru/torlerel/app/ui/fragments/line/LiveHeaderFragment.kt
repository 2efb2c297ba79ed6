/*
 * Shows a live-events screen with a horizontal strip of sports on top and a vertical list of
 * championships below, both fed by LiveHeaderViewModel through LiveData. onCreate builds the model
 * and adapters and registers observers. onViewCreated attaches the adapters and covers both lists
 * with placeholder skeletons. Each observer hides one skeleton on its first emission. onResume
 * asks the model to refresh on every return to the screen.
 */
package ru.torlerel.app.ui.fragments.line

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.HeaderSportsAdapter
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.LiveHeaderViewModel

class LiveHeaderFragment : BaseAddStakeFragment<Slice2Response>() {

    lateinit var headerAdapter: HeaderSportsAdapter
    lateinit var adapter: SliceAdapter
    override lateinit var model: BaseAddStakeViewModel<Slice2Response>
    var mSkeletonHeader: SkeletonScreen? = null
    var mSkeletonSlice: SkeletonScreen? = null

    var mIsSkeletonHeaderHidden = false
    var mIsSkeletonSliceHidden = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The model is assigned before super.onCreate, so it is already set when the base onCreate
        // runs.
        model = ViewModelProviders.of(this, LiveHeaderViewModel.LiveHeaderViewModelFactory(activity!!.application, true))
            .get(LiveHeaderViewModel::class.java)

        super.onCreate(savedInstanceState)

        setupTitle(R.string.title_live)
        setupLayout(R.layout.fragment_slice_with_header)

        TorlerelApplication.component.inject(this)

        adapter = SliceAdapter(api, model as LiveHeaderViewModel, true)

        headerAdapter = HeaderSportsAdapter()
        val liveModel = model as LiveHeaderViewModel
        // Picking a sport narrows the model to that sport and retitles the screen with its name.
        headerAdapter.onSportSelected { sportId, sportName ->
            liveModel.setSportId(sportId)
            setupTitle(sportName)
        }

        // Observers tied to the fragment become active only at onStart, which is after
        // onViewCreated, so the skeleton references are already set when these callbacks run.
        liveModel.sportsData.observe(this, Observer {
            headerAdapter.setItems(it)
            // This flag limits the hide to the first emission. Later emissions only replace the
            // items until onViewStateRestored clears the flag.
            if (!mIsSkeletonSliceHidden) {
                mSkeletonHeader?.hide()
                mIsSkeletonSliceHidden = !mIsSkeletonSliceHidden
            }
        })

        liveModel.data.observe(this, Observer<Slice2Response?> { response ->
            adapter.setResponse(response?.champs)
            if (!mIsSkeletonHeaderHidden) {
                mSkeletonSlice?.hide()
                mIsSkeletonHeaderHidden = !mIsSkeletonHeaderHidden
            }
        })

        // A non-null match opens its stakes screen, passing the sport, match and video flag.
        liveModel.startStakes.observe(this, Observer {
            it?.let { match ->
                StakesActivity.startActivity(context!!, true, match.sportId, match.matchId, match.startVideo)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_content).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.recycler_view_header).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_header).adapter = headerAdapter

        // While shown, the skeleton displays placeholder rows from the given layout instead of the
        // adapter's items. Calling hide brings back the real adapter.
        mSkeletonSlice = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recycler_view_content))
            .adapter(adapter)
            .load(R.layout.skeleton_slice_match)
            .show()

        mSkeletonHeader = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recycler_view_header))
            .adapter(headerAdapter)
            .frozen(false)
            .load(R.layout.skeleton_sport_header)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs on every resume, not only the first, so returning to the screen reloads
        // the data.
        model.update()
    }

    companion object {
        fun newInstance(): LiveHeaderFragment {
            val result = LiveHeaderFragment()
            val args = Bundle()
            result.arguments = args
            return result
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A recreated view gets fresh skeletons from onViewCreated, so both flags are cleared to
        // let the next emissions hide them.
        mIsSkeletonHeaderHidden = false
        mIsSkeletonSliceHidden = false
    }
}
