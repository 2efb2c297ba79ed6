/*
 * Drives a password recovery flow through up to three steps. It keeps the phone, country code,
 * captcha, SMS code and new password in LiveData, and exposes the current step and a busy flag to
 * observers. getCaptcha loads an image for a generated token, and sendCode sends the phone and
 * captcha with that same token and advances the step on success. changePassword then submits the
 * SMS code and the new password. Requests run on the IO dispatcher inside coroutines bound to one
 * Job, which is cancelled in onCleared.
 */
package ru.torlerel.app.ui.activities

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable

import androidx.lifecycle.MutableLiveData

import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response
import ru.torlerel.app.utils.EditTextErorr
import ru.torlerel.app.utils.bind
import ru.torlerel.app.viewmodels.base.ApiViewModel

class PasswordRecoveryModel (
    app: Application
) : ApiViewModel(app), CoroutineScope {

    /**
     * Observers read step, but currentStep is the counter the step methods check and change.
     */
    val step = MutableLiveData<Int>().apply { value = 1 }
    private var currentStep: Int = 1
    val phone = MutableLiveData<String>()
    val phone_code = MutableLiveData<Int>()
    val smsCode = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val passwordRetype = MutableLiveData<String>()
    val wait = MutableLiveData<Boolean>()
    val finish = MutableLiveData<Boolean>()
    val captchaCode = MutableLiveData<String>()
    var captchaToken: String = ""
    var captchaBitmap = MutableLiveData<Bitmap>()
    val messageLiveData =  MutableLiveData<String>()
    val editTextErrorLiveData = MutableLiveData<EditTextErorr>()
    private val job = Job()
    /**
     * Step 1 becomes 2 and step 2 becomes 3; from 3 or any other value nothing is posted.
     */
    fun nextStep() {
        when (currentStep) {
            1, 2 -> step.postValue(++currentStep)
        }
    }

    /**
     * Only step 3 moves back, to 2.
     */
    private fun previousStep() {
        when (currentStep) {
            3 -> step.postValue(--currentStep)
        }
    }

    /**
     * Changes only the counter and posts nothing, so step keeps its old value until nextStep runs.
     */
    fun setCurrentStep(step: Int){
        currentStep = step
    }

    /**
     * The comparison uses value, and postValue delivers later, so a value still waiting to be
     * posted is not seen here.
     */
    fun setPhone(value: String) {
        if (phone.value != value) phone.postValue(value)
    }
    fun setCode(value: Int) {
        if (phone_code.value == null || phone_code.value != value) phone_code.postValue(value)
    }

    fun setCaptchaCode(value: String) {
        if (captchaCode.value != value) captchaCode.postValue(value)
    }

    fun getCaptcha(){
        launch {
            wait.postValue(true)

            val result =
                withContext(Dispatchers.IO) { _api.call.getCaptcha(generateCaptchaToken()) }

            // The result may be null, so its body stream is read with a safe call.
            captchaBitmap.postValue(BitmapFactory.decodeStream(result?.byteStream()))
            showError(result)

            wait.postValue(false)
        }
    }
    /**
     * The token is created once and reused, so the captcha image and the recover request carry the
     * same token. Example: the first call stores "ANDBET2" followed by a random UUID, and later
     * calls return that same string until sendCode clears it.
     */
    fun generateCaptchaToken(): String {
        if(captchaToken.isEmpty()){
            captchaToken = "ANDBET2" + UUID.randomUUID()
        }
        return captchaToken
    }

    fun sendCode() {
        launch {
            val code = phone_code.value
            val phone = phone.value
            val captcha = captchaCode.value
            // Any missing field ends the attempt before the wait flag is set.
            if (code == null || phone == null || captcha == null) {
                return@launch
            }
            var result: Recover2Response?
            wait.postValue(true)

            result = destinationResult@ withContext(Dispatchers.IO) {
                // The country code gets a plus prefix, so 7 is sent as "+7".
                _api.call.recover("+$code", phone, captcha, captchaToken)
            }

            // A fresh captcha is needed unless the request succeeded without any message
            if (result?.error?.err_code != 0 || !result?.error?.err_desc.isNullOrEmpty()) {
                getCaptcha()
            }

            showError(result).noError {
                error.postValue(null)
                nextStep()
                // Clearing the token makes the next generateCaptchaToken call create a new one.
                captchaToken = ""
            }

            wait.postValue(false)
        }
    }

    fun changePassword() {
        launch {

            // The code and phone are joined without a plus, so 7 and "9001234567" give
            // "79001234567".
            val login: String? = "${phone_code.value}${phone.value}"
            val smsCode = smsCode.value
            val password = password.value
            val retypePassword = passwordRetype.value
            // The match check runs first, so the retype error is posted or cleared even when a
            // field is missing.
            if (!isPassAndRetypeSame(password, retypePassword) || login == null || smsCode == null || password == null || retypePassword == null) {
               return@launch
            }

            var result: RecoverSms2Response?
            wait.postValue(true)

            result = destinationResult@ withContext(Dispatchers.IO) {
                _api.call.recoverSms(login, smsCode, password, retypePassword)
            }

            showError(result).noError {
                error.postValue(null)
                // The flow finishes only when the response status is 1.
                if (result?.data?.status == 1) {
                    messageLiveData.postValue(result?.data?.message)
                    finish.postValue(true)
                }
            }

            wait.postValue(false)
        }
    }

    fun setSmsCode(value: Editable) {
         bind(smsCode,value)
    }

    fun setPassword(value: Editable) {
        bind(password,value)
    }

    fun setPasswordRetype(value: Editable) {
        bind(passwordRetype,value)
    }
    /**
     * Posts an error with a null first argument when the passwords differ, and clears it
     * otherwise. Two null values count as equal.
     */
    internal fun isPassAndRetypeSame(password: String?, passRetype: String?): Boolean {
        if (password != passRetype) {
            editTextErrorLiveData.postValue(EditTextErorr(null, "Неверно введен повтор пароля"))
            return false
        } else
            editTextErrorLiveData.postValue(null)
        return true
    }
    /**
     * Coroutines start on the main thread, and cancelling this Job in onCleared stops any requests
     * still running.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    override fun onCleared() {
        super.onCleared()
        coroutineContext.cancel()
    }

}
