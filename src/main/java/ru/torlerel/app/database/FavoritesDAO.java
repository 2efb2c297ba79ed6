/*
 * Queries, clears and upserts rows of the favorites table for FavoriteItem, keyed by its string
 * dbID.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class FavoritesDAO extends BaseDaoImpl<FavoriteItem, String> {

    public FavoritesDAO(ConnectionSource connectionSource, Class<FavoriteItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<FavoriteItem> getFavoirites(Integer typet) throws SQLException {
        // Returns the rows whose type column equals the argument; for example, TYPE_LIVE returns
        // only live favorites.
        return this.queryForEq("type", typet);
    }

    public void clearFavorites() throws SQLException {
        DeleteBuilder<FavoriteItem, String> db = this.deleteBuilder();
        db.delete();
    }

    public void addFavorite(FavoriteItem item) {
        try {
            // Inserts or overwrites by dbID, so adding the same match twice keeps one row. An
            // SQLException is printed and swallowed, which leaves the caller no signal of failure.
            this.createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
