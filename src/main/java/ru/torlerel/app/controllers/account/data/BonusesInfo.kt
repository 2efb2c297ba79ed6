package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putJsonNotNull

data class BonusesInfo(
        var bonuses: ArrayList<Bonus>? = null

) : PreferenceSavableImpl() {

    override fun save(editor: SharedPreferences.Editor) = with(editor) {
        putJsonNotNull(editor, KEY_NEW_BONUSES, bonuses)
    }

    override fun load(preferences: SharedPreferences) {
        // The TypeToken keeps the generic element type at runtime so Gson builds Bonus objects
        // rather than untyped maps.
        val type = object : TypeToken<ArrayList<Bonus>>() {}.type
        with(preferences) {
            if(contains(KEY_NEW_BONUSES))
                bonuses = Gson().fromJson(getString(KEY_NEW_BONUSES, ""), type)
        }
    }

    /**
     * Keys that save no longer writes are removed too, so values stored under them are also
     * cleared.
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
        // A null incoming list keeps the current one, while an empty list replaces it.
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
