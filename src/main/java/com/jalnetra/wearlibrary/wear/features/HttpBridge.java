package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;

import com.jalnetra.wearlibrary.wear.connection.Connection;

/**
 * The watch's end of the phone's HttpBridge: a channel the phone joins to the TCP port it bridges;
 * the provider gets the channel's two raw byte streams.
 */
public class HttpBridge implements Connection.Protocol {

    /**
     * Must match the phone's HttpBridge channel path.
     */
    private static final String BRIDGE_CHANNEL = "/http_bridge_channel_uncompressed";

    public static void open(Context context, Connection.ChannelDataProvider provider) {
        // A null node means the first phone node. With no connection, the provider is never
        // called.
        Connection.openChannelTo(context, null, BRIDGE_CHANNEL, provider);
    }

    /**
     * Nothing to keep: the watch only opens this channel and never accepts it.
     */
    @Override
    public void init(Context context, Connection connection) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream in) throws Exception {
    }

    @Override
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
    }
}
