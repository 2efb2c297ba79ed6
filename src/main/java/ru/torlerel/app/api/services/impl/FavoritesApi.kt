package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.Favorites2Response

/**
 * Every method returns null when the request failed outright; a server-side refusal comes back as
 * a response with its error object set.
 */
interface FavoritesApi {
    /**
     * Добавляет матч в избранное
     */
    fun addToFavorite(matchid: Long, sportid: Long): Favorites2Response?

    /**
     * Удаляет матч из избранного
     */
    fun removeFromFavorite(matchid: Long): Favorites2Response?

    /**
     * Получает массив ID матчей спортивных событий, которые были добавлены в Избранное
     */
    fun getFavorites(): Favorites2Response?
}
