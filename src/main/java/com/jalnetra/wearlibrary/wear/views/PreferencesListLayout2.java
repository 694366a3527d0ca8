package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;

/**
 * The preferences list of Android Wear 2 screens: the list of {@link PreferencesListLayout1}.
 */
public abstract class PreferencesListLayout2 extends PreferencesListLayout1 {

    /**
     * Adds nothing; all behaviour comes from PreferencesListLayout1.
     */
    public PreferencesListLayout2(Context context) {
        super(context);
    }
}
