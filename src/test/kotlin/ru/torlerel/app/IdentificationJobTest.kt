package ru.torlerel.app

import android.view.View
import android.widget.EditText

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

import ru.torlerel.app.ui.activities.AskSmsActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity

/** Identification by an SMS code from the drawer (its own server: the account stays identified). */
class IdentificationJobTest : JobTest() {

    private fun identificationItem(main: MainActivity) =
        main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_identification)

    @Test
    fun unidentifiedUserIsIdentifiedByTheCodeTheServerSent() {
        val main = logIn(startApp())
        // Activities started by the login are dropped, so open() below finds the identification
        // screen.
        drainStarted()
        openDrawer(main)
        assertTrue(identificationItem(main).isVisible)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_identification, 0)
        val ident = open(IdentificationActivity::class.java)
        waitFor { ident.findViewById<View>(R.id.button_identification).takeIf { it.isShown } }.performClick()
        val ask = open(AskSmsActivity::class.java)
        // The phone is typed without the leading country digit; the server records the code under
        // the full number.
        val code = waitFor { server!!.lastCode("77011234567") }
        val field = ask.findViewById<EditText>(R.id.editText_code)
        // A wrong code (one digit more than any code sent) is refused and the field emptied.
        field.setText(code + "0")
        // Cleared so the awaited toast can only come from this attempt.
        ShadowToast.reset()
        ask.findViewById<View>(R.id.button_ok).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == ask.getString(R.string.error_code_not_valid) } }
        assertEquals("", field.text.toString())
        assertFalse(ask.isFinishing)
        field.setText(code)
        ask.findViewById<View>(R.id.button_ok).performClick()
        waitFor { ask.isDestroyed.takeIf { it } }
        // The identification screen closes itself once the SMS screen has; it stays when the SMS screen came up after
        // it had stopped waiting for it (AuthHelper.askSms waits a second), and then the user goes back.
        runCatching { waitFor(2_000) { ident.isFinishing.takeIf { it } } }.onFailure { ident.onBackPressed() }
        backToMain(ident)
        // After the next user info (the drawer asks for it) the account is identified and the drawer has no such item.
        val restriction = main.torlerelAccountManager.restrictionInfo
        // observeForever delivers the current value at once, which is the first count; more than
        // one means a new user info has arrived.
        var updates = 0
        restriction.observeForever { updates++ }
        // Closed without animation, so the next openDrawer really opens it and asks for user info
        // again.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
        openDrawer(main)
        waitFor { (updates > 1).takeIf { it } }
        assertTrue(restriction.value!!.approve!!)
        assertFalse(identificationItem(main).isVisible)
    }
}
