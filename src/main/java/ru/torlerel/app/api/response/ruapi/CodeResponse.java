/*
 * ruapi reply that adds a CodeObject, holding name and desc strings, under "data" next to the
 * inherited error.
 */
package ru.torlerel.app.api.response.ruapi;

import com.google.gson.annotations.SerializedName;

public class CodeResponse extends BaseResponse {

    @SerializedName("data")
    public CodeObject data;


    public static class CodeObject {
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
    }
}
