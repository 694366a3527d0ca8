package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.features.CompanionAppAnalytics;

import java.util.List;

/**
 * Watch analytics: hits go to the watch's own trackers ({@link GoogleAnalyticsService}) where it
 * has them, else they are relayed to the phone, which sends them on its trackers.
 */
public class Analytics {

    public static void logEvent(Context context, String category, String action) {
        // With no tracker on the watch, the hit is relayed to the phone; when trackers exist, the
        // phone gets nothing.
        List<Tracker> trackers = GoogleAnalyticsService.getTracker();
        if (trackers.isEmpty()) {
            CompanionAppAnalytics.logEvent(context, category, action);
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.send(new HitBuilders.EventBuilder(category, action).build());
        }
    }

    public static void logPageView(Context context, String category, String page) {
        List<Tracker> trackers = GoogleAnalyticsService.getTracker();
        if (trackers.isEmpty()) {
            CompanionAppAnalytics.logPageView(context, category, page);
            return;
        }
        for (Tracker tracker : trackers) {
            // The screen name stays set on the tracker, so later hits carry it until it is set
            // again.
            tracker.setScreenName(category + ": " + page);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Logs once per app version how the watch app runs: its version and whether it runs
     * standalone or with the phone app.
     */
    public static void logAppInstalledProperties(Context context) {
        String version;
        int versionCode;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
            versionCode = 0;
        }

        SharedPreferences prefs = context.getSharedPreferences("WearAnalytics", Context.MODE_PRIVATE);
        // There is one key per version code, e.g. "Reported42", so each new version reports once.
        // An unknown package gives "Reported0".
        String reportedId = "Reported" + versionCode;
        if (prefs.getBoolean(reportedId, false)) {
            return;
        }
        // The flag is written synchronously before logging, so a failed log is never retried for
        // this version.
        prefs.edit().putBoolean(reportedId, true).commit();

        // String.valueOf turns a null versionName into "null".
        logEvent(context, "Wear_AppVersion", String.valueOf(version));
        logEvent(context, "Wear_AppMode", WatchApp.runStandalone(context) ? "Standalone" : "Companion");
    }
}
