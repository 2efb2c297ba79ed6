/*
 * Routes app events for login, registration, identification, bets, payments, email and
 * notifications to one TorlerelReporter. It keeps two pieces of state: a private SharedPreferences
 * entry holding a just-registered login, and an in-memory login used to label email events. The
 * companion writes user and URL keys straight into Crashlytics. Construction tags crash data with
 * the first account of the app's account type when the reporter allows sending.
 */
package ru.torlerel.app.utils.reports

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.crashlytics.android.Crashlytics

import java.math.BigDecimal

import ru.torlerel.app.utils.reports.reporters.TorlerelReporter

/**
 * Facade over one TorlerelReporter; `login` is remembered here only so the email events can name the
 * user, and stays null until setUserLogin(String) runs.
 */
class Reports(val context: Application) {

  val prefs: SharedPreferences
  private val reporter: TorlerelReporter
  private var login: String? = null

  companion object {
    /**
     * Always true, so each companion setter reaches Crashlytics whenever its argument allows.
     */
    fun needSend(): Boolean = true

    fun setUserLogin(login: String?) {
      if (needSend()) {
        Crashlytics.setUserIdentifier(login)
        // A null login resets USER_ID to an empty string instead of leaving the previous user's
        // value.
        if (login == null) {
          Crashlytics.setString("USER_ID", "")
        } else {
          Crashlytics.setString("USER_ID", login)
        }
      }
    }

    /**
     * Null URLs are ignored, so API_URL keeps its last non-null value; setLastUrl treats LAST_URL
     * the same way.
     */
    fun setApiUrl(url: String?) {
      if (needSend() && url != null) Crashlytics.setString("API_URL", url)
    }

    fun setLastUrl(url: String?) {
      if (needSend() && url != null) Crashlytics.setString("LAST_URL", url)
    }

    @JvmStatic
    val PREF_NAME = "Answers"
    @JvmStatic
    val KEY_LOGIN = "login"
  }

  init {
    prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    reporter = TorlerelReporter(context)
    // The account name goes to the companion setter, not to reporter.setUserLogin, and the `login`
    // field is left unset.
    if (reporter.needSend()) {
      // Tag crash reports with the name of the first app account, if any
      var account: Account? = null
      val am = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
      val accounts = am.getAccountsByType("ru.torlerel.app.kz")
      // With no matching account, null reaches the companion and clears USER_ID.
      if (accounts != null && accounts.size > 0) {
        account = accounts[0]
      }
      Companion.setUserLogin(account?.name)
    }
  }


  fun setUserLogin(login: String) {
    this.login = login
    reporter.setUserLogin(login)
  }

  fun setApiUrl(url: String?) {
    reporter.setApiUrl(url)
  }

  fun setLastUrl(url: String?) {
    reporter.setLastUrl(url)
  }

  fun onLogin(login: String, currency: String) {
    // A login equal to the one stored by onRegistration counts as finishing registration. For
    // example, onRegistration("u1_cps") stores "u1", so the next onLogin("u1") sends completion
    // and removes the key. A second onLogin("u1") then sends an ordinary login.
    if (login == prefs.getString(KEY_LOGIN, "")) {
      reporter.sendRegistrationComplete(login, currency)
      prefs.edit().remove(KEY_LOGIN).apply()
    } else {
      reporter.sendLogin(login, currency)
    }
  }

  fun onRegistration(login: String, currency: String) {
    // replace strips every "_cps" occurrence, not just a suffix.
    val realLogin = login.replace("_cps", "")
    // commit() writes synchronously, so the stored login is on disk before a following onLogin
    // reads it.
    prefs.edit().putString(KEY_LOGIN, realLogin).commit()
    reporter.sendRegistration(realLogin, currency)
  }


  fun onIndefication(login: String?) {
    reporter.sendIdentification(login, true)
  }

  fun onIndeficationFailed(login: String?) {
    reporter.sendIdentification(login, false)
  }


  fun onStake(sport_id: String, outcomeType: Int, sum: BigDecimal, currency: String?) {
    reporter.sendStake(sport_id, outcomeType, sum, currency)
  }

  fun onSystem(sum: BigDecimal, currency: String?) {
    reporter.sendSystem(sum, currency)
  }

  fun onExpress(sum: BigDecimal, currency: String?) {
    reporter.sendExpress(sum, currency)
  }

  fun onSetApiUrl(url: String?) {
    reporter.sendApiUrl(url)
  }

  /**
   * An explicit null sum becomes zero, so the reporter never receives null here or in the two
   * payment methods below.
   */
  fun onPayTry(login: String, method: String, sum: BigDecimal? = BigDecimal.ZERO) {
    reporter.sendPayTry(login, method, sum ?: BigDecimal.ZERO)
  }

  fun onPayCompleted(login: String, method: String, sum: BigDecimal? = BigDecimal.ZERO, currency: String? = "") {
    reporter.sendPayCompleted(login, method, sum ?: BigDecimal.ZERO, currency)
  }

  fun onWithdraw(login: String, method: String, sum: BigDecimal? = BigDecimal.ZERO) {
    reporter.sendWithdraw(login, method, sum ?: BigDecimal.ZERO)
  }

  fun onInvite(code: String) {
    reporter.sendInvite(code)
  }

  /**
   * The one-argument overloads report success with no reason, and the two-argument ones report
   * failure with the reason. Both fall back to "not set" until setUserLogin has run.
   */
  fun onEmailSet(email: String) {
    reporter.sendSetEmail(login ?: "not set", email, true, null)
  }

  fun onEmailSet(email: String, reason: String) {
    reporter.sendSetEmail(login ?: "not set", email, false, reason)
  }

  fun onEmailChange(email: String) {
    reporter.sendChangeEmail(login ?: "not set", email, true, null)
  }

  fun onEmailChange(email: String, reason: String) {
    reporter.sendChangeEmail(login ?: "not set", email, false, reason)
  }

  fun onNotificationReceived(title: String, isForeground: Boolean) {
    reporter.sendNotificationReceived(title, isForeground)
  }

}
