/*
 * Every access to the callbacks map runs on one handler's thread: query and deliver only post
 * runnables. query files the callback under the key of the serialized selector, replacing an older
 * one of the same class and context. It then either runs the loader locally (standalone) or sends
 * QUERY. A RESULT message, or the local loader's result, reaches deliver with the same key, and
 * deliver calls and prunes the waiting callbacks.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the phone for the data of a selector and hands the answer to the callback on the main
 * thread. A callback stays for the answers the phone pushes later for the same selector (a reload)
 * until its activity is finished; a callback without an activity gets one answer. A watch running
 * standalone runs the phone's loader itself.
 */
public class PhoneData implements Connection.Protocol {

    private static final String QUERY = "/phonedata_query";
    private static final String RESULT = "/phonedata_result";

    public interface PhoneDataCallback<T> {
        Context getContext();

        void onDataReceived(T data);
    }

    private Context context;
    private Handler handler;
    /**
     * Maps a selector key to the callbacks waiting for it; it is read and changed only inside
     * runnables posted to handler, so it needs no locking.
     */
    private final Map<String, List<PhoneDataCallback>> callbacks = new HashMap<>();

    public static <T> void query(Context context, Serializable selector, PhoneDataCallback<T> callback) {
        Connection.get(context, PhoneData.class).query(selector, callback);
    }

    private void query(final Serializable selector, final PhoneDataCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String key = key(selector);
                List<PhoneDataCallback> waiting = callbacks.get(key);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    callbacks.put(key, waiting);
                }
                // The loop runs backwards, so a removal doesn't shift entries not yet checked. A
                // callback of the same class with the same context replaces the older one; for
                // example, the same anonymous class querying twice from one activity stays
                // registered once.
                for (int i = waiting.size() - 1; i >= 0; i--) {
                    if (waiting.get(i).getClass() == callback.getClass() && waiting.get(i).getContext() == callback.getContext()) {
                        waiting.remove(i);
                    }
                }
                waiting.add(callback);

                // In standalone mode the result comes from the loader in this process and goes
                // through deliver, just like an answer from the phone.
                if (WatchApp.runStandalone(context)) {
                    com.jalnetra.wearlibrary.phone.features.PhoneData.load(selector, false,
                            new com.jalnetra.wearlibrary.phone.features.PhoneData.ResultHandler() {
                                @Override
                                public void onResult(Serializable selector, Object data) {
                                    deliver(key, data);
                                }
                            });
                } else {
                    // Otherwise the selector goes to the phone with writeObject, and the answer
                    // arrives later as a RESULT message.
                    Connection.send(context, QUERY, new Connection.MessageDataProvider() {
                        @Override
                        public void fillData(Connection.MessageOutputStream out) throws IOException {
                            out.writeObject(selector);
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(final String key, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PhoneDataCallback> waiting = callbacks.get(key);
                if (waiting == null) {
                    return;
                }
                // The loop runs over a copy because callbacks are removed from the list while
                // looping.
                for (PhoneDataCallback callback : new ArrayList<>(waiting)) {
                    Context owner = callback.getContext();
                    // A callback whose activity is finishing or destroyed is dropped without being
                    // called.
                    if (owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed())) {
                        waiting.remove(callback);
                        continue;
                    }
                    // A callback without an activity is removed before it is called, so it gets
                    // exactly one answer.
                    if (!(owner instanceof Activity)) {
                        waiting.remove(callback);
                    }
                    callback.onDataReceived(data);
                }
                // An emptied list is removed, so a later result for the key stops at the null
                // check above.
                if (waiting.isEmpty()) {
                    callbacks.remove(key);
                }
            }
        });
    }

    /** Selectors are matched by their serialized form: they don't implement equals. */
    static String key(Serializable selector) {
        // ISO-8859-1 maps each byte to one char, so two selectors share a key exactly when their
        // serialized bytes are equal.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(selector);
            out.close();
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            // A selector that cannot be serialized reaches the caller as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
        // The no-argument Handler binds to the looper of the thread that calls init, and every
        // callback runs there.
        this.handler = new Handler();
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
            case RESULT:
                // A result holds the selector and then the data, both written as objects.
                Serializable selector = (Serializable) in.readObject();
                // The key is rebuilt from the returned selector, so it matches the key query
                // stored if the selector serializes to the same bytes.
                deliver(key(selector), in.readObject());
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
