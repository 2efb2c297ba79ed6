/*
 * A Yandex payment option with a fixed ref id "0" and the Yandex icon. If the title is null, a
 * default label is used.
 */
package ru.torlerel.app.api.data.Cupis;

import ru.torlerel.app.R;

public class CommonYandexPaymentMethod extends CupisPaymentMethod {

    public CommonYandexPaymentMethod(String title) {
        super(
                "yandex",
                title == null ? "Yandex деньги" : title,
                "0");

        image = new MethodImage(R.drawable.ic_payment_yandex);
    }
}
