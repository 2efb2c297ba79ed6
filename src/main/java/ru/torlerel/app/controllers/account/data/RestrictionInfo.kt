/*
 * Holds restriction state and persists it to SharedPreferences through save, load and clear, while
 * from merges another instance into this one. load reads only keys present in the preferences, so
 * absent keys leave current field values untouched.
 */
package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences
import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putBooleanNotNull
import ru.torlerel.app.controllers.account.data.common.putStringNotNull

data class RestrictionInfo(
    var approve: Boolean? = null,
    var cps : String? = null,
    var country : String? = null,
    var not_accepted : Boolean = true,
    var acceptText: String? = null
) : PreferenceSavableImpl() {

    /**
     * Keys shared by save, load and clear; each field must use the same key in all three methods,
     * or loaded values land in the wrong field.
     */
    private companion object {
        private var KEY_APPROVE = "is_approve"
        private var KEY_CPS = "cps"
        private var KEY_COUNTRY = "country"
        private var KEY_ACCEPTED = "not_accepted"
        private var KEY_ACCEPT_TEXT = "accept_text"
    }

    override fun save(editor: SharedPreferences.Editor) {
        editor.putBooleanNotNull(KEY_APPROVE, approve)
        editor.putStringNotNull(KEY_CPS, cps)
        editor.putStringNotNull(KEY_COUNTRY, country)
        editor.putBooleanNotNull(KEY_ACCEPTED, not_accepted)
        editor.putStringNotNull(KEY_ACCEPT_TEXT, acceptText)
    }

    override fun load(preferences: SharedPreferences) {
        // The contains check stops a missing key from turning a null field into false or an empty
        // string.
        if (preferences.contains(KEY_APPROVE))
            approve = preferences.getBoolean(KEY_APPROVE, false)
        if (preferences.contains(KEY_CPS))
            cps = preferences.getString(KEY_CPS, "")
        if (preferences.contains(KEY_COUNTRY))
            country = preferences.getString(KEY_COUNTRY, "")
        if (preferences.contains(KEY_ACCEPTED))
            not_accepted = preferences.getBoolean(KEY_ACCEPTED, false)
        if (preferences.contains(KEY_ACCEPT_TEXT))
            acceptText = preferences.getString(KEY_ACCEPT_TEXT, "")

    }

    override fun clear(editor: SharedPreferences.Editor) {
        editor.remove(KEY_APPROVE)
        editor.remove(KEY_CPS)
        editor.remove(KEY_COUNTRY)
        editor.remove(KEY_ACCEPTED)
        editor.remove(KEY_ACCEPT_TEXT)

        approve = null
        country = null
        cps = null
        not_accepted = true
    }

    /**
     * approve, cps and country keep this object's value when info's is null, but not_accepted and
     * acceptText are always copied: with this.cps "a" and info.cps null, cps stays "a", while
     * acceptText takes info's value even if null; returns this for chaining.
     */
    fun from(info: RestrictionInfo): RestrictionInfo {
        approve = info.approve ?: approve
        cps = info.cps ?: cps
        country = info.country ?: country
        not_accepted = info.not_accepted
        acceptText = info.acceptText
        return this
    }
}
