/*
 * Builds a Retrofit Gson converter whose adapters adjust several responses right after parsing.
 * Each adapter first parses the JSON with a plain Gson, then walks the result to copy a parent
 * value down to its children, fill a default, or drop entries. The auth adapter instead tries
 * three formats in turn and maps the two fallbacks onto AuthDetail through the convert functions
 * below. Types without an adapter here are parsed normally by the resulting Gson.
 */
package ru.torlerel.app.api.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import retrofit2.converter.gson.GsonConverterFactory
import ru.torlerel.app.api.response.api2.Auth2Response.AuthDetail
import ru.torlerel.app.api.response.api2.Auth2Response.AuthDetailNew
import ru.torlerel.app.api.response.api2.Auth2Response.BaseAuthDetail
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.response.api2.common.SliceMatch
import ru.torlerel.app.api.response.api2.common.Stake2

object GsonConverter {
val TAG: String = "GsonConveter"

/**
 * Returns a new factory on each call. Adapters are registered for exact classes, so subclasses of
 * these types do not go through them.
 */
fun createGsonFactory(): GsonConverterFactory {
    val gsonBuilder = GsonBuilder()
    gsonBuilder.registerTypeAdapter(
        Matches2Response::class.java,
        object : JsonDeserializer<Matches2Response?> {
            @Throws(JsonParseException::class)
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): Matches2Response? {
                // A plain Gson() has none of these adapters, so this inner parse builds the object
                // reflectively. Calling back into this deserializer here would recurse without
                // end. The same pattern is used in every adapter below.
                val matchesResponse: Matches2Response = Gson().fromJson(json, typeOfT)
                if (matchesResponse != null) {
                    // Example: with data.sid 3, every match in data.it gets sid 3 along with
                    // data.sn and data.n. A missing data block or match list leaves the response
                    // as parsed.
                    if (matchesResponse.data != null) {
                        if (matchesResponse.data!!.`it` != null) {
                            val i = matchesResponse.data!!.`it`!!.iterator()

                            // every match inherits the sport of the enclosing response
                            while (i.hasNext()) {
                                val match2 = i.next()
                                match2.setSport(
                                    matchesResponse.data!!.sid,
                                    matchesResponse.data!!.sn,
                                    matchesResponse.data!!.n
                                )
                            }
                        }
                    }
                }
                return matchesResponse
            }
        })
    gsonBuilder.registerTypeAdapter(
        Slice2Response::class.java,
        object : JsonDeserializer<Slice2Response?> {
            @Throws(JsonParseException::class)
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): Slice2Response? {
                val sliceResponse2: Slice2Response = Gson().fromJson(json, typeOfT)
                if (sliceResponse2 != null) {
                    if (sliceResponse2.champs != null) {
                        val i = sliceResponse2.champs!!.iterator()

                        while (i.hasNext()) {
                            val champ2: Slice2Response.Champ = i.next()
                            if (champ2.`it` != null) {
                                val i2 = champ2.`it`!!.iterator()

                                while (i2.hasNext()) {
                                    val match2: SliceMatch = i2.next()
                                    if (match2.`it` != null) {
                                        val stakeIterator = match2.`it`!!.iterator()

                                        while (stakeIterator.hasNext()) {
                                            val stake2: Stake2 = stakeIterator.next()
                                            // Stakes take the sport of the match that holds them,
                                            // not one shared value. Two matches with sid 1 and 4
                                            // stamp their own stakes with 1 and 4. A null list at
                                            // any level (champs, a champ's matches, a match's
                                            // stakes) is skipped.
                                            stake2.sport_id = match2.sid
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return sliceResponse2
            }
        })
    gsonBuilder.registerTypeAdapter(
        Stakes2Response::class.java,
        object : JsonDeserializer<Stakes2Response?> {
            @Throws(JsonParseException::class)
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): Stakes2Response? {
                val stakes2Response2: Stakes2Response? = Gson().fromJson(json, typeOfT)
                if (stakes2Response2 != null) {
                    if (stakes2Response2.data != null) {
                        if (stakes2Response2.data!!.`it` != null) {
                            val i = stakes2Response2.data!!.`it`!!.iterator()

                            while (i.hasNext()) {
                                val stakeItems = i.next()
                                if (stakeItems.`i` != null) {
                                    val i2 = stakeItems.`i`!!.iterator()

                                    while (i2.hasNext()) {
                                        val stake2 = i2.next()
                                        // Every stake in every group gets the single
                                        // response-level data.sid.
                                        stake2.sport_id = stakes2Response2.data!!.sid
                                    }
                                }
                            }
                        }
                    }
                    // drop stake groups without an id
                    if (stakes2Response2.data != null && stakes2Response2.data!!.`it` != null) {
                        // This step runs after stamping, so stakes in dropped groups are stamped
                        // too and then discarded. A new ArrayList replaces the old one: groups
                        // with ids 7, null and 9 leave 7 and 9. Anything still holding the old
                        // list reference sees all three.
                        stakes2Response2.data!!.`it` = ArrayList(
                            stakes2Response2.data!!.`it`!!.filter { stakeList -> stakeList.id != null }
                        )
                    }
                }
                return stakes2Response2
            }
        })
    gsonBuilder.registerTypeAdapter(
        Favorites2Response.FavoriteItem::class.java,
        object : JsonDeserializer<Favorites2Response.FavoriteItem?> {
            @Throws(JsonParseException::class)
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): Favorites2Response.FavoriteItem? {
                val favoriteItem: Favorites2Response.FavoriteItem =
                    Gson().fromJson(json, typeOfT)
                if (favoriteItem != null) {
                    // sid is always recomputed from sport_id, so any sid present in the JSON is
                    // overwritten. For example, a sport_id of 15 gives sid 15.
                    try {
                        // A null sport_id gives sid 0; a non-numeric string also falls back to 0.
                        favoriteItem.sid = favoriteItem.sport_id?.toLong() ?: 0L
                    } catch (e1: NumberFormatException) {
                        favoriteItem.sid = 0
                    }
                }
                return favoriteItem
            }
        })
    gsonBuilder.registerTypeAdapter(
        AuthDetail::class.java,
        object : JsonDeserializer<AuthDetail?> {
            @Throws(JsonParseException::class)
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): AuthDetail? {
                // result is always set before the return, because each branch either assigns it or
                // lets an exception escape.
                lateinit var result: AuthDetail

                // fall back to the newer and then the base auth formats
                try {
                    // JsonSyntaxException extends JsonParseException. So JSON whose shape does not
                    // fit AuthDetail moves on to the next format instead of failing.
                    result = Gson().fromJson(json, typeOfT)
                } catch (e: JsonParseException) {
                    try {
                        result = convert(
                            Gson().fromJson(
                                json,
                                AuthDetailNew::class.java
                            )
                        )
                    } catch (e1: JsonParseException) {
                        // If the base format also fails to parse, this exception leaves the
                        // adapter and the whole enclosing response fails.
                        result = convert(
                            Gson().fromJson(
                                json,
                                BaseAuthDetail::class.java
                            )
                        )
                    }
                }

                return result
            }
        })
    gsonBuilder.registerTypeAdapter(
        History2Response::class.java,
        object : JsonDeserializer<History2Response?> {
            @Throws(JsonParseException::class)
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): History2Response? {
                val response: History2Response? =
                    Gson().fromJson(json, typeOfT)
                if (response != null && response.data != null) {
                    if (response.data!!.bet_list != null) {
                        val iterator = response.data!!.bet_list!!.iterator()

                        while (iterator.hasNext()) {
                            val it: History2Response.HistoryBetItem = iterator.next()
                            // A missing true_bet_id falls back to bet_id. An item with bet_id 42
                            // and no true_bet_id ends with 42 in both fields.
                            if (it.true_bet_id == null) {
                                it.true_bet_id = it.bet_id
                            }
                        }
                    }
                }
                return response
            }
        })
    // Every registration must come before create(). The factory then wraps this one Gson instance
    // for all of its conversions.
    val gson = gsonBuilder.create()

    return GsonConverterFactory.create(gson)
}
}

/**
 * Copies each shared field one to one from the newer auth format into a fresh AuthDetail.
 */
fun convert(value: AuthDetailNew): AuthDetail {
    val authDetail = AuthDetail()
    authDetail.session = value.session
    authDetail.message = value.message
    authDetail.l = value.l
    authDetail.fn = value.fn
    authDetail.ln = value.ln
    authDetail.s = value.s
    authDetail.cntr = value.cntr
    authDetail.b = value.b
    authDetail.b2 = value.b2
    authDetail.b3 = value.b3
    authDetail.b4 = value.b4
    authDetail.e = value.e
    authDetail.t = value.t
    authDetail.cur = value.cur
    authDetail.curid = value.curid
    authDetail.v1 = value.v1
    authDetail.v2 = value.v2
    authDetail.v3 = value.v3
    authDetail.v4 = value.v4
    authDetail.decimals = value.decimals
    authDetail.vip = value.vip
    authDetail.cs = value.cs
    authDetail.a = value.a
    authDetail.cps = value.cps
    authDetail.actions = value.actions
    // The values of bonuses are copied into a new list in the source's iteration order. A null
    // source gives an empty list, so bonuses is never null after conversion.
    authDetail.bonuses = if (value.bonuses != null) ArrayList(
        value.bonuses!!.values
    ) else ArrayList()
    return authDetail
}

/**
 * Does the same copy for the base format, which supplies no bonuses, so the result always has an
 * empty bonus list.
 */
fun convert(value: BaseAuthDetail): AuthDetail {
    val authDetail = AuthDetail()
    authDetail.session = value.session
    authDetail.message = value.message
    authDetail.l = value.l
    authDetail.fn = value.fn
    authDetail.ln = value.ln
    authDetail.s = value.s
    authDetail.cntr = value.cntr
    authDetail.b = value.b
    authDetail.b2 = value.b2
    authDetail.b3 = value.b3
    authDetail.b4 = value.b4
    authDetail.e = value.e
    authDetail.t = value.t
    authDetail.cur = value.cur
    authDetail.curid = value.curid
    authDetail.v1 = value.v1
    authDetail.v2 = value.v2
    authDetail.v3 = value.v3
    authDetail.v4 = value.v4
    authDetail.decimals = value.decimals
    authDetail.vip = value.vip
    authDetail.cs = value.cs
    authDetail.a = value.a
    authDetail.cps = value.cps
    authDetail.actions = value.actions
    authDetail.bonuses = ArrayList()
    return authDetail
}
