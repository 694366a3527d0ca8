package com.jalnetra.wearlibrary.wear.connection;

import android.content.Context;

import com.jalnetra.wearlibrary.connection.ConnectionBase;
import com.jalnetra.wearlibrary.wear.util.ApiFactory;

import java.io.Serializable;

/**
 * The watch's end of the link to the phone: one node advertising the watch capability, holding the
 * registered protocol features (see {@link ConnectionBase}). Messages and channels from the phone reach
 * it through {@link WearConnectionService}.
 */
public class Connection extends ConnectionBase<Connection.Protocol> {
    /**
     * The capability this node advertises. The phone side is found through
     * ConnectionProperties.OTHER_CAPABILITY.
     */
    private static final String LOCAL_CAPABILITY = "jalnetra_wear";

    private static Connection instance;

    private Connection(Context context) {
        super(context, LOCAL_CAPABILITY, ConnectionProperties.OTHER_CAPABILITY, "phone");
    }

    /** The watch's connection, brought up on first use. */
    public static synchronized Connection instance(Context context) {
        Context app = appContext(context);
        // Compared by identity with the application context. A different one replaces the
        // instance, and features added to the old one are not carried over.
        if (instance == null || instance.context != app) {
            instance = new Connection(app);
        }
        return instance;
    }

    /**
     * Unlike instance(), this never creates the connection. get, send and the checks do nothing,
     * or return null or false, until something has brought it up.
     */
    private static synchronized Connection current(Context context) {
        Context app = appContext(context);
        return instance != null && instance.context == app ? instance : null;
    }

    /** Registers the watch features. */
    public static void addApi(Context context) {
        ApiFactory.addApi(context);
    }

    /** Creates the feature and inits it on a thread with a Looper (this one, or the main thread). */
    public static void add(Context context, Class<? extends Protocol> klass) {
        instance(context).addFeature(klass);
    }

    /** The registered instance of the feature, null if none. */
    public static <T extends Protocol> T get(Context context, Class<T> klass) {
        Connection connection = current(context);
        // Also null when the connection was never brought up.
        return connection != null ? connection.feature(klass) : null;
    }

    public static void addProtocolVersion(Context context, Class<?> klass, String version) {
        instance(context).putVersion(klass, version);
    }

    /** True once a message from the phone showed protocol versions other than the watch's. */
    public static boolean areIncompatibleVersions(Context context) {
        Connection connection = current(context);
        return connection != null && connection.incompatibleVersions();
    }

    /** Tells the callback, on the main thread, whether a phone node is reachable. */
    public static void checkConnection(Context context, ConnectionCallback callback) {
        // No connection is created for a check; current may give null here.
        postConnected(current(context), callback);
    }

    public static void send(Context context, String path) {
        // A null provider sends the path with no data.
        sendTo(context, null, path, null);
    }

    /** Sends the strings, each written with writeUTF. */
    public static void send(Context context, String path, String... args) {
        sendTo(context, null, path, strings(args));
    }

    /** Sends the object with writeObject; a single String goes with writeUTF, as the String... form does. */
    public static void send(Context context, String path, Serializable object) {
        sendTo(context, null, path, serializable(object));
    }

    public static void send(Context context, String path, MessageDataProvider provider) {
        sendTo(context, null, path, provider);
    }

    /** Sends to the node, or to every phone node when nodeId is null; dropped when none is reachable. */
    public static void sendTo(Context context, String nodeId, String path, MessageDataProvider provider) {
        Connection connection = current(context);
        if (connection != null) {
            // Without a connection, the message is dropped and not queued.
            connection.sendMessage(nodeId, path, provider);
        }
    }

    /** Opens a channel to the node (the first phone node when null) and hands its streams to the provider. */
    public static void openChannelTo(Context context, String nodeId, String path, ChannelDataProvider provider) {
        Connection connection = current(context);
        if (connection != null) {
            connection.openChannel(nodeId, path, provider);
        }
    }

    @Override
    protected void init(Protocol protocol) {
        // Features get the application context, not the caller's.
        protocol.init(context, this);
    }

    /** A feature of the link; it ignores the paths it doesn't own. */
    public interface Protocol extends ConnectionBase.Feature {
        void init(Context context, Connection connection);
    }
}
