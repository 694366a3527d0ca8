/*
 * Lets an activity announce its lifecycle to other components by broadcast and answer presence
 * queries while it is in the foreground. The host calls onResume and onPause from its own matching
 * lifecycle callbacks. Each call sends an announcement intent and then registers or unregisters
 * the query receiver, so the calls must alternate, starting with onResume.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.raldavio.runtime.ClassMetadata;

@ClassMetadata(clazz = -3688572817623634509L, container = -3688572817623634509L, user = true)
public class ActivityRunningBroadcaster {

    public static final String SEND_RUNNING_ACTIVITY=
            "com.jalnetra.SEND_RUNNING_ACTIVITY";
    public static final String QUERY_RUNNING_ACTIVITIES=
            "com.jalnetra.QUERY_RUNNING_ACTIVITIES";
    public static final String SEND_ACTIVITY_ON_PAUSE=
            "com.jalnetra.SEND_ACTIVITY_ON_PAUSE";
    public static final String SEND_ACTIVITY_ON_RESUME=
            "com.jalnetra.SEND_ACTIVITY_ON_RESUME";

    private final Context context;
    // Answers running-activity queries while the activity is resumed
    private final BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent(SEND_RUNNING_ACTIVITY));
        }
    };

    public ActivityRunningBroadcaster(Context context) {
        this.context=context;
    }

    public void onResume() {
        context.sendBroadcast(new Intent(SEND_ACTIVITY_ON_RESUME));
        context.registerReceiver(receiver, new IntentFilter(QUERY_RUNNING_ACTIVITIES));
    }

    public void onPause() {
        context.sendBroadcast(new Intent(SEND_ACTIVITY_ON_PAUSE));
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so calling onPause without a preceding onResume fails here.
        context.unregisterReceiver(receiver);
    }
}
