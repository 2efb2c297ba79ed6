/*
 * SMS check reply that adds a trans_id and a SmscheckData object, holding the wal_id, phone and
 * auth_result strings, to CpsResponse's error fields.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

public class CpsSmscheckResponse extends CpsResponse {

    @SerializedName("trans_id")
    public String trans_id;
    @SerializedName("data")
    public SmscheckData data;


    public static class SmscheckData {
        @SerializedName("wal_id")
        public String wal_id;
        @SerializedName("phone")
        public String phone;
        @SerializedName("auth_result")
        public String auth_result;
    }
}
