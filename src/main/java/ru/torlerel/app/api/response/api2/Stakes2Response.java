/*
 * Gson model of one match with its stakes: "data" is a StakeMatch, which extends Match2 with a
 * list of named StakeList groups of Stake2.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.torlerel.app.api.response.api2.common.Match2;
import ru.torlerel.app.api.response.api2.common.Stake2;

public class Stakes2Response extends Base2Response {

    @SerializedName("data")
    public StakeMatch data;

    public class StakeList {
        @SerializedName("i")
        public ArrayList<Stake2> i;
        @SerializedName("id")
        public Long id;
        @SerializedName("n")
        public String n;

        /**
         * Compares id, then n, then the stake lists element by element, stopping at the first
         * mismatch. A null id or n on this side throws NullPointerException, and any object that
         * is not a StakeList falls back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof StakeList) {
                StakeList sl = (StakeList) o;
                return id.equals(sl.id) && n.equals(sl.n) && i.equals(sl.i);
            }
            return super.equals(o);
        }
    }

    public class StakeMatch extends Match2 {
        @SerializedName("it")
        public ArrayList<StakeList> it;
    }

}
