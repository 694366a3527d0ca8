/*
 * Checks whether the watch app is reachable: checkInstallStatus first asks Connection whether a
 * watch is connected, then stores its callback in waiting, sends a ping and arms a two-second
 * timeout on the handler. Whichever comes first, the answering ping or the timeout, takes the
 * callback out of waiting before reporting, so the answer and the timeout never both report the
 * same callback. An answer is further checked for incompatible protocol versions.
 * checkAndroidWearApp separately tells whether the pairing app is installed on the phone.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.connection.Connection;

/**
 * The phone's side of the install check: pings the watch app and reports whether it answers. The
 * watch answers every ping with a ping, so a ping arriving here is only ever an answer, never echoed.
 */
public class InstallStatus implements Connection.Protocol {

    private static final String PING = "/ping";
    private static final String ANDROID_WEAR_PACKAGE = "com.google.android.wearable.app";
    /**
     * Milliseconds the watch has to answer a ping before STATUS_NOT_ANSWERING is reported.
     */
    private static final int ANSWER_TIMEOUT = 2000;

    public static final int STATUS_CONNECTED = 0;
    public static final int STATUS_DISCONNECTED = 1;
    public static final int STATUS_INCOMPATIBLE = 2;
    public static final int STATUS_NOT_ANSWERING = 3;

    public enum AndroidWearAppState {
        OK, OUTDATED, NOT_INSTALLED
    }

    public interface Callback {
        void onStatusChanged(int status, String title, String text);
    }

    private Context context;
    private Handler handler;
    /**
     * The callback of the check whose ping is still unanswered, null when none is; a newer check
     * overwrites it.
     */
    private Callback waiting;

    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
        // new Handler() binds to the looper of the thread calling init, so ping answers and
        // timeouts run on that thread in the order they are posted.
        this.handler = new Handler();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream in) throws Exception {
        switch (path) {
            case PING:
                // Posted rather than run here so the answer is handled on the handler's thread, in
                // turn with the timeout runnable.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback callback = waiting;
                        waiting = null;
                        if (callback != null) {
                            // Compatibility is judged when the answer arrives; a watch that
                            // answers but is incompatible reports STATUS_INCOMPATIBLE instead of
                            // STATUS_CONNECTED.
                            if (Connection.areIncompatibleVersions(context)) {
                                report(callback, STATUS_INCOMPATIBLE, R.string.watch_version_incompatible);
                            } else {
                                report(callback, STATUS_CONNECTED, R.string.watch_app_connected);
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
    }

    /** Reports whether the watch app is reachable and answers with the same protocol versions. */
    public void checkInstallStatus(int versionCode, int minimumWearVersionCode, final Callback callback) {
        Connection.checkConnection(context, new Connection.ConnectionCallback() {
            @Override
            public void isConnected(boolean connected) {
                if (!connected) {
                    report(callback, STATUS_DISCONNECTED, R.string.watch_not_connected);
                    return;
                }
                // Set before the ping goes out, so an answer arriving at once still finds the
                // callback.
                waiting = callback;
                Connection.send(context, PING);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reports only if this callback is still the pending one; otherwise an
                        // answer, or a newer check, has taken its place.
                        if (waiting == callback) {
                            waiting = null;
                            report(callback, STATUS_NOT_ANSWERING, R.string.watch_app_not_answering);
                        }
                    }
                }, ANSWER_TIMEOUT);
            }
        });
    }

    /** Whether the phone has the Android Wear app that pairs it with the watch. */
    public AndroidWearAppState checkAndroidWearApp() {
        // Any installed version of the package counts as OK; a missing package gives
        // NOT_INSTALLED.
        try {
            context.getPackageManager().getPackageInfo(ANDROID_WEAR_PACKAGE, 0);
            return AndroidWearAppState.OK;
        } catch (PackageManager.NameNotFoundException e) {
            return AndroidWearAppState.NOT_INSTALLED;
        }
    }

    private void report(Callback callback, int status, int text) {
        String message = context.getString(text);
        // The same string serves as both title and text.
        callback.onStatusChanged(status, message, message);
    }
}
