package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.util.Log;

import com.jalnetra.util.ExecutionQueue;
import com.jalnetra.wearlibrary.phone.connection.Connection;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the watch's data queries: the loader registered for a selector's class loads the data
 * (on its queue when given) and the result goes back to the asking node. {@link #reload} pushes a
 * fresh result to the watch. The loaders are kept for the whole process, so a watch running
 * standalone can run them too.
 */
public class PhoneData implements Connection.Protocol {

    private static final String QUERY = "/phonedata_query";
    private static final String RESULT = "/phonedata_result";

    /**
     * The map is static, so registrations outlive any PhoneData instance. A second register for
     * the same class replaces the first.
     */
    private static final Map<Class<?>, Registration> registrations = new ConcurrentHashMap<>();

    private Context context;

    public interface PhoneDataLoader<S extends Serializable, D> {
        D loadData(S selector, boolean isPhone) throws Exception;
    }

    /** Receives a loader's result. */
    public interface ResultHandler {
        void onResult(Serializable selector, Object data);
    }

    private static class Registration {
        ExecutionQueue queue;
        PhoneDataLoader loader;
    }

    /**
     * Registrations are keyed by the exact class: load looks up selector.getClass(), so a subclass
     * of selectorClass finds no loader.
     */
    public static <S extends Serializable, D> void register(Context context, Class<S> selectorClass, int cacheVersion,
            long cacheTime, ExecutionQueue queue, PhoneDataLoader<S, D> loader) {
        Registration registration = new Registration();
        registration.queue = queue;
        registration.loader = loader;
        registrations.put(selectorClass, registration);
    }

    /** Loads the selector's data again and pushes it to the watch. */
    public static void reload(Context context, Serializable selector) {
        // Without a PhoneData from Connection, reload does nothing.
        PhoneData phoneData = Connection.get(context, PhoneData.class);
        if (phoneData != null) {
            // No node asked, so the node id is null and the result goes out unasked.
            phoneData.answer(null, selector);
        }
    }

    /**
     * Runs the loader registered for the selector's class, on its queue when it has one, and hands
     * the result on; nothing happens when there is no loader or it fails.
     */
    @SuppressWarnings("unchecked")
    public static void load(final Serializable selector, final boolean isPhone, final ResultHandler handler) {
        final Registration registration = registrations.get(selector.getClass());
        if (registration == null) {
            Log.w("PhoneData", "No loader for " + selector.getClass().getName());
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Object data;
                try {
                    data = registration.loader.loadData(selector, isPhone);
                } catch (Exception e) {
                    Log.w("PhoneData", "Loading " + selector.getClass().getName() + " failed", e);
                    return;
                }
                // data may be null and is passed on exactly as loaded.
                handler.onResult(selector, data);
            }
        };
        // With no queue, the loader runs on the caller's thread, and onResult is called before
        // load returns.
        if (registration.queue != null) {
            registration.queue.post(run);
        } else {
            run.run();
        }
    }

    private void answer(final String nodeId, Serializable selector) {
        // isPhone is true here because this load runs on the phone.
        load(selector, true, new ResultHandler() {
            @Override
            public void onResult(final Serializable selector, final Object data) {
                Connection.sendTo(context, nodeId, RESULT, new Connection.MessageDataProvider() {
                    @Override
                    public void fillData(Connection.MessageOutputStream out) throws IOException {
                        // The selector is written first, then the data, both as objects, and the
                        // reader must take them in this order.
                        out.writeObject(selector);
                        out.writeObject(data);
                    }
                });
            }
        });
    }

    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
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
            case QUERY:
                // The selector arrives as one serialized object, and its class picks the loader.
                answer(nodeId, (Serializable) in.readObject());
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
