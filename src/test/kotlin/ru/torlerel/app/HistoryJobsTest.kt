/*
 * Checks the bet history against the test server's seeded bets: cash-out with its confirm dialog,
 * the filter menu items, paging on scroll, match results and the Act16 ladder buttons. It also
 * checks the intents, as from notifications, that open the history. Logging in, finding rows,
 * reading toasts and the balance come from its base class. In the refused cash-out, the server's
 * state changes between showing the confirm and accepting it, and the test checks the app's answer
 * to that.
 */
package ru.torlerel.app

import android.app.Dialog
import android.content.Intent
import android.view.View

import java.math.BigDecimal

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment

/** The bet history, its filters and pages, cash-out, match results and the Act16 ladder buttons. */
class HistoryJobsTest : BetAppTest() {

    /**
     * Opens the history from the drawer and returns the list of the fragment that now fills the
     * screen.
     */
    private fun history(main: MainActivity): RecyclerView {
        choose(main, R.id.nav_history)
        return shown(main, R.id.recyclerView)
    }

    /** The confirm dialog a cash-out asks first. */
    private fun confirm(): androidx.appcompat.app.AlertDialog =
        waitFor { ShadowDialog.getShownDialogs().lastOrNull { it is androidx.appcompat.app.AlertDialog && it.isShowing } as androidx.appcompat.app.AlertDialog? }

    /**
     * Asserts that the row's cash-out button is shown before tapping it, so a bet without the
     * offer fails at this point.
     */
    private fun cashOut(row: View) = row.findViewById<View>(R.id.imageButton_cashout).also { assertTrue(it.isShown) }.performClick()

    @Test
    fun anOpenBetIsCashedOutAfterTheConfirmAndTheMoneyComesBack() {
        val main = loggedIn()
        // The balance is held as a BigDecimal so that the sum checked at the end is exact.
        val before = money(balance(main))
        val list = history(main)
        // The express bet of 200.00 ₸ is the open bet that offers a cash-out.
        cashOut(rowWhere(list) { it.contains("Экспресс") && it.contains("200.00 ₸") })
        val confirm = confirm()
        // The confirm's first text is the cash-out label followed by the offered amount, 180.00
        // for the 200.00 stake.
        assertEquals(main.getString(R.string.button_cashout_text) + " 180.00", texts(confirm.window!!.decorView)[0])
        assertEquals(main.getString(R.string.cashout_accepted), toastOf { confirm.getButton(Dialog.BUTTON_POSITIVE).performClick() })
        // After the cash-out, the same row shows the stake, the cash-out mark and the returned
        // 180.00.
        rowWhere(list) { it.contains("200.00 ₸") && it.contains(main.getString(R.string.history_text_cashout)) && it.contains("180.00 ₸") }
        // The header must now read the old balance plus 180, so 1000.00 becomes "1180.00 ₸".
        balance(main, "${before + BigDecimal("180")} ₸")
    }

    @Test
    fun theFiltersChooseWhichBetsShowAndScrollingDownLoadsTheNextPage() {
        val main = loggedIn()
        val list = history(main)
        waitFor { list.adapter!!.itemCount.takeIf { it > 0 } }
        // The first page holds ten bets.
        assertEquals(10, list.adapter!!.itemCount)
        // Reading the rows here is what lets the next page load; the count is then awaited above
        // ten.
        rows(list)
        waitFor { list.adapter!!.itemCount.takeIf { it > 10 } }

        val open = main.getString(R.string.history_text_notcalc)
        val won = main.getString(R.string.history_bet_win_text)
        assertTrue(rows(list).any { open in it })
        // The not-calculated filter hides open bets; the wait needs a non-empty list, so an empty
        // list in the middle of a reload does not pass.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_filter_not_calculated, 0)
        waitFor { rows(list).takeIf { it.isNotEmpty() && it.none { t -> open in t } } }
        assertTrue(rows(list).any { won in it })
        // The won filter then drops won bets as well, so both labels must be absent.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_filter_won, 0)
        waitFor { rows(list).takeIf { it.isNotEmpty() && it.none { t -> open in t || won in t } } }
    }

