/*
 * Shows a dialog where the user enters a stake amount for one outcome, can pick a bonus, and then
 * places a single bet or adds the stake to the basket. onCreate loads the Stake from the arguments
 * into the view model. onCreateDialog builds the views and sends edits, the two step buttons and
 * the spinner choice to the view model, and live-data observers push sum, error, balance and bonus
 * state back into the views. onStart attaches the dialog button handlers, which validate, hand the
 * result straight to the target fragment's onActivityResult and then dismiss.
 */
package ru.torlerel.app.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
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

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.math.BigDecimal

import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.getTitle
import ru.torlerel.app.ui.view.ChangingEditText
import ru.torlerel.app.utils.DecimalCountInputFilter
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel
import ru.torlerel.app.viewmodels.Stake
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class AddStakeDialogFragment : DialogFragment() {

    private lateinit var viewModel: AddStakeDialogViewModel
    private var mTextViewHeader: TextView? = null
    private var mTextViewResult: TextView? = null
    private var mTextViewPossibleWin: TextView? = null
    private var mTextViewBalance: TextView? = null
    private var mTextViewMaxBet: TextView? = null
    private var mEditTextSum: ChangingEditText? = null
    private var mButtonTake: ImageButton? = null
    private var mButtonAdd: ImageButton? = null
    private lateinit var mSpinnerBonus: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AddStakeDialogViewModel::class.java)
        // The arguments exist only when the fragment is built through newInstance; created any
        // other way, arguments is null and this line throws.
        viewModel.stake = arguments!!.getParcelable(KEY_PARCEL_STAKE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var builder = AlertDialog.Builder(activity, R.style.StakeDialog);
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_add_to_cart, null)
        mTextViewHeader = view.findViewById(R.id.textView_header)
        mTextViewResult = view.findViewById(R.id.textView_result)
        mButtonTake = view.findViewById(R.id.imageButton_take)
        mButtonAdd = view.findViewById(R.id.imageButton_add)
        mEditTextSum = view.findViewById(R.id.editText_sum)
        mTextViewPossibleWin = view.findViewById(R.id.textView_possible_win)
        mTextViewBalance = view.findViewById(R.id.textView_balance)
        mTextViewMaxBet = view.findViewById(R.id.textView_max_bet)
        mSpinnerBonus = view.findViewById(R.id.spinner_bonus)


        // Every edit sends the raw text to the view model, and the sum observer below writes the
        // accepted value back into this field.
        mEditTextSum!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                viewModel.setSumText(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        });


        // These buttons only ask the view model to change the amount; the new value reaches the
        // field and the labels through sumLiveData.
        mButtonAdd!!.setOnClickListener { viewModel.clickAdd() }
        mButtonTake!!.setOnClickListener { viewModel.clickTake() }

        // The listeners are null here and are set in onStart instead, so a failed validation can
        // keep the dialog open. The neutral single-bet button is always added, and the positive
        // add-to-cart button only outside edit mode.
        builder.setNeutralButton(R.string.dialog_make_bet_ordinar, null)
        if (!viewModel.stake.editmode)
            builder.setPositiveButton(R.string.dialog_add_to_cart, null)
        else
            builder.setNegativeButton(R.string.dialog_cancel, null)

        /**
         * viewModel observers
         */

        viewModel.bonusLiveData.observe(this, Observer {
            // With either of these two bonus ids the possible-win label is hidden; INVISIBLE keeps
            // its space in the layout.
            if (it?.id == Bonus.BESTEXPRESS_ID || it?.id == Bonus.BESTEXPRESS_KZ_ID) {
                mTextViewPossibleWin?.visibility = View.INVISIBLE
            } else
                mTextViewPossibleWin?.visibility = View.VISIBLE
        })

        viewModel.sumLiveData.observe(this, Observer {
            // The field is rewritten only when its text differs from the value, so an echo of the
            // user's own typing leaves the field alone.
            if (mEditTextSum?.text.toString() != it.toString())
                mEditTextSum?.setTextWitoutChange(it.toString())
            if (viewModel.validate()) {
                // A valid, parsable sum gives a win of outcome_rate times sum; for example, a rate
                // of 1.85 and a sum of 100 multiply to 185.00 before formatting to decimalsCount
                // places.
                val toBigDecimalOrNull = it?.toBigDecimalOrNull()
                if (toBigDecimalOrNull != null) {
                    mTextViewPossibleWin!!
                            .setText(context!!.getString(R.string.dialog_text_possible_win,
                                    (viewModel.stake.outcome_rate.multiply(toBigDecimalOrNull)).toString(viewModel.decimalsCount)))
                    // With the first-cash-in bonus, the shown possible win is replaced by the
                    // stake sum itself.
                    if (viewModel.bonusLiveData.value?.id == Bonus.FIRSTCASHIN_ID) {
                        mTextViewPossibleWin!!.text = context!!.getString(R.string.dialog_text_possible_win, toBigDecimalOrNull.toString(viewModel.decimalsCount))
                    }
                }
            } else {
                // An invalid sum clears the field and shows a possible win of 0.
                mEditTextSum?.setTextWitoutChange("")
                mTextViewPossibleWin!!
                        .setText(context!!.getString(R.string.dialog_text_possible_win, "0"))
            }
        })

        viewModel.errorLiveData.observe(this, Observer {
            mEditTextSum?.error = it
        })

        // This second observer on the same data locks the amount: while any bonus is chosen, the
        // field is disabled and both step buttons are hidden.
        viewModel.bonusLiveData.observe(this, Observer {
            val isBonus = it != null
            mEditTextSum?.isEnabled = !isBonus
            mButtonAdd?.visibility = if (!isBonus) View.VISIBLE else View.INVISIBLE
            mButtonTake?.visibility = if (isBonus) View.INVISIBLE else View.VISIBLE
        })

        viewModel.accountLiveData.observe(this, NotNullObserver { account ->
            account.sum?.let {
                mTextViewBalance!!.text = "${it.toString(viewModel.decimalsCount)} ${account.currency}"
                // When the account's currency has fractional digits, a decimal keyboard and a
                // filter limiting the count of decimal places are used; with zero decimals, whole
                // numbers only are allowed and all filters are removed. The inputs are only
                // reconfigured when the account sum is not null.
                if (viewModel.decimalsCount != 0) {
                    mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    mEditTextSum!!.filters = arrayOf(DecimalCountInputFilter(9, viewModel.decimalsCount))
                } else {
                    mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER
                    mEditTextSum!!.filters = arrayOf<InputFilter>()
                }
            }
        })


        val bonuses = viewModel.stake.bonuses ?: arrayListOf()
        if (bonuses.isNotEmpty()) {
            // Index 0 is always the "no bonus" entry, followed by the bonuses in list order, so
            // spinner position p maps to bonuses[p - 1].
            val listBonuses = arrayListOf<String>().apply {
                add(getString(R.string.add_stake_no_bonus))
                addAll(bonuses.map { it.getTitle(context!!) })
            }
            mSpinnerBonus.adapter = ArrayAdapter<String>(context, R.layout.item_spinner_bonus).apply {
                addAll(listBonuses)
            }
            mSpinnerBonus.visibility = View.VISIBLE
        } else {
            // With a null or empty bonus list the spinner takes no space, though its listener
            // below is still attached.
            mSpinnerBonus.visibility = View.GONE
        }

        mSpinnerBonus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                viewModel.useBonus(null)
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // For example, position 2 selects bonuses[1], and position 0 clears the bonus.
                if (position == 0)
                    viewModel.useBonus(null)
                else
                    viewModel.useBonus(viewModel.stake.bonuses!![position - 1])
            }

        }


        builder.setView(view)
        builder.setCancelable(true)
        return builder.create()
    }

    inner class BonusAdapter(context: Context) : ArrayAdapter<Bonus>(context, android.R.layout.simple_list_item_1)

    override fun onStart() {
        super.onStart()

        val dialog = dialog as AlertDialog
        if (dialog != null) {
            // The neutral button sends the stake, the sum and, only when a bonus is chosen, its id
            // under CODE_SINGLE_ORDINAR.
            val button = dialog.getButton(Dialog.BUTTON_NEUTRAL)
            button.setOnClickListener {
                if (!viewModel.validate())
                    return@setOnClickListener
                val intent = Intent()
                intent.putExtra(EXTRA_STAKE, viewModel.stake)
                intent.putExtra(EXTRA_STAKE_SUM, viewModel.sumLiveData.value)
                viewModel.bonusLiveData.value?.id?.let {
                    intent.putExtra(EXTRA_BONUS_ID, it)
                }
                targetFragment!!.onActivityResult(CODE_SINGLE_ORDINAR, Activity.RESULT_OK, intent)
                dismiss()
            }

            val positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                if (!viewModel.validate())
                    return@setOnClickListener
                // In edit mode the dialog closes without sending any result to the target
                // fragment.
                if (viewModel.stake.editmode) {
                    dismiss()
                } else {
                    val intent = Intent()
                    intent.putExtra(EXTRA_STAKE, viewModel.stake)
                    intent.putExtra(EXTRA_STAKE_SUM, viewModel.sumLiveData.value)
                    targetFragment!!.onActivityResult(CODE_ADD_TO_BASKET, Activity.RESULT_OK, intent)
                    dismiss()
                }
            }
        }
        /**
         * The labels are refilled from the stake on every start, including after the dialog comes
         * back from the background.
         */
        updateUI()
    }


    private fun updateUI() {
        mTextViewHeader!!.text = viewModel.stake.match_name
        // The max-bet line is shown only for a positive limit, so a zero limit hides it.
        if (viewModel.stake.maxBet > BigDecimal.ZERO) {
            mTextViewMaxBet!!.text = context!!.getString(R.string.express_max_bet, viewModel.stake.maxBet.toString(viewModel.decimalsCount))
            mTextViewMaxBet!!.visibility = View.VISIBLE
        } else {
            mTextViewMaxBet!!.visibility = View.INVISIBLE
        }
        // The rate is rounded half-even to two places, so 1.855 shows as 1.86 and 1.845 as 1.84.
        val format = String.format("%s: %s", viewModel.stake.outcome_short_name, viewModel.stake.outcome_rate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString())
        mTextViewResult!!.text = format
    }


    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets the dialog be shown after the host's state was saved without an
        // exception, but the dialog may then be missing after a restore.
        ft.commitAllowingStateLoss()
    }

    companion object {

        /**
         * This key is shared by newInstance and onCreate to pass the stake.
         */
        private val KEY_PARCEL_STAKE = "parcel_stake"

        val CODE_SINGLE_ORDINAR = 801
        val CODE_ADD_TO_BASKET = 802
        val EXTRA_STAKE = "stake"
        val EXTRA_STAKE_SUM = "sum"
        val EXTRA_BONUS_ID = "bonus_id"

        fun newInstance(target: Fragment, stake: Stake): AddStakeDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable(KEY_PARCEL_STAKE, stake)
            val fragment = AddStakeDialogFragment()
            fragment.arguments = bundle
            // The request code given here is not read back; each result is sent directly with its
            // own code, CODE_SINGLE_ORDINAR or CODE_ADD_TO_BASKET.
            fragment.setTargetFragment(target, CODE_ADD_TO_BASKET)
            return fragment
        }
    }

}
