/*
 * Parses a list of links and decodes only the first entry from Base64.
 */
package ru.torlerel.app.api.response;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MirrorsResponse {
    @SerializedName("links")
    private ArrayList<String> mLinks;

    public String getLink() {
        // Returns null when links is absent or empty.
        if (mLinks == null || mLinks.size() == 0)
            return null;
        // Flag 0 is Base64.DEFAULT, and both the getBytes call and the String constructor use the
        // platform charset.
        return new String(Base64.decode(mLinks.get(0).getBytes(), 0));
    }
}