    @Test
    fun aMatchThatEndsRefusesTheCashOutOfItsBetAndShowsItsResult() {
        val main = loggedIn()
        val list = history(main)
        // The bet on this match is tapped for cash-out while the match is still running.
        cashOut(rowWith(list, "Арсенал - Челси"))
        val confirm = confirm()
        // The match ends on the server after the confirm is shown but before it is accepted, so
        // the server refuses the cash-out.
        server!!.finishMatch(1004)
        assertEquals("Кэшаут для этой ставки недоступен", toastOf { confirm.getButton(Dialog.BUTTON_POSITIVE).performClick() })

        // Once the match has ended, its bet shows as won; tapping the row opens the result dialog
        // tagged matchResult.
        rowWhere(list) { t -> t.any { it.contains("Арсенал - Челси") } && main.getString(R.string.history_bet_win_text) in t }.performClick()
        val result = dialog(main, "matchResult")
        // The result text can arrive after the dialog shows, so the final score 3:1 is awaited.
        waitFor { texts(result.window!!.decorView).takeIf { "Итоговый счет 3:1" in it } }
    }

    /** Places a ladder-sized single, then taps the Act16 button its history row shows; returns the toast. */
    private fun act16(main: MainActivity, button: Int): String {
        // Odds of 1.70 and a stake of 200 fit the ladder's rules, so the history row offers an
        // Act16 button.
        placeSingle(main, "Металлург Мг - Ак Барс", "1.70", "200", "Хоккей")
        val list = history(main)
        val labels = listOf(main.getString(R.string.label_join), main.getString(R.string.label_add))
        // Only the label of the requested button may show on the row: join for a user without a
        // ladder, add for one with a ladder.
        val shown = main.getString(if (button == R.id.button_act16_join) R.string.label_join else R.string.label_add)
        val row = rowWhere(list) { "200.00 ₸" in it && "КХЛ. Металлург Мг - Ак Барс" in it && it.filter { t -> t in labels } == listOf(shown) }
        val toast = toastOf { row.findViewById<View>(button).performClick() }
        // After the tap, the same bet's row shows neither label.
        rowWhere(list) { "КХЛ. Металлург Мг - Ак Барс" in it && it.none { t -> t in labels } }
        return toast
    }

    @Test
    fun aBetOfAUserWithoutALadderStartsOne() {
        // both seeded betting accounts hold a ladder of this period; this one has none
        val main = logIn(startApp(), "7015550022", "mail2025").also { drainStarted() }
        assertEquals(main.getString(R.string.stake_accepted), act16(main, R.id.button_act16_join))
    }

    @Test
    fun aBetOfAUserWithALadderIsAddedAsItsNextStep() {
        // With an existing ladder, the bet becomes its step 2.
        assertEquals("Ставка добавлена в лестницу, ступень 2", act16(loggedIn(), R.id.button_act16_add))
    }

    @Test
    fun aNotificationsGotoOrCashActionOpensTheHistory() {
        val main = loggedIn()
        // The fragment now in the container, awaited until there is one.
        fun shown() = waitFor { main.supportFragmentManager.findFragmentById(R.id.container) }
        val start = shown()
        // A data extra holding malformed JSON must leave the screen as it was.
        mainController.newIntent(Intent(main, MainActivity::class.java).putExtra("data", "{\"action\""))
        assertEquals(start, shown())
        // goto set to history switches to the history fragment.
        mainController.newIntent(Intent(main, MainActivity::class.java).putExtra("goto", "history"))
        waitFor { shown() as? HistoryFragment }
        // Back returns to the very same fragment instance, checked by identity.
        main.onBackPressed()
        waitFor { shown().takeIf { it === start } }
        // A data extra whose action is cash also opens the history, which then lists the express
        // bet.
        mainController.newIntent(Intent(main, MainActivity::class.java).putExtra("data", "{\"action\":\"cash\"}"))
        rowWith(waitFor { shown() as? HistoryFragment }.requireView().findViewById(R.id.recyclerView), "Экспресс")
    }
}
