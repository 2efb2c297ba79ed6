/*
 * JvmName gives Java callers a class named PromoConsts for these top-level values.
 */
@file:JvmName("PromoConsts")

package ru.torlerel.app.promo

import ru.torlerel.app.R

/**
 * Leaves title at null and sets only the header and bottom images.
 */
val PROMO16 = Promo(
    id = 0,
    image = R.drawable.promo16_header,
    bottom = R.drawable.promo16_bottom,
)
