/*
 * Shows one mixed list of history rows in a RecyclerView: regular transactions, bonus accruals and
 * pending withdrawals share an untyped list and are told apart by runtime class. getItemViewType
 * maps each element's class to a view-type code, and onCreateViewHolder inflates the same row
 * layout for every code but picks a holder subclass. onBindViewHolder then casts both the holder
 * and the item back and calls that holder's bind. The add and set methods replace or extend the
 * list and redraw everything; addBonuses and setBonuses keep any rows that are already there.
 */
package ru.torlerel.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.api.response.CpsOutlistResponse.CpsOutlistItem
import ru.torlerel.app.api.response.TransactionHistoryResponse.TransactionBonusesHistoryItem
import ru.torlerel.app.api.response.TransactionHistoryResponse.TransactionHistoryItem
import ru.torlerel.app.helpers.DateHelper

class TransactionHistoryAdapter(
    var clickListener: TransactionClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface TransactionClickListener {
        fun onCancelWithdrawClick(id: Long)
        fun onResendSmsClick(sum: Long, type: String, ref: Long, uid: Long, id: Long)

        fun onCancelL2LWithdrawClick(id : Long)
    }


    /**
     * Holds elements of the three response classes. An element of any other class falls to
     * super.getItemViewType, which returns 0; it gets a TransactViewHolder, but onBindViewHolder
     * has no branch for 0, so the row stays unbound.
     */
    private var historyItems: MutableList<Any> = ArrayList()
    private val TYPE_TRANSACTION = 1
    private val TYPE_BONUS_TRANSACTION = 2
    private val TYPE_WITHDRAW_ITEM = 3



    /**
     * Copied once at construction, so assigning clickListener later doesn't change which listener
     * the rows call.
     */
    private val transactionClickListener = clickListener


    /**
     * All three types share one layout and differ only in bind. A recycled holder therefore keeps
     * whatever views its bind doesn't set, from the layout or from an earlier item of the same
     * type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.transaction_history_item, parent, false)
        return when (viewType) {
            TYPE_TRANSACTION -> TransactViewHolder(view)
            TYPE_BONUS_TRANSACTION -> BonusTransactViewHolder(view)
            TYPE_WITHDRAW_ITEM -> WithdrawTransactionHolder(view)
            else -> TransactViewHolder(view)
        }
    }

    /**
     * The casts hold only while getItemViewType and onCreateViewHolder agree on the same three
     * codes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val historyItem = historyItems[position]
        when (holder.itemViewType) {
            TYPE_TRANSACTION -> {
                val transactionHistoryViewHolder = holder as TransactViewHolder
                transactionHistoryViewHolder.bind(historyItem as TransactionHistoryItem)
            }
            TYPE_BONUS_TRANSACTION -> {
                val bonusTransactionViewHolder = holder as BonusTransactViewHolder
                bonusTransactionViewHolder.bind(historyItem as TransactionBonusesHistoryItem)
            }
            TYPE_WITHDRAW_ITEM -> {
                val withdrawTransactViewHolder = holder as WithdrawTransactionHolder
                withdrawTransactViewHolder.bind(historyItem as CpsOutlistItem)
            }
        }
    }

    override fun getItemCount(): Int {
        return historyItems.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = historyItems[position]
        if (item is TransactionHistoryItem) {
            return TYPE_TRANSACTION
        }
        if (item is TransactionBonusesHistoryItem) {
            return TYPE_BONUS_TRANSACTION
        }
        if (item is CpsOutlistItem) {
            return TYPE_WITHDRAW_ITEM
        }
        return super.getItemViewType(position)
    }

    open inner class TransactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTransactionName: TextView
        var mTransactionDate: TextView
        var mTransactionValue: TextView
        var mCancelWithdraw: Button
        var mResendSms: Button
        var mWithdrawCpsStatus: TextView
        fun bind(item: TransactionHistoryItem) {


            // The description is used only when the joined text is blank; for example, an empty
            // type2 and info2 give " ", which is blank.
            mTransactionName.text =
                if ((item.type2 + " " + item.info2).isBlank()) item.description
                else item.type2 + " " + item.info2

            mTransactionDate.text = DateHelper.timestampToString(item.date!!).toString()
            // Outside CUPIS builds, isBackEnabled true shows the button. Otherwise the l2l value
            // decides, and a null l2l hides it. In CUPIS builds only l2l counts.
            mCancelWithdraw.isVisible = when {
                !BuildConfig.CUPIS && item.isBackEnabled == true -> true
                item.l2l != null -> item.l2l!!
                else -> false
            }
            // isBackEnabled is checked before l2l. Outside CUPIS builds, a row with both set calls
            // onCancelWithdrawClick.
            mCancelWithdraw.setOnClickListener {
                when {
                    !BuildConfig.CUPIS && item.isBackEnabled == true -> {
                        transactionClickListener?.onCancelWithdrawClick(item.id!!.toLong())
                    }
                    item.l2l == true -> {
                        transactionClickListener?.onCancelL2LWithdrawClick(item.id!!.toLong())
                    }
                }
            }
            // Resending an SMS is offered only on withdrawal rows, so it is hidden here on every
            // bind.
            mResendSms.isVisible = false

            // The status is lowercased and searched for the localized deposit substring. A match
            // shows the sum with a "+" in the positive color; anything else shows the sum as it
            // is.
            if (item.status!!.toLowerCase().contains(itemView.context.getString(R.string.user_transactions_deposit_substring))) {
                mTransactionValue.text =
                    "+" + item.sum  // зачисление
                mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.positive))
            } else {
                mTransactionValue.text = item.sum.toString() // списание
                mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.empty_basket_text_color))

            }
            // This check runs last, so it overrides the name, sign and color set above. A deposit
            // whose info contains either bonus substring still ends up as "-" plus the sum in the
            // negative color.
            if (item.info!!.toLowerCase()
                    .contains(itemView.context.getString(R.string.user_transactions_bonus_substring))
                ||
                item.info!!.toLowerCase()
                    .contains("бонус")
            ) {
                mTransactionName.text =
                    itemView.context.getString(R.string.user_transaction_bonus_activation_text)
                mTransactionValue.text = "-" + item.sum
                mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.empty_basket_text_color))
            }
        }


        /**
         * The holder's fields have no initializers, so they are filled here once per holder,
         * before any bind. If the layout lacked one of these ids, the null from findViewById would
         * fail the cast.
         */
        init {
            mTransactionName = itemView.findViewById<View>(R.id.transaction_name) as TextView
            mTransactionDate = itemView.findViewById<View>(R.id.transaction_date) as TextView
            mTransactionValue = itemView.findViewById<View>(R.id.transaction_value) as TextView
            mCancelWithdraw = itemView.findViewById<View>(R.id.button_cancel_withdraw) as Button
            mResendSms = itemView.findViewById<View>(R.id.button_sms_approve_withdraw) as Button
            mWithdrawCpsStatus = itemView.findViewById<View>(R.id.withdraw_cps_status) as TextView
        }
    }

    /**
     * Reuses the parent's view lookup but sets only the name, date and value. The buttons and
     * status view keep what the layout or an earlier bind left.
     */
    inner class BonusTransactViewHolder(itemView: View) : TransactViewHolder(itemView) {
        fun bind(item: TransactionBonusesHistoryItem ) {
            mTransactionName.text = item.bonusName
            mTransactionDate.text = DateHelper.timestampToString(item.timestamp!!).toString()

            // roundToInt rounds to the nearest whole number, with ties going up, so 12.5 becomes
            // "+13".
            mTransactionValue.text = "+" + item.bonusSum!!.roundToInt()
            mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.positive))

        }

    }

    /**
     * Withdrawal rows always show the cancel button and the status line; the resend button follows
     * the item's flag.
     */
    inner class WithdrawTransactionHolder(itemView: View) : TransactViewHolder(itemView) {
        fun bind(item : CpsOutlistItem) {
            mCancelWithdraw.isVisible = true
            mTransactionName.text = item.type
            mTransactionDate.text = item.date
            mTransactionValue.text = "-" + item.sum
            mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.empty_basket_text_color))

            mResendSms.isVisible = item.isResendSmsNeeded
            mWithdrawCpsStatus.isVisible = true
            // When an SMS resend is needed, the waiting-for-SMS text is shown; otherwise the
            // processing text.
            mWithdrawCpsStatus.text = if (item.isResendSmsNeeded) itemView.context.resources.getString(
                R.string.withdraw_status_waiting_sms_confirmation
            ) else itemView.context.resources.getString(
                R.string.withdraw_status_processing
            )
            // This passes the item's uid to onCancelWithdrawClick, while regular transaction rows
            // pass their id.
            mCancelWithdraw.setOnClickListener {
                transactionClickListener?.onCancelWithdrawClick(item.uid!!)
            }
            mResendSms.setOnClickListener {
                transactionClickListener?.onResendSmsClick(item.sum!!, item.type!!, item.ref!!, item.uid!!, item.uid!!)
            }

        }
    }

    /**
     * Replaces the whole list with a copy, which drops any transaction or bonus rows shown before.
     */
    fun addWithdrawItems(items : List<CpsOutlistItem>) {
        historyItems = items.toMutableList()
        notifyDataSetChanged()
    }

    fun addItems(items: List<TransactionHistoryItem>) {
        historyItems = items.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Same body as addItems: the list is replaced with a copy of the given transactions.
     */
    fun addWithdrawItemsOffshore(items: List<TransactionHistoryItem>) {
        historyItems = items.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Appends to whatever is shown, so calling it twice with the same bonuses lists them twice.
     */
    fun addBonuses(bonuses: ArrayList<TransactionBonusesHistoryItem>) {
        historyItems.addAll(bonuses)
        notifyDataSetChanged()
    }

    fun setBonuses(bonuses: ArrayList<TransactionBonusesHistoryItem>) {
        // Removes the current bonus rows first, so repeated calls don't pile up duplicates. The
        // other rows keep their order, and the new bonuses go to the end.
        historyItems.removeAll(historyItems.filterIsInstance<TransactionBonusesHistoryItem>().asIterable())
        historyItems.addAll(bonuses)
        notifyDataSetChanged()
    }

}
