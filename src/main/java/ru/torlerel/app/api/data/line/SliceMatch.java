/*
 * A Gson model of a match in a slice listing. It uses keys different from Match and carries its
 * sport's sort order for OrderComparator.
 */
package ru.torlerel.app.api.data.line;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.torlerel.app.api.data.stakes.Stake;
import ru.torlerel.app.helpers.OrderComparator;

public class SliceMatch implements OrderComparator.IOrder {

    @SerializedName("h")
    public String name;

    @SerializedName("id")
    public Long id;
    @SerializedName("st")
    public Long timestamp;
    @SerializedName("c")
    public String champ_name;
    @SerializedName("sid")
    public Long sport_id;
    @SerializedName("s_n")
    public String sport_name;
    @SerializedName("so")
    public Long sport_order;
    @SerializedName("m")
    public Integer mstate;
    @SerializedName("sc")
    public String match_status;
    /**
     * This is an Integer here, unlike the Long maxbet in Match.
     */
    @SerializedName("max")
    public Integer maxbet;

    @SerializedName("it")
    public List<Stake> stakes;

    @Override
    public int getOrder() {
        // intValue() throws NullPointerException when so is missing, and it narrows values beyond
        // the int range.
        return sport_order.intValue();
    }
}
