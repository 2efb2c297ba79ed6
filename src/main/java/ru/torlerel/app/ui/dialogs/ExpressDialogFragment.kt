/*
 * newInstance flattens the slip into arguments and sets the target fragment. onCreateDialog builds
 * the dialog from those arguments and ties its views to AddStakeDialogViewModel, which holds the
 * sum, its validation error and the chosen bonus. Changes of the sum or of the system size run
 * through updatePossibleWin. onStart replaces the positive button's handler, so a submission is
 * validated, sent straight to the target's onActivityResult and only then dismisses the dialog.
 * onCreate must inject before onCreateDialog runs, because the dialog reads mAccountManager for
 * the balance and the number of decimals.
 */
package ru.torlerel.app.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.math.BigDecimal

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.getTitle
import ru.torlerel.app.ui.view.ChangingEditText
import ru.torlerel.app.utils.DecimalCountInputFilter
import ru.torlerel.app.utils.SystemSize
import ru.torlerel.app.utils.systemMaxWin
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel

/**
 * Sum entry for an express (type 2) or system (type 3) bet of the whole bet slip. The sum, the
 * express bonus id (only when one is chosen) and the system size id go back to the target fragment
 * under CODE_EXPRESS or CODE_SYSTEM.
 */
class ExpressDialogFragment : DialogFragment() {

    /**
     * Supplies balanceInfo, the source of the balance text, the input rules and the decimal count.
     */
    @Inject
    lateinit var mAccountManager: TorlerelAccountManager

    @Inject
    lateinit var mApi: TorlerelApi

    /**
     * Obtained with ViewModelProviders.of(this), so the sum and bonus outlive re-creation of the
     * dialog.
     */
    private lateinit var viewModel: AddStakeDialogViewModel
    /**
     * Nullable because it is set only in onCreateDialog; the observers and updatePossibleWin reach
     * it through safe calls.
     */
    private var mTextViewPossibleWin: TextView? = null
    private var mEditTextSum: ChangingEditText? = null
    /**
     * Set in onCreateDialog, before the spinner listener, the observers and onStart that read its
     * selection.
     */
    private lateinit var mSpinnerSystem: Spinner

