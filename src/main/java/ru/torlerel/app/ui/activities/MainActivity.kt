/*
 * Hosts the app's main screen: a navigation drawer whose header shows account state, a menu that
 * swaps fragments into R.id.container or starts other activities, and a toolbar with a search
 * action and a basket badge. onCreate injects dependencies, inflates the layout and binds the
 * drawer header through setupHeader. It then subscribes to the account manager's user, bonus,
 * balance and restriction LiveData, which switch header layouts and drawer items on and off.
 * Remote config decides which optional drawer items appear, and is re-read on config fetch, drawer
 * open and resume. Basket counts arrive through onBasketUpdate, and expanding search pushes a
 * tagged SearchFragment that the query callbacks feed.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.core.view.MenuItemCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.navigation.NavigationView

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.app_bar_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.controllers.basket.UpdatableBasket
import ru.torlerel.app.helpers.MessageHelper
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.dialogs.MessageDialogFragment
import ru.torlerel.app.ui.dialogs.TorlerelGiftDialog
import ru.torlerel.app.ui.fragments.CasinoFragment
import ru.torlerel.app.ui.fragments.LiveGamesFragment
import ru.torlerel.app.ui.fragments.PromoCodeFragment
import ru.torlerel.app.ui.fragments.SpecialOfferFragment
import ru.torlerel.app.ui.fragments.VirtualSportsFragment
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment
import ru.torlerel.app.ui.fragments.line.LiveHeaderFragment
import ru.torlerel.app.ui.fragments.line.SearchFragment
import ru.torlerel.app.ui.fragments.line.SportsFragment
import ru.torlerel.app.ui.fragments.promo.PromoListFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment
import ru.torlerel.app.ui.fragments.referrals.ReferralsContainerFragment
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.toString

/**
 * Main activity
 */
