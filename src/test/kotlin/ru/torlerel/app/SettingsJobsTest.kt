/*
 * Checks the password change and the e-mail setting reached from the settings screen, against the
 * stub server. Each test logs in, opens settings through the drawer header and taps a preference,
 * then fills a dialog or the e-mail screen and waits for a toast or for the shown address and
 * status. The codes sent by e-mail come from the stub server's lastCode. field, confirm and shows
 * poll with waitFor, so each step waits for the screen to reach its state.
 */
package ru.torlerel.app

import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

import ru.torlerel.app.ui.activities.EmailActionsActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.SettingsActivity

/** Password change and e-mail from the settings (their own server: the password change stays with the account). */
class SettingsJobsTest : JobTest() {

    /**
     * The header button is clicked without opening the drawer, and the settings screen it starts
     * is opened.
     */
    private fun openSettings(main: MainActivity): SettingsActivity {
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.button_settings).performClick()
        return open(SettingsActivity::class.java)
    }

    @Test
    fun changedPasswordIsKeptAndLogsIn() {
        val main = logIn(startApp())
        val settings = openSettings(main)
        tapPreference(settings, "changePasswordPref")
        // The change-password dialog is found by its tag CHANGE_PASS and polled for until its
        // dialog is shown.
        val dialog = waitFor { (settings.supportFragmentManager.findFragmentByTag("CHANGE_PASS") as DialogFragment?)?.dialog as AlertDialog? }
        dialog.findViewById<EditText>(R.id.editText_old_password).setText("qwerty12")
        dialog.findViewById<EditText>(R.id.editText_new_password).setText("newpass8")
        dialog.findViewById<EditText>(R.id.editText_retype_password).setText("newpass9")
        // The retype differs from the new password, so this first confirm is refused.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A retype that differs is refused on the spot.
        assertEquals(settings.getString(R.string.error_passwords_dont_match), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.editText_retype_password).setText("newpass8")
        // With matching passwords the change goes to the server, and its success toast is polled
        // for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == settings.getString(R.string.dialog_password_changed) } }
        // The account keeps the new password (the authenticator logs in again with it), and it logs in after a logout.
        val accountManager = AccountManager.get(RuntimeEnvironment.getApplication())
        // The one account of the app's account type must now hold the new password.
        assertEquals("newpass8", accountManager.getPassword(accountManager.getAccountsByType(BuildConfig.ACCOUNT_TYPE).single()))
        tapPreference(settings, "logoutPref")
        backToMain(settings)
        // After the logout, logging in with the new password must succeed.
        logIn(main, password = "newpass8")
    }

    /** The e-mail screen from the settings' e-mail row. */
    private fun openEmail(main: MainActivity): EmailActionsActivity {
        val settings = openSettings(main)
        tapPreference(settings, "emailPref")
        // The e-mail row starts EmailActionsActivity, which is built from that intent.
        return Robolectric.buildActivity(EmailActionsActivity::class.java, nextStarted()).setup().get()
    }

    /** The field of the step now shown. */
    private fun field(email: EmailActionsActivity, id: Int): EditText =
        waitFor { email.findViewById<EditText>(id)?.takeIf { it.isShown } }

    /**
     * The one confirm button sends whichever step is now shown.
     */
    private fun confirm(email: EmailActionsActivity) = email.findViewById<View>(R.id.button_confirm).performClick()

    /**
     * Polls until both the address and its status text match; takeIf turns false into null so that
     * waitFor keeps trying.
     */
    private fun shows(email: EmailActionsActivity, address: String, status: Int) = waitFor {
        (email.findViewById<TextView>(R.id.email_value).text.toString() == address &&
            email.findViewById<TextView>(R.id.email_status_value).text.toString() == email.getString(status)).takeIf { it }
    }

    @Test
    fun emailIsSetWithTheMailedCode() {
        // Each e-mail test logs in as its own account, so the two start from different e-mail
        // states.
        val email = openEmail(logIn(startApp(), "7015550011", "mail2024"))
        // This account has no address yet, and its empty address shows as not approved.
        shows(email, "", R.string.email_not_approved_string)
        email.findViewById<View>(R.id.change_email_button).performClick()
        // An address with nothing after the @ is refused before any request.
        field(email, R.id.editText_email).setText("nurlan@")
        confirm(email)
        // A malformed address is refused before any request.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == email.getString(R.string.incorrect_email_inserted) } }
        field(email, R.id.editText_email).setText("nurlan@example.kz")
        confirm(email)
        // The code field shows up only once a well-formed address has been accepted.
        val code = field(email, R.id.editText_code)
        // The address is entered again on the code step, alongside the code mailed to it.
        field(email, R.id.editText_email).setText("nurlan@example.kz")
        code.setText(server!!.lastCode("nurlan@example.kz"))
        confirm(email)
        // With the right code the new address shows as approved.
        shows(email, "nurlan@example.kz", R.string.email_approved_string)
    }

    @Test
    fun unconfirmedEmailIsVerifiedThenChanged() {
        val email = openEmail(logIn(startApp(), "7015550022", "mail2025"))
        // This account's address is set but not yet approved.
        shows(email, "aliya@example.kz", R.string.email_not_approved_string)
        email.findViewById<View>(R.id.approve_email_button).performClick()
        // The approval mails a code to the current address, which is polled for at the stub
        // server.
        field(email, R.id.editText_code).setText(waitFor { server!!.lastCode("aliya@example.kz") })
        confirm(email)
        shows(email, "aliya@example.kz", R.string.email_approved_string)
        // Once the address is approved, its approve button is hidden.
        assertEquals(View.GONE, email.findViewById<View>(R.id.approve_email_button).visibility)

        // Changing an approved address needs two codes: one mailed to the old address and one to
        // the new.
        email.findViewById<View>(R.id.change_email_button).performClick()
        field(email, R.id.editText_email).setText("aliya.n@example.kz")
        confirm(email)
        // A second code field, for the new address, shows up once the new address is accepted.
        val codeNew = field(email, R.id.editText_code_new)
        field(email, R.id.editText_email).setText("aliya.n@example.kz")
        field(email, R.id.editText_code).setText(server!!.lastCode("aliya@example.kz"))
        codeNew.setText(server!!.lastCode("aliya.n@example.kz"))
        confirm(email)
        // With both codes the new address shows as approved.
        shows(email, "aliya.n@example.kz", R.string.email_approved_string)
    }
}
