/*
 * Delivers a periodic callback driven by an inexact repeating wake-up alarm. The first start()
 * call stores the context, listener and a new Handler in static fields. One second later it arms
 * the alarm and calls the listener once. Each later alarm broadcast reaches onReceive, which posts
 * the callback back onto that stored handler.
 */
package com.jalnetra.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

public class PeriodicalWakeUpReceiver extends BroadcastReceiver {

    private static final String ACTION_ALARM = "com.jalnetra.RUNNING_ALARM";

    private static Context context;
    private static Handler handler;
    private static OnRunningListener listener;

    public static void start(final Context context, final long frequency, final OnRunningListener listener) {
        // The static context doubles as a run-once guard, so later calls are ignored even with a
        // different frequency or listener.
        if (PeriodicalWakeUpReceiver.context==null) {
            PeriodicalWakeUpReceiver.listener = listener;
            // A Handler created this way binds to the calling thread's Looper, so start() needs a
            // thread that has one.
            PeriodicalWakeUpReceiver.handler = new Handler();
            PeriodicalWakeUpReceiver.context = context;
            PeriodicalWakeUpReceiver.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // Inexact repeating alarm that wakes the device up roughly every "frequency" ms.
                    alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + frequency, frequency, PeriodicalWakeUpReceiver.getAlarmPendingIntent(context));
                    listener.onRunning();
                }
            },1000);
        }
    }

    private static PendingIntent getAlarmPendingIntent(Context context) {
        Intent intent = new Intent(context, PeriodicalWakeUpReceiver.class);
        intent.setAction(ACTION_ALARM);
        // A fixed request code plus the same component and action yield a matching PendingIntent
        // on every call.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(ACTION_ALARM)) {
            // The static listener is null in a process where start() never ran, so the broadcast
            // is then dropped.
            if (listener!=null) {
                // Deliver the callback on the handler created in start().
                PeriodicalWakeUpReceiver.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PeriodicalWakeUpReceiver.listener.onRunning();
                    }
                });
            }
        }
    }


    public static interface OnRunningListener {
        void onRunning();
    }
}
