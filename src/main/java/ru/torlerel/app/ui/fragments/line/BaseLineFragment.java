/*
 * Base for fragments that take an optional live flag from their argument bundle.
 */
package ru.torlerel.app.ui.fragments.line;

import android.os.Bundle;

import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;

public abstract class BaseLineFragment extends BaseTorlerelFragment {

    protected Boolean isLive = false;

    final protected static String KEY_LIVE = "is_live";

    @Override
    public void setArguments(Bundle args) {
        // Without the key, isLive keeps its prior value, which is false by default.
        if (args.containsKey(KEY_LIVE)) {
            isLive = args.getBoolean(KEY_LIVE);
        }
        super.setArguments(args);
    }
}
