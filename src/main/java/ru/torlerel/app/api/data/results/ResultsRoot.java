/*
 * The top of the results tree, holding the list of Results groups from the key result_list.
 */
package ru.torlerel.app.api.data.results;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultsRoot {
    @SerializedName("result_list")
    public ArrayList<Results> resultsList;
}
