/*
 * An activity that adds nothing to BaseTorlerelActivity except a static start helper, which builds
 * an explicit intent aimed at this class.
 */
package ru.torlerel.app.ui.activities.cupis;

import android.content.Context;
import android.content.Intent;

import ru.torlerel.app.api.data.Cupis.CupisPaymentMethod;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity;

public class DepositCupisWebActivity extends BaseTorlerelActivity {

    public static void start(Context context, final CupisPaymentMethod paymentMethod, final int step, final String transactionId, final String transactionHash) {
        final Intent intent = new Intent(context, DepositCupisWebActivity.class);
    }
}
