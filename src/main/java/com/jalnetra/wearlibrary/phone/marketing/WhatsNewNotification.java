/*
 * After a package upgrade, a callback compares the current what's-new text with the last text
 * saved in private preferences, and posts a tappable notification only when the two differ. init
 * registers that callback with the upgrade receiver, and the callback keeps init's notification
 * id, icon, app name resource and intent. Saving the new text before posting means the same text
 * is announced only once.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.jalnetra.marketing.JalnetraWearApps;
import com.jalnetra.util.ContextRunnable;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.util.PackageUpgradedBroadcastReceiver;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

/**
 * Shows a notification after a package upgrade when the whats new text has changed.
 */
@SuppressWarnings("WeakerAccess")
@ClassMetadata(clazz=3035098263762535320L, container=3035098263762535320L, user=true)
public class WhatsNewNotification {

    @MethodMetadata(method=-102857488267627929L)
    public WhatsNewNotification() {
        super();
    }

    @MethodMetadata(method=-3424015638507444435L)
    public static void init(final Context context, final int notificationId, final int icon, final int appName, final PendingIntent pendingIntent) {
        PackageUpgradedBroadcastReceiver.setPackageUpgradedRunnable(new ContextRunnable() {
            @Override
            @MethodMetadata(method=2305789090311849021L)
            public void run(Context context) {
                // run receives its own Context, which shadows init's context parameter, and the
                // preferences and resources below come from it.
                long now = System.currentTimeMillis();
                SharedPreferences sp = context.getSharedPreferences("WhatsNewNotification", Context.MODE_PRIVATE);
                // With no stored text the default is empty, so the first run notifies unless the
                // current text is also empty.
                String lastText = sp.getString("lastText", "");
                String whatsNew = JalnetraWearApps.getWhatsNewText(context);

                if (!lastText.equals(whatsNew)) {
                    // commit writes synchronously before the notification is posted; lastShown is
                    // recorded alongside the text.
                    sp.edit().putLong("lastShown", now).putString("lastText", whatsNew).commit();

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.OTHER_NOTIFICATION_CHANNEL_ID);
                    // The title formats new_notification_title with the app name looked up from
                    // the appName string resource id.
                    builder.setContentTitle(context.getResources().getString(R.string.new_notification_title, context.getResources().getString(appName)));
                    builder.setContentText(context.getResources().getString(R.string.new_notification_message));
                    builder.setSmallIcon(icon);
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);
                    builder.setDefaults(android.app.Notification.DEFAULT_ALL);

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    android.app.Notification notification = builder.build();
                    // Posting again with the same notificationId replaces any earlier notification
                    // carrying that id.
                    manager.notify(notificationId, notification);
                    RT.on_notify(manager, notificationId, notification);
                }
            }
        });
    }

}
