/*
 * Holds the state of the best-express rating screen: a leaders list, the user's own place and a
 * display date, each exposed as LiveData. update fetches leaders for the selected date on the IO
 * dispatcher and posts the result. It then fetches the user's place only when no date is chosen or
 * the chosen date is today, and otherwise posts null. setDate stores the date in the request form
 * and the display form, then calls update. onCleared cancels the coroutines still running.
 */
package ru.torlerel.app.ui.fragments.bestexpress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.data.bestexpress.Leaders
import ru.torlerel.app.api.data.bestexpress.MyPlace

class BestExpressRatingViewModel : ViewModel(), CoroutineScope {

    // Shared job so that onCleared can cancel everything launched from this scope
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject
    lateinit var api: TorlerelApi

    /**
     * Read-only to observers but backed by MutableLiveData, which this class casts in order to
     * post new values.
     */
    val leaders: LiveData<Leaders?> = MutableLiveData()
    val myPlace: LiveData<MyPlace?> = MutableLiveData()
    val textDate: LiveData<String> = MutableLiveData()

    init {
        // Injection runs before anything else, because update reads the lateinit api, and reading
        // it before injection would throw.
        TorlerelApplication.component.inject(this)
        Calendar.getInstance().let {
            it.time = Date()
            val year = it[Calendar.YEAR]
            val month = it[Calendar.MONTH]
            val day = it[Calendar.DAY_OF_MONTH]
            (this.textDate as MutableLiveData<String>).postValue(formatDate(year, month, day))
        }
    }

    /**
     * Null means no date has been picked: update then requests leaders with null and always
     * fetches myPlace.
     */
    var _date: String? = null

    fun update() {
        launch {
            withContext(Dispatchers.IO) {
                api.call.leaders(_date)
            }.let {
                (leaders as MutableLiveData<Leaders?>).postValue(it)
            }

            if (_date == null) {
                withContext(Dispatchers.IO) {
                    api.call.myPlace()
                }.let {
                    (myPlace as MutableLiveData<MyPlace?>).postValue(it)
                }
            } else {
                val now = Calendar.getInstance()
                now.time = Date()
                val today = convertDate(
                    now[Calendar.YEAR],
                    now[Calendar.MONTH],
                    now[Calendar.DAY_OF_MONTH]
                )
                // Both sides are in the convertDate form, so a picked day matches only when it is
                // the current calendar day.
                if (_date != today) {
                    (myPlace as MutableLiveData<MyPlace?>).postValue(null)
                } else {
                    withContext(Dispatchers.IO) {
                        api.call.myPlace()
                    }.let {
                        (myPlace as MutableLiveData<MyPlace?>).postValue(it)
                    }
                }
            }
        }
    }

    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        this._date = convertDate(year, month, dayOfMonth)
        (textDate as MutableLiveData<String>).postValue(formatDate(year, month, dayOfMonth))
        update()
    }

    override fun onCleared() {
        super.onCleared()
        coroutineContext.cancelChildren()
    }

    val monthNames = arrayOf("янв", "фев", "мар", "апр", "май", "июн", "июл", "авг", "сен", "окт", "ноя", "дек")

    /**
     * Calendar months are zero-based, hence month + 1. Prefixing "0" and keeping the last two
     * characters pads to two digits: day 5 becomes "05", and day 12 becomes "012" and then "12".
     */
    fun convertDate(year: Int, month: Int, dayOfMonth: Int): String {
        return "" +
                ("0$dayOfMonth").takeLast(2) + "/" +
                ("0${(month + 1)}").takeLast(2) + "/" +
                year
    }

    /**
     * Display form without padding: day 5 with month index 2 gives "5.3." followed by the year.
     */
    fun formatDate(year: Int, month: Int, dayOfMonth: Int): String {
        return "$dayOfMonth.${(month + 1)}.$year"
    }
}
