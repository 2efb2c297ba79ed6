/*
 * Binds one bet-history entry to a list row and keeps that row's expand/collapse state, colors and
 * action buttons in step with the entry. createViewHolder inflates the row and builds the holder;
 * the init block wires button clicks to the injected action interfaces, which read the current
 * item. bind must run before any click or expand() call: it stores the item, feeds its events to a
 * nested list adapter and recomputes every visible field, because RecyclerView reuses the holder
 * for other entries. expand() toggles the nested list with the two View height animations and
 * saves the state in item.expanded, which bind reads to restore the row after reuse.
 */
package ru.torlerel.app.ui.adapters.viewholders

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.ui.adapters.HistorySubItemAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.utils.systemMaxWin
import ru.torlerel.app.utils.SystemSize
import ru.torlerel.app.utils.config.Act16Config
import ru.torlerel.dividerview.DividerView

/**
 * The sign and decimals values are used for every amount this row shows: decimals sets the scale
 * of computed maximum wins, and sign is appended after each amount.
 */
class HistoryItemViewHolder(
    itemView: View,
    val act16: HistoryAdapter.IAct16Action,
    val cashout: HistoryAdapter.ICashoutAction,
    val matchResult: HistoryAdapter.IMatchResultAction,
    val sign: String,
    val decimals: Int,
    val act16Config: Act16Config,
    val matchInfo: HistoryAdapter.IMatchInfo
) : ClickSupportViewHolder(itemView) {

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView adds the returned item view to
         * the parent itself.
         */
        fun createViewHolder(
            parent: ViewGroup,
            act16: HistoryAdapter.IAct16Action,
            cashout: HistoryAdapter.ICashoutAction,
            matchResult: HistoryAdapter.IMatchResultAction,
            sign: String,
            decimals: Int,
            act16Config: Act16Config,
            matchInfo: HistoryAdapter.IMatchInfo
        ): HistoryItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.item_history_list, parent, false) as View
            return HistoryItemViewHolder(view, act16, cashout, matchResult, sign, decimals, act16Config, matchInfo)
        }
    }

    /**
     * Picks which color resources setColor applies to the amount block and the shade dividers.
     */
    enum class ColorProperty { NEGATIVE, POSITIVE, NEUTRAL }

    /**
     * Only bind assigns this; click listeners read it and ignore clicks while it is still null.
     */
    var item: History2Response.HistoryBetItem? = null
        private set

    private val frameLayoutBackgroundLeft = itemView.findViewById(R.id.frameLayoutBackgroundLeft) as FrameLayout
    private val frameLayoutBackgroundRight = itemView.findViewById(R.id.frameLayoutBackgroundRight) as FrameLayout

    private val dividerViewDashedVertical = itemView.findViewById(R.id.dividerViewDashedVertical) as DividerView
    private val dividerViewDashedHorizontal = itemView.findViewById(R.id.dividerViewDashedHorizontal) as DividerView

    private val dividerViewShadeTop = itemView.findViewById(R.id.dividerViewShadeTop) as DividerView
    private val dividerViewShadeBottom = itemView.findViewById(R.id.dividerViewShadeBottom) as DividerView

    private val layoutName = itemView.findViewById(R.id.frameLayoutMainColor) as FrameLayout
    private val layoutSum = itemView.findViewById(R.id.frameLayoutDarkColor) as FrameLayout

    private val imageButtonCashout = itemView.findViewById(R.id.imageButton_cashout) as ImageButton

    private val mTextViewFullName = itemView.findViewById(R.id.textView_stake_full_name) as TextView
    private val mTextViewOddName = itemView.findViewById(R.id.textView_stake_odd_name) as TextView

    private val mTextViewNumber = itemView.findViewById(R.id.textView_number) as TextView
    private val mTextViewDate = itemView.findViewById(R.id.textView_date) as TextView
    private val textViewSum = itemView.findViewById(R.id.textView_sum) as TextView
    private val textViewCoef = itemView.findViewById(R.id.textViewCoef) as TextView
    private val textViewWinText = itemView.findViewById(R.id.textView_sum_win_text) as TextView
    private val textViewWinSum = itemView.findViewById(R.id.textView_sum_win) as TextView

    private val groupAct16 = itemView.findViewById(R.id.groupAct16) as Group
    private val mButtonAct16Join = itemView.findViewById(R.id.button_act16_join) as Button
    private val mButtonAct16Add = itemView.findViewById(R.id.button_act16_add) as Button

    private val buttonExpand = itemView.findViewById(R.id.imageButton_expand) as ImageButton
    private val groupExpand = itemView.findViewById(R.id.groupExpand) as Group
    private val frameLayoutItems = itemView.findViewById(R.id.frameLayoutItems) as FrameLayout
    private val recyclerViewItems = itemView.findViewById(R.id.recyclerView_items) as RecyclerView

    /**
     * One nested adapter per holder, created once and refilled by bind through setItems on every
     * reuse.
     */
    private val adapter = HistorySubItemAdapter(matchResult, matchInfo)

    init {
        // action buttons
        mButtonAct16Add.setOnClickListener { item?.let { act16.onAct16Add(it.cid) } }
        // The listeners read item at click time, not at wiring time, so they always act on the
        // entry bound most recently.
        mButtonAct16Join.setOnClickListener { item?.let { act16.onAct16Join(it.cid) } }
        // The cashout request gets the bet's true_bet_id together with the cashout_amount the item
        // carried when it was bound.
        imageButtonCashout.setOnClickListener { item?.let { cashout.onCashout(it.true_bet_id, it.cashout_amount) } }
        // The listener lambda has no View receiver, so this calls the holder's own expand(), not
        // the View.expand extension.
        buttonExpand.setOnClickListener { expand() }

        recyclerViewItems.layoutManager = LinearLayoutManager(recyclerViewItems.context)
        recyclerViewItems.adapter = adapter
    }

    /**
     * NEUTRAL is the only state that also recolors the vertical dashed divider; POSITIVE and
     * NEGATIVE change only the amount background and the two shade dividers.
     */
    fun setColor(color: ColorProperty) {
        when (color) {
            ColorProperty.POSITIVE -> {
                layoutSum.setBackgroundResource(R.color.history_positive_dark)
                dividerViewShadeTop.setColorResource(R.color.history_positive_shadow)
                dividerViewShadeBottom.setColorResource(R.color.history_positive_shadow)
            }
            ColorProperty.NEGATIVE -> {
                layoutSum.setBackgroundResource(R.color.history_negative_dark)
                dividerViewShadeTop.setColorResource(R.color.history_negative_shadow)
                dividerViewShadeBottom.setColorResource(R.color.history_negative_shadow)
            }
            ColorProperty.NEUTRAL -> {
                layoutSum.setBackgroundResource(R.color.history_neutral_dark)
                dividerViewDashedVertical.setColorResource(R.color.history_neutral_divider)
                dividerViewShadeTop.setColorResource(R.color.history_neutral_shadow)
                dividerViewShadeBottom.setColorResource(R.color.history_neutral_shadow)
            }
            else -> {
            }
        }
    }

    // анимация опускания элемента
    fun View.expand(block: (() -> Unit)? = null) {
        // The height starts at 0 so the view grows from nothing and does not show its full size
        // for one frame.
        layoutParams.height = 0
        // Measures at the parent's exact width with an unbounded height to get the height the
        // content wants; the parent must be a View or this cast throws.
        measure(View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // The growth distance is the wanted height minus the last laid-out height; for example, a
        // measured 600 px with a height of 0 grows by 600.
        val mExtraH = measuredHeight - height

        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Grows linearly from 0, for example to 300 px halfway through with an mExtraH of
                // 600, and requests layout every frame so rows below move along with it.
                layoutParams.height = (0 + mExtraH * interpolatedTime).toInt()
                requestLayout()
            }

            // Returning true tells the animation framework that this animation changes the view's
            // bounds, not only how it is drawn.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}
            override fun onAnimationEnd(p0: Animation?) {
                // Switching back to WRAP_CONTENT after the animation lets the list resize itself
                // when its content changes later.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                block?.invoke()
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })

        // Both height animations run for 200 ms.
        a.duration = 200
        startAnimation(a)
    }

    // анимация поднимания элемента
    fun View.collapse(block: (() -> Unit)? = null) {
        // Captures the current height as the start value; the view then shrinks by its full
        // height, so it reaches 0 when interpolatedTime is 1.
        val finalHeight = height

        val mExtraH = 0 - height

        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                layoutParams.height = (finalHeight + mExtraH * interpolatedTime).toInt()
                requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}
            override fun onAnimationEnd(p0: Animation?) {
                // The caller's block hides the group, then the height goes back to WRAP_CONTENT so
                // a later bind that shows the group again sees the full list.
                block?.invoke()
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })

        a.duration = 200
        startAnimation(a)
    }

    /**
     * Toggles the nested event list. The arrow image changes when the rotate animation starts, and
     * item.expanded records the new state so bind can restore it after the row is reused.
     */
    fun expand() {
        val anim = AnimationUtils.loadAnimation(buttonExpand.context, R.anim.rotate)

        // This uses item!!, so it throws if bind has not run yet.
        if (item!!.expanded) {
            // The group is hidden only inside the end block, so the list stays visible while it
            // shrinks.
            recyclerViewItems.collapse { groupExpand.visibility = View.GONE }
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                    buttonExpand.setImageResource(R.drawable.ic_expand_more_black_36dp)
                }

                override fun onAnimationEnd(p0: Animation?) {
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }
            })
            buttonExpand.startAnimation(anim)
            item!!.expanded = false
        } else {
            // In this path the group is shown first and the height animation starts after it, so
            // the list is visible while it grows.
            groupExpand.visibility = View.VISIBLE
            item!!.expanded = true
            recyclerViewItems.expand()
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                    buttonExpand.setImageResource(R.drawable.ic_expand_less_black_36dp)
                }

                override fun onAnimationEnd(p0: Animation?) {
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }
            })
            buttonExpand.startAnimation(anim)
        }
    }

    /**
     * Every view this method touches is set again here, because the holder may still show values
     * from an earlier entry.
     */
    fun bind(item: History2Response.HistoryBetItem) {
        this.item = item

        // Each event is marked virtual when the whole bet has vfl == 1; this happens before
        // setItems so the nested rows see the flag.
        item.events.forEach { it.virtual = item.vfl == 1 }

        // The nested adapter is refilled even while the list is hidden, so expanding later shows
        // the current events.
        adapter.setItems(item.events)

        // по умолчанию поверяем, что если ставка была развернута то она остается
        if (item.expanded) {
            // Restores the state saved by expand() without animating; only the tap handler
            // animates.
            groupExpand.visibility = View.VISIBLE
            buttonExpand.setImageResource(R.drawable.ic_expand_less_black_36dp)
        } else {
            groupExpand.visibility = View.GONE
            buttonExpand.setImageResource(R.drawable.ic_expand_more_black_36dp)
        }

        // ситуация с выигрышем
        textViewWinText.visibility = View.VISIBLE
        // The win texts are made visible by default, and the branches below hide them where
        // needed.
        textViewWinSum.visibility = View.VISIBLE

        val eSize = item.events.size

        // Системы
        val ds = DoubleArray(eSize)

        // A non-null calc_cashout_sum takes priority: the result codes are not checked at all, and
        // the row shows pay_sum with the cashout label.
        if (item.calc_cashout_sum != null) {
            // кешаут выведен, а значит заработан
            setColor(ColorProperty.POSITIVE)

            textViewWinSum.visibility = View.VISIBLE
            textViewWinText.visibility = View.VISIBLE

            // выигрыш по кеоутной ставке
            textViewWinText.setText(R.string.history_text_cashout)
            textViewWinSum.text = "${item.pay_sum} $sign"
        } else
        // result
            when {
                // не рассчитАНА
                item.bet_status == 0 || item.result == 0 -> {
                    // This branch also wins when result is 2 but bet_status is 0, because the
                    // conditions are checked in order.
                    setColor(ColorProperty.NEUTRAL)

                    // здесь данные о начисленном бонусе
                    if (item.bonus == "1") {
                        // When bonus is "1" the win texts are hidden; for system bets (btype above
                        // 2) the visibility block further down sets them again.
                        textViewWinSum.visibility = View.INVISIBLE
                        textViewWinText.visibility = View.INVISIBLE
                    } else {
                        textViewWinSum.visibility = View.VISIBLE
                        textViewWinText.visibility = View.VISIBLE
                    }

                    textViewWinText.setText(R.string.history_text_notcalc)

                    // коэффициент выше 2000 считаем равным 2000
                    val maxWin = when {
                        // Only btype 2 caps the odds, at 2000. If final_odd does not parse, the
                        // elvis gives 1.0, so there is no cap, and the else branch returns null.
                        item.btype == 2 && (item.final_odd.toDoubleOrNull() ?: 1.0 > 2000.0) -> 2000.0
                        else -> item.final_odd.toDoubleOrNull()
                    }

                    // A null maxWin skips both calculations, system bets included, and shows the
                    // raw final_odd text instead.
                    if (maxWin != null) {
                        val outStr: String =
                            if (item.btype > 2) {
                                // ds has one slot per event, so the index of each event value
                                // matches its slot.
                                item.events.map {it.value} .forEachIndexed { index, value -> ds[index] = value.toDouble() }
                                // For system bets the amount comes from systemMaxWin, using the
                                // stake, the sys_size/sys_count pair and the event values;
                                // final_odd only decides whether this runs.
                                systemMaxWin(
                                        item.total_bet,
                                        SystemSize(item.sys_size, item.sys_count), ds
                                    )
                                    .setScale(decimals, BigDecimal.ROUND_HALF_EVEN)
                                    .toString()
                            } else BigDecimal(item.total_bet.toDouble() * maxWin)
                                .setScale(decimals, BigDecimal.ROUND_HALF_EVEN)
                                .toString()

                        // Example for btype 2: a total_bet of 10 with final_odd "2500" is capped
                        // to 2000.0, so with decimals 2 this shows "20000.00" and the sign. The
                        // BigDecimal is built from the double product, then rounded half-even.
                        textViewWinSum.text = "$outStr $sign"
                    }
                    else
                        textViewWinSum.text = item.final_odd + " $sign"
                }
                // выигрышная
                item.result == 1 || item.result == 3 || item.result == 4 || item.result == 5 || item.result == 6 -> {
                    // All five result codes here show pay_sum; they differ only in the label
                    // chosen below.
                    setColor(ColorProperty.POSITIVE)

                    textViewWinSum.visibility = View.VISIBLE
                    textViewWinText.visibility = View.VISIBLE

                    // выигрыш
                    textViewWinSum.text = item.pay_sum.toString() + " " + sign

                    // Result codes 1, 3, 4, 5 and 6 each map to their own string; code 6 reuses
                    // the cashout label.
                    when (item.result) {
                        1 -> textViewWinText.setText(R.string.history_bet_win_text)
                        3 -> textViewWinText.setText(R.string.history_text_return)
                        4 -> textViewWinText.setText(R.string.history_text_won_and_return)
                        5 -> textViewWinText.setText(R.string.history_text_lost_and_return)
                        6 -> textViewWinText.setText(R.string.history_text_cashout)
                    }
                }
                // проигрыш
                item.result == 2 -> {
                    // Both win texts are hidden, so this row shows only the stake and the negative
                    // color.
                    setColor(ColorProperty.NEGATIVE)

                    textViewWinSum.visibility = View.INVISIBLE
                    textViewWinText.visibility = View.INVISIBLE
                }
            }

        // Clears any listener this reused view may still hold; bind sets none on this view
        // afterwards.
        layoutName.setOnClickListener(null)

        // date and number bet
        mTextViewNumber.text = java.lang.String.format("# %d", item.bet_id)

        // Only btype 1 with at least one event adds the first event's start time, from mdttm,
        // after the type name.
        when (item.btype) {
            1 -> {
                if(item.events.isNotEmpty()) {
                    mTextViewDate.text = "(${item.type_name}) - ${DateHelper.timestampToString(item.events.first().mdttm)}"
                }
            }
            else ->
                mTextViewDate.text = "(${item.type_name})"
        }
        // full name team 1 - team 2 and score
        itemView.setOnClickListener(null)

        // для экспресса разворачиваем экспресс
        // для простой показываем запись

        when (item.btype) {
            // A single bet with an event shows the championship and, in bold, the match name
            // through Html.fromHtml. The expand button is made invisible, not gone, so it still
            // takes up its space.
            1 -> {
                textViewCoef.setVisibility(View.VISIBLE)

                // A single without events falls back to the type name.
                if (item.events.firstOrNull() != null) {
                    mTextViewFullName.text = Html.fromHtml(
                            (item.events[0].champname + ". <b>"
                                    + item.events[0].matchname) + "</b>")
                    mTextViewOddName.text = Html.fromHtml(item.events[0].eventname)

                    buttonExpand.visibility = View.INVISIBLE
                    mTextViewOddName.visibility = View.VISIBLE
                    // The listener reads the item captured by this bind call, not the holder's
                    // item field; the next bind replaces it.
                    itemView.setOnClickListener {
                        // While result is 0 a tap opens match info, except for virtual bets (vfl
                        // 1), where the tap does nothing.
                        if (item.result == 0) {
                            if (item.vfl != 1)
                                matchInfo.onMatchInfo(item.events[0].begun == 1, item.events[0].sport_id.toLong(), item.events[0].matchid)
                        } else {
                            // After a result a tap opens the match result, but only when the bet
                            // has exactly one event.
                            if (item.events.size > 1)
                                return@setOnClickListener

                            matchResult.onMatchResult(
                                item.events[0].begun == 1,
                                item.events[0].sport_id.toLong(),
                                item.events[0].matchid)
                        }
                    }
                } else {
                    // A single bet with no events shows the type name and no click handler.
                    mTextViewFullName.text = item.type_name

                    buttonExpand.visibility = View.INVISIBLE
                    mTextViewOddName.visibility = View.GONE
                }
            }

            // btype 2 shows the type name and the expand button, and keeps the odds visible.
            2 -> {
                // full name
                mTextViewFullName.text = item.type_name

                buttonExpand.visibility = View.VISIBLE
                mTextViewOddName.visibility = View.GONE
                textViewCoef.visibility = View.VISIBLE
            }
            else -> { // всякие сложные системы
                // System bets hide the odds, because the maximum win above comes from the
                // per-event values, and the title adds sys_size/sys_count, for example "System
                // 3/5".
                textViewCoef.setVisibility(View.INVISIBLE)
                // The text shown comes from type_name, sys_size and sys_count, so "System 3/5"
                // appears when those hold "System", 3 and 5.
                mTextViewFullName.text = "${item.type_name} ${item.sys_size}/${item.sys_count}"
                buttonExpand.visibility = View.VISIBLE
                mTextViewOddName.visibility = View.GONE

                // This block runs after the result branches, so it overrides the win-text
                // visibility they set for system bets.
                when (item.result) {
                    0 -> {
                        textViewWinText.visibility = View.VISIBLE
                        textViewWinSum.visibility = View.VISIBLE
                    }
                    // With result 2 the texts stay visible only while bet_status is 0, the case
                    // the neutral branch handled above.
                    2 -> {
                        if (item.bet_status == 0) {
                            textViewWinText.visibility = View.VISIBLE
                            textViewWinSum.visibility = View.VISIBLE
                        } else {
                            textViewWinSum.visibility = View.INVISIBLE
                            textViewWinText.visibility = View.INVISIBLE
                        }
                    }
                    else -> {
                        // Every other result code leaves both texts visible, whatever bet_status
                        // is.
                        when (item.bet_status) {
                            0 -> {
                                textViewWinText.visibility = View.VISIBLE
                                textViewWinSum.visibility = View.VISIBLE
                            }
                            else -> {
                                textViewWinText.visibility = View.VISIBLE
                                textViewWinSum.visibility = View.VISIBLE
                            }
                        }
                    }
                }

            }
        }

        // cost
        textViewSum.text = item.total_bet.toString() + " " + sign

        // коэффициент
        val cfText: String
        // For btype 2 the displayed odds use the same 2000 cap as the maximum win; the capped
        // value is shown as "2000.0" and any other value as the raw string.
        when (item.btype) {
            2 -> {
                // The cap is checked on the parsed number, but text that does not parse is shown
                // unchanged.
                cfText = if ((item.final_odd.toDoubleOrNull() ?: 1.0 > 2000.0)) 2000.0.toString() else item.final_odd
            }
            else -> {
                cfText = item.final_odd
            }
        }
        textViewCoef.text = cfText

        // The act16 group and both buttons start hidden, so a reused row never keeps buttons from
        // its previous entry.
        groupAct16.visibility = View.GONE
        mButtonAct16Join.visibility = View.GONE
        mButtonAct16Add.visibility = View.GONE
        // Join is shown only when the act16 config is active and canjoin is 1; the group becomes
        // visible if either button is shown.
        if (act16Config.active)
            if (item.act16.canjoin == 1) {
                groupAct16.visibility = View.VISIBLE
                mButtonAct16Join.visibility = View.VISIBLE
            }
        // can add
        if (act16Config.active)
            // Add follows the same rule, using canadd, and can appear together with join.
            if (item.act16.canadd == 1) {
                groupAct16.visibility = View.VISIBLE
                mButtonAct16Add.visibility = View.VISIBLE
            }

        // Cashout stays hidden unless all of the checks below pass.
        imageButtonCashout.visibility = View.INVISIBLE

        // cashout
        if (item.cashout_allowed != null)
            // Cashout needs cashout_allowed to be non-null and true.
            if (item.cashout_allowed!!)
                // It also needs cashout_result to be exactly "0"; a null or any other value keeps
                // the button hidden.
                if (item.cashout_result != null && item.cashout_result == "0") {
                    imageButtonCashout.visibility = View.VISIBLE
                }
    }
}
