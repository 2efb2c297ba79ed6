/*
 * Shows a horizontal strip of sports above a vertical list of championships, both filled from a
 * LineViewModel. onCreate builds the adapters and subscribes to the model's LiveData before any
 * view exists. onViewCreated then attaches the adapters to the two RecyclerViews and covers each
 * with a skeleton placeholder. Each observer hides its placeholder the first time data arrives,
 * and onViewStateRestored hides it at once if data is already loaded. Picking a sport updates the
 * model and the title, and tapping a championship opens a LineSliceFragment for it.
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

import kotlinx.android.synthetic.main.fragment_line.*

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.ui.adapters.ChampsAdapter
import ru.torlerel.app.ui.adapters.HeaderSportsAdapter
import ru.torlerel.app.ui.adapters.decorators.ItemOffsetDecoration
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.LineViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class LineFragment : BaseLineFragment() {
    /**
     * Each skeleton is paired with a hidden flag, so that each observer hides its placeholder only
     * once per binding.
     */
    var mSkeletonChamps: SkeletonScreen? = null
    var mSkeletonHeader: SkeletonScreen? = null
    var mIsSkeletonChampsHidden = false
    var mIsSkeletonHeaderHidden = false

    private lateinit var headerSportAdapter: HeaderSportsAdapter
    private lateinit var champsAdapter: ChampsAdapter
    private lateinit var model: LineViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle(R.string.title_line)
        setupLayout(R.layout.fragment_line)
        // The model is scoped to this fragment rather than its view, so loaded data is still there
        // when the view is rebuilt.
        model = ViewModelProviders.of(this, LineViewModel.LineViewModelFactory(activity!!.application, false))[LineViewModel::class.java]

        headerSportAdapter = HeaderSportsAdapter()
        champsAdapter = ChampsAdapter()
        champsAdapter.setAdapterClickListener(object : IClickSupport.IAdapterClickListener {
            override fun onClick(holder: ClickSupportViewHolder?, index: Int) {
                // This cast assumes ChampsAdapter hands out only ChampViewHolder instances; any
                // other holder type would throw ClassCastException.
                val champId = (holder as ChampsAdapter.ChampViewHolder).champ_id
                // model.sportId is read at click time, so the slice opens for whichever sport is
                // selected at that moment, with no time filter.
                val fragment = LineSliceFragment.newInstance(champId, model.sportId, TimeSelectionViewModel.Time.All)
                // The container is replaced and the transaction is added to the back stack, so
                // pressing back rebuilds this fragment's view.
                fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack("")
                        .commit()
            }

        })

        // The title is set right away from the tapped item, while the model reloads for the new
        // sport id.
        headerSportAdapter.onSportSelected { sportId, sportName ->
            model.setSportId(sportId)
            setupTitle(sportName)
        }

        model.sportsData.observe(this, Observer<ArrayList<Sports2Response.SportItem>> { sportItems ->
            headerSportAdapter.setItems(sportItems)
            // The safe call skips hiding if no skeleton is bound yet, but the flag is still set.
            if (!mIsSkeletonHeaderHidden) {
                mSkeletonHeader?.hide()
                mIsSkeletonHeaderHidden = !mIsSkeletonHeaderHidden
            }
        })

        model.champsData.observe(this, Observer<Champs2Response> { champsResponse ->
            champsAdapter.setResponse(champsResponse)
            if (!mIsSkeletonChampsHidden) {
                mSkeletonChamps?.hide()
                mIsSkeletonChampsHidden = !mIsSkeletonChampsHidden
            }
        })

        // The title also follows the sport name that the model publishes.
        model.sportNameLiveData.observe(this, NotNullObserver { sportName -> setupTitle(sportName) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The left and top margin resources are passed again for the right and bottom margins. A
        // new view gets a fresh decoration each time.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_content)
                .addItemDecoration(ItemOffsetDecoration(recycler_view_content.context, R.dimen.line_items_margin_left, R.dimen.line_items_margin_top, R.dimen.line_items_margin_left, R.dimen.line_items_margin_top));
        recycler_view_content.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycler_view_content.adapter = champsAdapter

        // In CUPIS builds, the header strip gets the light item background.
        if (BuildConfig.CUPIS) recycler_view_header.setBackgroundColor(resources.getColor(R.color.item_light))
        recycler_view_header.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_view_header.adapter = headerSportAdapter

        // Binding happens after the real adapter is set. Skeleton shows the placeholder layout in
        // its place until hide() puts champsAdapter back.
        mSkeletonChamps = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recycler_view_content))
                .adapter(champsAdapter)
                .load(R.layout.skeleton_champ)
                .show()

        mSkeletonHeader = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recycler_view_header))
                .adapter(headerSportAdapter)
                .load(R.layout.skeleton_sport_header)
                .show()
    }

    /**
     * Both flags are reset here because onViewCreated binds new skeletons for a recreated view;
     * data that is already loaded hides them at once, otherwise the next data update does.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        mIsSkeletonHeaderHidden = false
        mIsSkeletonChampsHidden = false
        if (model.sportsData.value != null) {
            mSkeletonHeader?.hide()
            mIsSkeletonHeaderHidden = true
        }
        if (model.champsData.value != null) {
            mSkeletonChamps?.hide()
            mIsSkeletonChampsHidden = true
        }
    }

    companion object {

        /**
         * No arguments are passed; all state comes from the ViewModel.
         */
        fun newInstance(): LineFragment = LineFragment()
    }
}
