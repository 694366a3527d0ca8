/*
 * Maps the stored "app_theme" preference to a style resource ID for callers to apply; "light" and
 * "dark" pick fixed styles, and every other value falls back on a platform-version check.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = 67822376497102737L,container = 67822376497102737L, user = true)
public class AppTheme {
@MethodMetadata(method = 2442202141013335260L)
public AppTheme() { }

@MethodMetadata(method = 2148139362509145269L)
public static int getAppTheme(Context context) {
// An unset preference reads as "default", so it takes the fallback branch like any unrecognised
// value.
String theme = DefaultSharedPreferences.get(context).getString("app_theme", "default");
switch (theme) {
case "light":
    return R.style.WearAppTheme;
case "dark":
    return R.style.WearAppThemeDark;
default:
    // Wear 2.0 devices default to the dark theme
    if (VersionHelper.isAndroidWear2(context)) {
        return R.style.WearAppThemeDark;
    } else {
        return R.style.WearAppTheme;
    }
}
}

}
