/*
 * Runs a text search whenever the query reaches three characters and exposes the result as live
 * data. updateQuery stores the text on the inner live data object and then asks it to reload, and
 * makeRequest reads that stored text. The query must therefore be set before update is called. The
 * factory builds the view model from an Application alone.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.Date

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class SearchViewModel(app: Application): BaseApiViewModel<Search2Response>(app){

    private var lastQueryTime: Long = 0
    private val DEBOUNCE_INTERVAL = 1000L


    init {
        // This init block comes before the data declaration, so injection finishes before
        // SearchLiveData is created.
        TorlerelApplication.component.inject(this)
    }

    override var data: BaseApiLiveData<Search2Response> = SearchLiveData()

    fun updateQuery(query: String, debounce: Boolean = false) {
        // queries shorter than three characters are ignored
        if (query.length<3)
            return
        val time = Date().time
        // Every query of three or more characters is stored and sent, with or without debounce, so
        // the last text typed is searched.
        (data as SearchLiveData).query = query
        data.update()
        lastQueryTime = time

    }

    inner class SearchLiveData : BaseApiLiveData<Search2Response>(this@SearchViewModel, this@SearchViewModel) {
        var query: String? = null


        override fun makeRequest(): Search2Response? {
            // Copied into a local value so the null check holds for the call even if query is
            // changed between the two.
            val query = this.query
            if (query != null)
                return _api.call.getSearch(query)
            // Until updateQuery has stored a query, a refresh makes no request and yields null.
            return null
        }
    }


    class SearchViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SearchViewModel::class.java))
                return SearchViewModel(app) as T
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
