/*
 * Shows the bet basket screen: it builds a BasketViewModel, wires its LiveData streams to the
 * list, refresh spinner, bet button, reason text, bet-type toggle and wait dialog, and passes user
 * actions back to the model. Observers are registered in onCreate, while view listeners and the
 * toggle buttons are set up in onViewCreated. Results from the basket adapter's delete flow and
 * the express dialog arrive through onActivityResult and become delete, express or system calls on
 * the model. Any other request code goes to the base class.
 */
package ru.torlerel.app.ui.fragments.basket

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_basket.*
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.data.BetType
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.adapters.BasketAdapter
import ru.torlerel.app.ui.adapters.decorators.EmptyViewDecoration
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.utils.ButtonRadionGroup
import ru.torlerel.app.utils.getBigDecimalExtra
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.BasketViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class BasketFragment : BaseAddStakeFragment<Basket2Response>() {

    override lateinit var model: BaseAddStakeViewModel<Basket2Response>

    lateinit var adapter: BasketAdapter

    var waitDialog: WaitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        TorlerelApplication.getComponent().inject(this)
        // The model is a lateinit property, so it is assigned here, before super.onCreate and
        // before any observer below reads it, since an earlier read would throw.
        model = ViewModelProviders.of(this,
                BasketViewModel.BasketViewModelFactory(this.activity!!.application))
                .get(BasketViewModel::class.java)
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_basket)
        setupTitle(R.string.title_basket)

        val model = this.model as BasketViewModel

        adapter = BasketAdapter(model, this)

        // The refresh spinner mirrors the model's update flag, so it stops once the model reports
        // false.
        model.update.observe(this, NotNullObserver { pullToRefresh.isRefreshing = it })
        // Any emission, even null, opens the login screen, because the value itself is ignored.
        model.login.observe(this, Observer { this.let { LoginActivity.startLogin(it.context!!) } })
        model.openExpressDialog.observe(this, NotNullObserver {
            ExpressDialogFragment.newInstance(this,
                    it.type,
                    it.maxbet,
                    it.light,
                    it.rate,
                    it.systemsize,
                    it.coeffArray,
                    it.bonusExp)
                    .show(requireFragmentManager(), "express")
        })

        // A null value counts as disabled.
        model.makeBetEnabled.observe(this, Observer { button_make_bet.isEnabled = it ?: false })

        // A null reason hides the text view with GONE, which also frees its space in the layout.
        model.makeBetReason.observe(this, Observer {
            if (it != null) {
                textView_reason.setText(it)
                textView_reason.visibility = View.VISIBLE
            } else {
                textView_reason.visibility = View.GONE
            }
        })

        model.realData.observe(this, Observer { response ->
            adapter.setResponse(response)
            // A null response counts as size zero. For example, three items show the button, while
            // none make it INVISIBLE, which keeps its space in the layout.
            if (response?.size ?: 0 > 0) {
                button_make_bet.visibility = View.VISIBLE
            } else {
                button_make_bet.visibility = View.INVISIBLE
            }
        })

        // Express is the starting bet type. LiveData delivers it once the fragment has started,
        // which is after onViewCreated has added the buttons, so select(0) below finds
        // button_express.
        model.setBetType(BetType.Express)

        model.type.observe(this, Observer {
            if (it != null)
                // Bet types other than Express and System leave the toggle as it is.
                when (it) {
                    BetType.Express -> radioGroup.select(0)
                    BetType.System -> radioGroup.select(1)
                    else -> {
                    }
                }
        })

        // On true, any open dialog is dismissed first so that only one is ever on screen. On false
        // or null, it is dismissed and the reference is cleared.
        model.wait.observe(this, Observer<Boolean> {
            if (it == true) {
                waitDialog?.dismiss()
                waitDialog = WaitDialog(this.context)
                waitDialog!!.show()
            } else {
                waitDialog?.dismiss()
                waitDialog = null
            }
        })

        model.error.observe(this, errorObserver)
    }

    /**
     * Styles the toggle buttons: the selected one is black on white, the others white on the dark
     * primary color.
     */
    object RadioUtil {
        fun unselectButton(button: Button) {
            button.setTextColor(Color.WHITE)
            button.setBackgroundResource(R.color.colorPrimaryDark)
        }

        fun selectButton(button: Button) {
            button.setTextColor(Color.BLACK)
            button.setBackgroundColor(Color.WHITE)
        }

    }

    /**
     * Indexes follow the order in which onViewCreated adds the buttons, so 0 is express and 1 is
     * system. Other indexes do nothing. The model is only read inside the callback, after onCreate
     * has set it.
     */
    var radioGroup: ButtonRadionGroup = ButtonRadionGroup(RadioUtil::selectButton, RadioUtil::unselectButton) {
        when (it) {
            0 -> (model as BasketViewModel).setBetType(BetType.Express)
            1 -> (model as BasketViewModel).setBetType(BetType.System)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        button_make_bet.setOnClickListener { (model as BasketViewModel).makeBet() }
        // The decoration draws the empty-basket layout when the list has nothing to show.
        recyclerView.addItemDecoration(EmptyViewDecoration(R.layout.empty_basket_layout))
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.adapter = adapter
        pullToRefresh.setOnRefreshListener { model.update() }
        radioGroup.addButton(button_express)
        radioGroup.addButton(button_system)
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A new wait dialog is assigned for every result, including request codes handled by the
        // base class.
        waitStakeDialog = WaitDialog(context)
        when (requestCode) {
            // Data must be non-null here. A missing outcome type reads as 0, and an item value that
            // is not a decimal number throws.
            BasketAdapter.CODE_DELETE -> (model as BasketViewModel).delete(data!!.getStringExtra(BasketAdapter.EXTRA_ITEM_ID),
                    BigDecimal(data.getStringExtra(BasketAdapter.EXTRA_ITEM_VALUE)), data.getIntExtra(BasketAdapter.EXTRA_ITEM_OUTCOME_TYPE, 0))

            // The bonus id is null when the extra is absent. When it is present, its int value is
            // passed.
            ExpressDialogFragment.CODE_EXPRESS -> (model as BasketViewModel).express(data!!.getBigDecimalExtra(ExpressDialogFragment.EXTRA_SUM),
                    if (data.hasExtra(ExpressDialogFragment.EXTRA_BONUS_ID)) data.getIntExtra(ExpressDialogFragment.EXTRA_BONUS_ID, 0) else null)

            // The system size is passed on as the string it arrives as.
            ExpressDialogFragment.CODE_SYSTEM -> (model as BasketViewModel).system(data!!.getBigDecimalExtra(ExpressDialogFragment.EXTRA_SUM),
                    data.getStringExtra(ExpressDialogFragment.EXTRA_SYSTEM_SIZE))

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.activity_basket, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the clear action as handled.
            R.id.action_basket_clear -> {
                (model as BasketViewModel).clearBasket()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val TAG = "BASKET FRAGMENT"
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): BasketFragment = BasketFragment().apply {
            arguments = Bundle()
        }
    }
}
