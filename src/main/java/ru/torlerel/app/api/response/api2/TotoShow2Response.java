/*
 * Gson model of a toto reply: one TotoData sits under "data" and holds the draw's pool figures and
 * a list of TotoListItem matches, each carrying its TotoOdd outcomes. All fields are public and
 * are filled from the JSON keys named in @SerializedName, so a key missing from the payload leaves
 * its boxed field null. Each item also keeps a selectedOdds list of TotoOdd, and list lookups such
 * as contains or remove on these lists go through TotoOdd.equals.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TotoShow2Response extends Base2Response {

    @SerializedName("data")
    public TotoData data;


    public static class TotoData{
        @SerializedName("toto_jack_text")
        public String toto_jack_text;
        @SerializedName("isCash")
        public Boolean isCash;
        @SerializedName("data")
        public ArrayList<TotoListItem> data;

        @SerializedName("toto_fund")
        public Float toto_fund;
        @SerializedName("toto_jack")
        public Integer toto_jack;
        @SerializedName("toto_num")
        public Integer toto_num;
        @SerializedName("toto_all")
        public Integer toto_all;
        /**
         * The JSON key is "min_bet" but the Java field is minbet, so code reading it must use the
         * Java name.
         */
        @SerializedName("min_bet")
        public Integer minbet;
        @SerializedName("toto_pool")
        public Float toto_pool;
        @SerializedName("kurs")
        public Float kurs;
    }

    public static class TotoListItem{
        @SerializedName("matchName")
        public String matchName;
        @SerializedName("odds")
        public ArrayList<TotoOdd> odds;
        @SerializedName("start_dt")
        public String start_dt;
        @SerializedName("start_tm")
        public String start_tm;
        @SerializedName("champName")
        public String champName;
        @SerializedName("active")
        public Integer active;
        @SerializedName("sportName")
        public String sportName;
        @SerializedName("id")
        public Long id;
        @SerializedName("matchid")
        public Long matchid;
        @SerializedName("timestamp")
        public Long timestamp;
        public ArrayList<TotoOdd> selectedOdds = new ArrayList<>();

    }


    public static class TotoOdd{
        @SerializedName("tid")
        public Integer tid;
        @SerializedName("active")
        public Integer active;
        @SerializedName("eventid")
        public Long eventid;
        @SerializedName("tm")
        public String tm;
        @SerializedName("inputname")
        public String inputname;
        @SerializedName("percent")
        public Float percent;
        @SerializedName("minid")
        public String minid;
        @SerializedName("total_bet")
        public Float total_bet;
        @SerializedName("evname")
        public String evname;
        @SerializedName("dt")
        public String dt;
        @SerializedName("timestamp")
        public Long timestamp;
        @SerializedName("odd")
        public Float odd;

        @Override
        public boolean equals(Object o) {
            // Because getClass is compared, only exact TotoOdd instances can be equal. Two odds
            // with the same minid are equal even if their tid, odd or percent differ.
            if(o.getClass().equals(TotoOdd.class)){
                return ((TotoOdd) o).minid.equals(this.minid);
            }
            return false;
        }
    }

}
