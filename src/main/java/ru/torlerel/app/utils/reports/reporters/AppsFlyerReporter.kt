/*
 * Turns each reporter call into an AppsFlyer in-app event through the AppsFlyerLib singleton,
 * using the Application as context. The SDK is initialised and tracking is started during
 * construction, before any send method runs. Registration completion is sent from one of two
 * methods depending on BuildConfig.KZ. Either path sets the customer user id only when none is
 * stored yet. Email changes, invites and API URLs produce no event, and only successful email sets
 * are sent.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application
import android.util.Log

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties

import java.math.BigDecimal

import ru.torlerel.app.BuildConfig

class AppsFlyerReporter(val app: Application) : ITorlerelReporter {



  private val DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
  private val SENDER_ID = "YOUR_SENDER_ID"

  init {
    // Every callback only writes a line under the "TEST" log tag; no conversion or attribution
    // data is kept.
    val conversionDataListener = object : AppsFlyerConversionListener {
      override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        Log.d("TEST", "on install success")
      }

      override fun onConversionDataFail(errorMessage: String?) {
        Log.d("TEST", "on install fail")
      }

      override fun onAppOpenAttribution(map: MutableMap<String, String>) {
        Log.d("TEST", "on app attribution")
      }

      override fun onAttributionFailure(s: String) {
        Log.d("TEST", "on attribution fail")
      }

    }

    AppsFlyerLib.getInstance().setDebugLog(true)
    // The SDK is initialised with the key and the conversion listener, then tracking starts for
    // this application.
    AppsFlyerLib.getInstance().init(DEV_KEY, conversionDataListener, app)
    AppsFlyerLib.getInstance().setDebugLog(true)
    AppsFlyerLib.getInstance().startTracking(app)
    AppsFlyerLib.getInstance().setDebugLog(true)
  }

  /**
   * The sum is negated, so a withdrawal of 500 is sent as af_revenue -500, while deposits go out
   * positive.
   */
  override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
    AppsFlyerLib.getInstance().trackEvent(app, "withdraw_successfull", hashMapOf(
        Pair("login", login),
        Pair("method", method),
        Pair("af_revenue", sum.negate())
    ))
  }

  override fun sendRegistration(login: String, currency: String) {
    // KZ builds send af_complete_registration at registration time, and other builds send it from
    // sendRegistrationComplete. As a result, each build emits it from exactly one path.
    if (BuildConfig.KZ) {
      // The id is set only when the "AppUserId" property is null or empty, so an id already stored
      // is not overwritten.
      if (AppsFlyerProperties.getInstance().getString("AppUserId").isNullOrEmpty())
        AppsFlyerLib.getInstance().setCustomerUserId(login)
      AppsFlyerLib.getInstance().trackEvent(app, "af_complete_registration", hashMapOf(
          Pair("login", login),
          Pair("af_success", "true"),
          Pair("af_currency", currency)
      ))
    }
  }

  fun setCUID(login: String?) {
  }

  override fun sendLogin(login: String, currency: String) {
    AppsFlyerLib.getInstance().trackEvent(app, "login", hashMapOf(
        Pair("login", login),
        Pair("af_currency", currency)
    ))
  }

  override fun sendRegistrationComplete(login: String, currency: String) {
    // This is the mirror of sendRegistration: it only acts on builds where BuildConfig.KZ is
    // false.
    if (!BuildConfig.KZ) {
      if (AppsFlyerProperties.getInstance().getString("AppUserId").isNullOrEmpty())
        AppsFlyerLib.getInstance().setCustomerUserId(login)
      AppsFlyerLib.getInstance().trackEvent(app, "af_complete_registration", hashMapOf(
          Pair("login", login),
          Pair("af_success", "true"),
          Pair("af_currency", currency)
      ))
    }
  }

  /**
   * A null login is sent as the text "null". af_success carries the Boolean itself, whereas the
   * registration events send the string "true".
   */
  override fun sendIdentification(login: String?, success: Boolean) {
    AppsFlyerLib.getInstance().trackEvent(app, "identification_complete", hashMapOf(
        Pair("login", login ?: "null"),
        Pair("af_success", success)
    ))
  }

  /**
   * All three bet kinds share the event name stake_all and are told apart by af_content_type:
   * "ordinar", "express" or "system". Here outcomeType travels as a string under "live". A null
   * currency becomes the text "null".
   */
  override fun sendStake(sport_id: String, outcomeType: Int, sum: BigDecimal, currency: String?) {
    AppsFlyerLib.getInstance().trackEvent(app, "stake_all", hashMapOf(
        Pair("sport_id", sport_id),
        Pair("live", outcomeType.toString()),
        Pair("af_content_type", "ordinar"),
        Pair("af_revenue", sum),
        Pair("af_currency", currency ?: "null")
    ))
  }

  override fun sendExpress(sum: BigDecimal, currency: String?) {
    AppsFlyerLib.getInstance().trackEvent(app, "stake_all", hashMapOf(
        Pair("af_content_type", "express"),
        Pair("af_revenue", sum),
        Pair("af_currency", currency ?: "null")))
  }

  override fun sendSystem(sum: BigDecimal, currency: String?) {
    AppsFlyerLib.getInstance().trackEvent(app, "stake_all", hashMapOf(
        Pair("af_content_type", "system"),
        Pair("af_revenue", sum),
        Pair("af_currency", currency ?: "null")))
  }

  override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
    AppsFlyerLib.getInstance().trackEvent(app, "paytry", hashMapOf(
        Pair("login", login),
        Pair("method", method)
    ))
  }

  override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
    // Failed email sets and their reason produce no event.
    if (success) {
      AppsFlyerLib.getInstance().trackEvent(app, "email_set", hashMapOf(
          Pair("login", login),
          Pair("email", email)
      ))
    }
  }

  override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {
    //nothing
  }

  override fun sendInvite(code: String) {
    //nothing
  }

  override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
    AppsFlyerLib.getInstance().trackEvent(app, "deposit_successfull", hashMapOf(
        Pair("login", login),
        Pair("method", method),
        Pair("af_revenue", sum),
        Pair("af_currency", currency ?: "null")
    ))
  }

  override fun sendApiUrl(url: String?) {
    //nothing
  }
}
