/*
 * Describes a promo by id with optional string and drawable resources.
 */
package ru.torlerel.app.promo

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class Promo(
    val id: Long,
    @StringRes val title: Int? = null,
    @DrawableRes val image: Int? = null,
    @DrawableRes val bottom: Int? = null,
)
