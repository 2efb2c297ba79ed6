/*
 * Same shape as CpsOutMoneyResponse: a trans_id plus a nested InMoneyData class of four strings,
 * separate from the other classes of that name.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

public class CpsPayoutSmsResponse extends CpsResponse {

    @SerializedName("trans_id")
    public String trans_id;
    @SerializedName("data")
    public InMoneyData data;


    public static class InMoneyData {
        @SerializedName("date")
        public String date;
        @SerializedName("id")
        public String id;
        @SerializedName("status")
        public String status;
        @SerializedName("uid")
        public String uid;
    }
}
