/*
 * Runs three email flows (verifying, setting and changing the address), each as a coroutine on the
 * main dispatcher that shows progress, calls the API on the IO dispatcher and publishes the
 * response flags through LiveData fields. After a response, the account manager receives a
 * UserInfo with the returned email and approval state. When the server reports that codes were
 * sent, it also receives the action type and the current time in milliseconds. setEmail and
 * changeEmail run checkEmail first and stop with an error message when a non-null address fails
 * it. All coroutines share one Job that onCleared cancels.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.util.Log
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import com.crashlytics.android.Crashlytics
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.helpers.TorlerelEmailValidator
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.toBoolean
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import kotlin.coroutines.CoroutineContext

/**
 * Being its own CoroutineScope lets each public method call launch directly, so every flow is
 * bound to this view model's Job.
 */
class EmailActionsViewModel(app: Application) : BaseApiViewModel<EmailActionsResponse>(app),
    CoroutineScope {

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    lateinit var reports: Reports

    /**
     * Parent of every launched coroutine; cancelling it in onCleared stops requests still in
     * flight.
     */
    private val job = Job()
    private val TAG = this::class.java.simpleName
    /**
     * Each flag is null when the response or its field is missing, so observers see null, false or
     * true.
     */
    var codeSentLiveData = MutableLiveData<Boolean>()
    var codesSentLiveData = MutableLiveData<Boolean>()
    var approveLiveData = MutableLiveData<Boolean>()
    var emailSetLiveData = MutableLiveData<Boolean>()
    var emailChangedLiveData = MutableLiveData<Boolean>()
    var codeSentOnVerifyLiveData = MutableLiveData<Boolean>()
    var showProgressLiveData = MutableLiveData<Boolean>()

    /**
     * Main is needed because the LiveData fields are assigned with value, which must happen on the
     * main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The numeric type is what gets stored with the code-sent timestamp: 1 for verify, 2 for set
     * and 3 for change.
     */
    enum class ActionType(val type: Int) {
        VERIFY(1),
        SET(2),
        CHANGE(3);

    }

    /**
     * Fills the two lateinit fields; using them before this runs would throw.
     */
    init {
        TorlerelApplication.component.inject(this)
    }

    override var data: BaseApiLiveData<EmailActionsResponse>
        get() = TODO("not implemented")
        set(value) {
        }


    fun verifyEmail(code: String?) {
        launch {
            val localCode = code?.trim()
            showProgressLiveData.value = true
            // A null code stays null after trimming and is passed to the API as is.
            val response = withContext(Dispatchers.IO) { api.call.verifyUserEmail(localCode) }
            Log.d(TAG, "$response")
            showProgressLiveData.value = false
            val approve = response?.data?.emailApproved?.toBoolean()
            codeSentOnVerifyLiveData.value = response?.data?.codeSent?.toBoolean()
            approveLiveData.value = approve
            // The email is only passed on when approval is exactly true; false or null approval
            // sends a null email.
            val email = if (approve == true) response?.data?.email else null
            // This call always happens, even when the response is null, with approve as the ninth
            // argument.
            torlerelAccountManager.setUserInfo(
                UserInfo(null, null, null, null, null, null, email, null, approve)
            )
            // A second UserInfo records VERIFY (1) and the current epoch milliseconds only when a
            // code was sent.
            if (response?.data?.codeSent?.toBoolean() == true) {
                torlerelAccountManager.setUserInfo(
                    UserInfo(
                        null, null, null, null, null, null, null, null, approve, null,
                        ActionType.VERIFY.type,
                        Calendar.getInstance().timeInMillis
                    )
                )
            }

            showError(response)

        }
    }

    fun setEmail(email: String?, code: String?) {
        launch {
            Crashlytics.log("start set email $email")
            val localEmail = email?.trim()
            val localCode = code?.trim()
            showProgressLiveData.value = true
            Crashlytics.log("show progress $localEmail")

            // A null email skips validation and goes straight to the API; an invalid one hides
            // progress and reports "incorrect email" without any request.
            if (localEmail != null && !checkEmail(localEmail)) {
                Crashlytics.log("show error $localEmail")
                showError(R.string.incorrect_email_inserted)
                reports.onEmailSet(localEmail, "incorrect email")
                showProgressLiveData.value = false
                return@launch
            }
            Crashlytics.log("set email after check $localEmail")
            val response =
                withContext(Dispatchers.IO) { api.call.setUserEmail(localEmail, localCode) }
            Log.d(TAG, "$response")
            showProgressLiveData.value = false
            codeSentLiveData.value = response?.data?.codeSent?.toBoolean()
            emailSetLiveData.value = response?.data?.emailSet?.toBoolean()
            // On success the server's email, not the typed one, goes to the account manager, while
            // the report uses the trimmed input or an empty string.
            if (response?.data?.emailSet?.toBoolean() == true) {
                torlerelAccountManager.setUserInfo(
                    UserInfo(
                        null, null, null, null, null, null,
                        response.data?.email,
                        null,
                        response.data?.emailSet?.toBoolean()
                    )
                )
                reports.onEmailSet(localEmail ?: "")
            }
            if (response?.data?.codeSent?.toBoolean() == true) {
                torlerelAccountManager.setUserInfo(
                    UserInfo(
                        null, null, null, null, null, null, null, null, null, null,
                        ActionType.SET.type,
                        Calendar.getInstance().timeInMillis
                    )
                )
            }

            // The report text falls back from err_desc to "api " plus err_code, and to "api
            // undefined" when both are missing.
            showError(response).onError {
                reports.onEmailSet(
                    localEmail ?: "",
                    response?.error?.err_desc
                        ?: "api ${response?.error?.err_code ?: "undefined"}"
                )
            }


        }

    }


    /**
     * Follows the same order as setEmail, but sends both codes and reads codesSent and
     * emailChanged instead.
     */
    fun changeEmail(email: String?, codeOld: String?, codeNew: String?) {
        launch {
            val localEmail = email?.trim()
            val localCodeOld = codeOld?.trim()
            val localCodeNew = codeNew?.trim()
            showProgressLiveData.value = true
            if (localEmail != null && !checkEmail(localEmail)) {
                showError(R.string.incorrect_email_inserted)
                reports.onEmailChange(localEmail, "incorrect email")
                showProgressLiveData.value = false
                return@launch
            }
            val response = withContext(Dispatchers.IO) {
                api.call.changeUserEmail(
                    localEmail,
                    localCodeOld,
                    localCodeNew
                )
            }
            Log.d(TAG, "$response")
            showProgressLiveData.value = false
            // These come from the plural codesSent field, not codeSent.
            codesSentLiveData.value = response?.data?.codesSent?.toBoolean()
            emailChangedLiveData.value = response?.data?.emailChanged?.toBoolean()
            if (response?.data?.emailChanged?.toBoolean() == true) {
                torlerelAccountManager.setUserInfo(
                    UserInfo(
                        null, null, null, null, null, null,
                        response.data?.email,
                        null,
                        response.data?.emailChanged?.toBoolean()
                    )
                )
                reports.onEmailChange(localEmail ?: "")
            }
            // For example, a response with codesSent true at time T stores CHANGE (3) with T in
            // milliseconds.
            if (response?.data?.codesSent?.toBoolean() == true) {
                torlerelAccountManager.setUserInfo(
                    UserInfo(
                        null, null, null, null, null, null, null, null, null, null,
                        ActionType.CHANGE.type,
                        Calendar.getInstance().timeInMillis
                    )
                )
            }

            // The error report uses the same fallback text as setEmail but goes to onEmailChange.
            showError(response).onError {
                reports.onEmailChange(
                    localEmail ?: "",
                    response?.error?.err_desc
                        ?: "api ${response?.error?.err_code ?: "undefined"}"
                )
            }


        }

    }

    /**
     * Valid only when non-empty, matching the platform email pattern, and not accepted by
     * TorlerelEmailValidator.isTorlerelEmail; each step is logged to Crashlytics.
     */
    private suspend fun checkEmail(email: String): Boolean {

        Crashlytics.log("check email '$email'")
        val check1 = email.isNotEmpty()
        Crashlytics.log("check email 1 $email $check1")
        val check2 = Patterns.EMAIL_ADDRESS.matcher(email).matches()
        Crashlytics.log("check email 2 $email $check1 $check2")
        val check3 = !TorlerelEmailValidator.isTorlerelEmail(email)
        Crashlytics.log("check email 3 $email $check1 $check2 $check3")
        // For example, "a@b" passes the empty check, so the result depends on the pattern and the
        // Torlerel check, and any false makes the whole result false.
        val result = check1 && check2 && check3
        Crashlytics.log("check email final $email $check1 $check2 $check3 $result")

        return result
    }


    /**
     * Cancelling after super.onCleared ends all launched flows, so no LiveData is updated once the
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }


    companion object {
        /**
         * 1000 × 60 × 10 = 600000 milliseconds, that is ten minutes.
         */
        private const val allowedInterval = 1000 * 60 * 10
        /**
         * For example, a changeTime five minutes ago gives 300000, which is below 600000, so this
         * returns false; exactly ten minutes returns true.
         */
        fun isTimerExpired(changeTime: Long) =
            (Calendar.getInstance().timeInMillis - changeTime) >= allowedInterval
    }
}
