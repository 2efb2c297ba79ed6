/*
 * Covers the bet slip through the screen. Stakes reach the slip from the live list's stake
 * dialogs, and the badge count confirms each one. The slip screen then shows them as rows of the
 * fragment in its container. Each test waits for the row count after every change, so a placed,
 * deleted or cleared stake is seen leaving the slip before the next step. The drawer header's
 * balance is checked at the end against the sums staked.
 */
package ru.torlerel.app

import android.app.Dialog
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import java.math.BigDecimal

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

import ru.torlerel.app.ui.activities.BasketActivity
import ru.torlerel.app.ui.activities.MainActivity

/** The bet slip lists its stakes, edits, deletes and clears them, and places an express or a system. */
class BasketJobsTest : BetAppTest() {

    /** Adds the stake of an odd of the live list to the bet slip; the badge counts it. */
    private fun addToSlip(main: MainActivity, match: String, odd: String, count: Int, sport: String? = null) {
        // With a sport given, liveList first taps that sport's header row, so the match is looked
        // for in that sport's list.
        tapOdd(liveList(main, sport), match, odd)
        // The positive button adds the stake to the slip, where the neutral button would place it
        // as a single.
        dialog(main, "dialog").getButton(Dialog.BUTTON_POSITIVE).performClick()
        // Waits until the badge reads exactly the new count, so the next odd is tapped only after
        // this one is in the slip.
        waitFor { main.findViewById<TextView>(R.id.textView_badge).text.toString().takeIf { it == "$count" } }
    }

    private fun slip(basket: BasketActivity): RecyclerView = shown(basket, R.id.recyclerView)

    /**
     * Polls until the slip has exactly n rows, which also proves that rows have left after a bet
     * or a delete.
     */
    private fun matches(basket: BasketActivity, n: Int): List<List<String>> =
        waitFor { rows(slip(basket)).takeIf { it.size == n } }

    /**
     * The bet button can stay disabled for a while after the slip changes, so the click waits
     * until it is enabled.
     */
    private fun makeBet(basket: BasketActivity) = waitFor { basket.findViewById<View>(R.id.button_make_bet).takeIf { it.isEnabled } }.performClick()

    /**
     * Gives null while the reason text is hidden, so waitFor keeps polling until a reason shows.
     */
    private fun reason(basket: BasketActivity): String? =
        basket.findViewById<TextView>(R.id.textView_reason).takeIf { it.isShown }?.text?.toString()

    @Test
    fun aStakeOfTheSlipIsEditedIntoASingleAndTheRestPlacedAsAnExpress() {
        val main = loggedIn()
        val before = money(balance(main))
        addToSlip(main, "Актобе - Шахтер", "3.80", 1)
        addToSlip(main, "Тоттенхэм - Астон Вилла", "2.20", 2)
        addToSlip(main, "Металлург Мг - Ак Барс", "1.70", 3, "Хоккей")

        main.findViewById<View>(R.id.fab).performClick()
        val basket = open(BasketActivity::class.java)
        // The texts are flattened and compared with containsAll, so the order of the rows and the
        // other texts in them do not matter.
        assertTrue(matches(basket, 3).flatten().containsAll(listOf("Актобе - Шахтер", "Тоттенхэм - Астон Вилла", "Металлург Мг - Ак Барс")))

        // Placing the hockey stake as a single from its edit dialog takes it out of the slip,
        // which leaves two stakes.
        rowWith(slip(basket), "Металлург Мг - Ак Барс").performClick()
        val edit = dialog(basket, "dialog")
        edit.sum("200")
        assertEquals(basket.getString(R.string.stake_accepted), toastOf { edit.getButton(Dialog.BUTTON_NEUTRAL).performClick() })
        matches(basket, 2)

        // two events make no system
        basket.findViewById<View>(R.id.button_system).performClick()
        assertEquals(basket.getString(R.string.error_basket_less_three), waitFor { reason(basket) })
        basket.findViewById<View>(R.id.button_express).performClick()
        makeBet(basket)
        val express = dialog(basket, "express")
        // Checks the express odds of the two stakes left: 3.80 × 2.20 = 8.36. The assertion's
        // message lists all the dialog's texts.
        assertTrue(texts(express.window!!.decorView).toString(), texts(express.window!!.decorView).any { it.endsWith("8.36") })
        express.sum("500")
        assertEquals(basket.getString(R.string.stake_accepted), toastOf { express.getButton(Dialog.BUTTON_POSITIVE).performClick() })
        matches(basket, 0)

        basket.finish()
        // Subtracts 200 for the single and 500 for the express; for example, BigDecimal 50000.00
        // minus 700 prints 49300.00, which the header must show.
        balance(backToMain(basket), "${before - BigDecimal("700")} ₸")
    }

