/*
 * Gson model of a two-level list: each SpecItems holds the numeric c, m, s and size plus its
 * SpecMatchesItems entries.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Spec2Response extends Base2Response {

    @SerializedName("data")
    public ArrayList<SpecItems> data;

    public static class SpecItems {
        /**
         * Primitive fields default to 0 when their keys are missing.
         */
        @SerializedName("c")
        public double c;
        @SerializedName("id")
        public long id;
        @SerializedName("it")
        public ArrayList<SpecMatchesItems> it;
        @SerializedName("m")
        public double m;
        @SerializedName("s")
        public double s;
        @SerializedName("size")
        public int size;
    }

    public static class SpecMatchesItems {
        @SerializedName("cn")
        public String cn;
        /**
         * Boxed here, so an absent d or k stays null rather than 0, unlike the numbers in
         * SpecItems.
         */
        @SerializedName("d")
        public Long d;
        @SerializedName("e")
        public String e;
        @SerializedName("k")
        public Double k;
        @SerializedName("n")
        public String n;
    }

}
