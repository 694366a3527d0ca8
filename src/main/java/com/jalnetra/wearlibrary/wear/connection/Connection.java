package com.jalnetra.wearlibrary.wear.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.jalnetra.wearlibrary.wear.util.ApiFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's end of the link to the phone: one node advertising the watch capability, holding the
 * registered protocol features. Messages and channels from the phone reach it through
 * {@link WearConnectionService}; every feature sees every incoming path with the sender's node id.
 * A message carries the sender's protocol version ahead of the feature's payload.
 */
public class Connection {
    private static final String TAG = "Connection";
    private static final String LOCAL_CAPABILITY = "jalnetra_wear";

    private static Connection instance;

    private final Context context;
    private final Node node;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Class<?>, Protocol> protocols = new LinkedHashMap<>();
    private final Map<Class<?>, String> versions = new LinkedHashMap<>();
    private volatile String remoteVersion;

    private Connection(Context context) {
        this.context = context;
        this.node = Wearable.addLocalNode(context, LOCAL_CAPABILITY);
    }

    /** The watch's connection, brought up on first use. */
    public static synchronized Connection instance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new Connection(app);
        }
        return instance;
    }

    private static synchronized Connection current(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance != null && instance.context == app ? instance : null;
    }

    /** Registers the watch features. */
    public static void addApi(Context context) {
        ApiFactory.addApi(context);
    }

    /** Creates the feature and inits it on a thread with a Looper (this one, or the main thread). */
    public static void add(Context context, Class<? extends Protocol> klass) {
        final Connection connection = instance(context);
        final Protocol protocol;
        try {
            protocol = klass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(klass.getName(), e);
        }
        synchronized (connection.protocols) {
            connection.protocols.put(klass, protocol);
        }
        if (Looper.myLooper() != null) {
            protocol.init(connection.context, connection);
        } else {
            connection.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    protocol.init(connection.context, connection);
                }
            });
        }
    }

    /** The registered instance of the feature, null if none. */
    public static <T extends Protocol> T get(Context context, Class<T> klass) {
        Connection connection = current(context);
        if (connection == null) {
            return null;
        }
        synchronized (connection.protocols) {
            return klass.cast(connection.protocols.get(klass));
        }
    }

    public static void addProtocolVersion(Context context, Class<?> klass, String version) {
        Connection connection = instance(context);
        synchronized (connection.versions) {
            connection.versions.put(klass, version);
        }
    }

    /** True once a message from the phone showed protocol versions other than the watch's. */
    public static boolean areIncompatibleVersions(Context context) {
        Connection connection = current(context);
        return connection != null && connection.remoteVersion != null
                && !connection.remoteVersion.equals(connection.localVersion());
    }

    /** Tells the callback, on the main thread, whether a phone node is reachable. */
    public static void checkConnection(Context context, final ConnectionCallback callback) {
        Connection connection = current(context);
        final boolean connected = connection != null
                && !Wearable.getCapableNodes(connection.context, ConnectionProperties.OTHER_CAPABILITY).isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.isConnected(connected);
            }
        });
    }

    public static void send(Context context, String path) {
        sendTo(context, null, path, null);
    }

    /** Sends the strings, each written with writeUTF. */
    public static void send(Context context, String path, final String... args) {
        sendTo(context, null, path, new MessageDataProvider() {
            @Override
            public void fillData(MessageOutputStream out) throws IOException {
                for (String arg : args) {
                    out.writeUTF(arg);
                }
            }
        });
    }

    /** Sends the object with writeObject; a single String goes with writeUTF, as the String... form does. */
    public static void send(Context context, String path, final Serializable object) {
        sendTo(context, null, path, new MessageDataProvider() {
            @Override
            public void fillData(MessageOutputStream out) throws IOException {
                if (object instanceof String) {
                    out.writeUTF((String) object);
                } else {
                    out.writeObject(object);
                }
            }
        });
    }

    public static void send(Context context, String path, MessageDataProvider provider) {
        sendTo(context, null, path, provider);
    }

    /** Sends to the node, or to every phone node when nodeId is null; dropped when none is reachable. */
    public static void sendTo(Context context, String nodeId, String path, MessageDataProvider provider) {
        Connection connection = current(context);
        if (connection == null) {
            return;
        }
        byte[] data;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            MessageOutputStream out = new MessageOutputStream(bytes);
            out.writeUTF(connection.localVersion());
            if (provider != null) {
                provider.fillData(out);
            }
            out.close();
            data = bytes.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "Message " + path + " not sent", e);
            return;
        }
        for (String target : connection.targets(nodeId)) {
            try {
                Wearable.sendMessage(connection.node, target, path, data);
            } catch (IOException e) {
                Log.w(TAG, "Message " + path + " not sent to " + target, e);
            }
        }
    }

    /** Opens a channel to the node (the first phone node when null) and hands its streams to the provider. */
    public static void openChannelTo(Context context, String nodeId, String path, ChannelDataProvider provider) {
        Connection connection = current(context);
        if (connection == null) {
            return;
        }
        List<String> targets = connection.targets(nodeId);
        if (targets.isEmpty()) {
            Log.w(TAG, "Channel " + path + " not opened: no phone");
            return;
        }
        try {
            Channel channel = Wearable.openChannel(connection.node, targets.get(0), path);
            provider.onChannelOpened(targets.get(0), new ChannelInputStream(channel.getInputStream()),
                    new ChannelOutputStream(channel.getOutputStream()));
        } catch (Exception e) {
            Log.w(TAG, "Channel " + path + " failed", e);
        }
    }

    private List<String> targets(String nodeId) {
        if (nodeId != null) {
            return Collections.singletonList(nodeId);
        }
        List<String> ids = new ArrayList<>();
        for (Node peer : Wearable.getCapableNodes(context, ConnectionProperties.OTHER_CAPABILITY)) {
            ids.add(peer.getId());
        }
        return ids;
    }

    private String localVersion() {
        synchronized (versions) {
            List<String> values = new ArrayList<>(versions.values());
            Collections.sort(values);
            return values.toString();
        }
    }

    private List<Protocol> protocols() {
        synchronized (protocols) {
            return new ArrayList<>(protocols.values());
        }
    }

    public void onMessageReceived(MessageEvent event) {
        byte[] data = event.getData();
        try {
            remoteVersion = new MessageInputStream(new ByteArrayInputStream(data)).readUTF();
        } catch (IOException e) {
            Log.w(TAG, "Unreadable message " + event.getPath(), e);
            return;
        }
        for (Protocol protocol : protocols()) {
            try {
                MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(data));
                in.readUTF();
                protocol.onMessageReceived(event.getSourceNodeId(), event.getPath(), in);
            } catch (Exception e) {
                Log.w(TAG, protocol.getClass().getSimpleName() + " failed on " + event.getPath(), e);
            }
        }
    }

    public void onChannelOpened(Channel channel) {
        ChannelInputStream in = new ChannelInputStream(channel.getInputStream());
        ChannelOutputStream out = new ChannelOutputStream(channel.getOutputStream());
        for (Protocol protocol : protocols()) {
            try {
                protocol.onChannelOpened(channel.getNodeId(), channel.getPath(), in, out);
            } catch (Exception e) {
                Log.w(TAG, protocol.getClass().getSimpleName() + " failed on channel " + channel.getPath(), e);
            }
        }
    }

    public void onConnected() {
        for (Protocol protocol : protocols()) {
            protocol.onConnected();
        }
    }

    public void onDisconnected() {
        for (Protocol protocol : protocols()) {
            protocol.onDisconnected();
        }
    }

    /** A feature of the link; it ignores the paths it doesn't own. */
    public interface Protocol {
        void init(Context context, Connection connection);

        void onConnected();

        void onDisconnected();

        void onMessageReceived(String nodeId, String path, MessageInputStream in) throws Exception;

        void onChannelOpened(String nodeId, String path, ChannelInputStream in, ChannelOutputStream out) throws Exception;
    }

    public interface MessageDataProvider {
        void fillData(MessageOutputStream out) throws IOException;
    }

    public interface ChannelDataProvider {
        void onChannelOpened(String nodeId, ChannelInputStream in, ChannelOutputStream out) throws Exception;
    }

    public interface ConnectionCallback {
        void isConnected(boolean connected);
    }

    /** Reads a message's payload. */
    public static class MessageInputStream extends ObjectInputStream {
        public MessageInputStream(InputStream in) throws IOException {
            super(in);
        }
    }

    /** Writes a message's payload. */
    public static class MessageOutputStream extends ObjectOutputStream {
        public MessageOutputStream(OutputStream out) throws IOException {
            super(out);
        }
    }

    /** A channel's incoming bytes, unchanged; the reads match {@link ChannelOutputStream}'s writes. */
    public static class ChannelInputStream extends DataInputStream {
        public ChannelInputStream(InputStream in) {
            super(in);
        }

        /** An object written by {@link ChannelOutputStream#writeObject}. */
        public Object readObject() throws IOException, ClassNotFoundException {
            byte[] bytes = new byte[readInt()];
            readFully(bytes);
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        }
    }

    /** A channel's outgoing bytes, unchanged. */
    public static class ChannelOutputStream extends DataOutputStream {
        public ChannelOutputStream(OutputStream out) {
            super(out);
        }

        /** Writes the serialized object behind its length. */
        public void writeObject(Object object) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream objects = new ObjectOutputStream(bytes);
            objects.writeObject(object);
            objects.close();
            writeInt(bytes.size());
            bytes.writeTo(this);
            flush();
        }

        /** Writes the length, then that many bytes of the stream. */
        public void write(InputStream in, long length) throws IOException {
            writeLong(length);
            byte[] buffer = new byte[8192];
            long left = length;
            while (left > 0) {
                int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (count < 0) {
                    throw new IOException("Stream ended " + left + " bytes early");
                }
                write(buffer, 0, count);
                left -= count;
            }
            in.close();
            flush();
        }
    }
}
