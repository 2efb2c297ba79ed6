/*
 * A mobile-commerce payment option that takes no arguments: the provider, title, ref id "0" and
 * mobile icon are all fixed.
 */
package ru.torlerel.app.api.data.Cupis;

import ru.torlerel.app.R;

public class MobilePaymentMethod extends CupisPaymentMethod {

    public MobilePaymentMethod() {
        super(
                "mobile",
                "Мобильная комерция",
                "0");

        image = new MethodImage(R.drawable.ic_payment_mobile);
    }
}
