package ru.torlerel.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.EditText

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView

import java.net.URL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

import ru.torlerel.app.ui.activities.AskAuthActivity
import ru.torlerel.app.ui.activities.DepositActivity
import ru.torlerel.app.ui.activities.DepositWebActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.TotoActivity
import ru.torlerel.app.ui.activities.UserBalanceActivity
import ru.torlerel.app.ui.activities.UserBalanceMessageActivity

/** The balance screen, the inbox, and deposit/withdraw through the payment forms. */
// a tall screen: the balance screen's history list gets room below the bonuses and orders; the system's account
// service: the TOTO stake's 403 drops the session, and a new one is asked of the authenticator
@Config(qualifiers = "w411dp-h1280dp", shadows = [SystemAccountManager::class])
class BalanceJobsTest : JobTest() {

    /** The texts of each row the list shows, once it shows at least count rows. */
    private fun rows(list: RecyclerView, count: Int = 1): List<List<String>> = waitFor {
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .map { texts(it) }.takeIf { it.size >= count }
    }

    private fun row(list: RecyclerView, text: String): View = waitFor {
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { texts(it).any { t -> text in t } }
    }

    /** The number of rows the list has once no more have come for half a second. */
    private fun settled(list: RecyclerView): Int {
        var count = -1
        var since = 0L
        return waitFor {
            val now = list.adapter!!.itemCount
            if (now != count) { count = now; since = System.currentTimeMillis() }
            now.takeIf { System.currentTimeMillis() - since > 500 }
        }
    }

    /** Taps the header's user block in the drawer, as a user opens the balance screen. */
    private fun openBalance(main: MainActivity): UserBalanceActivity {
        openDrawer(main).findViewById<View>(R.id.layout_user).performClick()
        return open(UserBalanceActivity::class.java)
    }

    /** Closes and opens the drawer again, which refreshes the account, until the header shows text. */
    private fun reopenDrawer(main: MainActivity, text: String) {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        waitFor { drawer.closeDrawer(GravityCompat.START, false); texts(openDrawer(main)).takeIf { text in it } }
    }

    /** Taps a payment method in the list the method screen shows; returns the page the web screen loads. */
    private fun formOf(methods: DepositActivity, name: String): String {
        row(methods.findViewById(R.id.recyclerView), name).performClick()
        val web = open(DepositWebActivity::class.java)
        return URL(waitFor { shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl }).readText()
    }

    @Test
    fun balanceScreenShowsBonusesAndPagedHistoryAndCancelsAWithdrawal() {
        val main = logIn(startApp())
        var balance = openBalance(main)
        assertEquals("50000.00 ₸", texts(balance.findViewById(R.id.user_money_sum)).single())
        assertEquals(listOf("Промо-бонус", "1000"), texts(balance.findViewById<View>(R.id.promo_title).parent as View))
        // the rows as UserApiImpl parsed them from api/user/inout; the server pages by 3, newest first, so the
        // oldest transaction, the Kaspi deposit, comes on the second page, and its status makes it a credit
        val history = rows(balance.findViewById(R.id.history_recycler), 2)
        assertEquals(listOf(listOf("Вывод Банковская карта", "2000"), listOf("Пополнение Kaspi", "+30000")), history.map { it.take(2) })
        // the pending withdrawal and transfer are orders the server lets cancel, each through its own request
        val orders = balance.findViewById<RecyclerView>(R.id.withdrawal_orders_recycler)
        assertEquals(2, rows(orders, 2).size)
        row(orders, "5000").findViewById<View>(R.id.button_cancel_withdraw).performClick()
        row(orders, "Перевод на счет").findViewById<View>(R.id.button_cancel_withdraw).performClick()
        balance.onBackPressed()
        backToMain(balance)
        // the 5000 and the 1000 are back on the account, and no order is left
        reopenDrawer(main, "56000.00 ₸")
        balance = openBalance(main)
        rows(balance.findViewById(R.id.history_recycler), 3)
        assertEquals(View.GONE, balance.findViewById<View>(R.id.withdrawal_orders_recycler).visibility)
    }

