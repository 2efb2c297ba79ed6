/*
 * Shows the user's bet history as a list backed by HistoryViewModel, with pull to refresh and
 * paging on scroll. onCreate builds the view model and wires its list, refresh flag, wait flag and
 * errors to the adapter and views. It also creates the adapter with the account's currency sign
 * and decimals. onViewCreated then attaches the adapter and the paging scroll listener. The
 * adapter calls back into this fragment for cashout confirmation, match results and match details,
 * and the options menu toggles three result filters kept in the view model.
 */
package ru.torlerel.app.ui.fragments.histoty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.EndlessRecyclerView
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.ui.dialogs.ResultDialogFragment
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.viewmodels.HistoryViewModel

class HistoryFragment : BaseTorlerelFragment(), HistoryAdapter.IMatchResultAction, HistoryAdapter.ICashoutAction, HistoryAdapter.IMatchInfo {

    /**
     * Called by the adapter through IMatchInfo, and opens the match's stakes screen.
     */
    override fun onMatchInfo(live: Boolean, sportId: Long, matchId: Long) =
        StakesActivity.startActivity(requireActivity(), live, sportId, matchId)

    lateinit var model: HistoryViewModel

    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    lateinit var adapter: HistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_recycler)
        setupTitle(R.string.title_history)
        setHasOptionsMenu(true)
        // Injection must come before the balance lookup below, which reads torlerelAccountManager.
        TorlerelApplication.getComponent().inject(this)
        model = ViewModelProviders.of(this, HistoryViewModel.HistoryViewModelFactory(requireActivity().application)).get(HistoryViewModel::
        class.java)
        // This observer uses adapter, which is assigned only at the end of onCreate. That works
        // because LiveData delivers to a lifecycle owner's observer only once it is started, which
        // is after onCreate returns.
        model._data.observe(this, Observer { list -> adapter.setResponse(list) })
        model.update.observe(this, Observer { update ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = update == true
        })
        // One dialog is created here and reused, being shown and dismissed as the wait flag
        // changes.
        val progressDialog = WaitDialog(context)
        model.wait.observe(this, Observer { wait ->
            if (wait == true) {
                progressDialog.show()
            } else {
                progressDialog.dismiss()
            }
        })
        model.error.observe(this, errorObserver)
        // If no balance info has loaded yet, the adapter gets an empty sign and 0 decimals. These
        // values are read only once, here.
        val accountSign = torlerelAccountManager.balanceInfo.value?.currencySign ?: ""
        val accountDecimals = torlerelAccountManager.balanceInfo.value?.decimals ?: 0
        adapter = HistoryAdapter(model, this, this,this,  accountSign, accountDecimals)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The pullToRefresh and recyclerView ids looked up later come from this layout.
        return inflater.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh first clears the adapter and then asks the model to reload, and the new list
        // arrives through the _data observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener { adapter.setResponse(null); model.update() }
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The current_page value passed to onLoadMore is ignored, so the model alone decides what
        // to fetch next.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setOnScrollListener(object : EndlessRecyclerView(requireView().findViewById(R.id.pullToRefresh), linearLayoutManager) {
            override fun onLoadMore(current_page: Int) {
                model.loadMore()
            }
        })
    }

    /**
     * Asks for confirmation before cashing out. The message is the cashout text followed by the
     * amount string as given, and cancel does nothing.
     */
    override fun onCashout(id: Int, amount: String) {
        AlertDialog.Builder(requireContext())
                .setMessage("${getString(R.string.button_cashout_text)} $amount")
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                    model.cashOut(id, amount)
                }
                .show()
    }

    override fun onMatchResult(live: Boolean, sportId: Long, matchId: Long) {
        // Callbacks that arrive while the fragment is not resumed are dropped, because showing a
        // DialogFragment after state is saved throws.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            ResultDialogFragment.newInstance(live, sportId, matchId).show(requireFragmentManager(), "matchResult")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_history_filter, menu)
        prepareMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
    
    private fun prepareMenu(menu: Menu) {
        // If no filter has been set yet, a default FilterType supplies the check states.
        val filter = model.filter.value ?: HistoryViewModel.FilterType()
        menu.findItem(R.id.action_filter_not_calculated).isChecked = filter.not_calculated
        menu.findItem(R.id.action_filter_won).isChecked = filter.won
        menu.findItem(R.id.action_filter_lost).isChecked = filter.lost
    }

    /**
     * The check marks are synced again every time the menu is prepared, so they follow the model's
     * filter.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        prepareMenu(menu)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Checkable menu items do not toggle themselves on tap, so the state is flipped here and
        // the new value is passed to the model.
        if (item.isCheckable) {
            item.isChecked = !item.isChecked
        }
        when (item.itemId) {
            R.id.action_filter_lost -> model.setFilterLost(item.isChecked)
            R.id.action_filter_not_calculated -> model.setFilterNotCalculated(item.isChecked)
            R.id.action_filter_won -> model.setFilterWon(item.isChecked)
            else -> return super.onOptionsItemSelected(item)
        }
        // Invalidating the menu leads to onPrepareOptionsMenu, which reads the filter from the
        // model again.
        requireActivity().invalidateOptionsMenu()
        return true
    }

    companion object {
        private const val TAG = "HistoryListFragment"

        fun newInstance() = HistoryFragment().apply {
            arguments = Bundle()
        }
    }
}
