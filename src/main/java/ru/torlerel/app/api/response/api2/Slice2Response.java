/*
 * Gson model of a slice of champs, each holding its SliceMatch entries.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

import ru.torlerel.app.api.response.api2.common.SliceMatch;

public class Slice2Response extends Base2Response {

    @SerializedName("data")
    public LinkedList<Champ> champs;

    public static class Champ {
        @SerializedName("cn")
        public String cn;
        /**
         * id, sid and so are primitive longs, so missing keys give 0 rather than null.
         */
        @SerializedName("id")
        public long id;
        @SerializedName("it")
        public LinkedList<SliceMatch> it;
        @SerializedName("sid")
        public long sid;
        @SerializedName("sn")
        public String sn;
        @SerializedName("so")
        public long so;
    }
}
