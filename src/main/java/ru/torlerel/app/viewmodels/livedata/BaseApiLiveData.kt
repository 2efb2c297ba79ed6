/*
 * LiveData that fills itself by running makeRequest on the IO dispatcher and setting the result on
 * the main thread. It tells an optional listener before and after each fetch. The API client is
 * read from an ApiProvider, and updateApi reads it again when needed.
 */
package ru.torlerel.app.viewmodels.livedata

import androidx.lifecycle.MutableLiveData
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONException
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException

abstract class BaseApiLiveData<T>(val provider: ApiProvider, var updateListener: OnUpdateListener?): MutableLiveData<T>() {
    protected var _api: TorlerelApi = provider.api
    interface ApiProvider {
        val api: TorlerelApi
    }

    fun updateApi() {
        _api = provider.api
    }

    fun update() {
        CoroutineScope(Dispatchers.Main).launch{
            updateListener?.onStartUpdate()
            // IO and JSON failures are logged and turned into null, so a failed request sets the
            // value to null.
            val result = async(Dispatchers.IO) { try {
                makeRequest()
            } catch (e: IOException) {
                logException(e)
                null
            } catch (e: JSONException) {
                logException(e)
                null
            } }.await()
            setValue(result)
            updateListener?.onUpdateDone()
        }
    }
    protected abstract fun makeRequest(): T?
}
