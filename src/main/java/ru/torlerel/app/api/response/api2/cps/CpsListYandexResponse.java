/*
 * Reply whose data is just a LinkedList of strings, alongside the inherited error fields.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class CpsListYandexResponse extends CpsResponse {

    @SerializedName("data")
    public LinkedList<String> data;



}
