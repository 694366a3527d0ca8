package com.jalnetra.wearlibrary.phone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetra.util.ContextRunnable;

/**
 * Runs the work set by the app when this package is replaced by a new version.
 */
public class PackageUpgradedBroadcastReceiver extends BroadcastReceiver {

    /**
     * This is held only in memory. It must be set again each time the process starts, before this
     * broadcast arrives; otherwise the upgrade runs nothing.
     */
    private static ContextRunnable packageUpgradedRunnable;

    public static void setPackageUpgradedRunnable(ContextRunnable runnable) {
        packageUpgradedRunnable = runnable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()) && packageUpgradedRunnable != null) {
            packageUpgradedRunnable.run(context);
        }
    }
}
