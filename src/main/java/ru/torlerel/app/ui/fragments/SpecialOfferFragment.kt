/*
 * Shows promotions in a pull-to-refresh list and lets the user place a bet on a chosen one through
 * an amount dialog. onCreate subscribes to the view model's LiveData streams: data fills the
 * adapter, update drives the refresh spinner, wait shows or hides a blocking dialog, and error
 * goes to the shared errorObserver. onViewCreated links the pull gesture to model.update() and
 * attaches the adapter. A tap on a promotion comes back through onPromoSelect, which asks for an
 * amount and passes it to model.makeBet.
 */
package ru.torlerel.app.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.math.BigDecimal

import kotlinx.android.synthetic.main.fragment_recycler.view.*

import ru.torlerel.app.R
import ru.torlerel.app.ui.adapters.PromoAdapter
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.utils.DecimalCountInputFilter
import ru.torlerel.app.viewmodels.SpecialOfferViewModel
import ru.torlerel.app.api.response.api2.Spec2Response

class SpecialOfferFragment : BaseTorlerelFragment(), PromoAdapter.IPromoSelectListener {

    private lateinit var adapter: PromoAdapter
    private lateinit var model: SpecialOfferViewModel


    companion object {
        private val TAG = SpecialOfferFragment::class.java.simpleName


        @JvmStatic
        fun newInstance() = SpecialOfferFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_recycler)
        setupTitle(R.string.title_promo)

        // Passing this as the listener is what routes promotion taps to onPromoSelect.
        adapter = PromoAdapter(this, api)
        model = ViewModelProviders.of(this, SpecialOfferViewModel.SpecialOfferViewModelFactory(activity!!.application))
                .get(SpecialOfferViewModel::class.java)

        model.data.observe(this, object : Observer<Spec2Response> {
            override fun onChanged(t: Spec2Response?) {
                // A null response hands null data to the adapter.
                adapter.setResponse(t?.data)
            }
        })

        model.update.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // A null value is treated as false, so the spinner stops.
                view!!.pullToRefresh.isRefreshing = t ?: false
            }
        })

        model.error.observe(this, errorObserver)

        val waitDialog = WaitDialog(context)
        model.wait.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Only an explicit true shows the dialog; false or null dismisses it.
                if (t == true) {
                    waitDialog.show()
                } else {
                    waitDialog.dismiss()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The pull only asks the model to reload; the spinner is stopped later by the update
        // observer.
        this.view!!.pullToRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                model.update()
            }
        })
        this.view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        this.view!!.recyclerView.adapter = adapter
    }

    override fun onPromoSelect(id: Long) {

        val input = EditText(activity)

        // With zero decimals the field accepts whole numbers only and has no filter; otherwise
        // decimals are allowed and DecimalCountInputFilter gets 9 and model.decimalsCount.
        if (model.decimalsCount != 0) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            input.filters = arrayOf<InputFilter>(DecimalCountInputFilter(9, model.decimalsCount))
        } else {
            input.setInputType(InputType.TYPE_CLASS_NUMBER)
            input.filters = arrayOf<InputFilter>()
        }

        // Prefill with the stored bet step, falling back to 0 if it is not a number
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // Only whole numbers parse here, so a stored "2.5" prefills "0", while a missing
        // preference gives "100".
        input.setText((preferences.getString("stepPref", "100").toIntOrNull() ?: 0).toString())

        // The cancel button has no listener and simply closes the dialog.
        val dialog = AlertDialog.Builder(activity!!)
                .setTitle(R.string.deposit_amount)
                .setView(input)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_make_bet, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Empty or unparsable text becomes zero, so makeBet always gets a value;
                        // for example "12.50" is sent as 12.50.
                        val sum = input.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
                        model.makeBet(id, sum)
                    }
                })
                .create()

        dialog.show()
    }
}
