package ru.torlerel.app

import android.app.Activity
import android.view.View
import android.webkit.WebView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.net.URL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import ru.torlerel.app.ui.activities.DepositActivity
import ru.torlerel.app.ui.activities.DepositWebActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.UserBalanceActivity
import ru.torlerel.app.ui.activities.UserBalanceMessageActivity

/** Issue 13: the balance screen, the inbox, and deposit/withdraw through the payment forms (jobs J18-J20). */
@Config(qualifiers = "w411dp-h1280dp") // a tall screen: the balance screen's history list gets room below the bonuses and orders
class BalanceJobsTest : AppTest() {

    /** The activity the one in front has just started; the one behind stays as it is. */
    private fun <A : Activity> openNext(type: Class<A>): A = Robolectric.buildActivity(type, nextStarted()).setup().get()

    /** The texts of each row the list shows, once it shows at least count rows. */
    private fun rows(list: RecyclerView, count: Int = 1): List<List<String>> = waitFor {
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .map { texts(it) }.takeIf { it.size >= count }
    }

    private fun row(list: RecyclerView, text: String): View = waitFor {
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { texts(it).any { t -> text in t } }
    }

    /** Taps the header's user block in the drawer, as a user opens the balance screen. */
    private fun openBalance(main: MainActivity): UserBalanceActivity {
        openDrawer(main).findViewById<View>(R.id.layout_user).performClick()
        return open(UserBalanceActivity::class.java)
    }

    /** Closes and opens the drawer again; opening it refreshes the account. Returns the header's texts once they show text. */
    private fun reopenDrawer(main: MainActivity, text: String): List<String> {
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
        val header = openDrawer(main)
        return waitFor { texts(header).takeIf { text in it } }
    }

    @Test
    fun balanceScreenShowsBonusesAndPagedHistoryAndCancelsAWithdrawal() {
        val main = logIn(startApp())
        val balance = openBalance(main)
        // the history comes in pages: the oldest transaction, a deposit, is on the second and shows as a credit
        val historyList = balance.findViewById<RecyclerView>(R.id.history_recycler)
        try { rows(historyList, 2) } catch (e: AssertionError) { throw AssertionError(listOf(historyList, historyList.parent as View, balance.findViewById(R.id.withdrawal_orders_recycler), balance.findViewById(R.id.viewPager), balance.window.decorView, balance.findViewById(R.id.promo_title)).map { "${it.height}/${it.measuredHeight}/${it.isLayoutRequested}" }.toString() + historyList.adapter!!.itemCount) }
        val history = rows(historyList, 2)
        assertEquals(listOf(listOf("Вывод Банковская карта", "2000"), listOf("Пополнение Kaspi", "+30000")), history.map { it.take(2) })
        assertEquals("50000.00 ₸", texts(balance.findViewById(R.id.user_money_sum)).single())
        assertEquals(listOf("Промо-бонус", "1000"), texts(balance.findViewById<View>(R.id.promo_title).parent as View))
        // the pending withdrawal and transfer are orders the server lets cancel
        val orders = balance.findViewById<RecyclerView>(R.id.withdrawal_orders_recycler)
        assertEquals(2, rows(orders, 2).size)
        row(orders, "5000").findViewById<View>(R.id.button_cancel_withdraw).performClick()
        try { waitFor { rows(orders).takeIf { it.size == 1 } } } catch (e: AssertionError) {
            val vm = androidx.lifecycle.ViewModelProviders.of(balance).get(ru.torlerel.app.viewmodels.TransactionsHistoryViewModel::class.java)
            throw AssertionError("" + orders.adapter!!.itemCount + " " + orders.visibility + " " + vm._data.value + " " + vm.data.value + rows(orders))
        }
        balance.onBackPressed()
        backToMain(balance)
        reopenDrawer(main, "55000.00 ₸")
    }

    @Test
    fun inboxShowsUnreadMessagesAndOpeningOneMarksItRead() {
        val main = logIn(startApp())
        var balance = openBalance(main)
        balance.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val list = balance.findViewById<RecyclerView>(R.id.recyclerViewMessages)
        val messages = rows(list, 3).map { it.last() }
        // the unread ones are marked
        assertEquals(listOf("● Новая акция: лестница коэффициентов.", "● Ваш вывод 2000 KZT выполнен.",
            "Добро пожаловать! Пополните счет и получите бонус."), messages.map { it.replace(Regex("\\s+"), " ") })
        row(list, "Ваш вывод").performClick()
        val message = openNext(UserBalanceMessageActivity::class.java)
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
    fun depositAndWithdrawOpenTheFormOfTheChosenMethod() {
        val main = logIn(startApp())
        openDrawer(main).findViewById<View>(R.id.button_deposit).performClick()
        val deposit = open(DepositActivity::class.java)
        val methods = deposit.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Kaspi Bank", "Банковская карта", "QIWI Кошелек"), rows(methods, 3).map { it.first() })
        row(methods, "Kaspi Bank").performClick()
        val web = openNext(DepositWebActivity::class.java)
        val url = waitFor { shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl }
        assertTrue(URL(url).readText(), URL(url).readText().contains("Пополнение: Kaspi Bank"))
    }
}
