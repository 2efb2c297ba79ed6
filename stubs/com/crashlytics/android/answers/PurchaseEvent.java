// Stand-in for Fabric Answers' purchase event (not served): keeps nothing, sends nothing.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent {

    public PurchaseEvent putCurrency(Currency currency) {
        return this;
    }

    public PurchaseEvent putItemPrice(BigDecimal price) {
        return this;
    }

    public PurchaseEvent putItemName(String name) {
        return this;
    }

    public PurchaseEvent putItemType(String type) {
        return this;
    }

    public PurchaseEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
