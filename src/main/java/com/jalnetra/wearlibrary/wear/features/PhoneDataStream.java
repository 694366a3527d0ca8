/*
 * All state lives in two maps touched only on handler's thread: the public methods and progress
 * post runnables rather than changing them directly. load marks the key as loading, reports, and
 * sends the selector to the phone. The phone's DATA_STREAM channel then goes to receive on its own
 * thread. receive writes a ".part" file, posts each percent change through progress, and renames
 * the file to a name taken from the SHA-1 of the key. It finally posts a null progress, which ends
 * the loading state and reports the final result.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnetra.wearlibrary.wear.connection.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the phone's file for a selector onto the watch: asks the phone to open the stream, stores
 * what the channel brings in a file kept for the selector, and tells the callbacks of the selector
 * the progress. A callback stays until its activity is finished; one without an activity is
 * dropped once the copy is loaded or not loading.
 */
public class PhoneDataStream implements Connection.Protocol {

    private static final String OPEN_DATA_STREAM = "/phonedatastream_open_stream";
    private static final String DATA_STREAM = "/phonedatastream_stream";

    public interface PhoneDataStreamCallback {
        Context getContext();

        void isNotLoading();

        void isLoading(int percent);

        void isLoaded(File file);
    }

    private Context context;
    private Handler handler;
    /**
     * A key present here means a copy was asked for or is under way, with the last percent
     * reached; an absent key means idle.
     */
    private final Map<String, Integer> loading = new HashMap<>();
    /**
     * Callbacks per selector key; report prunes them.
     */
    private final Map<String, List<PhoneDataStreamCallback>> callbacks = new HashMap<>();

