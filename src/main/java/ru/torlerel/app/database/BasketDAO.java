/*
 * Reads and deletes rows of the basket table through ORMLite, adding to the generic operations
 * that BaseDaoImpl already offers for DbBasketItem.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class BasketDAO extends BaseDaoImpl<DbBasketItem, Long> {

    public BasketDAO(ConnectionSource connectionSource, Class<DbBasketItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<DbBasketItem> getBasket() throws SQLException {
        return this.queryForAll();
    }

    public void clearBasket() throws SQLException {
        // A delete builder with no where clause removes every row in the table.
        DeleteBuilder<DbBasketItem, Long> db = this.deleteBuilder();
        db.delete();
    }

    public void deleteByItemId(String dbID) throws SQLException {
        DeleteBuilder<DbBasketItem, Long> db = this.deleteBuilder();
        // Matches the item_id column, which DbBasketItem declares as its unique id, so at most one
        // row is removed, and none if the id is absent.
        db.where().eq("item_id", dbID);
        PreparedDelete<DbBasketItem> prepare = db.prepare();
        this.delete(prepare);
    }
}
