/*
 * A Match2 entry that also carries its Stake2 list under the "it" key.
 */
package ru.torlerel.app.api.response.api2.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SliceMatch extends Match2{


    @SerializedName("it")
    public ArrayList<Stake2> it;

}
