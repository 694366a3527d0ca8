/*
 * Runs as a platform Wearable listener service and forwards each callback to the Connection
 * returned by Connection.instance for this service. It keeps no state of its own, so all message,
 * channel and peer handling, and any state shared between callbacks, lives in that Connection.
 */
package com.jalnetra.wearlibrary.wear.connection;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(user = true, clazz = 7528423625519049275L, container = 7528423625519049275L)
public class WearConnectionService extends WearableListenerService
{
    @Override
    public @MethodMetadata(method = -2388838698049146147L) void onMessageReceived(final MessageEvent messageEvent)
    {
        Connection.instance(this).onMessageReceived(messageEvent);
    }
    
    @Override
    public @MethodMetadata(method = -3806024559377732512L) void onChannelOpened(final Channel channel)
    {
        Connection.instance(this).onChannelOpened(channel);
    }
    
    @Override
    public @MethodMetadata(method = -3578733191623906860L) void onPeerConnected(final Node peer)
    {
        // The peer Node is dropped here: Connection is told only that some peer connected, and the
        // same holds for disconnection below.
        Connection.instance(this).onConnected();
    }
    
    @Override
    public @MethodMetadata(method = 6279518671109111000L) void onPeerDisconnected(final Node peer)
    {
        Connection.instance(this).onDisconnected();
    }
    
    static
    {
        RT.onClassInit(WearConnectionService.class);
    }
}
