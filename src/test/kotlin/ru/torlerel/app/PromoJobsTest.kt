/*
 * Exercises the promo screens: promo codes, the Act16 tournament board with its periods, rules and
 * a ladder, the best-express rating, and the gift a new registration receives. Navigation goes
 * through the drawer or its banner, after which drawerShut finishes the drawer's close at once.
 * rows measures and lays out a list at a fixed 1080 by 5000 pixels before reading it, so rows gain
 * view holders without scrolling; it returns each row as its list of texts. Several screens here
 * are fragments of the main activity, so back presses walk its back stack to reach earlier lists.
 */
package ru.torlerel.app

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import ru.torlerel.app.ui.activities.BestExpressActivity
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressBetsFragment
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressInformationFragment

/** Promo codes, the Act16 tournament, the best-express rating and the registration gift. */
class PromoJobsTest : JobTest() {

    private fun choose(main: MainActivity, item: Int) {
        openDrawer(main)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        drawerShut(main)
    }

    /** The drawer closes with a slide that runs on frames Robolectric does not draw: the end of that slide. */
    private fun drawerShut(main: MainActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        // closeDrawer with animate false snaps the drawer shut without the slide.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
    }

    /** The texts of a list's rows once it holds at least min of them, laid out as a screen would. */
    private fun rows(list: RecyclerView, min: Int = 1): List<List<String>> = waitFor {
        // Measuring with 0 and 0 gives unspecified sizes, and the tall layout then binds every row
        // of a short list at once.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val n = list.adapter?.itemCount ?: 0
        // Below min rows the block yields null and is retried; rows without a holder are skipped.
        if (n < min) null else (0 until n).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.let(::texts) }
    }

    /**
     * Taps a row's whole item view; the row must already be bound.
     */
    private fun tapRow(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    @Test
    fun promoCodeIsAcceptedAndAWrongOrEmptyOneIsNot() {
        val main = logIn(startApp())
        choose(main, R.id.nav_reg_promocode)
        val code = main.findViewById<EditText>(R.id.editText_promocode)
        val result = main.findViewById<TextView>(R.id.textView_promocode_result)
        val enter = main.findViewById<View>(R.id.button_enter_promocode)
        // Sets the text and idles the looper so text watchers have run before the button is
        // pressed.
        fun send(text: String) {
            code.setText(text)
            shadowOf(Looper.getMainLooper()).idle()
            enter.performClick()
        }

        // With an empty code, the result text must stay hidden.
        send("")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("an empty code sends nothing and shows no result", !result.isShown)

        send("NOSUCHCODE")
        // An unknown code shows the wrong-code result.
        waitFor { result.takeIf { it.isShown && it.text == main.getString(R.string.promocode_result_wrong) } }

        // KZ500 is the code the test server accepts.
        send("KZ500")
        waitFor { result.takeIf { it.text == main.getString(R.string.promocode_result_ok) } }
    }

    @Test
    fun act16BannerLeadsToTheTournamentItsPeriodsRulesAndALadder() {
        val main = logIn(startApp())
        // The Act16 banner sits in the drawer, which is opened to reach it.
        openDrawer(main).findViewById<View>(R.id.banner_16).performClick()
        drawerShut(main)
        // last period's winners, a divider, then this period's ladders; mine shows my own login
        val board = rows(waitFor { main.findViewById<RecyclerView>(R.id.recyclerView_winner) }, 6)
        // Other users' logins are masked in the middle.
        assertEquals(listOf("1", "7705***2233", "12.4"), board[0])
        assertEquals(listOf("1", "77011234567", "1.0"), board[4])
        assertEquals(listOf("2", "7701***4321", "1.0"), board[5])

        // clickMenuItem runs the options item as a toolbar tap would.
        shadowOf(main).clickMenuItem(R.id.action_promo_history)
        val periods = waitFor { main.findViewById<RecyclerView>(R.id.recyclerView) }
        assertEquals(listOf("Period 1", "Period 2"), rows(periods, 2).map { it[0] })
        // Opening the first period lists its top ladders, at least three of them.
        tapRow(periods, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val top = rows(main.findViewById(R.id.recyclerView), 3)
        assertEquals(listOf("7705***2233", "12.4"), top[0])

        // Two back presses leave the period top and the period list and return to the board.
        main.onBackPressed(); main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main).clickMenuItem(R.id.act16_rules)
        // The rules are loaded as data with a base URL; the shadow keeps that data for the check.
        val rules = waitFor { main.findViewById<WebView>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
        assertTrue(rules, rules.contains("Делайте ординары с коэффициентом от 1.6 до 1.7"))

        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val again = waitFor { main.findViewById<RecyclerView>(R.id.recyclerView_winner) }
        rows(again, 6)
        // Row 4 is this user's ladder; its info button opens the ladder's bets.
        again.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.imageButton_act16_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ladder = rows(waitFor { main.findViewById<RecyclerView>(R.id.recyclerView) })
        // The ladder holds one bet at 1.65, inside the 1.6 to 1.7 range the rules state.
        assertEquals(listOf(listOf("Бублик А. - Рублев А.: Победа 2", "1.65")), ladder)
    }

    @Test
    fun aGuestTappingTheAct16BannerIsAskedToLogIn() {
        val main = startApp()
        openDrawer(main).findViewById<View>(R.id.banner_16).performClick()
        drawerShut(main)
        // For a guest, the banner opens an AlertDialog asking them to log in.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.actions_not_auth), ask.findViewById<TextView>(android.R.id.message)!!.text)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Its positive button must start the login screen.
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun bestExpressRatingShowsLeadersMyPlaceALeadersBetsAndTheRules() {
        val main = logIn(startApp())
        choose(main, R.id.nav_bestexpress)
        val rating = open(BestExpressActivity::class.java)
        val leaders = rating.findViewById<RecyclerView>(R.id.recycler_view_content)
        // A single leader row: place, masked login and two figures.
        assertEquals(listOf(listOf("1", "7701***4567", "5.15", "100000 ₸")), rows(leaders))
        val myPlace = rating.findViewById<View>(R.id.layout_myplace)
        // The first two texts of the my-place block are the place and 5.15, matching the leader's
        // row.
        assertEquals(listOf("1", "5.15"), waitFor { texts(myPlace).takeIf { it.isNotEmpty() } }.take(2))

        tapRow(leaders, 0)
        // Tapping a leader shows their bets in a BestExpressBetsFragment, found among the
        // activity's fragments.
        val slip = waitFor { rating.supportFragmentManager.fragments.filterIsInstance<BestExpressBetsFragment>().firstOrNull() }
        val bets = rows(slip.requireView().findViewById(R.id.recyclerView), 2)
        assertEquals(listOf("Кайрат - Астана", "Барыс - Авангард"), bets.map { it[0] })
        // The bets are dismissed before the rules are opened.
        slip.dismiss()

        shadowOf(rating).clickMenuItem(R.id.bestexpress_rules)
        val info = waitFor { rating.supportFragmentManager.fragments.filterIsInstance<BestExpressInformationFragment>().firstOrNull()?.view }
        assertTrue(texts(info).toString(), texts(info).contains("Place express bets from 200 ₸"))
    }

    @Test
    fun aGuestSeesTheBestExpressLeadersButNoPlace() {
        val main = startApp()
        choose(main, R.id.nav_bestexpress)
        val rating = open(BestExpressActivity::class.java)
        rows(rating.findViewById(R.id.recycler_view_content))
        // Once the rules button shows, the my-place block must still be hidden for a guest.
        waitFor { rating.findViewById<View>(R.id.button_rules).takeIf { it.isShown } }
        assertTrue(!rating.findViewById<View>(R.id.layout_myplace).isShown)
    }

    @Test
    fun aNewAccountGetsItsRegistrationGiftOnTheMainScreen() {
        val main = startApp()
        openDrawer(main).findViewById<View>(R.id.button_register).performClick()
        val login = open(LoginActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // A ten-digit number; the code for it is later looked up under the same number with 7 in
        // front.
        login.findViewById<EditText>(R.id.editText_phone).setText("7019990011")
        // The first consent box is ticked before registering.
        login.findViewById<CheckBox>(R.id.checkBox_confirm1).isChecked = true
        login.findViewById<View>(R.id.button_register).performClick()
        val password = waitFor { login.findViewById<EditText>(R.id.editText_sms_password) }
        // The SMS code that the test server sent to that number serves as the password.
        password.setText(server!!.lastCode("77019990011"))
        login.findViewById<View>(R.id.button_login).performClick()
        backToMain(login)
        // The gift dialog is tagged gift, and its text must name the amount 700.
        val gift = waitFor { main.supportFragmentManager.findFragmentByTag("gift") as DialogFragment? }
        assertTrue(texts(gift.dialog!!.window!!.decorView).contains(main.getString(R.string.dialog_gift_text, "700")))
    }
}
