/*
 * The leaf of the results tree, which carries only a header string.
 */
package ru.torlerel.app.api.data.results;

import com.google.gson.annotations.SerializedName;

public class ResultsMain {
    @SerializedName("header")
    public String header;
}