    /**
     * Throws if the fragment was built without newInstance, which always sets arguments.
     */
    private val args get() = arguments!!
    /**
     * Any type other than 3 is treated as an express.
     */
    private val isSystem get() = args.getInt(KEY_TYPE) == 3
    /**
     * Missing bonuses read as an empty list, which hides the bonus spinner.
     */
    private val bonuses get() = args.getParcelableArrayList<Bonus>(KEY_BONUSES) ?: arrayListOf<Bonus>()
    /**
     * Until the balance loads this is 0, so the field accepts whole numbers only and amounts are
     * shown without a fractional part.
     */
    private val decimals get() = mAccountManager.balanceInfo.value?.decimals ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before onCreateDialog, which reads mAccountManager.
        TorlerelApplication.component.inject(this)
        viewModel = ViewModelProviders.of(this).get(AddStakeDialogViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.StakeDialog)
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_express, null)
        val textViewHeader = view.findViewById<TextView>(R.id.textView_header)
        val textViewBalance = view.findViewById<TextView>(R.id.textView_balance)
        val textViewMaxBet = view.findViewById<TextView>(R.id.textView_max_bet)
        val buttonTake = view.findViewById<ImageButton>(R.id.imageButton_take)
        val buttonAdd = view.findViewById<ImageButton>(R.id.imageButton_add)
        val spinnerBonus = view.findViewById<Spinner>(R.id.spinner_bonus)
        mTextViewPossibleWin = view.findViewById(R.id.textView_possible_win)
        mEditTextSum = view.findViewById(R.id.editText_sum)
        mSpinnerSystem = view.findViewById(R.id.spinner_system)

        // The express header appends the combined rate formatted to two decimals; the system
        // header is a fixed label.
        textViewHeader.text = if (isSystem) getString(R.string.label_system)
        else getString(R.string.tab_express) + " " + (args.getSerializable(KEY_RATE) as BigDecimal).toString(2)

        // Each edit goes to the view model, and the sumLiveData observer then sees it come back.
        mEditTextSum!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                viewModel.setSumText(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Add and take change the sum in the view model, not in the field; the sum observer writes
        // the new value into the field.
        buttonAdd.setOnClickListener { viewModel.clickAdd() }
        buttonTake.setOnClickListener { viewModel.clickTake() }

        // The system spinner lists the sizes the basket allows; the express needs none.
        if (isSystem) {
            // The names here are in the same order as KEY_SYSTEM_IDS, so the selected position
            // indexes both lists.
            mSpinnerSystem.adapter = ArrayAdapter<String>(context!!, R.layout.item_spinner_bonus).apply {
                // The !! holds because newInstance always stores this list, empty when systemsize
                // is null.
                addAll(args.getStringArrayList(KEY_SYSTEM_NAMES)!!)
            }
            mSpinnerSystem.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Picking a size only refreshes the win figure; the size id itself is read
                    // again at submit.
                    updatePossibleWin()
                }
            }
        } else {
            mSpinnerSystem.visibility = View.GONE
        }

        // As in AddStakeDialogFragment, position 0 is "no bonus" and bonus i sits at i + 1.
        if (bonuses.isNotEmpty()) {
            spinnerBonus.adapter = ArrayAdapter<String>(context!!, R.layout.item_spinner_bonus).apply {
                add(getString(R.string.add_stake_no_bonus))
                addAll(bonuses.map { it.getTitle(context) })
            }
            spinnerBonus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    viewModel.useBonus(null)
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // For example, position 2 picks bonuses[1], and position 0 clears the bonus.
                    viewModel.useBonus(if (position == 0) null else bonuses[position - 1])
                }
            }
        } else {
            spinnerBonus.visibility = View.GONE
        }

        // A maximum of zero or less shows no limit, and INVISIBLE keeps the view's space in the
        // layout.
        val maxBet = args.getSerializable(KEY_MAXBET) as BigDecimal
        if (maxBet > BigDecimal.ZERO) {
            textViewMaxBet.text = getString(R.string.express_max_bet, maxBet.toString(decimals))
        } else {
            textViewMaxBet.visibility = View.INVISIBLE
        }

        viewModel.sumLiveData.observe(this, Observer {
            // The field is written only when its text differs, so text the user just typed and the
            // watcher sent on isn't written back over itself.
            if (mEditTextSum?.text.toString() != it.toString())
                mEditTextSum?.setTextWitoutChange(it.toString())
            // This runs on every sum change, including the value the watcher itself pushed.
            updatePossibleWin()
        })

        viewModel.errorLiveData.observe(this, Observer {
            // A null error clears the error mark on the field.
            mEditTextSum?.error = it
        })

        // A chosen bonus fixes the sum to its cash.
        viewModel.bonusLiveData.observe(this, Observer {
            val isBonus = it != null
            // While a bonus is chosen, typing and the add and take buttons are blocked, so the sum
            // can't drift from the bonus's cash.
            mEditTextSum?.isEnabled = !isBonus
            buttonAdd.visibility = if (isBonus) View.INVISIBLE else View.VISIBLE
            buttonTake.visibility = if (isBonus) View.INVISIBLE else View.VISIBLE
        })

        // Observed rather than read once, so the balance text and input rules follow balance
        // updates while the dialog is open.
        mAccountManager.balanceInfo.observe(this, Observer { balance ->
            balance?.sum?.let {
                textViewBalance.text = "${it.toString(decimals)} ${balance.currency}"
                // For example, with 2 decimals the field accepts a decimal point and
                // DecimalCountInputFilter(9, 2) limits the input. With 0 it accepts digits only
                // and has no filter.
                if (decimals != 0) {
                    mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    mEditTextSum!!.filters = arrayOf(DecimalCountInputFilter(9, decimals))
                } else {
                    mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER
                    mEditTextSum!!.filters = arrayOf<InputFilter>()
                }
            }
        })

        // The listener is null here because a builder listener always dismisses the dialog; the
        // real handler is set in onStart.
        builder.setPositiveButton(R.string.dialog_make_bet, null)
        builder.setNegativeButton(R.string.dialog_cancel, null)
        builder.setView(view)
        builder.setCancelable(true)
        return builder.create()
    }

    /**
     * Express: sum times the express rate. System: the average capped payout of the chosen k-of-n
     * system (systemMaxWin), n being the number of events; a size id that is not a number shows no
     * figure.
     */
    private fun updatePossibleWin() {
        // Text that isn't a number gives null here, and so a win of 0.
        val sum = viewModel.sumLiveData.value?.toBigDecimalOrNull()
        val win = when {
            // A missing or invalid sum still shows a figure, 0, rather than clearing the text.
            sum == null || !viewModel.validate() -> BigDecimal.ZERO
            // For example, rate 2.5 and sum 100 give 250.
            !isSystem -> (args.getSerializable(KEY_RATE) as BigDecimal).multiply(sum)
            else -> {
                val coeffs = args.getDoubleArray(KEY_COEFFS)!!
                // Here n is the number of odds passed in. If nothing is selected, the position is
                // -1 and getOrNull gives null; a size id that isn't a number also gives null.
                args.getStringArrayList(KEY_SYSTEM_IDS)!!.getOrNull(mSpinnerSystem.selectedItemPosition)
                    ?.toIntOrNull()?.let { systemMaxWin(sum, SystemSize(it, coeffs.size), coeffs) }
            }
        }
        // A null win clears the text; a zero win is still shown.
        mTextViewPossibleWin?.text = win?.let { getString(R.string.dialog_text_possible_win, it.toString(decimals)) } ?: ""
    }

    override fun onStart() {
        super.onStart()
        // Set after show so that a sum failing validation keeps the dialog open.
        (dialog as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
            // Returning without dismissing leaves the dialog open with whatever error the view
            // model has set.
            if (!viewModel.validate())
                return@setOnClickListener
            val intent = Intent()
            // Built from the same sum text that validate has just accepted.
            intent.putExtra(EXTRA_SUM, BigDecimal(viewModel.sumLiveData.value))
            // With no bonus chosen, or one without an id, no EXTRA_BONUS_ID is added.
            viewModel.bonusLiveData.value?.id?.let {
                intent.putExtra(EXTRA_BONUS_ID, it)
            }
            if (isSystem) {
                // The size id is the string at the selected position, or null if nothing is
                // selected; an express puts no size at all.
                intent.putExtra(EXTRA_SYSTEM_SIZE, args.getStringArrayList(KEY_SYSTEM_IDS)!!.getOrNull(mSpinnerSystem.selectedItemPosition))
            }
            // The result goes straight to the target fragment, not through the activity. The !!
            // depends on the setTargetFragment call in newInstance.
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
            dismiss()
        }
    }

    companion object {

        private const val KEY_TYPE = "type"
        private const val KEY_MAXBET = "maxbet"
        private const val KEY_RATE = "rate"
        private const val KEY_SYSTEM_IDS = "system_ids"
        private const val KEY_SYSTEM_NAMES = "system_names"
        private const val KEY_COEFFS = "coeffs"
        private const val KEY_BONUSES = "bonuses"

        /**
         * These request codes reach the target's onActivityResult; newInstance picks CODE_SYSTEM
         * for type 3 and CODE_EXPRESS otherwise.
         */
        val CODE_EXPRESS = 901
        val CODE_SYSTEM = 902
        /**
         * These are the extra keys the target reads from the result intent.
         */
        val EXTRA_SUM = "sum"
        val EXTRA_BONUS_ID = "bonus_id"
        val EXTRA_SYSTEM_SIZE = "system_size"

        /**
         * type 2 is an express and 3 a system; the request code follows it. coeffArray holds the
         * odds of the slip's events, bonusExp the express bonuses keyed by bonus id. light is the
         * slip's light flag, which this dialog does not use.
         */
        fun newInstance(target: Fragment, type: Int, maxbet: BigDecimal, light: Boolean, rate: BigDecimal,
                        systemsize: ArrayList<Basket2Response.BasketSystemItem>?, coeffArray: List<BigDecimal>,
                        bonusExp: HashMap<Int, Basket2Response.BonusExp>?): ExpressDialogFragment {
            val fragment = ExpressDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_TYPE, type)
                putSerializable(KEY_MAXBET, maxbet)
                putSerializable(KEY_RATE, rate)
                // Ids and names come from one list in one order, so index i of each matches; a
                // null systemsize gives two empty lists.
                putStringArrayList(KEY_SYSTEM_IDS, ArrayList(systemsize.orEmpty().map { it.id }))
                putStringArrayList(KEY_SYSTEM_NAMES, ArrayList(systemsize.orEmpty().map { it.name }))
                // Odds are stored as doubles because Bundle has no BigDecimal array;
                // updatePossibleWin passes these doubles to systemMaxWin.
                putDoubleArray(KEY_COEFFS, coeffArray.map { it.toDouble() }.toDoubleArray())
                // The HashMap's iteration order sets the spinner order, and a missing title
                // becomes an empty string.
                putParcelableArrayList(KEY_BONUSES, ArrayList(bonusExp.orEmpty().map { (id, bonus) ->
                    Bonus(id, bonus.title ?: "", bonus.cash)
                }))
            }
            // For example, type 2, or any type other than 3, gets CODE_EXPRESS.
            fragment.setTargetFragment(target, if (type == 3) CODE_SYSTEM else CODE_EXPRESS)
            return fragment
        }
    }
}
