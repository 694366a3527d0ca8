/*
 * Registers the general "other" notification channel with the system; init should run before
 * posting notifications that use OTHER_NOTIFICATION_CHANNEL_ID.
 */
package com.jalnetra.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannels {
    public static final String OTHER_NOTIFICATION_CHANNEL_ID = "other";

    public static void init(Context ctx) {
        createChannel(ctx,
            OTHER_NOTIFICATION_CHANNEL_ID,
            "Other notifications",
            "All other notifications",
            NotificationManager.IMPORTANCE_DEFAULT);
    }

    protected static void createChannel(Context ctx, String channelId, String name, String description, int importance) {
        // Notification channels exist only from Android 8.0 (API 26), so on older versions nothing
        // is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            mNotificationManager.createNotificationChannel(channel);
        }
    }
}
