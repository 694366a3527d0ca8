/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.util;

import android.util.Log;

public class RuntimeLog {

    public static void init(boolean debugLogging) {
    }

    public static void wtf(String message, Throwable throwable) {
        Log.wtf("raldavio", message, throwable);
    }
}
