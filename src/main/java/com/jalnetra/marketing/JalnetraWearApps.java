package com.jalnetra.marketing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the maker's Wear apps.
 */
public class JalnetraWearApps {

    /**
     * Whether the user may switch the app between standalone and companion mode: only an app that
     * declares itself standalone ("com.google.android.wearable.standalone" meta-data) runs
     * without its phone app.
     */
    public static boolean canSwitchStandaloneMode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("com.google.android.wearable.standalone", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
