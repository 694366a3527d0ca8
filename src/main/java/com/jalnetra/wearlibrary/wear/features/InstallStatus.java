/*
 * Answers ping messages from the other device by sending a ping back, and offers static helpers
 * that warn the user with a toast when the paired device is unreachable or runs an incompatible
 * version. The protocol instance gets its context in init and uses it in onMessageReceived to send
 * the reply. showToast asks Connection for the current connection state and picks one of three
 * messages. When the devices are connected and not yet known to be incompatible, it sends a ping
 * and checks the versions again two seconds later.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.util.VersionHelper;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

/**
 * Handles the ping/pong portion of the protocol for checking whether the app is installed on the other device
 */
@ClassMetadata(clazz=807577987875387757L,container=807577987875387757L,user=true)
public class InstallStatus implements Connection.Protocol {

    @FieldMetadata(field=1138786331363145388L) private static final String PING = "/ping";
    /**
     * Set only in init, and the ping reply is sent with this context, so init must run before any
     * message is handled.
     */
    @FieldMetadata(field=-701854389099045693L) private Context context;

    @MethodMetadata(method=2205339320894297301L)
    public InstallStatus() {
    }

    @MethodMetadata(method=-6196935443163731844L)
    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
    }

    @MethodMetadata(method=2453147487044462707L)
    @Override
    public void onConnected() {
    }

    @MethodMetadata(method=3164643525219657575L)
    @Override
    public void onDisconnected() {
    }

    @MethodMetadata(method=2015216914758781617L)
    @Override
    public void onMessageReceived(String nodePath, String messagePath, Connection.MessageInputStream messageStream)
            throws Exception {
        // Only the ping path gets an answer; any other path matches no case and is ignored.
        switch (messagePath) {
        case PING:
            // Replies on the same path with no payload, one send call per ping received.
            Connection.send(context, PING);
            break;
        }

    }

    @MethodMetadata(method=-1463965911332588332L)
    @Override
    public void onChannelOpened(String nodePath, String messagePath, Connection.ChannelInputStream inputStream,
            Connection.ChannelOutputStream outputStream) throws Exception {        
    }

    /**
     * Shows a message to the user if the other device isn't connected or the versions are incompatible
     * @param activity
     *            the activity to display on
     */
    @MethodMetadata(method=1270533569435612832L)
    public static void showToast(final Activity activity) {
        // Defaults to also warning when no phone is connected.
        showToast(activity, true);
    }

    /**
     * Shows a message to the user if the other device isn't connected or the versions are incompatible
     * @param activity
     *            the activity to display on
     * @param checkPhoneConnected
     *            whether to show a message when no phone is connected
     */
    @MethodMetadata(method=1601782577856157169L) 
    public static void showToast(final Activity activity, final boolean checkPhoneConnected) {
        Connection.checkConnection(activity, new Connection.ConnectionCallback() {
            @MethodMetadata(method=-2135504688632771375L)
            @Override
            public void isConnected(boolean connected) {

                // The result arrives later through a callback, so the activity may already be
                // gone; in that case nothing is shown.
                if (activity.isDestroyed()) {
                    return;
                }

                if (!connected) {

                    // A disconnected state stays silent when the caller passed false or when
                    // WatchApp.runStandalone reports true for this activity.
                    if (checkPhoneConnected && !WatchApp.runStandalone(activity)) {
                        Toast.makeText(activity, R.string.watch_disconnected, Toast.LENGTH_LONG).show();
                    }

                } else {

                    // Versions already known to be incompatible: the message text depends on
                    // whether VersionHelper reports Android Wear 2.
                    if (Connection.areIncompatibleVersions(activity)) {
                        if (VersionHelper.isAndroidWear2(activity)) {
                            Toast.makeText(activity, R.string.watch_version_incompatible_aw2, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, R.string.watch_version_incompatible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one; the check runs 2000 ms after the
                        // ping.
                        Connection.send(activity, PING);
                        // wait for ping to respond to check if incompatible versions
                        new Handler().postDelayed(new Runnable() {
                            @MethodMetadata(method=818599679505630120L)
                            @Override
                            public void run() {
                                // Same version check and message choice as above; if the versions
                                // still look compatible after the delay, no toast is shown.
                                if (Connection.areIncompatibleVersions(activity)) {
                                    if (VersionHelper.isAndroidWear2(activity)) {
                                        Toast.makeText(activity, R.string.watch_version_incompatible_aw2,
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(activity, R.string.watch_version_incompatible,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }, 2000);
                    }
                }
            }
        });
    }
}
