/*
 * Keeps an in-memory map of favorites, keyed by id, in step with the server and a local database
 * table. Every add, remove or refresh call goes to the API. Each one funnels its response into
 * updateFavoritesInternal. That method replaces both the map and the table only when the server
 * reports success.
 */
package ru.torlerel.app.helpers

import java.sql.SQLException

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.database.FavoriteItem
import ru.torlerel.app.database.HelperFactory

/**
 * The constructor starts a background thread that loads favorites right away, so early reads of
 * the map may still be empty.
 */
class FavoriteHelper(val mApi: TorlerelApi) {
    private var mFavorites = HashMap<Long, FavoriteItem>()

    init {
        Thread(Runnable { this.updateFavorites() }).start()
    }

    /**
     * Chooses removal or addition from the cached map, not from the server, so the result depends
     * on the last successful sync.
     */
    @Synchronized
    fun toggleFavorite(matchid: Long, sportid: Long): Boolean {
        return if (isFavorite(matchid)) {
            removeFromFavorite(matchid)
        } else {
            addToFavorite(matchid, sportid)
        }
    }

    @Synchronized
    fun addToFavorite(matchid: Long, sportid: Long): Boolean {
        val api_response = mApi.call.addToFavorite(matchid, sportid)
        return updateFavoritesInternal(api_response)
    }

    @Synchronized
    fun removeFromFavorite(matchid: Long): Boolean {
        val api_response = mApi.call.removeFromFavorite(matchid)
        return updateFavoritesInternal(api_response)
    }

    /**
     * Returns the live map itself, not a copy; passing true performs a blocking network refresh
     * first.
     */
    fun getFavorites(fromNetwork: Boolean): HashMap<Long, FavoriteItem> {
        if (fromNetwork) updateFavorites()
        return mFavorites
    }

    @Synchronized
    fun updateFavorites(): Boolean {
        return updateFavoritesInternal(mApi.call.getFavorites())
    }

    fun isFavorite(matchid: Long): Boolean {
        return mFavorites.containsKey(matchid)
    }

    /**
     * Success needs an error object with err_code exactly 0. Null responses and non-zero codes
     * return false and leave the cache and database untouched. On success, the map and table are
     * wiped and rebuilt from data; null data leaves both empty.
     */
    @Synchronized
    private fun updateFavoritesInternal(api_response: Favorites2Response?): Boolean {
        if (api_response?.error?.err_code != null && api_response.error.err_code == 0) {
            clearFavorites()
            if (api_response.data != null)
                api_response.data
                        .forEach { addFavorite(it) }
        } else {
            return false
        }
        return true
    }

    /**
     * A database failure is only printed, so memory and storage can diverge.
     */
    private fun clearFavorites() {
        mFavorites.clear()
        try {
            val helper = HelperFactory.getHelper()
            helper.favoritesDAO.clearFavorites()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    private fun addFavorite(item: Favorites2Response.FavoriteItem) {
        val converted = FavoriteItem.fromItem(item)
        mFavorites.put(item.id, converted)
        try {
            val helper = HelperFactory.getHelper()
            helper.favoritesDAO.addFavorite(converted)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }
}
