/*
 * Answers the watch's connectivity query by sending an update message back to the asking node,
 * built from the phone's ConnectivityManager, TelephonyManager and WifiManager at the moment the
 * message is filled. It keeps no state beyond the context from init, does nothing on connect,
 * disconnect or channels, and ignores every other path.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.jalnetra.wearlibrary.phone.connection.Connection;

import java.io.IOException;

/**
 * The phone's side of the connectivity status: answers the watch's query with the phone's network,
 * its five fields in the order and types the watch reads them.
 */
public class ConnectivityStatus implements Connection.Protocol {

    /**
     * Paths shared with the watch: it queries on the first and reads the reply on the second.
     */
    private static final String QUERY_CONNECTIVITY = "/connectivity_query";
    private static final String UPDATE_CONNECTIVITY = "/connectivity_update";

    private Context context;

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
            case QUERY_CONNECTIVITY:
                // The reply goes to nodeId, the node that asked, and its fields are read inside
                // fillData, so they describe the network at send time.
                Connection.sendTo(context, nodeId, UPDATE_CONNECTIVITY, new Connection.MessageDataProvider() {
                    @Override
                    public void fillData(Connection.MessageOutputStream out) throws IOException {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        // -1, as the watch starts with, while the phone has no connected network
                        int networkType = activeNetwork != null && activeNetwork.isConnected() ? activeNetwork.getType() : -1;
                        // the phone's own signal level is readable from API 28; 0 bars before
                        SignalStrength signalStrength = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? telephonyManager.getSignalStrength() : null;

                        // Wire order is fixed: active network type, telephony network type, Wi-Fi
                        // level, cellular level, Wi-Fi flag; the watch reads the same order and
                        // types, so reordering or retyping a field breaks its reader.
                        out.writeInt(networkType);
                        out.writeInt(telephonyManager.getNetworkType());
                        // calculateSignalLevel with 5 levels maps the RSSI onto 0 through 4: a
                        // strong link gives 4, one at the weak end 0.
                        out.writeInt(WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5));
                        out.writeInt(signalStrength != null ? signalStrength.getLevel() : 0);
                        // True only when the connected network is Wi-Fi; with no connection
                        // networkType is -1 and this is false.
                        out.writeBoolean(networkType == ConnectivityManager.TYPE_WIFI);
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
}
