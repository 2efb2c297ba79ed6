/*
 * A results response made of the error fields plus the results tree root read from the key
 * "results".
 */
package ru.torlerel.app.api.response;

import com.google.gson.annotations.SerializedName;

import ru.torlerel.app.api.data.results.ResultsRoot;

public class ResultsResponse extends BaseResponse {
    @SerializedName("results")
    public ResultsRoot root;
}
