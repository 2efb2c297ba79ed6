package ru.torlerel.app

import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import java.math.BigDecimal

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.StakesActivity

/** What the bet tests share: lists, the stake dialog, toasts, the drawer's balance. */
abstract class BetAppTest : JobTest() {

    /** A tap, and what it posts to the screen done before anything else happens. */
    fun tap(view: View) {
        view.performClick()
        // Runs what the tap posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The main screen of a user logged in, the activities started meanwhile forgotten. */
    fun loggedIn(): MainActivity = logIn(startApp()).also { drainStarted() }

    /** A view of the fragment the screen shows in its container, once the pending changes are done. */
    fun <V : View> shown(screen: FragmentActivity, id: Int): V {
        // Pending fragment changes are done first, otherwise the container may still hold the
        // previous fragment or none.
        shadowOf(Looper.getMainLooper()).idle()
        return screen.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById(id)
    }

    /** The row at position i, scrolled to as a user does. */
    fun row(list: RecyclerView, i: Int): View? {
        // Scrolling binds the row; null if it is still not laid out.
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(i)?.itemView
    }

    /** The texts of each row, read as it is scrolled to (a row scrolled past is recycled). */
    fun rows(list: RecyclerView): List<List<String>> =
        (0 until (list.adapter?.itemCount ?: 0)).map { row(list, it)?.let(::texts).orEmpty() }

    /** The first row whose texts are as wanted, once the list has one. */
    fun rowWhere(list: RecyclerView, wanted: (List<String>) -> Boolean): View = try {
        waitFor { (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> row(list, i)?.takeIf { wanted(texts(it)) } } }
    } catch (e: AssertionError) {
        // The failure lists the rows the list had, to show what was there instead.
        throw AssertionError("no such row in ${rows(list)}", e)
    }

    fun rowWith(list: RecyclerView, text: String): View = rowWhere(list) { t -> t.any { it.contains(text) } }

    /** Places a single bet of sum on an odd of the live list. */
    fun placeSingle(main: MainActivity, match: String, odd: String, sum: String, sport: String? = null) {
        tapOdd(liveList(main, sport), match, odd)
        val dialog = dialog(main, "dialog")
        dialog.sum(sum)
        assertEquals(main.getString(R.string.stake_accepted), toastOf { dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick() })
    }

    /**
     * The number before the first space, e.g. "49500.00 ₸" gives 49500.00.
     */
    fun money(shown: String) = BigDecimal(shown.substringBefore(" "))

    /** Taps the odd with this value in the row of the match. */
    fun tapOdd(list: RecyclerView, match: String, odd: String) {
        val row = rowWith(list, match)
        // The first of the row's three odd blocks whose texts contain the value; none matching
        // throws.
        listOf(R.id.layout_stake_1, R.id.layout_stake_2, R.id.layout_stake_3).map { row.findViewById<View>(it) }
            .first { texts(it).contains(odd) }.performClick()
    }

    /** The live list of the start screen, showing the sport named. */
    fun liveList(main: MainActivity, sport: String? = null): RecyclerView {
        // Picks the sport in the header list first; with no sport the list stays as it shows.
        if (sport != null) rowWith(main.findViewById(R.id.recycler_view_header), sport).performClick()
        return main.findViewById(R.id.recycler_view_content)
    }

    /** The showing dialog of the dialog fragment with this tag. */
    fun dialog(screen: FragmentActivity, tag: String): AlertDialog =
        waitFor { (screen.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing } as AlertDialog? }

    fun AlertDialog.sum(sum: String) = findViewById<EditText>(R.id.editText_sum).setText(sum)

    /** The toast that action leads to. */
    fun toastOf(action: () -> Unit): String {
        // Reset so that a toast from before the action is not returned.
        ShadowToast.reset()
        action()
        return waitFor { ShadowToast.getTextOfLatestToast() }
    }

    fun closeDrawer(main: MainActivity) {
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun choose(main: MainActivity, item: Int) {
        openDrawer(main)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        closeDrawer(main)
    }

    /** The balance in the drawer's header, once it is expected (opening the drawer asks the server again). */
    fun balance(main: MainActivity, expected: String? = null): String = waitFor {
        // The drawer is closed after each read, so the next attempt reopens it and asks the server
        // again.
        openDrawer(main).findViewById<TextView>(R.id.textView_header_user_money).text.toString()
            .also { closeDrawer(main) }.takeIf { expected == null || it == expected }
    }
}

/** An odd's stake dialog places a single bet, with a bonus or the free bet, or fills the bet slip. */
class BetJobsTest : BetAppTest() {

    @Test
    fun anOddOfTheLiveListPlacesASingleBetOrGoesToTheBetSlip() {
        val main = loggedIn()
        assertEquals("50000.00 ₸", balance(main))

        tapOdd(liveList(main), "Актобе - Шахтер", "3.80")
        val single = dialog(main, "dialog")
        assertTrue(texts(single.window!!.decorView).containsAll(listOf("Актобе - Шахтер", "П1: 3.80", "50000.00 KZT")))
        single.sum("500")
        assertEquals(main.getString(R.string.stake_accepted), toastOf { single.getButton(Dialog.BUTTON_NEUTRAL).performClick() })
        // 50000.00 − 500 = 49500.00.
        balance(main, "49500.00 ₸")

        tapOdd(liveList(main), "Тоттенхэм - Астон Вилла", "2.80")
        // The positive button fills the slip and leaves the balance untouched.
        dialog(main, "dialog").getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitFor { main.findViewById<TextView>(R.id.textView_badge).text.toString().takeIf { it == "1" } }
        assertEquals("49500.00 ₸", balance(main))
    }

    @Test
    fun aBonusOrTheFreeBetOfTheMatchPlaysItsOwnSumAndLeavesTheBalance() {
        val main = loggedIn()
        val before = balance(main)
        choose(main, R.id.nav_line)
        rowWith(shown(main, R.id.recyclerView), "ФУТБОЛ").performClick()
        rowWith(shown(main, R.id.recyclerView), "Казахстан. Премьер-лига").performClick()
        // The tap and idle let the match's start of the stakes screen be posted before it is
        // opened.
        tap(rowWith(shown(main, R.id.recyclerView), "Кайрат - Астана"))
        val page = open(StakesActivity::class.java)
        val markets = page.findViewById<RecyclerView>(R.id.recyclerView)

        // the free bet is offered on its match for odds from 1.80
        rowWith(markets, "2.10").performClick()
        var dialog = dialog(page, "dialog")
        var bonuses = dialog.findViewById<Spinner>(R.id.spinner_bonus)
        val offered = (0 until bonuses.adapter.count).map { bonuses.adapter.getItem(it).toString() }
        assertEquals(listOf(main.getString(R.string.add_stake_no_bonus), "Промо-бонус", "freebet"), offered)
        // Choosing the free bet sets its fixed sum of 2000 and locks the field.
        bonuses.setSelection(2)
        waitFor { dialog.findViewById<EditText>(R.id.editText_sum).text.toString().takeIf { it == "2000" } }
        assertFalse(dialog.findViewById<EditText>(R.id.editText_sum).isEnabled)
        assertEquals(page.getString(R.string.stake_accepted), toastOf { dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick() })

        rowWith(markets, "3.30").performClick()
        dialog = dialog(page, "dialog")
        bonuses = dialog.findViewById(R.id.spinner_bonus)
        // The promo bonus sets its sum of 1000.
        bonuses.setSelection(1)
        waitFor { dialog.findViewById<EditText>(R.id.editText_sum).text.toString().takeIf { it == "1000" } }
        assertEquals(page.getString(R.string.stake_accepted), toastOf { dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick() })

        page.finish()
        // Bonus and free bet stakes leave the balance as it was.
        assertEquals(before, balance(backToMain(page)))
    }

    @Test
    fun aWrongSumKeepsTheDialogAndAStakeOverTheBalanceIsRefusedWithTheServersWords() {
        val main = loggedIn()
        val before = balance(main)
        tapOdd(liveList(main), "Актобе - Шахтер", "2.90")
        val dialog = dialog(main, "dialog")
        // An empty sum is refused locally: the dialog stays open with an error on the field.
        dialog.sum("")
        dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.error_amount_not_valid), dialog.findViewById<EditText>(R.id.editText_sum).error.toString())

        // 90000 is over the balance; the server's words come back as a toast and nothing is taken.
        dialog.sum("90000")
        assertEquals("Недостаточно средств на счете", toastOf { dialog.getButton(Dialog.BUTTON_NEUTRAL).performClick() })
        assertEquals(before, balance(main))
    }

    @Test
    fun aGuestTappingAnOddIsSentToLogIn() {
        val main = startApp()
        tapOdd(liveList(main), "Актобе - Шахтер", "3.80")
        // A guest has no account, so the tap starts the login screen instead of a stake dialog.
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
