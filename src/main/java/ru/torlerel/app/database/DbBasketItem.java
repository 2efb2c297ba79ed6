/*
 * Maps one row of the basket table: an item key, a running integer sum, a live flag and the
 * creation time of the object in epoch milliseconds.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "basket")
public class DbBasketItem implements Serializable {

    private static final String TAG = "BasketItem";

    /**
     * ORMLite needs this empty constructor to build objects when it reads rows.
     */
    public DbBasketItem() {

    }

    public DbBasketItem(String dbID, int sum, boolean live) {
        this.sum = sum;
        this.item_id = dbID;
        this.addedTimestamp = (new Date()).getTime();
        this.live = live;
    }

    /**
     * Adds to the stored sum rather than replacing it: a sum of 100 followed by addSum(50) gives
     * 150, and a negative argument lowers it.
     */
    public void addSum(int sum) {
        this.sum += sum;
    }

    public Integer getSum() {
        return this.sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getItemId() {
        return this.item_id;
    }

    public boolean isLive() {
        return this.live;
    }

    @DatabaseField
    private Integer sum;
    /**
     * item_id is the unique primary key, so inserting a second row with the same id fails; to
     * change an item, update its existing row.
     */
    @DatabaseField(unique = true, id = true)
    private String item_id;
    @DatabaseField(dataType = DataType.LONG)
    private long addedTimestamp;
    @DatabaseField
    private boolean live;

}
