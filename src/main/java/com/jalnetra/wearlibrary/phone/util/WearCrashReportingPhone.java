package com.jalnetra.wearlibrary.phone.util;

import android.app.Application;

import fr.bravalin.androidwearcrashreport.wear.CrashReporter;

/**
 * Config class for crash analytics on the phone, the twin of the watch's WearCrashReporting.
 */
public class WearCrashReportingPhone {

    /**
     * Not instantiable; init is the only entry point.
     */
    private WearCrashReportingPhone() {
    }

    public static void init(Application app) {
        // Starts crash reporting for the given application.
        CrashReporter.getInstance(app).start();
    }
}
