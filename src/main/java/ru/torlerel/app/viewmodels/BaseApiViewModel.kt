/*
 * Base for view models fed by a BaseApiLiveData. It passes the injected API to that live data and
 * mirrors the live data's start and done callbacks into the update flag. It also turns failed
 * responses into ApiError values on error. Subclasses must inject _api and assign data before any
 * request runs.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.ErrorLiveData
import ru.torlerel.app.viewmodels.livedata.OnUpdateListener

abstract class BaseApiViewModel<T>(app: Application) : AndroidViewModel(app), BaseApiLiveData.ApiProvider, OnUpdateListener {
    @Inject
    lateinit var _api: TorlerelApi

    abstract var data: BaseApiLiveData<T>
    /**
     * This is true while a request is running. It is set with postValue, so the callbacks may
     * arrive from any thread.
     */
    val update: MutableLiveData<Boolean> = MutableLiveData()
    val error: ErrorLiveData = ErrorLiveData()

    override val api: TorlerelApi get() = _api

    override fun onStartUpdate() {
        update.postValue(true)
    }

    override fun onUpdateDone() {
        update.postValue(false)
    }

    /**
     * Raises the flag itself and then asks data to reload, so data must already be assigned.
     */
    open fun update() {
        update.postValue(true)
        data.update()
    }

    /**
     * These overloads assign with setValue, so they must run on the main thread. A code of -1
     * marks an error that has no server code.
     */
    protected open fun showError(@StringRes errorRes: Int) {
        error.value = ApiError(code = -1, resource = errorRes)
    }

    protected open fun showError(errorString: String) {
        error.value = ApiError(code = -1, message = errorString)
    }

    /**
     * A null response, error or err_code gives the generic network message, or its stake variant
     * when isStake is set. An err_code of 0 means success. Any other code is shown with err_desc.
     * show is true only for code 0.
     */
    protected open fun showError(response: Base2Response?, isStake: Boolean = false): ShowErrorResult {
        when (val code = response?.error?.err_code) {
            null -> {
                if (isStake)
                    error.value = ApiError(code = -1, resource = R.string.error_network_stake)
                else
                    error.value = ApiError(code = -1, resource = R.string.error_network)
                return ShowErrorResult(false)
            }
            0 -> {
                return ShowErrorResult(true)
            }
            else -> {
                error.value = ApiError(code = response!!.error!!.err_code, message = response.error!!.err_desc)
                return ShowErrorResult(false)
            }
        }
    }

    /**
     * Lets callers chain showError(r).noError { ... }.onError { ... }. Exactly one of the two
     * blocks runs.
     */
    protected class ShowErrorResult(val show: Boolean) {
        fun noError(block: () -> Unit): ShowErrorResult {
            if (show)
                block()
            return this
        }

        fun onError(block: () -> Unit): ShowErrorResult {
            if (!show)
                block()
            return this
        }
    }
}
