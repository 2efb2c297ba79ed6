/*
 * Maps one row of the favorites table and converts four kinds of match objects into that row. Each
 * converter copies the match id, name, sport id, sport name and date, sets type to TYPE_LINE or
 * TYPE_LIVE, and then builds dbID from type and match id. As a result, the same match saved as
 * line and as live gives two distinct rows.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.torlerel.app.api.data.line.Match;
import ru.torlerel.app.api.data.line.SliceMatch;
import ru.torlerel.app.api.response.api2.Favorites2Response;
import ru.torlerel.app.api.response.api2.common.Match2;

@DatabaseTable(tableName = "favorites")
public class FavoriteItem {

    /**
     * Because useGetSet is set, ORMLite reads the key through getDbID, which rebuilds it from type
     * and match_id; a value assigned to dbID directly is not the one persisted.
     */
    @DatabaseField(id = true, useGetSet = true)
    public String dbID;
    @DatabaseField
    public long match_id;
    @DatabaseField
    public long sport_id;
    @DatabaseField
    public String match_name;
    @DatabaseField
    public String sport_name;
    @DatabaseField
    public long date;
    @DatabaseField
    public int type;

    /**
     * type holds one of these two values, and FavoritesDAO filters rows by it.
     */
    public static final int TYPE_LINE = 1;
    public static final int TYPE_LIVE = 2;

    public String getDbID() {
        return FavoriteItem.createID(type, match_id);
    }

    public void setDbID(String val) {
        this.dbID = val;
    }

    /**
     * Joins type and id with an underscore: createID(TYPE_LIVE, 12345) yields "2_12345".
     */
    public static String createID(int type, long match_id) {
        return String.format("%d_%d", type, match_id);
    }

    public static FavoriteItem fromMatch(Match match) {
        FavoriteItem item = new FavoriteItem();
        item.match_id = match.id;
        item.match_name = match.name;
        item.sport_id = match.sport_id;
        item.sport_name = match.sport_name;
        item.date = match.getDate();
        // A live value of 0 means line; any other value, including a negative one, means live.
        item.type = (match.live == 0) ? FavoriteItem.TYPE_LINE : FavoriteItem.TYPE_LIVE;
        item.dbID = FavoriteItem.createID(item.type, item.match_id);
        return item;
    }

    public static FavoriteItem fromSliceMatch(SliceMatch match) {
        FavoriteItem item = new FavoriteItem();
        item.match_id = match.id;
        item.date = match.timestamp;
        item.match_name = match.name;
        item.sport_id = match.sport_id;
        item.sport_name = match.sport_name;
        item.type = TYPE_LIVE;
        item.dbID = FavoriteItem.createID(item.type, item.match_id);
        return item;
    }

    public static FavoriteItem fromSlice2(Match2 match) {
        FavoriteItem item = new FavoriteItem();
        item.match_id = match.id;
        item.date = match.t;
        item.match_name = match.n;
        item.sport_id =match.sid;
        item.sport_name = match.sn;
        item.type = TYPE_LIVE;
        item.dbID = FavoriteItem.createID(item.type, item.match_id);
        return item;
    }

    public static FavoriteItem fromItem(Favorites2Response.FavoriteItem responseItem) {
        FavoriteItem item = new FavoriteItem();
        item.match_id = responseItem.id;
        item.date = responseItem.d;
        item.match_name = responseItem.t;
        item.sport_id = responseItem.sid;
        item.sport_name = responseItem.s;
        // The response marks live with tp == 1, not with TYPE_LIVE's value of 2. For example, tp 1
        // and id 77 give type 2 and dbID "2_77", and any other tp gives a line entry.
        item.type = responseItem.tp == 1 ? TYPE_LIVE : TYPE_LINE;
        item.dbID = FavoriteItem.createID(item.type, item.match_id);
        return item;
    }

}
