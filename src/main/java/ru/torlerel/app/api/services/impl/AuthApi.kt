/*
 * Declares the account operations behind sign-in, registration, password change and two-step
 * recovery by code and SMS, plus fetching a captcha as a raw response body. Every method returns a
 * nullable result that callers must check. Only register has a default parameter, so its email can
 * be omitted.
 */
package ru.torlerel.app.api.services.impl

import okhttp3.ResponseBody

import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.api.response.api2.ChangePassword2Response
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response
import ru.torlerel.app.api.response.api2.Registration2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response

interface AuthApi {
    fun auth(login: String, password: String): Auth2Response?

    fun recoverPassword(kind: String, data: String): PasswordRecovery2Response?

    fun register(phone: String, currency: Int, promo: String?, email: String? = null): Registration2Response?

    fun changePassword(old_pass: String, new_pass: String): ChangePassword2Response?

    fun recover(code: String, phone: String, captchaCode: String, captchaToken: String): Recover2Response?

    fun recoverSms(phone: String, smsCode: String, password: String, passwordRetype: String): RecoverSms2Response?

    fun getCaptcha(captchaToken: String): ResponseBody?
}
