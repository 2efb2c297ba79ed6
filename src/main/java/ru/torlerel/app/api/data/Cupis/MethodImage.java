/*
 * A serializable icon for a payment option, holding a drawable resource id.
 */
package ru.torlerel.app.api.data.Cupis;

import java.io.Serializable;

public class MethodImage implements Serializable {
    public Integer ResId;

    public MethodImage(int resId) {
        ResId = resId;
    }

    /**
     * This stays true unless ResId is later set to null.
     */
    public boolean isResource() {
        return ResId != null;
    }

}
