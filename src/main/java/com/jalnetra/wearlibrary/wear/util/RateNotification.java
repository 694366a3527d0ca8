/*
 * Posts a rate-the-app notification once more than two days have passed since first install, and
 * lets it be cancelled later. Until init() stores a real id, notificationId stays -1 and both
 * public actions do nothing. A boolean in the "Rate" shared preferences records that the prompt
 * was shown, so later calls never post it again. Like and dislike taps go to PendingIntents from
 * RateNotificationIntentsService, and the action layout depends on VersionHelper.isAndroidWear2.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

/**
 * Shows a one-time notification asking the user to rate the app.
 *
 * Call init() first, then mayShowRateNotification(); removeNotification() cancels the notification.
 */
@ClassMetadata(clazz=50086861533361440L)
public class RateNotification {

    /**
     * 2*24*60*60*1000 = 172,800,000 ms, which fits in an int and is widened to long when compared
     * with the install duration.
     */
    public static final int NOTIFICATION_TIME = 2*24*60*60*1000; // 2 days after install

    /**
     * -1 means init() has not run; both public methods check it before touching the notification
     * manager.
     */
    @FieldMetadata(field = 1104883001851417229L)
    private static int notificationId = -1;
    @FieldMetadata(field = 5015676577628392104L)
    private static int launcherIcon;
    @FieldMetadata(field = -2082059182073880763L)
    private static int appName;

    @MethodMetadata(method = -4307154484101582176L)
    public static void init(Context context, int notificationId, int launcherIcon, int appName) {
        RateNotification.notificationId = notificationId;
        RateNotification.launcherIcon = launcherIcon;
        RateNotification.appName = appName;
    }

    @MethodMetadata(method = -2177581289204459584L)
    public static void removeNotification(Context context) {
        if (notificationId != -1)
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    @MethodMetadata(method = 5950046636884375320L)
    public static void mayShowRateNotification(Context context, String packageName) {
        if (notificationId != -1) {
            SharedPreferences prefs = context.getSharedPreferences("Rate", Context.MODE_PRIVATE);
            // The flag is tested first, so once set no install-time lookup happens; an install
            // duration of 0 from a failed lookup never passes the two-day test.
            if (!prefs.getBoolean("RateShown", false) && getInstallDuration(context) > NOTIFICATION_TIME) {
                // commit() writes synchronously and before posting, so even if showNotification
                // throws, the prompt is not offered again.
                prefs.edit().putBoolean("RateShown", true).commit();
                showNotification(context, packageName);
            }
        }
    }

    @MethodMetadata(method = -670252287827399445L)
    private static void showNotification(Context context, String packageName) {
        PendingIntent likeIntent = RateNotificationIntentsService.getLikeIntent(context, packageName);
        PendingIntent dislikeIntent = RateNotificationIntentsService.getDislikeIntent(context, packageName);
        // The channel id "other" is passed to the builder; vibration uses the system default.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "other")
                .setSmallIcon(launcherIcon)
                .setContentTitle(context.getString(appName))
                .setContentText(context.getString(R.string.rate_message))
                .setDefaults(Notification.DEFAULT_VIBRATE);

        // On Android Wear 2 a single inline action offers like/dislike as remote input choices
        if (VersionHelper.isAndroidWear2(context)) {
            // Choice order sets the order the user sees: like first, then dislike.
            CharSequence[] answers = new CharSequence[] {context.getString(R.string.rate_like), context.getString(R.string.rate_dislike)};
            // Both answers go through likeIntent; which one was picked travels as remote input
            // text under the key android.intent.extra.TEXT.
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.action_star,
                    context.getString(R.string.rate), likeIntent)
                    .extend(new NotificationCompat.Action.WearableExtender().setHintLaunchesActivity(true).setHintDisplayActionInline(true))
                    .addRemoteInput(new RemoteInput.Builder("android.intent.extra.TEXT")
                            .setAllowFreeFormInput(false).setLabel(context.getString(R.string.rate)).setChoices(answers).build())
                    .setAllowGeneratedReplies(false)
                    .build();
            builder.extend(new NotificationCompat.WearableExtender().addAction(action));
        } else {
            // This empty-icon, empty-title action sits at index 0 and becomes the content action
            // via setContentAction(0), so tapping the card fires likeIntent, while like and
            // dislike follow at indexes 1 and 2.
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.empty, "", likeIntent).build();
            NotificationCompat.Action like = new NotificationCompat.Action.Builder(R.drawable.action_like, context.getString(R.string.rate_like), likeIntent).build();
            NotificationCompat.Action dislike = new NotificationCompat.Action.Builder(R.drawable.action_dislike, context.getString(R.string.rate_dislike), dislikeIntent).build();
            builder.extend(new NotificationCompat.WearableExtender().addAction(action).setContentAction(0).addAction(like).addAction(dislike));
        }

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        manager.notify(notificationId, notification);
    }

    /**
     * Milliseconds since first install; 0 if the package cannot be found, which keeps the prompt
     * from showing. A clock set back before the install time gives a negative value.
     */
    @MethodMetadata(method = -1343333325880871668L)
    private static long getInstallDuration(Context context) {
        try {
            long now = System.currentTimeMillis();
            long install = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return now - install;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
