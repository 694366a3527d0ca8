/*
 * Lets a connected node ask this device to grant another app read access to a content URI. On a
 * GRANT_PERMISSION message it reads a package name and a URI, then calls
 * Context.grantUriPermission with the read flag. Other events and channels are ignored.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnetra.wearlibrary.phone.connection.Connection;

public class WearIntents implements Connection.Protocol {

    private static final String GRANT_PERMISSION = "/wear_apps_grant_permission";

    private Context context;

    /**
     * Keeps the context needed later for grantUriPermission.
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

        switch (event) {
        case GRANT_PERMISSION:

            // The sender must write the package name first and then the URI, since the fields are
            // read in that order.
            String targetPackage = eventStream.readUTF();
            Uri uri = eventStream.readUri();
            // Only read access is granted; no write flag is passed.
            context.grantUriPermission(targetPackage, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            break;
        default:
            break;
        }
    }

    @Override
    public void onChannelOpened(String node, String event,
            Connection.ChannelInputStream channelIn, Connection.ChannelOutputStream channelOut)
            throws Exception {

    }

}
