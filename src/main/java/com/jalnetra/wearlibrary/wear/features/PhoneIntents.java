/*
 * Sends requests from the watch to the phone app over Connection, each under one of four fixed
 * paths. installPhoneApp first checks the connection and falls back to the watch's own store.
 * openActivity and showShareActivityChooser send one message whose body is written field by field,
 * so the phone must read the fields in the same order. showShareActivityChooserStandalone opens a
 * channel instead and streams the subject, text, file name and file bytes. The Protocol callbacks
 * have empty bodies, so this class holds no state and receives nothing.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.jalnetra.wearlibrary.wear.connection.Connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens things on the phone: an activity of the phone app with extras, the app's store page, the
 * share chooser for a phone file or for a watch file sent over.
 */
public class PhoneIntents implements Connection.Protocol {

    /**
     * Message and channel paths; the phone side must listen on the same strings.
     */
    private static final String OPEN_ACTIVITY = "/phoneintents_open_activity";
    private static final String INSTALL_APP = "/phoneintents_install_app";
    private static final String SHARE = "/phoneintents_share";
    private static final String SHARE_FILE = "/phoneintents_share_file";

    /** Opens the app's store page on the phone, or the watch's store when no phone app answers. */
    public static void installPhoneApp(final Context context) {
        Connection.checkConnection(context, new Connection.ConnectionCallback() {
            @Override
            public void isConnected(boolean connected) {
                // When connected, the phone gets INSTALL_APP with no body, and nothing opens on
                // the watch.
                if (connected) {
                    Connection.send(context, INSTALL_APP);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                // The callback holds only a Context, which may not be an Activity, and starting an
                // activity from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("PhoneIntents", "No store on the watch", e);
                }
            }
        });
    }

    /** Opens the phone app's activity with the extras (each value Serializable). */
    public static void openActivity(Context context, final String className, final Map<String, Object> extras) {
        Connection.send(context, OPEN_ACTIVITY, new Connection.MessageDataProvider() {
            @Override
            public void fillData(Connection.MessageOutputStream out) throws IOException {
                out.writeUTF(className);
                // Copying into a HashMap makes the written object a Serializable HashMap whatever
                // Map type the caller passed, and a null map is sent as an empty one.
                out.writeObject(new HashMap<>(extras != null ? extras : new HashMap<String, Object>()));
            }
        });
    }

    public static void showShareActivityChooser(Context context, final String subject, final String text, final Uri phoneFileUri) {
        Connection.send(context, SHARE, new Connection.MessageDataProvider() {
            @Override
            public void fillData(Connection.MessageOutputStream out) throws IOException {
                // The three fields are always written, with null sent as an empty string, so the
                // body layout does not change.
                out.writeUTF(subject != null ? subject : "");
                out.writeUTF(text != null ? text : "");
                out.writeUTF(phoneFileUri != null ? phoneFileUri.toString() : "");
            }
        });
    }

    /** Sends the watch file to the phone and shares it there. */
    public static void showShareActivityChooserStandalone(final Context context, final String subject, final String text, final Uri wearFileUri) {
        Connection.openChannelTo(context, null, SHARE_FILE, new Connection.ChannelDataProvider() {
            @Override
            public void onChannelOpened(String nodeId, Connection.ChannelInputStream in, final Connection.ChannelOutputStream out) {
                // Reading the file and writing to the channel are blocking I/O, so both run on a
                // new thread rather than inside the channel callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream file = context.getContentResolver().openInputStream(wearFileUri)) {
                            // The whole file is buffered in memory first, because out.write below
                            // takes the byte count along with the stream.
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            for (int count; (count = file.read(buffer)) != -1; ) {
                                bytes.write(buffer, 0, count);
                            }
                            out.writeUTF(subject != null ? subject : "");
                            out.writeUTF(text != null ? text : "");
                            // The phone gets the URI's last segment as the file name, e.g.
                            // "photo.jpg" for ".../docs/photo.jpg", and "file" when the URI has no
                            // path.
                            out.writeUTF(wearFileUri.getLastPathSegment() != null ? wearFileUri.getLastPathSegment() : "file");
                            out.write(new ByteArrayInputStream(bytes.toByteArray()), bytes.size());
                            // Closing the output ends the channel data after the file bytes.
                            out.close();
                        } catch (IOException e) {
                            // A failed read or write is only logged; the caller gets no result.
                            Log.w("PhoneIntents", "File not sent to the phone", e);
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void init(Context context, Connection connection) {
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
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
    }
}
