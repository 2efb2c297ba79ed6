/*
 * A Qiwi wallet payment option with a fixed title, ref id "0" and the Qiwi icon.
 */
package ru.torlerel.app.api.data.Cupis;

import ru.torlerel.app.R;

public class QiwiPaymentMethod extends CupisPaymentMethod {

    public QiwiPaymentMethod(){
        super("qiwi", "Qiwi-кошелек", "0");

        image = new MethodImage(R.drawable.ic_payment_qiwi);
    }
}
