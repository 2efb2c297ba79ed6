/*
 * Stores the user's bonus list in SharedPreferences as JSON and adds helpers that build Bonus
 * objects from auth responses, pick bonuses usable at a given rate, resolve display titles and
 * look bonuses up by id. load replaces the list only when its key exists, and from keeps the
 * current list when the incoming one is null.
 */
package ru.torlerel.app.controllers.account.data

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putJsonNotNull

data class BonusesInfo(
        var bonuses: ArrayList<Bonus>? = null

) : PreferenceSavableImpl() {

    override fun save(editor: SharedPreferences.Editor) = with(editor) {
        putJsonNotNull(KEY_NEW_BONUSES, bonuses)
    }

    override fun load(preferences: SharedPreferences) {
        // The TypeToken keeps the ArrayList<Bonus> element type that Gson needs, which a plain
        // class literal would lose.
        val type = object : TypeToken<ArrayList<Bonus>>() {}.type
        with(preferences) {
            if(contains(KEY_NEW_BONUSES))
                bonuses = Gson().fromJson(getString(KEY_NEW_BONUSES, ""), type)
        }
    }

    /**
     * Also removes the other bonus and freebet keys, which save never writes, so clearing wipes
     * them too.
     */
    override fun clear(editor: SharedPreferences.Editor) = with(editor) {
        remove(KEY_NEW_BONUSES)
        remove(KEY_BONUSES)
        remove(KEY_FREEBET_AVAILABLE)
        remove(KEY_FREEBET_MATCH)
        remove(KEY_FREEBET_MIN_COEF)
        remove(KEY_FREEBET_SUM)

        bonuses = null
    }

    fun from(info: BonusesInfo): BonusesInfo {
        bonuses = info.bonuses ?: bonuses

        return this
    }

    private companion object {
        private const val KEY_NEW_BONUSES = "new_bonuses"

        private const val KEY_BONUSES = "bonuses"

        private const val KEY_FREEBET_AVAILABLE = "freebet_available"

        private const val KEY_FREEBET_SUM = "freebet_sum"

        private const val KEY_FREEBET_MIN_COEF = "freebet_min_coef"

        private const val KEY_FREEBET_MATCH = "freebet_match"
    }
}

// A freebet is only suitable for the match it was issued for
fun <T : List<Bonus>> T?.getSuitable(rate: BigDecimal, match_id: Long? = null) = this?.filter { (it.id != Bonus.FREEBET_ID && rate >= (it.min_rate ?: BigDecimal.ZERO)) || ( it.id == Bonus.FREEBET_ID && rate >= (it.min_rate ?: BigDecimal.ZERO) && match_id == it.match_id) }

/**
 * Keeps only items whose bonus_id is one of the Bonus type ids, so a null id is dropped before the
 * !!; title and summ must be non-null for kept items. match_id stays null, and a null list yields
 * an empty ArrayList rather than null.
 */
fun convert(items: ArrayList<Auth2Response.AuthBonusItem>?) =
        items?.filter { it.bonus_id in listOf(Bonus.FREEBET_ID, Bonus.WELCOME_ID, Bonus.PROMO_ID, 
                Bonus.REFERRAL_ID, Bonus.REFERRER_ID, Bonus.QIWI_ID, Bonus.DEPOSIT_ID, Bonus.GIFT_ID, Bonus.FIRSTCASHIN_ID, 
                Bonus.BESTEXPRESS_ID, Bonus.BESTEXPRESS_KZ_ID) }
                ?.map { Bonus(it.bonus_id!!, it.title!!, it.summ!!, it.min_koef) }
                .let { ArrayList(it.orEmpty()) }

/**
 * Builds a freebet only when sum, minimum coefficient and match id are all present; if any is null
 * the result is null.
 */
fun convert(total_bonus5: BigDecimal?, bonus5_min_koef: BigDecimal?, bonus5_match_id: Long?): Bonus? = 
        if (total_bonus5 != null && bonus5_min_koef != null && bonus5_match_id != null) 
            Bonus(Bonus.FREEBET_ID, "freebet", total_bonus5, bonus5_min_koef, bonus5_match_id)
        else null

fun Bonus.getTitle(context: Context, forceFromResources: Boolean = false): String {
    // The welcome bonus always uses its resource string; others show the server title unless it is
    // empty or forceFromResources is true, and unknown ids fall back to add_stake_bonus.
    return if (id == Bonus.WELCOME_ID) {
        context.resources.getString(R.string.add_stake_welcome_bonus)
    } else {
        if (title.isNotEmpty() && !forceFromResources) title 
        else {
            context.resources.getString(
                when (this@getTitle.id) {
                    Bonus.WELCOME_ID -> R.string.add_stake_welcome_bonus
                    Bonus.QIWI_ID -> R.string.add_stake_qiwi_bonus
                    Bonus.PROMO_ID -> R.string.add_stake_promo_bonus
                    Bonus.REFERRAL_ID, Bonus.REFERRER_ID -> R.string.add_stake_referral_bonus
                    Bonus.FREEBET_ID -> R.string.add_stake_freebet_bonus
                    Bonus.DEPOSIT_ID -> R.string.add_stake_deposit_bonus
                    Bonus.GIFT_ID -> R.string.add_stake_gift_bonus
                    Bonus.FIRSTCASHIN_ID -> R.string.add_stake_deposit_bonus
                    Bonus.BESTEXPRESS_ID, Bonus.BESTEXPRESS_KZ_ID -> R.string.add_stake_best_express_bonus
                    else -> R.string.add_stake_bonus
                })
        }
    }
}

/**
 * Returns the first bonus with that id, or null when the list is null or has none.
 */
fun <T : List<Bonus>> getById(list: T?, id: Int) = list?.filter { it.id == id }?.getOrNull(0)
