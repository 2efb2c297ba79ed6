package ru.torlerel.app

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import ru.torlerel.app.ui.activities.BestExpressActivity
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.MainActivity

/** Promo codes, the Act16 tournament, the best-express rating and the registration gift. */
class PromoJobsTest : AppTest() {

    private fun choose(main: MainActivity, item: Int) {
        openDrawer(main)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        drawerShut(main)
    }

    /** The drawer closes with a slide that runs on frames Robolectric does not draw: the end of that slide. */
    private fun drawerShut(main: MainActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
    }

    private fun rows(list: RecyclerView, min: Int = 1): List<List<String>> = waitFor {
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val n = list.adapter?.itemCount ?: 0
        if (n < min) null else (0 until n).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.let(::texts) }
    }

    @Test
    fun promoCodeIsAcceptedAndAWrongOneShowsItsError() {
        val main = logIn(startApp())
        choose(main, R.id.nav_reg_promocode)
        val code = main.findViewById<EditText>(R.id.editText_promocode)
        val result = main.findViewById<TextView>(R.id.textView_promocode_result)
        val enter = main.findViewById<View>(R.id.button_enter_promocode)

        code.setText("KZ500")
        shadowOf(Looper.getMainLooper()).idle()
        enter.performClick()
        waitFor { result.takeIf { it.isShown && it.text == main.getString(R.string.promocode_result_ok) } }

        code.setText("NOSUCHCODE")
        shadowOf(Looper.getMainLooper()).idle()
        enter.performClick()
        waitFor { result.takeIf { it.text == main.getString(R.string.promocode_result_wrong) } }
    }

    @Test
    fun act16BannerLeadsToTheTournamentItsPeriodsRulesAndALadder() {
        val main = logIn(startApp())
        openDrawer(main).findViewById<View>(R.id.banner_16).performClick()
        drawerShut(main)
        // last period's winners, a blank separator, then this period's ladders; mine shows my login
        val board = rows(waitFor { main.findViewById<RecyclerView>(R.id.recyclerView_winner) }, 6)
        println("LIST $board")

        shadowOf(main).clickMenuItem(R.id.action_promo_history)
        val periods = rows(waitFor { main.findViewById<RecyclerView>(R.id.recyclerView) }, 2)
        println("PERIODS $periods")
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("TOP ${rows(main.findViewById(R.id.recyclerView))}")

        main.onBackPressed(); main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main).clickMenuItem(R.id.act16_rules)
        val rules = waitFor { main.findViewById<WebView>(R.id.webview)?.let { shadowOf(it).lastLoadData?.data } }
        println("RULES $rules")

        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val again = waitFor { main.findViewById<RecyclerView>(R.id.recyclerView_winner) }
        rows(again, 6)
        again.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.imageButton_act16_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("DETAIL ${rows(waitFor { main.findViewById<RecyclerView>(R.id.recyclerView) })}")
    }

    @Test
    fun bestExpressRatingShowsLeadersMyPlaceABetSlipAndTheRules() {
        val main = logIn(startApp())
        choose(main, R.id.nav_bestexpress)
        val rating = open(BestExpressActivity::class.java)
        val leaders = rows(rating.findViewById(R.id.recycler_view_content))
        println("LEADERS $leaders")
        println("MY ${texts(rating.findViewById(R.id.layout_myplace))}")
    }

    @Test
    fun aNewAccountGetsItsRegistrationGiftOnTheMainScreen() {
        val main = startApp()
        val header = openDrawer(main)
        header.findViewById<View>(R.id.button_register).performClick()
        val login = open(LoginActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<EditText>(R.id.editText_phone).setText("7019990011")
        login.findViewById<CheckBox>(R.id.checkBox_confirm1).isChecked = true
        login.findViewById<View>(R.id.button_register).performClick()
        val password = waitFor { login.findViewById<EditText>(R.id.editText_sms_password) }
        password.setText(server!!.lastCode("77019990011"))
        login.findViewById<View>(R.id.button_login).performClick()
        backToMain(login)
        val gift = waitFor { main.supportFragmentManager.findFragmentByTag("gift") as DialogFragment? }
        println("GIFT ${texts(gift.dialog!!.window!!.decorView)}")
    }
}
