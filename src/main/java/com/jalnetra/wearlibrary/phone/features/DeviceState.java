package com.jalnetra.wearlibrary.phone.features;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.util.DeviceStateReceiver;

public class DeviceState implements Connection.Protocol {

    private static final String PHONE_ON = "/device_phone_on";
    private static final String WATCH_ACTIVE = "/device_watch_active";
    private static final String PHONE_ACTIVE = "/device_phone_active";

    private Context context;
    private Handler handler;
    private DeviceStateListener listener;

    /**
     * Is notified on important device state changes
     *
     * 1. Phone: When the listener is set and also in frequent intervals
     * 2. Watch: When the watch reports that it is active
     */
    public static interface DeviceStateListener {
        /**
         * Is triggered periodically when the phone is turned on
         */
        void onPhoneOn();
        /**
         * Is triggered when the watch reports that it is active
         */
        void onWatchActive();

        /**
         * Is triggered when the user is present on the phone
         */
        void onPhoneActive();
    }

    /**
     * After invoking this function the listener methods on the specified interface will be
     * triggered in a predefined, possibly device specific frequency.
     *
     * @param phoneOnEventFrequency The frequency of an {@link DeviceStateListener#onPhoneOn()} event in milliseconds.
     * @param listener The listener that will be notified of important device state changes.
     */
    public void setListener(final long phoneOnEventFrequency, final DeviceStateListener listener) {
        this.listener = listener;
        // The one-second delay defers both the alarm setup and the first onPhoneOn call, so a
        // caller never gets the callback synchronously inside setListener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The first trigger comes one phoneOnEventFrequency from now, then repeats at that
                // interval. Inexact repeating lets the system batch these alarms, so the spacing
                // between onPhoneOn events is not exact.
                am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + phoneOnEventFrequency,
                        phoneOnEventFrequency, DeviceStateReceiver.getAlarmPendingIntent(context));
                listener.onPhoneOn();
            }
        }, 1000);
    }

    @Override
    public void init(Context context, Connection conn) {
        this.context = context;
        // Handler() binds to the looper of the thread calling init, so every listener callback
        // runs on that thread. init must come before setListener or any incoming message.
        this.handler = new Handler();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessageReceived(String node, String path, Connection.MessageInputStream input) throws Exception {
        switch (path) {
            case WATCH_ACTIVE:
                // Messages that arrive before a listener is set are dropped rather than queued.
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("DeviceState", "onWatchActive");
                            listener.onWatchActive();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onChannelOpened(String node, String path, Connection.ChannelInputStream in, Connection.ChannelOutputStream out) throws Exception {
    }

    public void onAlarm() {
        if (listener != null) {
            // The watch is told the phone is on before the local listener runs. Nothing is sent at
            // all while no listener is set.
            Connection.send(context, PHONE_ON);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("DeviceState", "onPhoneOn");
                    listener.onPhoneOn();
                }
            });
        }
    }

    public void onUserPresent() {
        if (listener != null) {
            Connection.send(context, PHONE_ACTIVE);
            // The callback is posted instead of called directly so it runs on the handler thread,
            // whichever thread delivered the user-present event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("DeviceState", "onPhoneActive");
                    listener.onPhoneActive();
                }
            });
        }
    }

}
