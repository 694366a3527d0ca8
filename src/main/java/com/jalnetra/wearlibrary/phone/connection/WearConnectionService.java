/*
 * Forwards the Wearable listener events this service receives to the phone's Connection singleton,
 * fetched with this service as context on each call; messages and channels pass on unchanged.
 */
package com.jalnetra.wearlibrary.phone.connection;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * The phone's listener service: hands the watch's messages, channels and peer changes to the phone's
 * {@link Connection}.
 */
public class WearConnectionService extends WearableListenerService {
	@Override
	public void onMessageReceived(final MessageEvent messageEvent) {
		Connection.instance(this).onMessageReceived(messageEvent);
	}

	@Override
	public void onChannelOpened(final Channel channel) {
		Connection.instance(this).onChannelOpened(channel);
	}

	@Override
	public void onPeerConnected(final Node peer) {
		// The peer node is dropped here: the connection is only told that a peer came, or in the
		// next method went.
		Connection.instance(this).onConnected();
	}

	@Override
	public void onPeerDisconnected(final Node peer) {
		Connection.instance(this).onDisconnected();
	}
}
