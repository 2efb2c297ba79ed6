/*
 * Card list reply: data is a LinkedList of Card entries, each holding a ref_id and a masked card
 * number string.
 */
package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class CpsListCardResponse extends CpsResponse {

    @SerializedName("data")
    public LinkedList<Card> data;


    public class Card {
        @SerializedName("ref_id")
        public String ref_id;
        @SerializedName("card_masked")
        public String card_masked;
    }
}
