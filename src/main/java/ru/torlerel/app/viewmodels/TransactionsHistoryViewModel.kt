/*
 * Holds the state for a transaction-history screen: a paged list of transactions, the user's
 * messages with unread ones flagged, and a withdrawal list whose items are checked one by one for
 * a pending SMS confirmation. Each API source is a BaseApiLiveData whose makeRequest calls one
 * endpoint, and MediatorLiveData instances combine or post-process them. Transaction pages flow
 * from data into _data, which collects rows across pages and moves TransactionLiveData.offset
 * forward. loadMore asks for the next page until loadEnd is set, and update resets paging and
 * starts again from offset 0.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.CpsOutlistResponse
import ru.torlerel.app.api.response.CpsOutlistResponse.CpsOutlistItem
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.TransactionHistoryResponse.TransactionHistoryItem
import ru.torlerel.app.api.response.api2.UserMessages2Response
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class TransactionsHistoryViewModel(app: Application) : BaseApiViewModel<TransactionHistoryResponse?>(app) {
    // load end for pagination
    private var loadEnd = false
    /**
     * Receives one raw page per request, while _data holds every row gathered so far.
     */
    final override var data: BaseApiLiveData<TransactionHistoryResponse?>
    var allMessagesData: BaseApiLiveData<UserMessages2Response?>
    var unreadedMessagesData: BaseApiLiveData<UserMessages2Response?>

    /**
     * Recomputed whenever either message source changes, from the latest value of both.
     */
    var messagesData: MediatorLiveData<UserMessages2Response?>
    var outlistData: BaseApiLiveData<CpsOutlistResponse?>

    /**
     * Outlist items after their status checks, with items awaiting SMS confirmation replaced by
     * flagged copies.
     */
    var outlistFinalData: MediatorLiveData<List<CpsOutlistItem?>?>
    var _data: MediatorLiveData<ArrayList<TransactionHistoryItem?>?>

    /**
     * offset is passed unchanged to getTransactionsHistory; the data mediator raises it by one per
     * accepted page and update sets it back to 0.
     */
    inner class TransactionLiveData : BaseApiLiveData<TransactionHistoryResponse?>(this@TransactionsHistoryViewModel, this@TransactionsHistoryViewModel) {
        var offset: Int = 0
        override fun makeRequest(): TransactionHistoryResponse? {
            return _api.call.getTransactionsHistory(offset)
        }
    }

    inner class MessagesLiveData : BaseApiLiveData<UserMessages2Response?>(this@TransactionsHistoryViewModel, this@TransactionsHistoryViewModel) {
        override fun makeRequest(): UserMessages2Response? {
            return _api.call.userMessages()
        }
    }

    inner class UnreadedMessageLiveData : BaseApiLiveData<UserMessages2Response?>(this@TransactionsHistoryViewModel, this@TransactionsHistoryViewModel) {
        override fun makeRequest(): UserMessages2Response? {
            return _api.call.userMessagesUnread()
        }
    }

    inner class CpsOutlistLiveData : BaseApiLiveData<CpsOutlistResponse?>(this@TransactionsHistoryViewModel, this@TransactionsHistoryViewModel) {
        override fun makeRequest(): CpsOutlistResponse? {
            return _api.call.getWithdrawOutlist()
        }
    }

    init {
        TorlerelApplication.Companion.getComponent().inject(this)
        data = TransactionLiveData()
        allMessagesData = MessagesLiveData()
        unreadedMessagesData = UnreadedMessageLiveData()
        messagesData = MediatorLiveData()
        outlistData = CpsOutlistLiveData()
        // Each observer pairs the new value with the other source's current value; until that
        // source has loaded, null stands in for it, so mergeMessages falls back to a single side.
        messagesData.addSource(allMessagesData, object : Observer<UserMessages2Response?> {
            override fun onChanged(response: UserMessages2Response?) {
                messagesData.value = mergeMessages(response, unreadedMessagesData.value)
            }
        })
        messagesData.addSource(unreadedMessagesData, object : Observer<UserMessages2Response?> {
            override fun onChanged(response: UserMessages2Response?) {
                messagesData.value = mergeMessages(allMessagesData.value, response)
            }
        })
        val outlistFinal = MediatorLiveData<List<CpsOutlistItem?>?>()
        outlistFinal.addSource(outlistData, object : Observer<CpsOutlistResponse?> {
            override fun onChanged(response: CpsOutlistResponse?) {
                // Status checks run in a background coroutine off the main thread that delivers
                // onChanged, which is why postValue is used inside.
                GlobalScope.launch {
                    if (response == null) {
                        outlistFinal.postValue(null)
                        return@launch
                    }
                    val list = response.data
                        ?: run {
                            outlistFinal.postValue(null)
                            return@launch
                        }

                    // statuses are checked one item after another
                    val newList = list.map { checkWithdrawStatus(it).await() }

                    // If any status check throws, await rethrows it and this post is skipped, so
                    // outlistFinalData keeps its previous value.
                    outlistFinal.postValue(newList)
                }
            }
        })
        outlistFinalData = outlistFinal
        val dataMediator = MediatorLiveData<ArrayList<TransactionHistoryItem?>?>()
        dataMediator.addSource(data, object : Observer<TransactionHistoryResponse?> {
            override fun onChanged(response: TransactionHistoryResponse?) {
                // The list already held by the mediator is extended in place, then set again so
                // observers are notified.
                val items = dataMediator.value ?: ArrayList()
                // An error-free page reporting count 0 marks the end: offset is not advanced and
                // the accumulated list is left as is. Any other page that brings a list advances
                // offset, but for a page asked twice (asks overlapped): its rows are all present
                // already, and the next page is still to come. A failed ask (null, or an error
                // without a list) leaves offset, so the same page is asked again.
                if (response?.error?.err_code == 0 && response?.data?.count == 0) {
                    loadEnd = true
                } else {
                    var added = response?.data?.list?.isEmpty() == true
                    if (response?.data?.list != null) {
                        for (item in response?.data?.list!!) {
                            // contains relies on item equality; for example, if rows A and B are
                            // already held and a page brings B and C, only C is added and offset
                            // rises from 1 to 2.
                            if (items.contains(item)) continue
                            items.add(item)
                            added = true
                        }
                    }
                    dataMediator.value = items
                    if (added) (data as TransactionLiveData).offset++
                }
            }
        })
        _data = dataMediator
    }

    /**
     * Runs on the IO dispatcher; once the message is marked read, unreadedMessagesData is asked to
     * reload so the merged list can drop the flag.
     */
    suspend fun setMessageRead(id: String) {
        withContext(Dispatchers.IO) {
            _api.call.userMessageRead(id)
            unreadedMessagesData.update()
        }
    }

    /**
     * Sets the unreaded flag on the message objects themselves and returns one of the inputs
     * rather than a new response. With all holding ids 1, 2 and 3 and unread holding id 2, only
     * message 2 gets true and 1 and 3 get false; with unread null, all is returned with its flags
     * left as they were.
     */
    fun mergeMessages(all: UserMessages2Response?, unreaded: UserMessages2Response?): UserMessages2Response? {
        if (all == null && unreaded == null) return null
        if (all == null) {
            unreaded?.data?.let { rsp -> rsp.forEach { m -> m.unreaded = true } }
            return unreaded
        }
        if (unreaded != null) {
            all.data?.let { rsp ->
                rsp.forEach { m -> m.unreaded = unreaded.data?.filter { f -> f.id == m.id }?.isNotEmpty() == true }
            }
        }
        return all
    }

    // marks the item as waiting for SMS confirmation when the server status says so
    fun checkWithdrawStatus(item: CpsOutlistItem) = GlobalScope.async {
        // The item's id and uid must be non-null or the call throws.
        val withdrawItemStatus = _api.call.getWithdrawItemStatus(item.id!!, item.uid!!)
        // The substring match ignores case; a copy is returned, so the item passed in keeps
        // isResendSmsNeeded unchanged.
        if (withdrawItemStatus?.data?.message != null && withdrawItemStatus?.data?.message!!.contains("sms_confirm_expected", true)) {
            return@async item.copy(isResendSmsNeeded = true)
        }
        return@async item
    }

    /**
     * The response of the cancel call is not inspected and nothing is posted.
     */
    fun cancelWithdraw(id: Long) {
        GlobalScope.async {
            withContext(coroutineContext) {
                _api.call.cancelWithdraw(id)
            }
        }
    }

    fun cancelL2LWithdraw(id: Long) {
        GlobalScope.async {
            withContext(coroutineContext) {
                val response = _api.call.cancelL2LWithdraw(id)
                // equals with ignoreCase handles a null result by returning false, so only a
                // result such as "error" or "ERROR" posts the server text as an ApiError.
                if (response?.data?.result.equals("error", true)) {
                    error.postValue(ApiError(null, response?.data?.text, null))
                }
            }
        }
    }

    fun resendSmsWithdraw(sum: Long, type: String, ref: Long, uid: Long, id: Long) {
        GlobalScope.async {
            withContext(coroutineContext) {
                // toInt keeps the low 32 bits of sum, so a sum above Int.MAX_VALUE arrives as a
                // different number.
                _api.call.resendSmsWithdraw(sum.toInt(), type, ref, uid, id)
            }
        }
    }

    fun loadMore() {
        // Once an error-free page with count 0 has set loadEnd, further calls do nothing until
        // update clears it.
        if (!loadEnd) super.update()
    }

    /**
     * Offset and loadEnd are reset before the inherited update, so any request it starts reads
     * offset 0. Clearing _data makes the first page start a new list instead of being merged into
     * the old one.
     */
    override fun update() {
        (data as TransactionLiveData).offset = 0
        loadEnd = false
        _data.value = null
        super.update()
    }

    /**
     * Builds only TransactionsHistoryViewModel, passing it the Application, and throws
     * IllegalArgumentException for any class that is not assignable from it.
     */
    class TransactionsHistoryViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(TransactionsHistoryViewModel::class.java)) {
                return TransactionsHistoryViewModel(app) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
