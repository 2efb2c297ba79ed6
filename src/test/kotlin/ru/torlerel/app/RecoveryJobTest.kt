package ru.torlerel.app

import android.view.View
import android.widget.EditText

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.PasswordRecoveryActivity

/** Password recovery (its own server: it changes the password of the account the other tests log in with). */
class RecoveryJobTest : JobTest() {

    @Test
    fun recoveryByCaptchaAndSmsCodeSetsAPasswordThatLogsIn() {
        val main = startApp()
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.button_login).performClick()
        val login = open(LoginActivity::class.java)
        waitFor { login.findViewById<View>(R.id.textView_recovery) }.performClick()
        // The recovery screen is built from the intent the login screen started, so it gets
        // whatever extras the login screen put in it.
        val recovery = Robolectric.buildActivity(PasswordRecoveryActivity::class.java, nextStarted()).setup().get()

        // Step 1: the phone (the picker opens on Kazakhstan) and the code of the captcha picture.
        recovery.findViewById<EditText>(R.id.editText_recovery_phone).setText("7011234567")
        val captcha = waitFor { server!!.lastCode(recovery.model.captchaToken) }
        // A "0" in front makes the code wrong on purpose, so the refusal path runs before the
        // right code is sent.
        recovery.findViewById<EditText>(R.id.editText_captcha_code).setText("0" + captcha)
        recovery.findViewById<View>(R.id.button_recovery_start).performClick()
        // A wrong captcha code keeps the step and brings a new picture.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Неверный код с картинки" } }
        // The new picture has a code of its own, so the earlier one can't be sent again.
        val again = waitFor { server!!.lastCode(recovery.model.captchaToken) }
        recovery.findViewById<EditText>(R.id.editText_captcha_code).setText(again)
        recovery.findViewById<View>(R.id.button_recovery_start).performClick()

        // Step 2: the SMS code and the new password twice.
        val code = waitFor { recovery.findViewById<EditText>(R.id.editText_recovery_code) }
        // The SMS code is kept under the full number: the picker's 7 plus the typed 7011234567
        // gives 77011234567.
        code.setText(server!!.lastCode("77011234567"))
        recovery.findViewById<EditText>(R.id.editText_recovery_password).setText("newpass7")
        recovery.findViewById<EditText>(R.id.editText_recovery_password_repeat).setText("newpass7")
        recovery.findViewById<View>(R.id.button_recovery_code_next).performClick()
        // takeIf turns false into null, and waitFor keeps waiting until the value is not null.
        waitFor { recovery.isFinishing.takeIf { it } }
        assertEquals("Пароль изменен. Войдите с новым паролем", ShadowToast.getTextOfLatestToast())

        // The new password logs in on the login screen the user came from.
        login.findViewById<EditText>(R.id.editText_login).setText("7011234567")
        login.findViewById<EditText>(R.id.editText_password).setText("newpass7")
        login.findViewById<View>(R.id.button_login).performClick()
        backToMain(login)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        waitFor { (header.findViewById<View>(R.id.layout_user).visibility == View.VISIBLE).takeIf { it } }
    }
}
