package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.preference.Preference;

/**
 * A preference entry that runs an action when it is clicked.
 */
public class ActionPreference extends Preference {
    /**
     * The preference never runs this itself; click handling gets it through getAction.
     */
    private final Runnable action;

    public ActionPreference(Context context, Runnable action) {
        super(context);
        this.action = action;
    }

    public Runnable getAction() {
        return action;
    }
}
