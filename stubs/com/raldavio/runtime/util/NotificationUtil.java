/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.util;

import android.util.Log;

/** Shows nothing: the runtime's own warning is only logged. */
public class NotificationUtil {

    public static void init() {
    }

    public static void showNotification(int id, int icon, String text) {
        Log.w("raldavio", text);
    }
}
