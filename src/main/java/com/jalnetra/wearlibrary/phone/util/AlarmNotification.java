package com.jalnetra.wearlibrary.phone.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.jalnetra.util.NotificationChannels;

/**
 * A notification posted at a given time: an alarm wakes this receiver, which posts it. The
 * receiver is registered by the process that schedules.
 */
public class AlarmNotification extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 29454;
    private static final String EXTRA_ICON = "icon";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_APP_NAME = "appName";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_CONTENT_INTENT = "contentIntent";
    private static final String ACTION_NOTIFY = "com.jalnetra.wearlibrary.phone.ALARM_NOTIFICATION";

    private static Context registeredContext;

    public static void schedule(Context context, long when, int icon, int msgRes, int appNameRes, int textRes, PendingIntent contentIntent) {
        register(context);
        Intent intent = newIntent(context)
                .putExtra(EXTRA_ICON, icon)
                .putExtra(EXTRA_MESSAGE, msgRes)
                .putExtra(EXTRA_APP_NAME, appNameRes)
                .putExtra(EXTRA_TEXT, textRes)
                .putExtra(EXTRA_CONTENT_INTENT, contentIntent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, getAlarmPendingIntent(context, intent));
    }

    /** Cancels a scheduled notification and removes a posted one. */
    public static void clear(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmPendingIntent(context, newIntent(context)));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private static synchronized void register(Context context) {
        Context appContext = context.getApplicationContext();
        if (registeredContext != appContext) {
            appContext.registerReceiver(new AlarmNotification(), new IntentFilter(ACTION_NOTIFY));
            registeredContext = appContext;
        }
    }

    private static Intent newIntent(Context context) {
        return new Intent(ACTION_NOTIFY).setPackage(context.getPackageName());
    }

    private static PendingIntent getAlarmPendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.OTHER_NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(context.getString(intent.getIntExtra(EXTRA_APP_NAME, 0)) + ": "
                + context.getString(intent.getIntExtra(EXTRA_MESSAGE, 0)));
        builder.setContentText(context.getString(intent.getIntExtra(EXTRA_TEXT, 0)));
        builder.setSmallIcon(intent.getIntExtra(EXTRA_ICON, 0));
        builder.setContentIntent((PendingIntent) intent.getParcelableExtra(EXTRA_CONTENT_INTENT));
        builder.setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