    @Test
    fun threeStakesOfTheSlipArePlacedAsATwoOfThreeSystem() {
        val main = loggedIn()
        val before = money(balance(main))
        addToSlip(main, "Актобе - Шахтер", "1.95", 1)
        addToSlip(main, "Тоттенхэм - Астон Вилла", "3.60", 2)
        addToSlip(main, "Лейкерс - Бостон", "2.15", 3, "Баскетбол")

        // The drawer's basket item is a second way into the slip, besides the fab.
        choose(main, R.id.nav_basket)
        val basket = open(BasketActivity::class.java)
        matches(basket, 3)
        basket.findViewById<View>(R.id.button_system).performClick()
        makeBet(basket)
        val system = dialog(basket, "express")
        val sizes = system.findViewById<Spinner>(R.id.spinner_system)
        // With three events, the only system size offered is 2/3.
        assertEquals(listOf("2/3"), (0 until sizes.adapter.count).map { sizes.adapter.getItem(it) })
        system.sum("300")
        assertEquals(basket.getString(R.string.stake_accepted), toastOf { system.getButton(Dialog.BUTTON_POSITIVE).performClick() })
        matches(basket, 0)

        basket.finish()
        // The system's 300 is taken from the balance once, as a single sum.
        balance(backToMain(basket), "${before - BigDecimal("300")} ₸")
    }

    @Test
    fun dependentStakesBlockTheBetARefusedSumShowsTheServersWordsAndClearingEmptiesTheSlip() {
        val main = loggedIn()
        addToSlip(main, "Актобе - Шахтер", "3.80", 1)
        addToSlip(main, "Актобе - Шахтер", "2.90", 2)
        addToSlip(main, "Тоттенхэм - Астон Вилла", "2.80", 3)
        main.findViewById<View>(R.id.fab).performClick()
        val basket = open(BasketActivity::class.java)
        matches(basket, 3)
        // The two odds of the same match make dependent stakes, which show this reason and leave
        // the bet button disabled.
        assertEquals(basket.getString(R.string.error_basket_dependent), waitFor { reason(basket) })
        assertTrue(!basket.findViewById<View>(R.id.button_make_bet).isEnabled)

        // Deletes the draw stake of that match, which leaves one stake per match.
        rowWhere(slip(basket)) { it.any { t -> t.startsWith("Ничья: ") } && "Актобе - Шахтер" in it }.findViewById<View>(R.id.imageView_delete).performClick()
        matches(basket, 2)
        makeBet(basket)
        val express = dialog(basket, "express")
        express.sum("20")
        assertEquals("Минимальная ставка 50", toastOf { express.getButton(Dialog.BUTTON_POSITIVE).performClick() })
        // The refused sum leaves both stakes in the slip.
        matches(basket, 2)

        shown<Toolbar>(basket, R.id.toolbar).menu.performIdentifierAction(R.id.action_basket_clear, 0)
        matches(basket, 0)
        basket.finish()
        // Once the slip is empty, the main screen hides its badge.
        assertTrue(!backToMain(basket).findViewById<View>(R.id.textView_badge).isShown)
    }
}
