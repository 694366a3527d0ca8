/*
 * Sets up Google Analytics trackers and crash reporting, but only when the version helper reports
 * Wear 2. init creates one tracker from the caller's ID and a second from a fixed ID. It then
 * wraps the current default uncaught exception handler in an ExceptionReporter that sends to the
 * second tracker, and logs installed-app properties. The trackers are shared static state;
 * getTracker returns an empty list until init has passed its version check.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@ClassMetadata(clazz = 2275332295366639671L, container = 2275332295366639671L, user = true)
public class GoogleAnalyticsService {

    /**
     * Created from the caller's tracking ID.
     */
    @FieldMetadata(field = 3824665344053659352L)
    private static Tracker appTracker;

    /**
     * Created from the fixed ID; getTracker checks only this one to decide whether init ran.
     */
    @FieldMetadata(field = -1430630491386541776L)
    private static Tracker mainTracker;

    @MethodMetadata(method = 1976700865640248152L)
    public GoogleAnalyticsService() {

    }

    /**
     * Initialize Google Analytics {@link Tracker}.
     *
     * @param context    context used for Google Analytics
     * @param trackingID provided by Google Analytics, something like UA-XXXXXXXX-XX
     */
    @MethodMetadata(method = 3586951559258122965L)
    public static void init(Context context, String trackingID) {
        if (!VersionHelper.isAndroidWear2(context)) {
            // Returning early leaves both trackers null, so getTracker returns an empty list.
            return;
        }
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        appTracker = ga.newTracker(trackingID);
        appTracker.enableAdvertisingIdCollection(true);

        mainTracker = ga.newTracker("UA-XXXXXXXX-X");
        mainTracker.enableAdvertisingIdCollection(true);
        // The current default handler is captured before it is replaced, so the reporter can pass
        // each crash on after reporting it.
        ExceptionReporter reporter = new ExceptionReporter(mainTracker, Thread.getDefaultUncaughtExceptionHandler(), context);

        StandardExceptionParser exceptionParser = new StandardExceptionParser(context, null) {
            @MethodMetadata(method = -4829436333547593164L)
            @Override
            public String getDescription(String thread, Throwable throwable) {
                // Sends the thread name in brackets followed by the full stack trace, for example
                // "[main] " plus the trace text.
                return "[" + thread + "] " + Log.getStackTraceString(throwable);
            }
        };

        reporter.setExceptionParser(exceptionParser);

        // Each call to init wraps whatever handler is installed at that moment, so a second call
        // wraps the first reporter.
        Thread.setDefaultUncaughtExceptionHandler(reporter);

        Analytics.logAppInstalledProperties(context);
    }

    /**
     * @return the main and app {@link Tracker}s, or an empty list if not initialized.
     */
    @MethodMetadata(method = 2801854716209582292L)
    public static List<Tracker> getTracker() {
        if (mainTracker == null) {
            return Collections.emptyList();
        }
        // The main tracker comes first, then the app tracker.
        return Arrays.asList(mainTracker, appTracker);
    }
}