    /** The user scrolls the history to its last row, and again once the rows that came have shown, until no more come. */
    private fun scrolledSums(list: RecyclerView): List<String> {
        var shown = 0
        while (true) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shown = settled(list).takeIf { it > shown } ?: break
        }
        return (0 until shown).map { list.scrollToPosition(it); texts(waitFor { list.findViewHolderForAdapterPosition(it) }.itemView)[1] }
    }

    /** The sums of the 15 transactions of the account 7015550022, which the server gives 3 a page. */
    private val allSums = listOf("+4200", "3500", "+4000", "3400", "+3600", "3300", "+3000", "3100", "+2500", "2900", "+2200",
        "2800", "+1500", "2000", "+1000")

    @Test
    fun scrollingTheHistoryToItsEndShowsEveryTransactionOnce() {
        val balance = openBalance(logIn(startApp(), "7015550022", "mail2025"))
        assertEquals(allSums, scrolledSums(balance.findViewById(R.id.history_recycler)))
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp") // a phone's height: the history scrolls below the bonuses
    fun aHistoryPageThatFailedIsAskedAgainWhenTheUserScrollsOn() {
        val balance = openBalance(logIn(startApp(), "7015550022", "mail2025"))
        val list = balance.findViewById<RecyclerView>(R.id.history_recycler)
        settled(list)
        // the next page's ask fails, and no row comes: the user scrolls back up, and down again
        server!!.failNext("api/user/inout")
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settled(list)
        list.scrollToPosition(0)
        settled(list)
        assertEquals(allSums, scrolledSums(list))
    }

    @Test
    fun inboxShowsUnreadMessagesAndOpeningOneMarksItRead() {
        val main = logIn(startApp())
        var balance = openBalance(main)
        balance.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val list = balance.findViewById<RecyclerView>(R.id.recyclerViewMessages)
        // all messages, the unread ones marked
        assertEquals(listOf("● Новая акция: лестница коэффициентов.", "● Ваш вывод 2000 KZT выполнен.",
            "Добро пожаловать! Пополните счет и получите бонус."), rows(list, 3).map { it.last().replace(Regex("\\s+"), " ") })
        row(list, "Ваш вывод").performClick()
        val message = open(UserBalanceMessageActivity::class.java)
        assertTrue(texts(message.window.decorView).contains("Ваш вывод 2000 KZT выполнен."))
        message.onBackPressed()
        balance.onBackPressed()
        backToMain(balance)
        // the server now gives the message as read
        balance = openBalance(main)
        balance.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val again = balance.findViewById<RecyclerView>(R.id.recyclerViewMessages)
        waitFor { rows(again, 3).takeIf { r -> r.any { it.last() == "Ваш вывод 2000 KZT выполнен." } } }
    }

    @Test
    fun depositFromTheHeaderAndWithdrawFromTheBalanceScreenOpenTheFormOfTheChosenMethod() {
        val main = logIn(startApp())
        openDrawer(main).findViewById<View>(R.id.button_deposit).performClick()
        val deposit = open(DepositActivity::class.java)
        assertEquals(listOf("Kaspi Bank", "Банковская карта", "QIWI Кошелек"), rows(deposit.findViewById(R.id.recyclerView), 3).map { it.first() })
        // the server's form page for the method, with the balance of the session the address carries
        assertTrue(formOf(deposit, "Kaspi Bank").contains("<h3>Пополнение: Kaspi Bank</h3><p>Баланс: "))
        deposit.finish()
        backToMain(deposit)

        val balance = openBalance(main)
        balance.findViewById<View>(R.id.button_withdraw).performClick()
        val withdraw = open(DepositActivity::class.java)
        assertEquals(listOf("Банковская карта", "Kaspi Bank"), rows(withdraw.findViewById(R.id.recyclerView), 2).map { it.first() })
        assertTrue(formOf(withdraw, "Kaspi Bank").contains("<h3>Вывод: Kaspi Bank</h3>"))
    }

    @Test
    fun totoStakeBeyondTheBalanceOffersADeposit() {
        val main = logIn(startApp())
        drainStarted()
        openDrawer(main)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_toto, 0)
        val toto = open(TotoActivity::class.java)
        waitFor { toto.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount.takeIf { it > 0 } }
        toto.findViewById<View>(R.id.button_random).performClick()
        toto.findViewById<View>(R.id.button_make_bet).performClick()
        val stake = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.findViewById<View>(R.id.editText_sum) != null } }
        stake.findViewById<EditText>(R.id.editText_sum).setText("100000")
        stake.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server's 403 for a stake beyond the balance reads to the app as an expired session: it asks to log in again
        open(AskAuthActivity::class.java).findViewById<View>(R.id.button_auth_enter).performClick()
        val refused = waitFor { ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog }
        assertTrue(texts(refused.window!!.decorView).contains("Недостаточно средств на счете"))
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val deposit = open(DepositActivity::class.java)
        assertEquals(3, rows(deposit.findViewById(R.id.recyclerView), 3).size)
    }
}
