/*
 * Gives view models an injected API client and one shared error LiveData. Subclasses pass a
 * response to showError, which posts an ApiError when the call failed. The returned
 * ShowErrorResult then runs follow-up code only on success. The view model also serves as the
 * ApiProvider for BaseApiLiveData instances.
 */
package ru.torlerel.app.viewmodels.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import javax.inject.Inject
import okhttp3.ResponseBody
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.ErrorLiveData

abstract class ApiViewModel(app: Application) : AndroidViewModel(app), BaseApiLiveData.ApiProvider {
    @Inject
    lateinit var _api: TorlerelApi
        protected set
    override val api: TorlerelApi
        get() = _api

    init {
        // Injection runs in init, so api can be read by subclass bodies and live data created
        // after construction.
        TorlerelApplication.component.inject(this)
    }

    val error = ErrorLiveData()

    protected open fun showError(response: Base2Response?, isStake: Boolean = false): ShowErrorResult {
        // Code 0 means success. A null response, null error or null code is treated as a network
        // failure. Any other code is passed on with its description.
        return when (response?.error?.err_code) {
            0 -> {
                ShowErrorResult(true)
            }
            null -> {
                // isStake only picks a different network-error message.
                if (isStake)
                    error.value = ApiError(resource = R.string.error_network_stake)
                else
                    error.value = ApiError(resource = R.string.error_network)
                ShowErrorResult(false)
            }
            else -> {
                // This branch is reached only with a non-null code, so error is non-null here.
                error.value = response.error!!.run { ApiError(code = err_code, message = err_desc) }
                ShowErrorResult(false)
            }
        }
    }

    /**
     * For raw bodies only a null body counts as an error, and the content is not inspected.
     */
    open fun showError(response: ResponseBody?): ShowErrorResult {
        return if (response == null) {
            error.value = ApiError(resource = R.string.error_network)
            ShowErrorResult(false)
        } else {
            ShowErrorResult(true)
        }
    }

    class ShowErrorResult(val show: Boolean) {
        /**
         * For example, showError(body).noError { ... } runs the block only when the code was 0 or
         * the body was non-null.
         */
        fun noError(block:()->Unit) {
            if (show) {
                block()
            }
        }
    }
}
