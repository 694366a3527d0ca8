// Stand-in for Google Play Services Wearable's WearableListenerService: the service that receives a
// node's messages, channels and peer changes (delivered by the in-process link in Wearable).
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onChannelOpened(Channel channel) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    void attachForDelivery(Context base) {
        attachBaseContext(base);
        onCreate();
    }
}
