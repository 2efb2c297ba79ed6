/*
 * A response whose sport_type object wraps a list of SportResult entries under sport_type_list,
 * alongside the inherited error fields.
 */
package ru.torlerel.app.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.torlerel.app.api.data.line.SportResult;

public class SportsResultResponse extends BaseResponse {

    @SerializedName("sport_type")
    public SportTypeList list;

    public class SportTypeList {
        @SerializedName("sport_type_list")
        public List<SportResult> items;
    }
}
