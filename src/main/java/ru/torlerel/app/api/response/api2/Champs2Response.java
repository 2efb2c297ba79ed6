/*
 * Gson model for the champs list in "data". Each ChampsItem exposes order, max bet, title and
 * match state, so OrderComparator, PopularStateComparator and AlphabetComparator can work on the
 * list.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

import ru.torlerel.app.helpers.AlphabetComparator;
import ru.torlerel.app.helpers.OrderComparator;
import ru.torlerel.app.helpers.PopularStateComparator;

@SuppressWarnings("unused")
public class Champs2Response extends Base2Response {

    @SerializedName("data")
    public LinkedList<ChampsItem> champs;

    public static class ChampsItem implements
            OrderComparator.IOrder,
            PopularStateComparator.IMaxBetAndState,
            AlphabetComparator.ITitle {

        @SerializedName("co")
        public Integer count;
        @SerializedName("id")
        public Long id;
        @SerializedName("io")
        public Integer io;
        @SerializedName("max")
        public Long maxbet;
        @SerializedName("n")
        public String name;
        @SerializedName("sort")
        public Integer sort;
        @SerializedName("sn")
        public String sport_name;
        @SerializedName("so")
        public Long sport_order;
        @SerializedName("top")
        public Integer top;

        @Override
        public int getOrder() {
            // Narrows the Long id to int, keeping the low 32 bits, so 4294967297 gives 1. A null
            // id throws NullPointerException.
            return id.intValue();
        }

        @Override
        public long getMaxBet() {
            // Unboxes maxbet, so a missing "max" key makes this throw NullPointerException.
            return maxbet;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public int getMatchState() {
            // Fixed at 1 for every item, so getMatchState never distinguishes one champ from
            // another.
            return 1;
        }
    }


}
