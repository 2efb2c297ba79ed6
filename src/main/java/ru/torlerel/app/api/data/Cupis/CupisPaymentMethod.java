/*
 * A serializable base for payment options, holding a provider key, a display title, a reference id
 * and an icon.
 */
package ru.torlerel.app.api.data.Cupis;

import java.io.Serializable;

public class CupisPaymentMethod implements Serializable {
    public String provider;
    public String title;
    public String ref_id;
    public MethodImage image;

    /**
     * This constructor leaves image null, and every subclass here sets it afterwards.
     */
    public CupisPaymentMethod(String provider, String title, String ref_id) {
        this.provider = provider;
        this.ref_id = ref_id;
        this.title = title;
    }
}
