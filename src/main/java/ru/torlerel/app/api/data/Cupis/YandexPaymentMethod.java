/*
 * A Yandex payment option tied to a caller-given ref id, with the Yandex icon. If the title is
 * null, a default label is used.
 */
package ru.torlerel.app.api.data.Cupis;

import ru.torlerel.app.R;

public class YandexPaymentMethod extends CupisPaymentMethod {

    public YandexPaymentMethod(String title, String refId) {
        super(
                "yandex",
                title == null ? "Yandex деньги" : title,
                refId);

        image = new MethodImage(R.drawable.ic_payment_yandex);
    }
}
