/*
 * Profile fields returned in the first step of a user edit flow, nested under "data" as plain
 * strings. Both classes implement Serializable, so the response and its data object can go through
 * Java serialization together.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEdit2Step0Response extends Base2Response implements Serializable{

    @SerializedName("data")
    public UserEditStep0Data data;


    public static class UserEditStep0Data implements Serializable {
        @SerializedName("email")
        public String email;
        @SerializedName("question")
        public String question;
        @SerializedName("f_name")
        public String f_name;
        @SerializedName("family")
        public String family;
        @SerializedName("l_name")
        public String l_name;
        @SerializedName("answer")
        public String answer;
        @SerializedName("tel_num")
        public String tel_num;
    }

}
