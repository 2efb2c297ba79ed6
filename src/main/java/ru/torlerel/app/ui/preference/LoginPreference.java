/*
 * Preference that shows the signed-in user's login as its summary, filled once at construction
 * from the injected account manager.
 */
package ru.torlerel.app.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import javax.inject.Inject;

import ru.torlerel.app.BuildConfig;
import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.account.data.UserInfo;

public class LoginPreference extends Preference {

    @Inject
    public TorlerelAccountManager manager;

    public LoginPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginPreference(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Injection has to run before manager is read below, or the field would still be null.
        TorlerelApplication.Companion.getComponent().inject(this);
        if (manager.getUserInfo() != null) {
            UserInfo userInfo = manager.getUserInfo().getValue();
            if (userInfo != null) {
                // With the flag set, the summary has two lines; for example, login user1 with
                // names A and B gives "user1\nA B".
                if (BuildConfig.CUPIS) {
                    setSummary(userInfo.getLogin() + "\n" + userInfo.getFirstName() + " " + userInfo.getLastName());
                } else {
                    setSummary(userInfo.getLogin());
                }
            }
        }

    }
}
