/*
 * Save response whose "data" key carries a plain string, held in result.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Basket2SaveResponse extends Base2Response {

    @SerializedName("data")
    public String result;

}
