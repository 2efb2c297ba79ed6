/*
 * Gson model of the bet history response: "data" holds a HistoryData page with bet_list and a
 * count. Each HistoryBetItem carries its events as HistoryEvent entries, an optional Promo16 under
 * act16, and per-kind counters such as vfl and vto. HistoryBetItem equality rests on bet_id alone,
 * so list operations that use equals, such as contains or remove, match bets by that id.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class History2Response extends Base2Response {

    @SerializedName("data")
    public HistoryData data;

    /**
     * Non-static inner class, so constructing one with new needs an enclosing History2Response.
     * Its fields are boxed and stay null when absent.
     */
    public class Promo16 implements Serializable {
        @SerializedName("canadd")
        public Integer canadd;
        @SerializedName("canaddp")
        public String canaddp;
        @SerializedName("canjoin")
        public Integer canjoin;
        @SerializedName("joined")
        public Integer joined;

        @Override
        public String toString() {
            // Joins three of the four fields in a fixed order and leaves out canaddp. For joined
            // 1, canjoin 0 and canadd 2 it prints "joined: 1 canjoin: 0 canadd: 2", and missing
            // values print as null.
            return "joined: " + joined + " canjoin: " + canjoin + " canadd: " + canadd;
        }
    }

    public class HistoryEvent implements Serializable {
        @SerializedName("begun")
        public Integer begun;
        @SerializedName("champname")
        public String champname;
        @SerializedName("eventid")
        public Integer eventid;
        @SerializedName("eventname")
        public String eventname;
        @SerializedName("is_odd")
        public Boolean is_odd;
        @SerializedName("koefnum")
        public Integer koefnum;
        @SerializedName("live_in_mix")
        public Integer live_in_mix;
        @SerializedName("matchid")
        public Long matchid;
        @SerializedName("matchname")
        public String matchname;
        @SerializedName("mdt")
        public String mdt;
        @SerializedName("mdttm")
        public Long mdttm;
        @SerializedName("mtm")
        public String mtm;
        @SerializedName("old_price")
        public String old_price;
        @SerializedName("rec_msg_text")
        public String rec_msg_text;
        @SerializedName("result")
        public Integer result;
        @SerializedName("result_text")
        public String result_text;
        @SerializedName("sport_id")
        public Long sport_id;
        @SerializedName("value")
        public String value;
        /**
         * value1 to value3 are decimals, while value and old_price stay strings, so arithmetic on
         * the latter needs parsing first.
         */
        @SerializedName("value1")
        public BigDecimal value1;
        @SerializedName("value2")
        public BigDecimal value2;
        @SerializedName("value3")
        public BigDecimal value3;
        public boolean virtual = false;
    }

    public class HistoryBetItem implements Serializable {
        @SerializedName("act16")
        public Promo16 act16;
        @SerializedName("bet_id")
        public Integer bet_id;
        @SerializedName("bet_status")
        public Integer bet_status;
        @SerializedName("bet_type")
        public Integer bet_type;
        @SerializedName("bonus")
        public String bonus;
        @SerializedName("bonus_exp")
        public String bonus_exp;
        @SerializedName("btype")
        public Integer btype;
        /**
         * The cashout and payout amounts here are strings, unlike total_bet, which is a
         * BigDecimal.
         */
        @SerializedName("calc_cashout_sum")
        public String calc_cashout_sum;
        @SerializedName("cardnumber")
        public String cardnumber;
        @SerializedName("cashout_allowed")
        public Boolean cashout_allowed;
        @SerializedName("cashout_amount")
        public String cashout_amount;
        @SerializedName("cashout_result")
        public String cashout_result;
        @SerializedName("cid")
        public Long cid;
        @SerializedName("co_time")
        public String co_time;
        @SerializedName("dt")
        public String dt;
        @SerializedName("dttm")
        public Long dttm;
        @SerializedName("events")
        public ArrayList<HistoryEvent> events;
        public Boolean expanded;
        @SerializedName("final_odd")
        public String final_odd;
        @SerializedName("gbi")
        public Integer gbi;
        @SerializedName("is_odd")
        public Boolean is_odd;
        @SerializedName("mix")
        public Integer mix;
        @SerializedName("pay_sum")
        public String pay_sum;
        @SerializedName("result")
        public Integer result;
        @SerializedName("result_text")
        public String result_text;
        @SerializedName("results")
        public ArrayList<Integer> results;
        @SerializedName("sys_combi")
        public Integer sys_combi;
        @SerializedName("sys_count")
        public Integer sys_count;
        @SerializedName("sys_size")
        public Integer sys_size;
        @SerializedName("sys_size_text")
        public String sys_size_text;
        @SerializedName("tm")
        public String tm;
        @SerializedName("total_bet")
        public BigDecimal total_bet;
        @SerializedName("true_bet_id")
        public Integer true_bet_id;
        @SerializedName("type_name")
        public String type_name;
        @SerializedName("vbl")
        public Integer vbl;
        @SerializedName("vbox")
        public Integer vbox;
        @SerializedName("vdr")
        public Integer vdr;
        @SerializedName("vfl")
        public Integer vfl;
        @SerializedName("vhc")
        public Integer vhc;
        @SerializedName("virtual")
        public Boolean virtual;
        @SerializedName("vto")
        public Integer vto;

        /**
         * Two bets are equal when the other's bet_id is non-null and equals this one's, whatever
         * their other fields hold. For example, two items with bet_id 42 are equal even if their
         * events differ. An item with a null bet_id equals no HistoryBetItem, itself included. Any
         * other type falls back to identity through Object.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof HistoryBetItem) {
                return o != null && ((HistoryBetItem) o).bet_id != null && ((HistoryBetItem) o).bet_id.equals(bet_id);
            }
            return super.equals(o);
        }
    }

    /**
     * One page of bets; count is taken as sent and is not derived from bet_list.
     */
    public class HistoryData {
        @SerializedName("bet_list")
        public ArrayList<HistoryBetItem> bet_list;
        @SerializedName("count")
        public Integer count;
    }

}
