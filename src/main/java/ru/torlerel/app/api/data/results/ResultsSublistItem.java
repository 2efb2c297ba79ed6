/*
 * An entry inside a Results group. It carries an id, its date as both a string and a timestamp,
 * and ResultsItem children.
 */
package ru.torlerel.app.api.data.results;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultsSublistItem {
    @SerializedName("header")
    public String header;

    @SerializedName("date")
    public String date;

    @SerializedName("id")
    public Long id;

    @SerializedName("timestamp")
    public Long timestamp;

    @SerializedName("items")
    public ArrayList<ResultsItem> items;
}
