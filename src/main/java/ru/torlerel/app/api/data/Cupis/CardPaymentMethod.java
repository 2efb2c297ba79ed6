/*
 * A card payment option with provider "card" and the card icon. If the title is null, a default
 * card label is used.
 */
package ru.torlerel.app.api.data.Cupis;

import ru.torlerel.app.R;

public class CardPaymentMethod extends CupisPaymentMethod {

    public CardPaymentMethod(String title, String refId) {
        super(
                "card",
                title == null ? "Visa/Mastercard" : title,
                refId);

        image = new MethodImage(R.drawable.ic_payment_card);
    }
}
