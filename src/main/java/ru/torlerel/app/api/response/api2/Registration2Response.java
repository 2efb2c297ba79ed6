/*
 * Registration response: "data" holds l, a messages string, and a promo flag that stays null when
 * absent.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Registration2Response extends Base2Response {

    @SerializedName("data")
    public RegistrationData data;

    public class RegistrationData {
        @SerializedName("l")
        public String l;
        @SerializedName("messages")
        public String messages;
        @SerializedName("promo")
        public Boolean promo;
    }

}
