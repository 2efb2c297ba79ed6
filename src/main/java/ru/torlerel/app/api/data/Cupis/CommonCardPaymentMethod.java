/*
 * A card payment option with provider "card", a fixed ref id "0" and the card icon. The title is
 * stored as given, even when null.
 */
package ru.torlerel.app.api.data.Cupis;

import ru.torlerel.app.R;

public class CommonCardPaymentMethod extends CupisPaymentMethod {

    public CommonCardPaymentMethod(String title) {
        super(
                "card",
                title,
                "0");

        image = new MethodImage(R.drawable.ic_payment_card);
    }

}
