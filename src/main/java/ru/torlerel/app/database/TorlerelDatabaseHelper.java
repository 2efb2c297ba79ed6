/*
 * Opens the torlerel.db SQLite database through ORMLite, creates the basket and favorites tables,
 * and hands out one cached DAO for each table. Raising DATABASE_VERSION makes the next open run
 * onUpgrade, which rebuilds both tables from scratch.
 */
package ru.torlerel.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class TorlerelDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "torlerel.db";
    public static final int DATABASE_VERSION = 8;

    private BasketDAO basketDAO = null;
    private FavoritesDAO favoritesDAO = null;

    public TorlerelDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Table creation errors are printed and swallowed, so a failed create leaves the
            // database without that table while the open continues.
            TableUtils.createTable(connectionSource, DbBasketItem.class);
            TableUtils.createTable(connectionSource, FavoriteItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        try {
            // Whatever the old and new versions are, the basket table is dropped, with errors
            // ignored through the true flag, and then recreated, so all stored basket rows are
            // lost.
            TableUtils.dropTable(connectionSource, DbBasketItem.class, true);
            TableUtils.createTable(connectionSource, DbBasketItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A separate try block keeps the favorites rebuild running even when the basket rebuild
        // has failed.
        try {

            TableUtils.dropTable(connectionSource, FavoriteItem.class, true);
            TableUtils.createTable(connectionSource, FavoriteItem.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public BasketDAO getBasketDAO() throws SQLException {
        // The DAO is created on the first call and reused afterwards, so every caller shares one
        // DAO per helper.
        if (this.basketDAO == null) {
            this.basketDAO = new BasketDAO(this.getConnectionSource(), DbBasketItem.class);
        }
        return this.basketDAO;
    }

    public FavoritesDAO getFavoritesDAO() throws SQLException {
        if (this.favoritesDAO == null) {
            this.favoritesDAO = new FavoritesDAO(this.getConnectionSource(), FavoriteItem.class);
        }
        return this.favoritesDAO;
    }
}
