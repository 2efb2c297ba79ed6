/*
 * Response whose "data" object carries one string, summ, read as text rather than as a number.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class RegPromocodes2Response extends Base2Response {

    @SerializedName("data")
    public RegPromocodesData data;

    public class RegPromocodesData implements Serializable {
        @SerializedName("summ")
        public String summ;
    }

}
