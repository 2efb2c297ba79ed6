/*
 * Implements Saveable over one private SharedPreferences file. Each public method opens that file
 * from the given Context and passes either an editor or the preferences to the subclass hook of
 * the same name. Edits are committed only after the hook returns.
 */
package ru.torlerel.app.controllers.account.data.common

import android.content.Context
import android.content.SharedPreferences

abstract class PreferenceSavableImpl : Saveable {

    companion object {
        /**
         * Every subclass reads and writes this same file, so their keys must not collide.
         */
        private var PREF_ACCOUNT = "account"
    }

    protected abstract fun save(editor: SharedPreferences.Editor)
    protected abstract fun load(preferences: SharedPreferences)
    protected abstract fun clear(editor: SharedPreferences.Editor)

    override fun save(context: Context) {
        val editor = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE).edit()
        save(editor)
        editor.commit()
    }

    override fun load(context: Context) {
        val sharedPreferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE)
        load(sharedPreferences)
    }

    override fun clear(context: Context) {
        val editor = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE).edit()
        clear(editor)
        editor.commit()
    }
}