class MainActivity : ConfirmExitActivity(), NavigationView.OnNavigationItemSelectedListener,
        UpdatableBasket.IBasketUpdateListener,
        SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener, LifecycleObserver {

    /**
     * Header views bound in setupHeader; they are lateinit, so touching one before setupHeader
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutUser: View
    private lateinit var layoutLogin: View
    private lateinit var layoutUserBonus: View
    private lateinit var layoutActions: View
    private lateinit var textUserMoney: TextView
    private lateinit var textUserBonus: TextView
    /**
     * Toolbar items stay null until onCreateOptionsMenu runs, which is why every use goes through
     * a safe call.
     */
    private var basketMenu: MenuItem? = null
    private var searchItem: MenuItem? = null
    /**
     * Badge text inside the basket item's action view; while it is null, onBasketUpdate updates
     * only the drawer item.
     */
    private var mBasketCount: TextView? = null
    private var mSearchView: SearchView? = null
    private lateinit var model: MainViewModel

    private lateinit var buttonWithdraw: View
    private lateinit var buttonDeposit: View
    private var mUpdateDialog: AlertDialog? = null
    /**
     * Set and cleared by the process-level ON_START/ON_STOP callbacks below and also cleared by
     * initBonusDialog; the activation dialog is shown only while it is true.
     */
    private var isActivityStarted = false
    private lateinit var banner16: ImageView

    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    @Inject
    lateinit var updateManager: UpdateManager

    @Inject
    lateinit var mBasketManager: BasketManager

    /**
     * Kept in a field so that the same listener instance can be removed from remoteConfig in
     * onDestroy.
     */
    private val configListener = object : TorlerelRemoteConfig.ConfigFetchListener {
        override fun onConfigFetch(config: TorlerelRemoteConfig) {
            updateMenu()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because mBasketManager is used right below and remoteConfig
        // during drawer and header setup.
        TorlerelApplication.getComponent().inject(this)

        model = ViewModelProviders.of(this).get(MainViewModel::class.java)

        mBasketManager.addUpdateListener(this)
        // The synthetic toolbar, fab, drawer_layout and nav_view references resolve only after the
        // content view is set.
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        fab.setOnClickListener {
            BasketActivity.start(this)
        }
        // The toggle links the toolbar's drawer icon to drawer_layout; syncState is called after
        // the listeners are attached so the icon matches the current open state.
        val toggle = ActionBarDrawerToggle(
                this,
                drawer_layout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)

        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            // Each time the drawer opens, the items are re-read from remote config; with a
            // non-empty login, updateUserBalance is called only when updateAccountStateSync
            // returns false.
            override fun onDrawerOpened(drawerView: View) {
                updateNavigationItems()
                if (!TextUtils.isEmpty(api.login) && !torlerelAccountManager.updateAccountStateSync()) {
                    torlerelAccountManager.updateUserBalance()
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                // Rebuilds the toolbar menu, which runs onCreateOptionsMenu again and refreshes
                // the badge from the basket count.
                invalidateOptionsMenu()
            }
        })
        toggle.syncState()

        remoteConfig.addConfigFetchListener(configListener)

        nav_view.setNavigationItemSelectedListener(this)
        // The item at index 1 is checked and passed through the normal selection handler, so the
        // first content shown comes from that item's branch.
        nav_view.menu.getItem(1).isChecked = true
        onNavigationItemSelected(nav_view.menu.getItem(1))

        // Must run before the observers below, because they write to the lateinit header views
        // bound there.
        setupHeader(nav_view)
        updateMenu()

        // Logged-in state is decided by api.login being non-empty, not by the emitted userInfo, so
        // the user layout and the logged-in drawer items follow the stored login.
        torlerelAccountManager.userInfo.observe(this, Observer { userInfo ->
            if (!TextUtils.isEmpty(api.login)) {
                model.setUser(true)
                layoutUser.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                layoutActions.visibility = View.VISIBLE
                showMenuItems()
            } else {
                layoutUser.visibility = View.GONE
                layoutLogin.visibility = View.VISIBLE
                layoutActions.visibility = View.GONE
                hideMenuItems()
            }

            // The activation dialog needs isActivationNeed == true while the process is in the
            // foreground; a null flag or false skips it.
            if (userInfo?.isActivationNeed != null && isActivityStarted) {
                if (userInfo.isActivationNeed == true) {
                    initBonusDialog()
                }
            }

            // In non-CUPIS builds this check runs on every userInfo emission, so the message
            // dialog appears each time MessageHelper reports it is needed.
            if (!BuildConfig.CUPIS && MessageHelper(this).needShowMessage()) {
                MessageDialogFragment.newInstance().show(supportFragmentManager, "message")
            }
        })

        // Each bonus sum is converted with toInt and added, so two bonuses converting to 100 and
        // 50 show "150" followed by the currency sign. A null or empty list shows "0". The sign is
        // read from balanceInfo when this observer fires, so a balance that arrives later does not
        // change this text.
        torlerelAccountManager.bonusesInfo.observe(this, Observer {
            val bonuses = it?.bonuses
            if (bonuses != null && bonuses.size > 0) {
                var balance = 0
                for (bonus in bonuses) {
                    balance += bonus.sum.toInt()
                }
                textUserBonus.text = "$balance ${torlerelAccountManager.balanceInfo.value?.currencySign ?: ""}"
            } else {
                textUserBonus.text = "0 ${torlerelAccountManager.balanceInfo.value?.currencySign ?: ""}"
            }
        })

        // The money text is shown only when the login is non-empty and the balance has both
        // currency and sum; otherwise the login layout replaces it. The decimal count comes from
        // the current balanceInfo value and defaults to 0.
        torlerelAccountManager.balanceInfo.observe(this, Observer { balanceInfo ->
            if (!TextUtils.isEmpty(api.login) && balanceInfo != null && balanceInfo.currency != null &&
                    balanceInfo.sum != null) {

                layoutUser.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                textUserMoney.text =
                        String.format(
                                "%s %s",
                                balanceInfo.sum!!.toString(
                                        torlerelAccountManager.balanceInfo.value?.decimals ?: 0),
                                balanceInfo.currencySign
                        )
            } else {
                layoutUser.visibility = View.GONE
                layoutLogin.visibility = View.VISIBLE
            }

            // A currencyId equal to 4 hides both buttons; a null balanceInfo or any other id shows
            // them.
            if (balanceInfo?.currencyId == 4) {
                buttonDeposit.visibility = View.GONE
                buttonWithdraw.visibility = View.GONE
            } else {
                buttonDeposit.visibility = View.VISIBLE
                buttonWithdraw.visibility = View.VISIBLE
            }
        })

        // A non-empty cps list hides identification and live games. showMenuItems and
        // updateNavigationItems also set nav_livegames, so whichever runs last decides its
        // visibility. updateNavigationItems runs again on every drawer open and resume.
        torlerelAccountManager.restrictionInfo.observe(this, Observer {
            if (!it?.cps.isNullOrEmpty()) {
                hideIdentificationItem()
            }
        })

        // Observes the lifecycle of the whole process, not of this activity, so isActivityStarted
        // follows the app going to the foreground and background; the observer is removed in
        // onDestroy.
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(this)

        if (!BuildConfig.CUPIS) {
            // Non-CUPIS builds start UserAcceptActivity each time restrictionInfo emits with
            // not_accepted set to true.
            torlerelAccountManager.restrictionInfo.observe(this, Observer {
                if (it?.not_accepted == true) {
                    UserAcceptActivity.start(this)
                }
            })
        }

        // Launch extras are handled here, and onNewIntent sends later intents through the same
        // method.
        checkIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()

        remoteConfig.removeConfigFetchListener(configListener)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /**
     * Applies remote config to the drawer; it runs from onCreate and on each config fetch.
     * nav_promo and nav_actions are set hidden every time, and the safe call makes it do nothing
     * if nav_view resolves to null.
     */
    fun updateMenu() {
        nav_view?.run {
            menu.findItem(R.id.nav_bet_games).isVisible = remoteConfig.betGamesConfig.isEnabled(this@MainActivity)
            menu.findItem(R.id.nav_promo).isVisible = false
            menu.findItem(R.id.nav_actions).isVisible = false
            menu.findItem(R.id.nav_bestexpress).isVisible = remoteConfig.bestExpressConfig.isEnabled()
        }
    }

    /**
     * Tracks whether the app process is in the foreground
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityInForeground() {
        isActivityStarted = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityInBackground() {
        isActivityStarted = false
    }

    /**
     * Inflates a custom layout into a dialog with the BonusDialog style, and its OK button
     * dismisses it. Clearing isActivityStarted afterwards stops further userInfo emissions from
     * opening more dialogs until the process passes ON_START again.
     */
    private fun initBonusDialog() {
        val bonusView = layoutInflater.inflate(R.layout.layout_bonus_dialog, null)
        val ok = bonusView.findViewById<Button>(R.id.ok_button)
        AlertDialog.Builder(
                this@MainActivity,
                R.style.BonusDialog
        )
                .setView(bonusView)
                .setCancelable(true)
                .create()
                .let {
                    it.show()
                    ok.setOnClickListener { _ ->
                        it.dismiss()
                    }
                }
        isActivityStarted = false
    }


    /**
     * An open drawer consumes the first Back press; only with the drawer closed does the press
     * reach ConfirmExitActivity.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkIntent(intent)
    }

    /**
     * Reads two independent extras, and each one can open HistoryFragment with the back stack
     * entry "history". If both match, two transactions are committed.
     */
    fun checkIntent(intent: Intent?) {

        // Only the exact value "history" is acted on; any other value, or no extra, does nothing.
        val goto = intent?.getStringExtra("goto")
        when (goto) {
            "history" -> {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, HistoryFragment.newInstance())
                        .addToBackStack("history").commit()
            }
        }

        // For example, data {"action":"cash"} opens history. Malformed JSON or a missing "action"
        // key throws JSONException, which is caught and printed while the current content stays.
        val data = intent?.getStringExtra("data")
        try {
            if (data != null && JSONObject(data).getString("action") == "cash") {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, HistoryFragment.newInstance())
                        .addToBackStack("history").commit()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu. Expand and collapse events and query events
     * from the search item come back to this activity. The basket item's visibility follows
     * model.showBasket, and its action view's click and badge TextView are wired here.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_main_basket, menu)


        searchItem = menu.findItem(R.id.action_search)
        MenuItemCompat.setOnActionExpandListener(searchItem, this)
        mSearchView = MenuItemCompat.getActionView(searchItem) as SearchView
        mSearchView!!.setOnQueryTextListener(this)


        basketMenu = menu.findItem(R.id.badge)
        model.showBasket.observe(this, Observer {
            basketMenu?.isVisible = it == true
        })

        val actionView = MenuItemCompat.getActionView(menu.findItem(R.id.badge))
        actionView.setOnClickListener { v -> BasketActivity.start(this) }
        mBasketCount = actionView.findViewById<View>(R.id.textView_badge) as TextView
        // Refreshes the badge, since count changes that arrived while mBasketCount was null only
        // reached the drawer.
        onBasketUpdate(mBasketManager.count)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Logged-out state: basket, history and referrals are hidden in both build variants.
     */
    private fun hideMenuItems() {
        val menu = nav_view.menu
        menu.findItem(R.id.nav_basket).isVisible = false
        menu.findItem(R.id.nav_history).isVisible = false

        if (!BuildConfig.CUPIS) {
            menu.findItem(R.id.nav_referrals).isVisible = false
        } else {
            menu.findItem(R.id.nav_referrals).isVisible = false
        }
    }

    /**
     * Logged-in state: basket and history are shown, referrals only in CUPIS builds, and live
     * games according to remote config.
     */
    private fun showMenuItems() {
        val menu = nav_view.menu
        menu.findItem(R.id.nav_basket).isVisible = true
        menu.findItem(R.id.nav_history).isVisible = true
        if (!BuildConfig.CUPIS) {
            menu.findItem(R.id.nav_referrals).isVisible = false
        } else {
            menu.findItem(R.id.nav_referrals).isVisible = true
        }
        menu.findItem(R.id.nav_livegames).isVisible = remoteConfig.liveGamesConfig.isEnabled()
    }

    fun hideIdentificationItem() {
        val menu = nav_view.menu
        menu.findItem(R.id.nav_identification).isVisible = false
        menu.findItem(R.id.nav_livegames).isVisible = false
    }

    /**
     * Runs on every drawer open and in onResume, so remote-config changes reach these items
     * without restarting the activity.
     */
    fun updateNavigationItems() {
        val menu = nav_view.menu
        menu.findItem(R.id.nav_virtual).isVisible = remoteConfig.vflConfig.isEnabled()
        menu.findItem(R.id.nav_casino).isVisible = remoteConfig.casinoConfig.isEnabled()
        menu.findItem(R.id.nav_livegames).isVisible = remoteConfig.liveGamesConfig.isEnabled()
    }

    /**
     * Only the badge is handled here; every other item, including the drawer toggle, goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.badge -> {
                BasketActivity.start(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Items either replace the container fragment or start another activity or an external intent.
     * The handler always closes the drawer and returns true, so the tapped item is shown as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId
        when (id) {
            R.id.nav_line -> {
                val fragmentTransaction = supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, SportsFragment.newInstance(false))
                // Top-level sections record a back stack entry only when the stack is already
                // non-empty. With a count of 0, Back does not return to the previous section.
                // After History has been opened (count 1), choosing this item adds the entry
                // "line".
                if (supportFragmentManager.backStackEntryCount != 0)
                    fragmentTransaction.addToBackStack("line")
                fragmentTransaction.commit()
            }
            R.id.nav_live -> {
                val fragmentTransaction = supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, LiveHeaderFragment.newInstance())
                if (supportFragmentManager.backStackEntryCount != 0)
                    fragmentTransaction.addToBackStack("live")
                fragmentTransaction.commit()
            }
            R.id.nav_toto -> TotoActivity.start(this)
            R.id.nav_casino -> {
                val fragmentTransaction = supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, CasinoFragment.newInstance())
                if (supportFragmentManager.backStackEntryCount != 0)
                    fragmentTransaction.addToBackStack("casino")
                fragmentTransaction.commit()
            }
            R.id.nav_virtual -> startVirtualFragment()
            R.id.nav_livegames -> {
                val fragmentTransaction = supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, LiveGamesFragment.newInstance())
                if (supportFragmentManager.backStackEntryCount != 0)
                    fragmentTransaction.addToBackStack("livegames")
                fragmentTransaction.commit()
            }

            R.id.nav_basket -> BasketActivity.start(this)
            R.id.nav_actions -> {
                // Access depends on userInfo having a non-null login. Otherwise a dialog offers
                // login, and its cancel button only closes the dialog.
                val userModel = torlerelAccountManager.userInfo.value
                if (userModel?.login != null) {

                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.container, PromoListFragment.newInstance())
                            .addToBackStack("promo").commit()
                } else {
                    AlertDialog.Builder(this)
                            .setMessage(R.string.actions_not_auth)
                            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                            .setPositiveButton(R.string.action_login) { _, _ -> LoginActivity.startLogin(this) }
                            .show()
                }
            }
            // Unlike the top-level sections, this and the following fragment items always add a
            // back stack entry.
            R.id.nav_reg_promocode -> {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, PromoCodeFragment.newInstance())
                        .addToBackStack("promocode").commit()
            }
            R.id.nav_favorites -> {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, FavoritesFragment.newInstance())
                        .addToBackStack("favorites").commit()
            }
            R.id.nav_bet_games -> {
                val userModel = torlerelAccountManager.userInfo.value
                if (userModel?.login != null) {
                    BetGamesActivity.start(this)
                } else {
                    AlertDialog.Builder(this)
                            .setMessage(getString(R.string.betgames_not_auth))
                            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                            .setPositiveButton(R.string.action_login) { _, _ -> LoginActivity.startLogin(this) }
                            .show()
                }
            }
            R.id.nav_bestexpress -> {
                BestExpressActivity.start(this)
            }
            R.id.nav_promo -> {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, SpecialOfferFragment.newInstance())
                        .addToBackStack("promo").commit()
            }
            R.id.nav_rules -> {
                // CUPIS builds open the rules URL from remote config in an external viewer; other
                // builds use RulesActivity.
                if (BuildConfig.CUPIS) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfig.textConfig.getRulesUrl()))
                    startActivity(intent)
                } else {
                    RulesActivity.start(this)
                }
            }
            R.id.nav_history -> {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, HistoryFragment.newInstance())
                        .addToBackStack("history").commit()
            }
            R.id.nav_info -> {
                val uri = Uri.parse("https://m.bookmaker.example/mobile-docs/")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            R.id.nav_help -> {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:help@bookmaker.example")
                startActivity(intent)
            }
            R.id.nav_live_chat -> api.startChat(this)
            R.id.nav_settings -> SettingsActivity.start(this)
            R.id.nav_identification -> IdentificationActivity.start(this)
            R.id.nav_referrals -> supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, ReferralsContainerFragment.newInstance())
                    .addToBackStack("referrals").commit()

        }
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Every resume re-syncs the basket badge and the drawer items. Non-CUPIS builds also call
     * activateGift on the IO dispatcher, then back on Main show the gift dialog when result is
     * true, passing the sum or an empty string.
     */
    public override fun onResume() {
        super.onResume()
        onBasketUpdate(mBasketManager.count)

        if (!BuildConfig.CUPIS)
            launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    api.activateGift()
                }
                if (result.result == true) {
                    TorlerelGiftDialog.newInstance(result.sum ?: "")
                            .show(supportFragmentManager, "gift")
                }
            }
        updateNavigationItems()
    }

    override fun onStart() {
        super.onStart()
        // Passes the platform fragmentManager, not the supportFragmentManager used elsewhere in
        // this activity.
        updateManager.onActivityStarted(fragmentManager)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Binds and wires the header. Withdraw and deposit check api.isLoggedIn at click time and send
     * logged-out users to login. The banner's visibility is read from remote config only here,
     * because updateMenu does not touch it. A banner tap opens the promo list only when userInfo
     * has a login, and closes the drawer in both cases.
     */
    private fun setupHeader(nav_view: NavigationView) {
        val header = nav_view.getHeaderView(0)
        textUserMoney = header.findViewById(R.id.textView_header_user_money)
        layoutUserBonus = header.findViewById(R.id.linearLayout_header_user_bonus)
        textUserBonus = header.findViewById(R.id.textView_header_user_bonus)
        layoutLogin = header.findViewById(R.id.layout_enter)
        layoutUser = header.findViewById(R.id.layout_user)
        layoutActions = header.findViewById(R.id.actions_layout)
        banner16 = header.findViewById(R.id.banner_16)
        header.findViewById<Button>(R.id.button_login).setOnClickListener { LoginActivity.startLogin(this) }
        header.findViewById<Button>(R.id.button_register).setOnClickListener { LoginActivity.startRegistration(this) }
        buttonWithdraw = header.findViewById(R.id.button_withdraw)
        buttonWithdraw.setOnClickListener {
            if (api.isLoggedIn()) {
                DepositActivity.startWithdraw(this@MainActivity, torlerelAccountManager)
            } else {
                LoginActivity.startLogin(this@MainActivity)
            }
        }
        buttonDeposit = header.findViewById(R.id.button_deposit)
        buttonDeposit.setOnClickListener {
            if (api.isLoggedIn()) {
                DepositActivity.startDeposit(this@MainActivity, torlerelAccountManager)
            } else {
                LoginActivity.startLogin(this@MainActivity)
            }
        }
        header.findViewById<View>(R.id.button_settings).setOnClickListener { SettingsActivity.start(this) }

        layoutUser.setOnClickListener { UserBalanceActivity.start(this) }
        banner16.visibility = if (remoteConfig.act16Config.bannerVisibility) View.VISIBLE else View.GONE
        banner16.setOnClickListener {
            val userModel = torlerelAccountManager.userInfo.value
            if (userModel?.login != null) {

                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, Promo16ListFragment.newInstance())
                        .addToBackStack("promo16_list").commit()
            } else {
                AlertDialog.Builder(this@MainActivity)
                        .setMessage(R.string.actions_not_auth)
                        .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                        .setPositiveButton(R.string.action_login) { _, _ -> LoginActivity.startLogin(this@MainActivity) }
                        .show()
            }
            drawer_layout?.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Runs inside launch. A count of 0 makes the toolbar badge INVISIBLE, keeping its space, and
     * clears the drawer item's text. A count of 3 shows "3" in both places. The drawer item's
     * action view is cast to TextView.
     */
    override fun onBasketUpdate(integer: Int) {
        launch {
            val view = findViewById<NavigationView>(R.id.nav_view)
            val actionView = view.menu.findItem(R.id.nav_basket).actionView as TextView

            if (integer == 0) {
                mBasketCount?.visibility = View.INVISIBLE
                actionView.text = null
            } else {
                mBasketCount?.visibility = View.VISIBLE
                mBasketCount?.text = integer.toString()
                actionView.text = integer.toString()
            }
        }
    }

    /**
     * Uses add rather than replace, so the current fragment stays underneath and shows again when
     * the entry is popped. The "search" tag is how the query callbacks find it.
     */
    override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
        supportFragmentManager
                .beginTransaction()
                .add(R.id.container, SearchFragment.newInstance(""), "search")
                .addToBackStack("search").commit()
        return true
    }

    /**
     * Pops the top back stack entry, which is the search entry as long as nothing else was pushed
     * after expanding.
     */
    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
        supportFragmentManager.popBackStack()
        return true
    }

    /**
     * Returns false when no search fragment is present, leaving the SearchView to its default
     * handling.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("search")
        if (fragment is SearchFragment) {
            fragment.setQuery(query)
            mSearchView!!.clearFocus()
            return true
        }
        return false
    }

    /**
     * Keystrokes go through the debounced setter, while a submit applies the query at once.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("search")
        if (fragment is SearchFragment) {
            fragment.setQueryDebounced(newText)
            return true
        }
        return false
    }

    /**
     * Follows the same conditional back stack rule as the other top-level sections, recording the
     * entry as "cyber".
     */
    private fun startVirtualFragment() {
        val fragmentTransaction = supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, VirtualSportsFragment.newInstance())
        if (supportFragmentManager.backStackEntryCount != 0)
            fragmentTransaction.addToBackStack("cyber")
        fragmentTransaction.commit()
    }

    /**
     * Has no effect before the menu exists. A later invalidateOptionsMenu inflates fresh items,
     * and the showBasket observer can then show the basket again.
     */
    fun hideOptionsMenu() {
        basketMenu?.isVisible = false
        searchItem?.isVisible = false
    }

    companion object {


        /**
         * Starts the activity with a plain explicit intent and no extras or flags.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
