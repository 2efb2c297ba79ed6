/*
 * Back closes the activity only when pressed twice within a time window, and pops fragments
 * normally while the back stack has entries.
 */
package ru.torlerel.app.ui.activities;

import android.widget.Toast;

import ru.torlerel.app.R;

/**
 * Activity,
 * Button back pressed, need two press.
 */
public class ConfirmExitActivity extends BaseTorlerelActivity {
    private static final long TIMEOUT = 5000;
    private static final int MIN_TIME = 500;
    private long lastBackPressed = 0;

    @Override
    public void onBackPressed() {
        final long currentTime = System.currentTimeMillis();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Example: presses at 10000 ms and then 11000 ms exit; a second press at 10200 ms is
            // under MIN_TIME, so it only shows the toast and restarts the window.
            if (currentTime - lastBackPressed < TIMEOUT && currentTime - lastBackPressed > MIN_TIME) {
                super.onBackPressed();
            } else {
                lastBackPressed = currentTime;
                Toast.makeText(this, R.string.message_confirm_exit, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onBackPressed();
        }
    }
}
