/*
 * Sends a serializable action object to the connection on the EXECUTE path through a static helper
 * that looks up the instance registered with Connection. Incoming messages and channels are
 * ignored, so the code only sends.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;

import com.jalnetra.wearlibrary.phone.connection.Connection;

import java.io.Serializable;

public class WearActions implements Connection.Protocol {

    private static final String EXECUTE = "/wearaction_execute";

    private Context context;

    /**
     * Keeps the context that the instance execute method passes to Connection.send.
     */
    @Override
    public void init(Context context, Connection controller) {
        this.context = context;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMessageReceived(String node, String event,
            Connection.MessageInputStream eventStream) throws Exception {

    }

    @Override
    public void onChannelOpened(String node, String event,
            Connection.ChannelInputStream channelIn, Connection.ChannelOutputStream channelOut)
            throws Exception {

    }

    /**
     * Resolves the shared instance for this context, then sends through it.
     */
    public static void execute(Context context, Serializable action) {
        WearActions wearActions = Connection.get(context, WearActions.class);
        wearActions.execute(action);
    }

    private void execute(Serializable action) {
        Connection.send(context, EXECUTE, action);
    }
}
