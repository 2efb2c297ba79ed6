/*
 * Gson model of a basket response: "data" maps to BasketDataObject, which holds the stakes keyed
 * by string, express bonus tiers keyed by integer, and the system-size choices. Each stake is a
 * BasketItem whose mtype string drives isLive and outcomeType, turning the market kind into a flag
 * or a small integer code.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class Basket2Response extends Base2Response {

    @SerializedName("data")
    public BasketDataObject basket;

    public class BonusExp implements Serializable {
        @SerializedName("cash")
        public BigDecimal cash;
        public int id = 0;
        @SerializedName("min_cnt")
        public Integer min_cnt;
        @SerializedName("min_odd")
        public BigDecimal min_odd;
        public String title = null;
    }

    public class BasketSystemItem implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }

    /**
     * Static nested, unlike BonusExp and BasketSystemItem, so it can be created without an outer
     * instance. Boxed fields stay null when the JSON omits their key.
     */
    public static class BasketItem implements Serializable {
        @SerializedName("add_value")
        public BigDecimal add_value;
        @SerializedName("b0")
        public BigDecimal b0;
        @SerializedName("bb")
        public String bb;
        @SerializedName("bonuses")
        public ArrayList<Auth2Response.AuthBonusItem> bonuses;
        @SerializedName("cash")
        public Integer cash;
        @SerializedName("champname")
        public String champname;
        @SerializedName("deleted")
        public Boolean deleted;
        /**
         * dep arrives as a JSON object whose values must parse as integers.
         */
        @SerializedName("dep")
        public Map<String, Integer> dep;
        @SerializedName("event_name")
        public String event_name;
        @SerializedName("id")
        public Integer id;
        @SerializedName("is_vip")
        public Object is_vip;
        @SerializedName("kfval0")
        public String kfval0;
        @SerializedName("lang")
        public Integer lang;
        @SerializedName("legacy_key")
        public String legacy_key;
        @SerializedName("market_data")
        public String market_data;
        @SerializedName("match0")
        public Integer match0;
        @SerializedName("matchid")
        public Integer matchid;
        @SerializedName("matchname")
        public String matchname;
        @SerializedName("mtype")
        public String mtype;
        @SerializedName("mtype0")
        public String mtype0;
        @SerializedName("mymax")
        public BigDecimal mymax;
        @SerializedName("new_max_bet")
        public BigDecimal new_max_bet;
        @SerializedName("old_value")
        public BigDecimal old_value;
        @SerializedName("placed")
        public Boolean placed;
        @SerializedName("sel0")
        public String sel0;
        @SerializedName("sid")
        public Long sid;
        @SerializedName("specVal")
        public Integer specVal;
        @SerializedName("specValOrdinar")
        public Integer specValOrdinar;
        @SerializedName("spid")
        public Integer spid;
        @SerializedName("sportname")
        public String sportname;
        @SerializedName("sum")
        public Integer sum;
        @SerializedName("value")
        public BigDecimal value;
        @SerializedName("vmaxbet")
        public String vmaxbet;

        /**
         * Calling equals on the literal makes a null mtype give false rather than throw.
         */
        public boolean isLive() {
            return "live".equals(mtype);
        }

        /**
         * Maps mtype to a numeric code: live is 1, vfl through vhc are 2 to 6 in the order listed,
         * and line or any unknown text falls to 0. For example, "vdr" gives 4 and "abc" gives 0.
         * mtype must be non-null, since switching on a null String throws NullPointerException.
         */
        public int outcomeType() {
            switch (mtype) {
                case "live":
                    return 1;
                case "vfl":
                    return 2;
                case "vto":
                    return 3;
                case "vdr":
                    return 4;
                case "vbl":
                    return 5;
                case "vhc":
                    return 6;
                case "line":
                default:
                    return 0;
            }
        }
    }

    /**
     * Root of the "data" payload. stakes_list and bonus_exp are maps that Gson builds: stakes are
     * keyed by their JSON string keys, and bonus tiers by JSON keys parsed as integers.
     */
    public static class BasketDataObject {
        @SerializedName("bonus_exp")
        public HashMap<Integer, BonusExp> bonus_exp;
        @SerializedName("express_rate")
        public BigDecimal express_rate;
        @SerializedName("isVip") //Признак ВИП
        public Object isVip;
        @SerializedName("light")
        public Integer light;
        @SerializedName("max_bet_for_express")
        public BigDecimal max_bet_for_express;
        @SerializedName("stakes_list")
        public HashMap<String, BasketItem> stakes_list;
        @SerializedName("system_size")
        public ArrayList<BasketSystemItem> system_size;
    }

}
