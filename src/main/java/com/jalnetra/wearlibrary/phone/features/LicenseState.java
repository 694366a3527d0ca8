/*
 * Keeps the licence as two booleans, Licensed and FlatBundle, in the Licenses preferences and
 * exchanges them with the watch as a pair of booleans in that order. Static methods read and set
 * the state for any caller; the registered instance answers queries from a node and takes over
 * updates from the watch. Nothing received from the watch clears either flag: updates only ever
 * raise the state.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetra.wearlibrary.phone.connection.Connection;

import java.io.IOException;

/**
 * The phone's licence state, kept in the same "Licenses" preferences as the watch's, and exchanged
 * with the watch on the same paths: a query is answered with the state, and becoming licensed is
 * told to the watch.
 */
public class LicenseState implements Connection.Protocol {

    private static final String UPDATE_LICENSE = "/license_update";
    private static final String QUERY_LICENSE = "/license_query";

    private Context context;

    public static boolean isFullVersion(Context context) {
        return prefs(context).getBoolean("Licensed", false);
    }

    public static boolean isFlatBundle(Context context) {
        return prefs(context).getBoolean("FlatBundle", false);
    }

    /**
     * The old value is read before the commit so that only a change from unlicensed to licensed
     * sends an update; setting it again or clearing it sends nothing.
     */
    public static void setFullVersion(Context context, boolean fullVersion) {
        boolean wasFullVersion = isFullVersion(context);
        prefs(context).edit().putBoolean("Licensed", fullVersion).commit();
        if (fullVersion && !wasFullVersion) {
            // Sent with a null node id, unlike a query's answer, which goes to the asking node.
            sendLicenseInfo(context, null);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Licenses", Context.MODE_PRIVATE);
    }

    private static void sendLicenseInfo(final Context context, String nodeId) {
        Connection.sendTo(context, nodeId, UPDATE_LICENSE, new Connection.MessageDataProvider() {
            @Override
            public void fillData(Connection.MessageOutputStream out) throws IOException {
                // Both flags are read when the message is filled, so the update carries the stored
                // state at send time, in the order the watch reads it.
                out.writeBoolean(isFullVersion(context));
                out.writeBoolean(isFlatBundle(context));
            }
        });
    }

    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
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
            case QUERY_LICENSE:
                sendLicenseInfo(context, nodeId);
                break;
            case UPDATE_LICENSE:
                // the watch's state is taken over when it is licensed, as the watch does with the phone's
                boolean licensed = in.readBoolean();
                boolean flatBundle = in.readBoolean();
                // A pair of false values leaves the stored state alone. FlatBundle is ORed with
                // the stored value, so a stored true survives an update of licensed true,
                // flatBundle false.
                if (licensed || flatBundle) {
                    // Written directly rather than through setFullVersion, so taking over the
                    // watch's state sends no update back to it.
                    prefs(context).edit().putBoolean("Licensed", true)
                            .putBoolean("FlatBundle", flatBundle || isFlatBundle(context)).commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
    }
}
