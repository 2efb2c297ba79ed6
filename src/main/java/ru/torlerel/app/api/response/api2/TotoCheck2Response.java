/*
 * Toto check response: "data" carries a hash, minbet and a selected count, each null when absent.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TotoCheck2Response extends Base2Response {

    @SerializedName("data")
    public Toto2Data data;

    public static class Toto2Data {
        @SerializedName("hash")
        public String hash;
        @SerializedName("minbet")
        public Integer minbet;
        @SerializedName("selected")
        public Integer selected;
    }

}
