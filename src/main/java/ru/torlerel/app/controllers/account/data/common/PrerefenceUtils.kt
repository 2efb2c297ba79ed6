/*
 * Null-aware helpers for SharedPreferences. The put functions write only non-null values, and the
 * get functions call their callback only when the key exists, so an absent key leaves the caller's
 * current value alone instead of replacing it with a default. BigDecimal is stored as its string
 * form, and other objects as Gson JSON.
 */
package ru.torlerel.app.controllers.account.data.common

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import java.math.BigDecimal

/**
 * A null value writes nothing, so any value already stored under the key stays in place.
 */
fun SharedPreferences.Editor.putIntNotNull(key: String, value: Int?) {
    value?.let {
        putInt(key, it)
    }
}

fun SharedPreferences.Editor.putStringNotNull(key: String, value: String?) {
    value?.let {
        putString(key, it)
    }
}

fun SharedPreferences.Editor.putBooleanNotNull(key: String, value: Boolean?) {
    value?.let {
        putBoolean(key, it)
    }
}

fun SharedPreferences.Editor.putLongNotNull(key: String, value: Long?) {
    value?.let {
        putLong(key, it)
    }
}

fun SharedPreferences.Editor.putFloatNotNull(key: String, value: Float?) {
    value?.let {
        putFloat(key, it)
    }
}

/**
 * toString keeps the scale, so 1.50 is stored as "1.50" and reads back with the same scale.
 */
fun SharedPreferences.Editor.putBigDecimalNotNull(key: String, value: BigDecimal?) {
    value?.let {
        putString(key, it.toString())
    }
}

fun <T> SharedPreferences.Editor.putJsonNotNull(key: String, value: T?) {
    value?.let {
        putString(key, Gson().toJson(it))
    }
}

/**
 * Unlike the NotNull variants, a null value deletes the key, so a later get call for it skips its
 * block.
 */
fun SharedPreferences.Editor.putStringOrRemove(key: String, value: String?) {
    value?.let {
        putString(key, it)
    } ?: kotlin.run {
        remove(key)
    }
}

fun <T> SharedPreferences.getValueNotNull(
    key: String,
    defaultValue: T,
    getter: SharedPreferences.(String, T) -> T,
    block: (T) -> Unit,
) {
    // The default passed to getter is never returned to the caller, because getter runs only for
    // keys that are already present.
    if (contains(key)) {
        val value = getter(key, defaultValue)
        block(value)
    }
}

fun SharedPreferences.getIntNotNull(
    key: String,
    block: (Int) -> Unit,
) = getValueNotNull(key, 0, SharedPreferences::getInt, block)

fun SharedPreferences.getStringNotNull(
    key: String,
    block: (String) -> Unit,
) = getValueNotNull(key, "", SharedPreferences::getString, block)

fun SharedPreferences.getBooleanNotNull(
    key: String,
    block: (Boolean) -> Unit,
) = getValueNotNull(key, false, SharedPreferences::getBoolean, block)

fun SharedPreferences.getLongNotNull(
    key: String,
    block: (Long) -> Unit,
) = getValueNotNull(key, 0L, SharedPreferences::getLong, block)

fun SharedPreferences.getFloatNotNull(
    key: String,
    block: (Float) -> Unit,
) = getValueNotNull(key, 0f, SharedPreferences::getFloat, block)

fun SharedPreferences.getBigDecimalNotNull(
    key: String,
    block: (BigDecimal) -> Unit,
) = getValueNotNull(key, "0", SharedPreferences::getString) {
    // A stored string that does not parse, such as "abc", yields BigDecimal.ZERO instead of
    // throwing.
    block(it.toBigDecimalOrNull() ?: BigDecimal.ZERO)
}

fun <T> SharedPreferences.getJsonNotNull(
    key: String,
    type: Type,
    block: (T) -> Unit,
) = getValueNotNull(key, "", SharedPreferences::getString) {
    // The caller supplies the full Type so generic targets keep their type arguments, and
    // malformed JSON makes Gson throw.
    val value = Gson().fromJson<T>(it, type)
    block(value)
}