    /** Tells the callback the selector's state now and on every change. */
    public static void query(Context context, final Serializable selector, final PhoneDataStreamCallback callback) {
        // The handler comes from the registered instance, so the map changes run on the thread
        // that ran init.
        final PhoneDataStream stream = Connection.get(context, PhoneDataStream.class);
        stream.handler.post(new Runnable() {
            @Override
            public void run() {
                String key = PhoneData.key(selector);
                List<PhoneDataStreamCallback> list = stream.callbacks.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    stream.callbacks.put(key, list);
                }
                // There is no check for duplicates here: adding one callback twice means it gets
                // every report twice.
                list.add(callback);
                // The immediate report gives the new callback the current state; a callback
                // without an activity is already removed by it when the key is idle.
                stream.report(key);
            }
        });
    }

    /** Starts copying the selector's file from the phone, unless it is stored or on its way. */
    public static void load(Context context, final Serializable selector) {
        final PhoneDataStream stream = Connection.get(context, PhoneDataStream.class);
        stream.handler.post(new Runnable() {
            @Override
            public void run() {
                String key = PhoneData.key(selector);
                // A second load while a copy is at 40%, or after the file is stored, does nothing;
                // to copy again, call remove first.
                if (stream.loading.containsKey(key) || stream.file(key).exists()) {
                    return;
                }
                // Setting 0 before sending makes callbacks see isLoading(0) at once, and blocks
                // repeated loads until receive posts its null progress.
                stream.loading.put(key, 0);
                stream.report(key);
                Connection.send(stream.context, OPEN_DATA_STREAM, new Connection.MessageDataProvider() {
                    @Override
                    public void fillData(Connection.MessageOutputStream out) throws IOException {
                        out.writeObject(selector);
                    }
                });
            }
        });
    }

    /** Drops the stored file of the selector. */
    public static void remove(Context context, final Serializable selector) {
        final PhoneDataStream stream = Connection.get(context, PhoneDataStream.class);
        stream.handler.post(new Runnable() {
            @Override
            public void run() {
                String key = PhoneData.key(selector);
                // After the delete, report tells idle callbacks isNotLoading and drops those
                // without an activity.
                stream.file(key).delete();
                stream.report(key);
            }
        });
    }

    /** The stored file of the selector, null if there is none. */
    public static File getFile(Context context, Serializable selector) {
        // This method runs on the caller's thread and reads only the file system, not the maps.
        File file = Connection.get(context, PhoneDataStream.class).file(PhoneData.key(selector));
        return file.exists() ? file : null;
    }

    private File file(String key) {
        try {
            // BigInteger(1, digest) reads the 20 digest bytes as a positive number, and %040x
            // zero-pads it, so a digest starting with a zero byte still gives a 40-digit name.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.ISO_8859_1));
            return new File(new File(context.getFilesDir(), "phonedatastream"), String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the selector's callbacks its state; runs on the handler's thread. */
    private void report(String key) {
        List<PhoneDataStreamCallback> list = callbacks.get(key);
        if (list == null) {
            return;
        }
        Integer percent = loading.get(key);
        File file = file(key);
        // The loop runs over a copy because callbacks are removed while looping.
        for (PhoneDataStreamCallback callback : new ArrayList<>(list)) {
            Context owner = callback.getContext();
            boolean activity = owner instanceof Activity;
            // A callback whose activity is finishing or destroyed is dropped without being called.
            if (activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed())) {
                list.remove(callback);
            } else if (percent != null) {
                callback.isLoading(percent);
            } else {
                // Once the key is idle, a callback without an activity gets this one final state
                // and is removed.
                if (!activity) {
                    list.remove(callback);
                }
                if (file.exists()) {
                    callback.isLoaded(file);
                } else {
                    callback.isNotLoading();
                }
            }
        }
        // An emptied list is removed, so later reports for the key return early.
        if (list.isEmpty()) {
            callbacks.remove(key);
        }
    }

    /**
     * A null percent means the copy ended, whether it succeeded or failed. The map change is
     * posted, so the receive thread never touches the maps.
     */
    private void progress(final String key, final Integer percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (percent == null) {
                    loading.remove(key);
                } else {
                    loading.put(key, percent);
                }
                report(key);
            }
        });
    }

    private void receive(Connection.ChannelInputStream in) {
        // These are declared outside the try, so the catch can delete the partial file and the
        // last step can clear the loading state.
        String key = null;
        File part = null;
        try {
            // The channel starts with the selector as an object and the length as a long, followed
            // by the raw bytes.
            key = PhoneData.key((Serializable) in.readObject());
            long length = in.readLong();
            File file = file(key);
            file.getParentFile().mkdirs();
            // Bytes go to the ".part" file, and the stored name appears only through the rename
            // after all the bytes arrived, so getFile and load don't see a half-written copy under
            // it.
            part = new File(file.getPath() + ".part");
            byte[] buffer = new byte[8192];
            long done = 0;
            int percent = 0;
            try (OutputStream out = new FileOutputStream(part)) {
                while (done < length) {
                    int count = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
                    if (count < 0) {
                        throw new IOException("Stream ended early");
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    // Progress is posted only when the whole percent changes. With 1,000,000 bytes
                    // and 8192-byte reads, the first read gives 0 and posts nothing, and the
                    // second reaches 16384 bytes and posts 1. A length of 0 skips the loop, so it
                    // never divides.
                    if ((int) (done * 100 / length) != percent) {
                        percent = (int) (done * 100 / length);
                        progress(key, percent);
                    }
                }
            }
            in.close();
            // A failed rename throws, and the catch then deletes the ".part" file.
            if (!part.renameTo(file)) {
                throw new IOException("Cannot store " + file);
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.w("PhoneDataStream", "Copy failed", e);
            // part is still null when reading the header failed, so there is no file to delete.
            if (part != null) {
                part.delete();
            }
        }
        // Once the selector was read, the loading entry is cleared on success or failure, and the
        // callbacks then get isLoaded or isNotLoading.
        if (key != null) {
            progress(key, null);
        }
    }

    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
        // The no-argument Handler binds to the looper of the thread calling init; report and every
        // callback run there.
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
    }

    @Override
    public void onChannelOpened(String nodeId, String path, final Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
        switch (path) {
            case DATA_STREAM:
                // The copy runs on its own thread, so the channel callback returns while receive
                // reads the stream.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(in);
                    }
                }, "PhoneDataStream").start();
                break;
            default:
                break;
        }
    }
}
