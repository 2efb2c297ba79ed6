package ru.torlerel.app.controllers.account.data

import android.content.Context
import java.math.BigDecimal
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Auth2Response

// A freebet is only suitable for the match it was issued for
fun <T : List<Bonus>> T?.getSuitable(rate: BigDecimal, match_id: Long? = null) = this?.filter { (it.id != Bonus.FREEBET_ID && rate >= it.min_rate) || ( it.id == Bonus.FREEBET_ID && rate >= it.min_rate && match_id == it.match_id) }

/**
 * Keeps only the listed bonus ids and drops any other. A kept item with null bonus_id, title or
 * summ throws. A null list still yields an empty ArrayList, not null.
 */
fun convert(items: ArrayList<Auth2Response.AuthBonusItem>?) =
        items?.filter { it.bonus_id in listOf(Bonus.FREEBET_ID, Bonus.WELCOME_ID, Bonus.PROMO_ID, 
                Bonus.REFERRAL_ID, Bonus.REFERRER_ID, Bonus.QIWI_ID, Bonus.DEPOSIT_ID, Bonus.GIFT_ID, Bonus.FIRSTCASHIN_ID, 
                Bonus.BESTEXPRESS_ID, Bonus.BESTEXPRESS_KZ_ID) }
                ?.map { Bonus(it.bonus_id!!, it.title!!, it.summ!!, it.min_koef) }
                .let { ArrayList(it) }

/**
 * The freebet is built only when amount, minimum coefficient and match id are all present; any
 * missing one gives null.
 */
fun convert(total_bonus5: BigDecimal?, bonus5_min_koef: BigDecimal?, bonus5_match_id: Long?): Bonus? = 
        if (total_bonus5 != null && bonus5_min_koef != null && bonus5_match_id != null) 
            Bonus(Bonus.FREEBET_ID, "freebet", total_bonus5, bonus5_min_koef, bonus5_match_id)
        else null

fun Bonus.getTitle(context: Context, forceFromResources: Boolean = false): String {
    // The welcome bonus always takes its resource string, even when a server title is set.
    return if (id == Bonus.WELCOME_ID) {
        context.resources.getString(R.string.add_stake_welcome_bonus)
    } else {
        // A non-empty server title wins unless forceFromResources is true.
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
 * Returns the first bonus with this id, or null for a null list or no match.
 */
fun <T : List<Bonus>> T?.getById(id: Int) = this?.filter { it.id == id }?.getOrNull(0)
