/*
 * Keeps two flags in the "CompanionApp" preferences: whether the phone was ever reached, and the
 * user's standalone choice. A connect event or any incoming message sets the first flag through
 * recordContact. A QUERY_STANDALONE message is answered only to the asking node. The answer is an
 * empty message whose path says whether WatchApp.runStandalone holds.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;

/**
 * Remembers whether the watch app has ever been in contact with the phone app and whether the user
 * chose to run it standalone, and tells the phone which of the two the watch app runs as.
 */
public class CompanionApp implements Connection.Protocol {

    private static final String QUERY_STANDALONE = "/companionapp_query_standalone";
    private static final String WATCHAPP_STANDALONE = "/companionapp_watchapp_standalone";
    private static final String WATCHAPP_COMPANION = "/companionapp_watchapp_companion";

    private static final String EVER_CONNECTED = "HasEverConnected";
    private static final String USER_CHOICE_STANDALONE = "UserChoiceStandalone";

    private Context context;

    public static boolean hasEverConnected(Context context) {
        return prefs(context).getBoolean(EVER_CONNECTED, false);
    }

    public static boolean userChoiceStandalone(Context context) {
        return prefs(context).getBoolean(USER_CHOICE_STANDALONE, false);
    }

    public static void setUserChoiceStandalone(Context context) {
        // commit writes synchronously, so a later userChoiceStandalone call reads the new value.
        prefs(context).edit().putBoolean(USER_CHOICE_STANDALONE, true).commit();
    }

    public static void setUserChoiceCompanion(Context context) {
        prefs(context).edit().putBoolean(USER_CHOICE_STANDALONE, false).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("CompanionApp", Context.MODE_PRIVATE);
    }

    private void recordContact() {
        // The flag is read first, so the preferences file is written once, on the first contact,
        // and not on every message.
        if (!hasEverConnected(context)) {
            prefs(context).edit().putBoolean(EVER_CONNECTED, true).commit();
        }
    }

    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
    }

    @Override
    public void onConnected() {
        recordContact();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream in) throws Exception {
        // Any message from the phone counts as contact, even on paths this feature ignores.
        recordContact();
        switch (path) {
            case QUERY_STANDALONE:
                // The answer goes only to the node that asked, and it carries no data; the chosen
                // path is the whole reply.
                Connection.sendTo(context, nodeId,
                        WatchApp.runStandalone(context) ? WATCHAPP_STANDALONE : WATCHAPP_COMPANION, null);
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
