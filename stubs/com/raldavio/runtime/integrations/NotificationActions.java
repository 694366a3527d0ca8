/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActions {

    public static void onNotification(String tag, int id, Notification notification) {
    }

    public static void onIntent(Activity activity, Intent intent) {
    }

    /** Nothing is tracked: the platform's own PendingIntent. */
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags, Bundle options) {
        return PendingIntent.getActivity(context, requestCode, intent, flags, options);
    }
}
