package com.jalnetra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The package's default preferences file, the one PreferenceManager uses.
 */
public class DefaultSharedPreferences {
	public static SharedPreferences get(Context context) {
		// Same name PreferenceManager.getDefaultSharedPreferences uses, "<package>_preferences",
		// so both read the same values.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}
}
