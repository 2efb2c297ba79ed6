/*
 * One group in the results tree: a header plus its ResultsSublistItem entries, held inside
 * ResultsRoot.resultsList.
 */
package ru.torlerel.app.api.data.results;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Results {
    @SerializedName("header")
    public String header;

    @SerializedName("result_sublist")
    public ArrayList<ResultsSublistItem> resultsSublist;
}
