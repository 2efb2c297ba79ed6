/*
 * Package-level helpers that store, delete, wipe and read basket rows through the shared database
 * helper's basket DAO. Each helper catches SQLException, prints the stack trace and carries on, so
 * a failed write still returns normally.
 */
package ru.torlerel.app.controllers.basket;

import java.sql.SQLException;
import java.util.Collection;

import ru.torlerel.app.database.DbBasketItem;
import ru.torlerel.app.database.HelperFactory;

public class DbBasketManager {
	static void add( String itemId, int quantity, boolean isLive ) {
		try {
			DbBasketItem item = new DbBasketItem( itemId, quantity, isLive );

			HelperFactory.getHelper().getBasketDAO().createOrUpdate( item );
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	static void remove( String itemId ) {
		try {
			HelperFactory.getHelper().getBasketDAO().deleteByItemId( itemId );
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	static void clear() {
		try {
			HelperFactory.getHelper().getBasketDAO().clearBasket();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	static Collection<DbBasketItem> load() {
		Collection<DbBasketItem> collection = null;

		try {
			collection = HelperFactory.getHelper().getBasketDAO().getBasket();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Returns null when the query throws, so callers must check for null as well as for an
		// empty collection.
		return collection;
	}
}
