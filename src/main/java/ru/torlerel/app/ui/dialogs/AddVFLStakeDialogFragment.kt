/*
 * Shows a bet-placement dialog whose views are bound two ways to a view model shared with the host
 * activity, and submits the bet through the API. Edits in the sum field go to the view model, and
 * its LiveData streams (sum, wait state, error, bonus, account) update the views. The submit
 * handler is attached in onStart because AlertDialog buttons exist only once the dialog is shown.
 * That handler runs addBets, saveBets and clearBets in sequence on IO from a main-thread
 * coroutine. Every coroutine shares one Job, which onDestroy cancels.
 */
package ru.torlerel.app.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.getTitle
import ru.torlerel.app.ui.view.ChangingEditText
import ru.torlerel.app.utils.DecimalCountInputFilter
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.AddVFLStakeDialogViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class AddVFLStakeDialogFragment : DialogFragment(), CoroutineScope {

    // Single job shared by all launched coroutines so onDestroy can cancel them
    private val job = Job()

    /**
     * Launched blocks start on the main thread and leave it only inside withContext(IO), so the UI
     * and Toast calls after each network call run back on Main.
     */
    override val coroutineContext: CoroutineContext
        get() = Main + job

    inner class BonusAdapter(context: Context) :
        ArrayAdapter<Bonus>(context, android.R.layout.simple_list_item_1)

    /**
     * These are assigned in onCreateDialog and later dereferenced with !!, so touching them before
     * onCreateDialog throws.
     */
    private var mTextViewHeader: TextView? = null
    private var mTextViewResult: TextView? = null
    private var mButtonTake: ImageButton? = null
    private var mButtonAdd: ImageButton? = null
    private var mEditTextSum: ChangingEditText? = null
    private var mTextViewPossibleWin: TextView? = null
    private var mTextViewBalance: TextView? = null
    private var mTextViewMaxBet: TextView? = null
    private lateinit var mSpinnerBonus: Spinner

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    lateinit var api: TorlerelApi


    /**
     * Injection must run here because onCreate precedes onCreateDialog and onStart, where api and
     * torlerelAccountManager are used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
    }

    /**
     * The waitStake observer and the submit coroutine share this dialog; whichever needs it first
     * creates it, and later calls reuse it.
     */
    protected var waitStakeDialog: WaitDialog? = null

    /**
     * It is scoped to the activity, so the same instance outlives this dialog and is shared with
     * the activity; first access while detached throws on activity!!.
     */
    internal val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(
            AddVFLStakeDialogViewModel::class.java
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.StakeDialog)

        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_add_to_cart, null)
        mTextViewHeader = view.findViewById(olimpbet.kz.R.id.textView_header)
        mTextViewResult = view.findViewById(R.id.textView_result)
        mButtonTake = view.findViewById(R.id.imageButton_take)
        mButtonAdd = view.findViewById(R.id.imageButton_add)
        mEditTextSum = view.findViewById(R.id.editText_sum)
        mTextViewPossibleWin = view.findViewById(R.id.textView_possible_win)
        mTextViewBalance = view.findViewById(R.id.textView_balance)
        mTextViewMaxBet = view.findViewById(R.id.textView_max_bet)
        mSpinnerBonus = view.findViewById(R.id.spinner_bonus)
        mTextViewBalance!!.text = ""


        mEditTextSum!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Each edit is pushed raw to the view model, whose sumLiveData then re-enters the
            // observer below.
            override fun afterTextChanged(s: Editable) {
                viewModel.setSumText(s.toString())
            }

        })

        mButtonAdd!!.setOnClickListener {
            viewModel.clickAdd()
        }
        mButtonTake!!.setOnClickListener {
            viewModel.clickTake()

        }

        // A null listener here only creates the button; onStart replaces its click handler so
        // tapping it does not auto-dismiss the dialog before the request finishes.
        builder.setNeutralButton(
            getString(R.string.dialog_make_bet),
            null
        )

        builder.setNegativeButton(
            R.string.dialog_cancel,
            null
        )


        viewModel.sumLiveData.observe(this, Observer<String> { s ->
            if (mEditTextSum?.text.toString() != s.toString())
                mEditTextSum?.setTextWitoutChange(s.toString())

            // Example: rate 2.5, sum "100", decimalsCount 2 gives 250 formatted to two decimals in
            // the possible-win label; a non-numeric sum leaves the label unchanged.
            if (viewModel.validate()) {
                val decimal = s?.toBigDecimalOrNull()
                if (decimal != null) {
                    if (viewModel.count > 1) {
                        mTextViewPossibleWin!!.text = context!!.getString(
                            R.string.dialog_text_possible_win,
                            (viewModel.rate * decimal).toString(viewModel.decimalsCount)
                        )
                    } else {
                        mTextViewPossibleWin!!.text = context!!.getString(
                            R.string.dialog_text_possible_win,
                            (viewModel.rate * decimal).toString(viewModel.decimalsCount)
                        )
                    }
                }
            } else {
                // When validation fails, the field is emptied and the possible win shows "0".
                mEditTextSum?.setTextWitoutChange("")
                mTextViewPossibleWin!!.text =
                    context!!.getString(R.string.dialog_text_possible_win, "0")
            }
        })

        viewModel.waitStake.observe(this, Observer {
            // Only true shows the wait dialog; false or null dismisses it.
            if (it == true) {
                if (waitStakeDialog == null) {
                    waitStakeDialog = WaitDialog(context)
                }
                waitStakeDialog?.show()
            } else {
                waitStakeDialog?.dismiss()
            }
        })

        viewModel.errorLiveData.observe(this, Observer {
            // A null value clears the error shown on the field.
            mEditTextSum?.error = it
        })
        viewModel.bonusLiveData.observe(this, Observer {
            // Selecting a bonus locks the sum field and hides both the add and take buttons.
            val useBonus = it != null
            mEditTextSum?.isEnabled = !useBonus
            mButtonAdd?.visibility = if (!useBonus) View.VISIBLE else View.INVISIBLE
            mButtonTake?.visibility = if (useBonus) View.INVISIBLE else View.VISIBLE

        })
        viewModel.accountLiveData.observe(this, NotNullObserver { data ->
            data.sum?.let {
                mTextViewBalance!!.text = it.toString(viewModel.decimalsCount) + " ${data.currency}"
                // Example: decimalsCount 2 allows decimal input limited by
                // DecimalCountInputFilter(9, 2); decimalsCount 0 allows integers only and removes
                // all filters.
                if (viewModel.decimalsCount != 0) {
                    mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

                    mEditTextSum!!.filters =
                        arrayOf(DecimalCountInputFilter(9, viewModel.decimalsCount))
                } else {

                    mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER
                    mEditTextSum!!.filters = arrayOf<InputFilter>()
                }
            }
        })
        val bonuses = mutableListOf<Bonus>()
        if (bonuses.isNotEmpty()) {
            val list = ArrayList<String>()
            // Position 0 is the no-bonus entry, so bonus titles sit one position after their index
            // in bonuses.
            list.add(getString(R.string.add_stake_no_bonus))
            list.addAll(bonuses.map { it.getTitle(context!!) })
            val adapter = ArrayAdapter<String>(context, R.layout.item_spinner_bonus)
            mSpinnerBonus.adapter = adapter
            adapter.addAll(list)
            mSpinnerBonus.visibility = View.VISIBLE
        } else {
            mSpinnerBonus.visibility = View.GONE
        }
        mSpinnerBonus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                viewModel.useBonus(null)
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Choosing the first entry clears any selected bonus.
                if (position == 0) viewModel.useBonus(null)
            }
        }

        builder.setView(view)
        builder.setCancelable(true)

        val dialog = builder.create()
        return dialog
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where a plain commit would throw; such a transaction can be lost on restore.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()

        // After super.onStart the AlertDialog has been shown, so getButton returns its real
        // buttons.
        val dialog = dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(View.OnClickListener {
            // Invalid input does nothing and leaves the dialog open.
            if (!viewModel.validate()) return@OnClickListener



            launch {

                if (waitStakeDialog == null) {
                    waitStakeDialog = WaitDialog(context)
                }
                waitStakeDialog?.show()
                // bets!! throws if the view model has no bets, and a null response falls into the
                // failure branch with the generic network message.
                val response1 = withContext(IO){ api.call.addBets(bets = viewModel.bets!!) }


                if (response1?.error?.err_code == 0) {
                    // Example: count 3 gives type 2, and count 1 gives type 1.
                    val type = if (viewModel.count != 1) 2 else 1
                    val response = withContext(IO){ api.call.saveBets(viewModel.sumLiveData!!.value!!,type)}

                    // clearBets runs after saveBets whatever its outcome, and also when addBets
                    // fails; every path then shows a Toast and dismisses both dialogs.
                    withContext(IO){ api.call.clearBets() }
                    if (response?.error?.err_code == 0) {
                        Toast.makeText(context, R.string.stake_accepted, Toast.LENGTH_LONG).show()
                        // The balance is refreshed only after saveBets reports err_code 0.
                        torlerelAccountManager.updateUserBalance()
                        dismiss()
                        waitStakeDialog?.dismiss()
                    } else {
                        Toast.makeText(
                            context, response?.error?.err_desc ?: getString(R.string.error_network),
                            Toast.LENGTH_LONG
                        ).show()
                        dismiss()
                        waitStakeDialog?.dismiss()
                    }
                } else {
                    withContext(IO){ api.call.clearBets() }
                    Toast.makeText(
                        context,
                        response1?.error?.err_desc ?: getString(R.string.error_network),
                        Toast.LENGTH_LONG
                    ).show()
                    dismiss()
                    waitStakeDialog?.dismiss()
                }
            }
        })
        // The header is rebuilt on every start, so changes to count or rate made while stopped are
        // shown.
        updateUI()
    }

    private fun updateUI() {
        // Example: count 1 and rate 1.85 give the basket title plus "1.85"; count 3 gives the
        // express title, "(3)" and the rate with two decimals.
        if (viewModel.count <= 1) {
            mTextViewHeader!!.text =
                (this.getString(R.string.tab_basket) + " " + viewModel.rate.toString(
                    2
                ))
        } else {
            mTextViewHeader!!.text =
                (this.getString(R.string.tab_express) + " (" + viewModel.count + ") " + viewModel.rate.toString(
                    2
                ))
        }
        mTextViewResult!!.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops an in-flight submit at its next suspension point, so later
        // steps such as clearBets or dismiss do not run.
        coroutineContext.cancel()
    }

    companion object {

        fun newInstance(): AddVFLStakeDialogFragment {
            return AddVFLStakeDialogFragment()
        }
    }
}
