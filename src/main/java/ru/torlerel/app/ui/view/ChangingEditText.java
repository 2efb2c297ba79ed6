/*
 * An EditText that routes every text-change callback through one internal watcher registered with
 * the base class, which forwards each callback to its own list of watchers. The overridden
 * add/remove methods change only that list, never the platform's registrations.
 * setTextWitoutChange marks the view's tag with a private sentinel object, so the internal watcher
 * forwards nothing for that one change, and the internal afterTextChanged then resets the tag to
 * null.
 */
package ru.torlerel.app.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

public class ChangingEditText extends AppCompatEditText {
    /**
     * Caller watchers in order of addition; duplicates are allowed, and remove drops only the
     * first equal entry.
     */
    private ArrayList<TextWatcher> watchers;
    /**
     * Created fresh per instance and compared by identity, so no tag set by other code can match
     * it.
     */
    private Object TagObject;
    private TextWatcher mDefaultWatcher;

    public ChangingEditText(Context context) {
        super(context);
        watchers = new ArrayList<>();
        TagObject = new Object();
        // All three constructors build an identical forwarding watcher. It resets the view's tag
        // to null after every change, so a tag set elsewhere on this view does not survive an
        // edit.
        mDefaultWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (getTag() == TagObject)
                    return;
                if (watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.beforeTextChanged(s, start, count, after);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getTag() == TagObject)
                    return;
                if (watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.onTextChanged(s, start, before, count);
            }

            public void afterTextChanged(Editable s) {
                // Checked inline rather than with an early return so setTag(null) still runs and
                // ends the silent change.
                if (getTag() != TagObject && watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.afterTextChanged(s);
                setTag(null);
            }
        };
        init();
    }

    public ChangingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchers = new ArrayList<>();
        TagObject = new Object();
        mDefaultWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (getTag() == TagObject)
                    return;
                if (watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.beforeTextChanged(s, start, count, after);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getTag() == TagObject)
                    return;
                if (watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.onTextChanged(s, start, before, count);
            }

            public void afterTextChanged(Editable s) {
                if (getTag() != TagObject && watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.afterTextChanged(s);
                setTag(null);
            }
        };
        init();
    }

    public ChangingEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        watchers = new ArrayList<>();
        TagObject = new Object();
        mDefaultWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (getTag() == TagObject)
                    return;
                if (watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.beforeTextChanged(s, start, count, after);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getTag() == TagObject)
                    return;
                if (watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.onTextChanged(s, start, before, count);
            }

            public void afterTextChanged(Editable s) {
                if (getTag() != TagObject && watchers.size() > 0)
                    for (TextWatcher watcher : watchers)
                        watcher.afterTextChanged(s);
                setTag(null);
            }

        };
        init();
    }

    private void init() {
        // Must call super, because the overridden addTextChangedListener would only add to the
        // list, and the internal watcher would never receive platform callbacks.
        super.addTextChangedListener(mDefaultWatcher);
    }

    /**
     * The tag is set before setText so that beforeTextChanged and onTextChanged for this change
     * already see the sentinel and skip forwarding.
     */
    public void setTextWitoutChange(CharSequence text) {
        setTag(TagObject);
        setText(text);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Watchers added here are called only through the internal watcher, in list order.
        watchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        watchers.remove(watcher);
    }
}
