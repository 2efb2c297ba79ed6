/*
 * Gson model of one sport's match list: "data" is a MatchSportItem whose "it" list holds MatchItem
 * entries, each with its stakes as Stake2. MatchItem exposes max bet, title and date, so
 * PopularComparator, AlphabetComparator and DateComparator can order matches. setSport fills
 * sport_id, sport_name and champ_name in one call.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;

import ru.torlerel.app.api.response.api2.common.Stake2;
import ru.torlerel.app.helpers.AlphabetComparator;
import ru.torlerel.app.helpers.DateComparator;
import ru.torlerel.app.helpers.PopularComparator;

public class Matches2Response extends Base2Response {

    @SerializedName("data")
    public MatchSportItem data;

    public class MatchSportItem {
        @SerializedName("id")
        public Long id;
        @SerializedName("it")
        public LinkedList<MatchItem> it;
        @SerializedName("n")
        public String n;
        @SerializedName("sid")
        public Long sid;
        @SerializedName("sn")
        public String sn;
        @SerializedName("so")
        public Long so;
    }

    public class MatchItem implements
            PopularComparator.IMaxBet,
            AlphabetComparator.ITitle,
            DateComparator.IDate {

        @SerializedName("b")
        public String b;
        @SerializedName("bonus5_min_koef")
        public BigDecimal bonus5_min_koef;
        public String champ_name;
        @SerializedName("freebet")
        public Boolean freebet;
        @SerializedName("id")
        public Long id;
        @SerializedName("it")
        public ArrayList<Stake2> it;
        @SerializedName("matchcom")
        public String matchCom;
        @SerializedName("max")
        public Long maxbet;
        /**
         * mstate and specVal are primitive ints, so a missing "ms" or "specVal" key leaves 0.
         */
        @SerializedName("ms")
        public int mstate;
        @SerializedName("n")
        public String name;
        @SerializedName("specVal")
        public int specVal;
        public Long sport_id;
        public String sport_name;
        @SerializedName("t")
        public Long timestamp;
        @SerializedName("t1")
        public Long t1;
        @SerializedName("t2")
        public Long t2;

        /**
         * Overwrites all three fields together, including with null; no other method in this class
         * sets them.
         */
        public void setSport(Long sport_id, String sport_name, String champ_name) {
            this.sport_id = sport_id;
            this.sport_name = sport_name;
            this.champ_name = champ_name;
        }

        @Override
        public long getMaxBet() {
            // Unboxes maxbet, so a missing "max" key throws NullPointerException here.
            return maxbet;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public long getDate() {
            // Unboxes timestamp from "t"; a null value throws NullPointerException, so ordering by
            // date needs every match to carry it.
            return timestamp;
        }
    }

}
