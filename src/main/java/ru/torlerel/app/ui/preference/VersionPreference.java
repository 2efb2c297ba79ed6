/*
 * Preference that shows the app's version name. It opens DebugActivity after a fast run of taps,
 * which onClick counts against a gap measured in milliseconds.
 */
package ru.torlerel.app.ui.preference;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;

import androidx.preference.Preference;

import java.util.Date;

import ru.torlerel.app.ui.activities.DebugActivity;

public class VersionPreference extends Preference {

    /**
     * Largest gap in milliseconds between taps that still counts as part of one run.
     */
    private static Long threshold = 100L; //ms

    private Integer counter = 0;
    private Long lastClick = 0L;

    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VersionPreference(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Cleared first, so a failed package lookup leaves an empty summary.
        setSummary("");

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            setSummary(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onClick() {
        super.onClick();

        Long currentClick = new Date().getTime();

        // A pause longer than threshold since the previous tap starts the count again.
        if((currentClick - lastClick) > threshold) {
            counter = 0;
        } else {
            counter++;

            // The tap that starts a run sets the counter to 0 and each quick tap adds 1, so the
            // ninth quick tap, the tenth in all, reaches 9 and opens the screen.
            if(counter > 8) {
                counter = 0;

                DebugActivity.start(getContext());
            }
        }

        lastClick = currentClick;

    }
}
