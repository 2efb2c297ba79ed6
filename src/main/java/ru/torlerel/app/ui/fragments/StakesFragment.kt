/*
 * Shows one match: a header with teams, score, championship and start time, a list of stakes from
 * the view model, and a pager whose second page is reachable only while video is available.
 * onCreate builds the view model from the bundle that newInstance fills, then observes account,
 * error and stake data. onViewCreated wires the toolbar, pager, list, skeleton placeholders and
 * the match header observer. onCreateOptionsMenu captures the video and basket menu items, which
 * showVideoMenu and onBasketUpdate change later. Tapping a stake starts identification, opens
 * login, or hands a Stake built from the tapped item to model.stakeDialog.
 */
package ru.torlerel.app.ui.fragments

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.math.BigDecimal
import java.util.regex.Pattern

import javax.inject.Inject

import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.api.video.IVideoApi
import ru.torlerel.app.controllers.account.data.getSuitable
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.controllers.basket.UpdatableBasket
import ru.torlerel.app.helpers.ImageHelper
import ru.torlerel.app.ui.activities.BasketActivity
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.adapters.StakesAdapter
import ru.torlerel.app.ui.view.CustomVideoView
import ru.torlerel.app.ui.view.WebViewVideo
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.Stake
import ru.torlerel.app.viewmodels.StakesViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class StakesFragment : VideoFragment(), UpdatableBasket.IBasketUpdateListener, ViewPager.OnPageChangeListener,
    StakesAdapter.IStakeClickListener, IVideoApi.IVideoUpdateListener {

    /**
     * Badge text view inside the basket menu item's action view, set only in onCreateOptionsMenu;
     * until then onBasketUpdate's safe calls do nothing.
     */
    private var mBasketCount: TextView? = null
    /**
     * Set to true on the first stake data so the placeholder is hidden once; reset to false in
     * onViewStateRestored.
     */
    var mIsSkeletonStakesHidden: Boolean = false
    /**
     * Same one-shot rule as the stakes flag, for the header placeholder and the first match data.
     */
    var mIsSkeletonHeaderHidden: Boolean = false

    @Inject
    lateinit var mBasketManager: BasketManager

    /**
     * Null until onCreateOptionsMenu runs; showVideoMenu changes nothing while it is null.
     */
    private var mVideoMenu: MenuItem? = null
    private lateinit var mAdapter: StakesAdapter
    private var startVideo: Boolean = false
    override lateinit var model: BaseAddStakeViewModel<Stakes2Response>

    private var surfaceHolder: SurfaceHolder? = null
    var mediaPlayer: MediaPlayer? = null
    val playbackState = PlaybackState()

    private var mSkeletonStakes: SkeletonScreen? = null
    private var mSkeletonHeader: SkeletonScreen? = null

    /**
     * Pages are not inflated; they are views already in the fragment layout, looked up by id
     * (position 0 is page_1, position 1 is page_2). viewCount is 1 or 2, and 2 makes the second
     * page reachable.
     */
    inner class InfoVideoAdapter(var viewCount: Int, var view: View?) :
        PagerAdapter() {
        override fun instantiateItem(collection: View, position: Int) =
            collection.run {
                // The view returned here is also the page key, which is why isViewFromObject
                // compares the view with that key directly.
                view!!.findViewById<View>(
                    when (position) {
                        0 -> R.id.page_1
                        1 -> R.id.page_2
                        else -> 0
                    }
                )
            }

        override fun getCount() = viewCount

        override fun isViewFromObject(arg0: View, arg1: Any) = arg0 == arg1
    }

    /**
     * Created in onViewCreated; showVideoMenu changes its viewCount.
     */
    private var mInfoAdapter: InfoVideoAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The arguments bundle must come from newInstance, or the !! throws. The factory values
        // take effect only when the provider creates the model for this fragment; a view model
        // already kept for the fragment is returned as it is.
        model = ViewModelProviders.of(
            this,
            StakesViewModel.StakesViewModelFactory(
                activity!!.application,
                arguments!!.getBoolean(KEY_LIVE),
                arguments!!.getLong(KEY_SPORT_ID),
                arguments!!.getLong(KEY_MATCH_ID)
            )
        ).get(StakesViewModel::class.java)

        // Injection runs before super.onCreate and before mBasketManager is first used below;
        // model is already assigned before the base class's onCreate runs.
        TorlerelApplication.component.inject(this)
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // A null user or an empty login hides both video views and shows the login panel; any
        // other login does the reverse. The safe calls skip views the layout lacks.
        torlerelAccountManager.userInfo.observe(this, Observer {
            if (it?.login.isNullOrEmpty()) {
                requireView().findViewById<WebViewVideo>(R.id.webview_video)?.visibility = View.INVISIBLE
                requireView().findViewById<CustomVideoView>(R.id.videoView)?.visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_login)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<WebViewVideo>(R.id.webview_video)?.visibility = View.VISIBLE
                requireView().findViewById<CustomVideoView>(R.id.videoView)?.visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_login)?.visibility = View.GONE
            }
        })

        mBasketManager.addUpdateListener(this)

        mAdapter = StakesAdapter(context!!)
        mAdapter.listener = this

        startVideo = arguments!!.getBoolean(KEY_START_VIDEO)

        // showError gets every value first. Only error code 404 triggers the teardown: the web
        // player is blanked, fullscreen is left, the native player is stopped, the video menu is
        // hidden, the pager returns to page 0, and the on-hold panel replaces the list. This is
        // the same teardown as state 5 below, except that the activity stays open.
        model.data.observe(this, Observer {
            showError(it)
            if (it?.error?.err_code == 404) {

                requireView().findViewById<WebViewVideo>(R.id.webview_video).onPause()
                // Loading about:blank replaces the page content so the embedded player no longer
                // plays; onPause alone only pauses the WebView.
                requireView().findViewById<WebViewVideo>(R.id.webview_video).loadUrl("about:blank")
                hideCustomView()
                requireView().findViewById<CustomVideoView>(R.id.videoView).exitFullscreen()
                requireView().findViewById<CustomVideoView>(R.id.videoView).stop()
                showVideoMenu(false)
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(0, true)

                requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        })
        (model as StakesViewModel).realData.observe(this, Observer {
            // Hides the stakes placeholder on the first list emission only; later emissions just
            // replace the adapter items.
            if (!mIsSkeletonStakesHidden) {
                mSkeletonStakes?.hide()
                mIsSkeletonStakesHidden = !mIsSkeletonStakesHidden
            }
            mAdapter.setItems(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_stakes, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            model.update()
        }

        // Starts with a single page. The onVideoUpdate call below can raise this to 2 only after
        // the menu exists, because showVideoMenu needs mVideoMenu.
        mInfoAdapter = InfoVideoAdapter(1, view)

        requireView().findViewById<ViewPager>(R.id.pager).adapter = mInfoAdapter
        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(this)

        requireView().findViewById<Button>(R.id.button_login).setOnClickListener {
            LoginActivity.startLogin(context!!)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            BasketActivity.start(context!!)
        }

        // During the first creation the menu is usually not built yet, so this may change nothing.
        // onCreateOptionsMenu calls it again once mVideoMenu is set.
        onVideoUpdate()

        mSkeletonHeader = Skeleton.bind(requireView().findViewById<ConstraintLayout>(R.id.page_1_container))
            .load(R.layout.skeleton_stake_header)
            .show()
        // Placeholder rows are shown over the list until realData first arrives and hide()
        // restores the real adapter.
        mSkeletonStakes = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            .adapter(mAdapter)
            .load(R.layout.skeleton_stake)
            .show()

        (model as StakesViewModel).matchLiveData.observe(this, Observer { matchData ->
            if (!mIsSkeletonHeaderHidden) {
                mSkeletonHeader?.hide()
                mIsSkeletonHeaderHidden = !mIsSkeletonHeaderHidden
            }
            // Header views are reset on every emission so that stale serve icons or a previous
            // header layout do not carry over.
            requireView().findViewById<RelativeLayout>(R.id.relativeLayout_header)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_serve_1).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_serve_2).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.textView_header)?.visibility = View.GONE
            if (matchData != null ) {
                setupTitle(matchData.sportName)
                // When both teams are present, the two-team header is used; otherwise the plain
                // text header shows matchData.header.
                if (matchData?.mTeam1 != null && matchData?.mTeam2 != null){
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayout_header)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textView_header)?.visibility = View.GONE

                    // First whitespace-separated part of the score is the main result
                    var score =
                        if (matchData.score != null) {
                            // Only the first whitespace-separated token goes to the big score
                            // view. For example, "2:1 (1:0 1:1)" splits into "2:1", "(1:0",
                            // "1:1)", and "2:1" is shown.
                            val whitespace_chars: Pattern = Pattern.compile("\\s")
                            val words: List<String> =
                                matchData.score!!.split(whitespace_chars)
                            words.first()
                        } else {
                            null
                        }


                    requireView().findViewById<TextView>(R.id.textView_command_1).text =
                        matchData?.mTeam1
                    requireView().findViewById<TextView>(R.id.textView_command_2).text =
                        matchData?.mTeam2
                    requireView().findViewById<TextView>(R.id.score).text = score
                }else{
                    requireView().findViewById<TextView>(R.id.textView_header)?.text = matchData.header
                    requireView().findViewById<TextView>(R.id.textView_header)?.visibility = View.VISIBLE
                }

                // The remainder after the first token goes to textView_score. With "2:1 (1:0 1:1)"
                // this is " (1:0 1:1)", with its leading space kept; a score with no whitespace
                // gives an empty string, and a null score gives null.
                var scorePreview: String? = null
                matchData.score?.let { scoreVal ->
                    scorePreview = matchData.score
                        ?.replaceFirst(scoreVal.split("[\\s]".toRegex(), limit = 2).first(), "", true)
                }
                requireView().findViewById<TextView>(R.id.textView_score).text =
                    scorePreview

                requireView().findViewById<ImageView>(R.id.imageView_sportbackground)
                    .setImageResource(ImageHelper.getBackground(matchData.sportId))
                requireView().findViewById<TextView>(R.id.textView_championat).text =
                    matchData?.champName
                requireView().findViewById<TextView>(R.id.textView_time_start).text =
                    matchData?.startDate
                requireView().findViewById<TextView>(R.id.match_comment).text =
                    matchData?.mMatchComment

                // "L" shows the first serve icon and "R" the second. Any other value leaves both
                // invisible from the reset above.
                when (matchData.serve) {
                    "L" -> {
                        requireView().findViewById<ImageView>(R.id.imageView_serve_1).visibility =View.VISIBLE
                    }
                    "R" ->  requireView().findViewById<ImageView>(R.id.imageView_serve_2).visibility =View.VISIBLE
                }

                // A null mState leaves the on-hold and list visibility as it was. State 5 tears
                // down the video and closes the activity, state 2 shows the list, and every other
                // value shows the on-hold panel.
                matchData.mState?.let {
                    if (it == 5) {
                        requireView().findViewById<WebViewVideo>(R.id.webview_video).onPause()
                        requireView().findViewById<WebViewVideo>(R.id.webview_video).loadUrl("about:blank")
                        hideCustomView()
                        requireView().findViewById<CustomVideoView>(R.id.videoView).exitFullscreen()
                        requireView().findViewById<CustomVideoView>(R.id.videoView).stop()
                        showVideoMenu(false)
                        requireView().findViewById<ViewPager>(R.id.pager)
                            .setCurrentItem(0, true)
                        requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility =View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.GONE
                        // Finishes the hosting activity after the teardown, so the screen closes
                        // itself.
                        activity!!.finish()
                    } else if (it == 2) {
                        requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.GONE
                    }
                }

            } else {
                // Null match data is treated like an unavailable market: the on-hold panel is
                // shown and the list is hidden.
                requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        })


        (model as StakesViewModel).freebetLiveData.observe(this, Observer {
        })
        // The view model's update flag drives the pull-to-refresh spinner, so the spinner stops
        // when the model reports false and not when the gesture ends.
        model.update.observe(this, NotNullObserver {
            requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = it
        })
    }

    /**
     * Re-reads the count on each resume so the badge matches the basket manager when the screen
     * becomes visible.
     */
    override fun onResume() {
        super.onResume()
        onBasketUpdate(mBasketManager.count)
    }

    /**
     * A count of 0 hides the badge; any other count shows it as text, so 3 becomes "3". The work
     * runs inside launch, in a coroutine scope provided by the base class.
     */
    override fun onBasketUpdate(count: Int) {
        launch {
            if (count == 0) {
                mBasketCount?.visibility = View.INVISIBLE
            } else {
                mBasketCount?.visibility = View.VISIBLE
                mBasketCount?.text = count.toString()
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Page 0 is the info page: the menu item offers video, and the collapsing toolbar scrolls away
     * until collapsed. Other pages set the flags to 0 so the app bar stays fixed while video is
     * shown.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            mVideoMenu?.setIcon(R.drawable.ic_ondemand_video_white_24dp)
            mVideoMenu?.setTitle(R.string.menu_action_video)

            val params =
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            // Assigning layoutParams back is what makes the changed scroll flags take effect,
            // because that assignment requests a new layout.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams =
                params
        } else {
            mVideoMenu?.setIcon(R.drawable.ic_info_outline_white_24dp)
            mVideoMenu?.setTitle(R.string.menu_action_info)


            val params =
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = 0
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams =
                params
        }
    }


    /**
     * When BuildConfig.CUPIS is set and cps is null or empty, the tap starts identification and
     * stops there. Otherwise nothing happens until match data exists.
     */
    override fun onClick(stake: Stake2) {
        if (BuildConfig.CUPIS) {
            if (torlerelAccountManager.restrictionInfo.value?.cps.orEmpty().isEmpty()) {
                model.identification()
                return
            }
        }

        val matchData = (model as StakesViewModel).matchLiveData.value
        val vipData = (model as StakesViewModel).freebetLiveData.value ?: StakesViewModel.Freebet(
            false,
            BigDecimal.ZERO,
            BigDecimal.ZERO
        )

        // The tapped Stake2 is changed in place: its header, live flag, and outcomeType (1 when
        // live, 0 otherwise) come from the match and the model.
        matchData?.also {
            stake.mh = matchData.header
            stake.live = (model as StakesViewModel).live
            stake.outcomeType = when {
                (model as StakesViewModel).live -> 1
                else -> 0
            }

            if (api.isLoggedIn()) {
                // max is set to zero before it is copied into the Stake passed to the dialog.
                stake.max = BigDecimal.ZERO
                // Bonuses are filtered by the stake's v value, the freebet also by this match.
                val bonuses = torlerelAccountManager.bonusesInfo.value?.bonuses?.getSuitable(stake.v, (model as StakesViewModel).matchId)

                model.stakeDialog(
                    Stake(
                        stake.sport_id.toString(),
                        stake.outcomeType,
                        stake.mh,
                        stake.max,
                        stake.n,
                        stake.v,
                        stake.apid,
                        stake.market_data,
                        bonuses, false
                    )
                )
            } else {
                // Logged-out users are sent to login instead of the stake dialog.
                LoginActivity.startLogin(context!!)
            }
        }
    }

    /**
     * Hiding is always applied, but showing waits until mVideoMenu exists; onCreateOptionsMenu
     * calls this method again for that case.
     */
    override fun onVideoUpdate() {
        val isVideoAvailable = api.isVideoAvaliable((model as StakesViewModel).matchId)
        if (isVideoAvailable) {
            if (mVideoMenu != null) showVideoMenu(true)
        } else {
            showVideoMenu(false)
        }
    }

    /**
     * Keeps the menu item and the pager in step: 2 pages when video is shown, 1 otherwise.
     * notifyDataSetChanged is required, because ViewPager rejects a page count that changes
     * without notification.
     */
    fun showVideoMenu(show: Boolean) {
        mVideoMenu?.also {
            it.isVisible = show
            mInfoAdapter?.viewCount = if (show) 2 else 1
            mInfoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The video item starts hidden. The basket item is visible only when showBasket holds true, so
     * null hides it. After mBasketCount is captured, the badge and video state are applied
     * immediately.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.stakes, menu)

        mVideoMenu = menu.findItem(R.id.action_video)
        mVideoMenu?.isVisible = false

        (model as StakesViewModel).showBasket.observe(this, Observer {
            menu.findItem(R.id.badge).isVisible = it == true
        })

        val mBasketMenu = menu.findItem(R.id.badge)
        val actionView = mBasketMenu.actionView
        mBasketCount = actionView.findViewById(R.id.textView_badge)
        actionView.findViewById<ImageView>(R.id.badge_icon_button).setOnClickListener {
            BasketActivity.start(context!!)
        }
        onBasketUpdate(mBasketManager.count)
        onVideoUpdate()
        return super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The video item toggles the pager between pages 0 and 1; onPageSelected then swaps the
        // icon, title and scroll flags.
        if (item.itemId == R.id.action_video) {
            val pager = requireView().findViewById<ViewPager>(R.id.pager)
            if (pager.currentItem == 0) {
                pager.setCurrentItem(1, true)
            } else {
                pager.setCurrentItem(0, true)
            }

            return true
        } else if (item.itemId == android.R.id.home) {
            activity!!.finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after onViewCreated, so the skeletons shown for a new view are hidden again by the next
     * data emission.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        mIsSkeletonStakesHidden = false
        mIsSkeletonHeaderHidden = false
    }

    /**
     * Attaches its player, when one is set, to the surface as soon as the surface is created.
     * Changes to the surface and its destruction are ignored.
     */
    class PlaybackState : SurfaceHolder.Callback {
        var mediaPlayer: MediaPlayer? = null
        private var surfaceCreated: Boolean = false

        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            mediaPlayer?.setDisplay(surfaceHolder)
        }

        override fun surfaceChanged(
            surfaceHolder: SurfaceHolder, i: Int,
            i1: Int, i2: Int
        ) {
        }

        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

        }
    }

    companion object {

        private val TAG = "STAKES_TAG"

        /**
         * Readable from outside but settable only inside the companion, so newInstance and
         * onCreate always use the same keys.
         */
        var KEY_LIVE = "live"
            private set
        var KEY_SPORT_ID = "sport_id"
            private set
        var KEY_MATCH_ID = "match_id"
            private set

        var KEY_START_VIDEO = "start_video"
            private set

        /**
         * Parameter order is match id, then sport id. The bundle keys match what onCreate reads,
         * and any missing value would read as false or 0 there.
         */
        fun newInstance(live: Boolean, match_id: Long, sport_id: Long, start_video: Boolean) =
            StakesFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_LIVE, live)
                    putBoolean(KEY_START_VIDEO, start_video)
                    putLong(KEY_SPORT_ID, sport_id)
                    putLong(KEY_MATCH_ID, match_id)
                }
            }
    }
}
