/*
 * Tracks, inside a service, whether an activity using ActivityRunningBroadcaster is in the
 * foreground, and calls onActivityRunningChange whenever that answer flips. Resume, pause and
 * running broadcasts update the shared volatile flag through the synchronized onChange. A timer
 * thread clears the flag every five seconds and sends a query, relying on a resumed activity to
 * reply and set the flag back. Construct it in the service, and call onDestroy once to stop the
 * timer and unregister the three receivers.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.raldavio.runtime.ClassMetadata;

import java.util.Timer;
import java.util.TimerTask;

@ClassMetadata(clazz = 3558649880837064144L, container = 3558649880837064144L, user = true)
public abstract class ActivityRunningReceiver {

    /**
     * Runs while the onChange lock is held, either on the timer thread or on the main thread that
     * delivers the receiver callbacks, so implementations cannot assume a single thread.
     */
    protected abstract void onActivityRunningChange();

    private final BroadcastReceiver runningReceiver;
    private final BroadcastReceiver onResumeReceiver;
    private final BroadcastReceiver onPauseReceiver;
    private final Service service;
    private final Timer timer = new Timer();

    /**
     * Written from the Timer thread and from receiver callbacks, always through onChange.
     */
    private volatile boolean isActivityRunning;

    public ActivityRunningReceiver(Service ctxt) {
        service=ctxt;
        runningReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onActivityIsRunning();
            }
        };
        ctxt.registerReceiver(runningReceiver,
                new IntentFilter(ActivityRunningBroadcaster.SEND_RUNNING_ACTIVITY));

        onResumeReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onActivityResume();
            }
        };
        ctxt.registerReceiver(onResumeReceiver,
                new IntentFilter(ActivityRunningBroadcaster.SEND_ACTIVITY_ON_RESUME));
        onPauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onActivityPause();
            }
        };

        ctxt.registerReceiver(onPauseReceiver,
                new IntentFilter(ActivityRunningBroadcaster.SEND_ACTIVITY_ON_PAUSE));

        // Periodically assume no activity is running and ask running activities to report back
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The flag starts false, so no query goes out until a resume or running broadcast
                // sets it. While an activity stays resumed, each tick reports false and then true
                // again once the reply arrives.
                if (isActivityRunning) {
                    onChange(false);

                    ctxt.sendBroadcast(
                            new Intent(ActivityRunningBroadcaster.QUERY_RUNNING_ACTIVITIES));
                }
            }
        }, 0, 5000);
    }

    public boolean isActivityRunning() {
        return(isActivityRunning);
    }

    public void onDestroy() {
        timer.cancel();
        service.unregisterReceiver(runningReceiver);
        service.unregisterReceiver(onResumeReceiver);
        service.unregisterReceiver(onPauseReceiver);
    }

    /**
     * A pause clears the flag but still sends a query, so any other activity that is still resumed
     * replies and sets the flag back to true.
     */
    private void onActivityPause() {
        onChange(false);
        service.sendBroadcast(
                new Intent(ActivityRunningBroadcaster.QUERY_RUNNING_ACTIVITIES));
    }

    private void onActivityResume() {
        onChange(true);
        service.sendBroadcast(
                new Intent(ActivityRunningBroadcaster.QUERY_RUNNING_ACTIVITIES));
    }

    private void onActivityIsRunning() {
        onChange(true);
    }

    private synchronized void onChange(boolean isRunning) {
        // Only a real transition reaches the callback; a repeated true or false leaves it silent.
        if (isActivityRunning!=isRunning) {
            isActivityRunning=isRunning;
            onActivityRunningChange();
        }
    }
}
