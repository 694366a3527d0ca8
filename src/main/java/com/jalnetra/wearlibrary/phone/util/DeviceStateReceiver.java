/*
 * Forwards two broadcasts to the DeviceState feature found through Connection: the alarm built by
 * getAlarmPendingIntent goes to onAlarm, and ACTION_USER_PRESENT goes to onUserPresent.
 */
package com.jalnetra.wearlibrary.phone.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.features.DeviceState;

/**
 * Hands DeviceState's periodic alarm and the user-present broadcast on to DeviceState.
 */
public class DeviceStateReceiver extends BroadcastReceiver {

    private static final String ACTION_ALARM = "com.jalnetra.wearlibrary.DEVICE_STATE_ALARM";

    public static PendingIntent getAlarmPendingIntent(Context context) {
        Intent intent = new Intent(context, DeviceStateReceiver.class).setAction(ACTION_ALARM);
        // With flags 0 and request code 0, each call returns an equal PendingIntent, so the one
        // used to cancel the alarm matches the one used to set it.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceState deviceState = Connection.get(context, DeviceState.class);
        // Without a DeviceState instance the broadcast is dropped.
        if (deviceState == null) {
            return;
        }
        if (ACTION_ALARM.equals(intent.getAction())) {
            deviceState.onAlarm();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            deviceState.onUserPresent();
        }
    }
}
