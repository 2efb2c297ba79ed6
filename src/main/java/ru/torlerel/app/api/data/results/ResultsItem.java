/*
 * A results entry holding the list of ResultsMain records from the key "main".
 */
package ru.torlerel.app.api.data.results;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultsItem {
    @SerializedName("main")
    public ArrayList<ResultsMain> main;
}
