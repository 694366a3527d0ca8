package com.jalnetra.wearlibrary.phone.googleservices;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;
import java.util.List;

/**
 * The phone app's Google Analytics trackers.
 */
public class GoogleAnalyticsService {

    /**
     * Stays empty until init, so anything tracked before init goes nowhere.
     */
    private static List<Tracker> trackers = Collections.emptyList();

    /**
     * @param trackingId provided by Google Analytics, something like UA-XXXXXXXX-XX
     */
    public static void init(Context context, String trackingId) {
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
        tracker.enableAdvertisingIdCollection(true);
        // init replaces the list, so after a second init only the tracker for the newest id
        // remains.
        trackers = Collections.singletonList(tracker);
    }

    /**
     * @return the trackers, an empty list before init.
     */
    public static List<Tracker> getTracker() {
        return trackers;
    }
}
