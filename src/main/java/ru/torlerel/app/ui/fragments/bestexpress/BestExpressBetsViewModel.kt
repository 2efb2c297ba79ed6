/*
 * Loads and holds the bets for one id. update launches a coroutine on the main dispatcher, runs
 * api.call.bets(id) on the IO dispatcher and posts the result into bets. onCleared cancels any
 * load still running. The nested factory exists because the constructor needs the id.
 */
package ru.torlerel.app.ui.fragments.bestexpress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.data.bestexpress.Bets
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BestExpressBetsViewModel(val id: Long) : ViewModel(), CoroutineScope {

    private val job = Job()

    /**
     * The getter builds a new context on each read, but every one shares the same job. That is how
     * the cancelChildren call in onCleared reaches every coroutine that update launched.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject
    lateinit var api: TorlerelApi

    /**
     * Callers see read-only LiveData, and update casts it back to MutableLiveData to publish
     * results.
     */
    val bets: LiveData<Bets> = MutableLiveData()

    init {
        // api is lateinit, so update relies on this injection having run before it.
        TorlerelApplication.component.inject(this)
    }

    fun update() {
        launch {
            val result = withContext(Dispatchers.IO) { api.call.bets(id) }
            (bets as MutableLiveData).postValue(result)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Only the children are cancelled, and the job itself stays active.
        coroutineContext.cancelChildren()
    }

    class BestExpressViewModelFactory(private val id: Long) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always returns BestExpressBetsViewModel
            // whatever class is asked for.
            return BestExpressBetsViewModel(id) as T
        }
    }

}
