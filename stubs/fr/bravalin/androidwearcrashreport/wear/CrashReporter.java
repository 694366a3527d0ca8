/* Stand-in for the Android Wear crash report library (fr.bravalin.androidwearcrashreport): writes each uncaught crash to a file in the app's files dir, then hands on to the previous handler. */
package fr.bravalin.androidwearcrashreport.wear;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static CrashReporter instance;
    private final Context context;
    private Thread.UncaughtExceptionHandler previous;

    private CrashReporter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CrashReporter getInstance(Context context) {
        if (instance == null)
            instance = new CrashReporter(context);
        return instance;
    }

    public void start() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this)
            return;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("[" + thread.getName() + "] " + Log.getStackTraceString(throwable));
        } catch (IOException e) {
            Log.e("CrashReporter", "cannot write " + file, e);
        }
        if (previous != null)
            previous.uncaughtException(thread, throwable);
    }
}
