/*
 * Gson maps a transaction-history JSON reply into these nested classes, with the outer class
 * extending Base2Response. Its data block holds paging counts, a list of transaction entries and a
 * separate list of bonus entries. Every property is nullable and defaults to null, so any missing
 * key stays null. Note that the JSON key data fills the transaction entry's date property.
 */
package ru.torlerel.app.api.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import ru.torlerel.app.api.response.api2.Base2Response

/**
 * Callers must null-check data before reading pages, count or either list.
 */
data class TransactionHistoryResponse(
    @SerializedName("data") var data: TransactHistoryData? = null
): Base2Response() {

    // data
    data class TransactHistoryData(
        @SerializedName("pages") var pages: Int? = null,
        @SerializedName("cnt") var count: Int? = null,
        @SerializedName("list") var list: ArrayList<TransactionHistoryItem>? = null,
        @SerializedName("bonuses") var bonuses: ArrayList<TransactionBonusesHistoryItem>? = null
    )

    // list element
    data class TransactionHistoryItem(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("data") var date: Long? = null,
        @SerializedName("status") var status: String? = null,
        @SerializedName("descr") var description: String? = null,
        @SerializedName("sum") var sum: Int? = null,
        @SerializedName("type") var type: String? = null,
        @SerializedName("type2") var type2: String? = null,
        @SerializedName("info") var info: String? = null,
        @SerializedName("info2") var info2: String? = null,
        @SerializedName("L2L") var l2l: Boolean? = null,
        @SerializedName("is_back") var isBackEnabled: Boolean? = null
    )

    /**
     * Bonus entries come from the bonuses array and keep their sum as a Float, whereas transaction
     * entries use Int.
     */
    data class TransactionBonusesHistoryItem(
            @SerializedName("timestamp") var timestamp: Long? = null,
            @SerializedName("name") var bonusName: String? = null,
            @SerializedName("sum") var bonusSum: Float? = null
    )
}
