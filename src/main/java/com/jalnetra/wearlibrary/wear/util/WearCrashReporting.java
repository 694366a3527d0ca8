package com.jalnetra.wearlibrary.wear.util;

import android.app.Application;

import fr.bravalin.androidwearcrashreport.wear.CrashReporter;

/**
 * Config class for crash analytics tool on android wear
 */
public class WearCrashReporting
{
    /**
     * Only static methods; not instantiable.
     */
    private WearCrashReporting()
    {

    }

    public static void init(Application app)
    {
        // Call once from Application startup so crashes are captured.
        CrashReporter.getInstance(app).start();
    }
}
