/*
 * Handles requests from the watch: one message opens a named activity of this app with extras, one
 * opens the app's store page, one shares text and an optional URI, and a channel carries a file
 * that is saved to the cache and then shared. Each action ends in start, which launches the intent
 * in a new task and only logs when no activity handles it. Unknown paths are ignored.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.jalnetra.wearlibrary.phone.connection.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * The phone's end of the watch's PhoneIntents: opens the activity the watch names with its extras,
 * the app's store page, and the share chooser for a phone file or for a file the watch sends.
 */
public class PhoneIntents implements Connection.Protocol {

    private static final String OPEN_ACTIVITY = "/phoneintents_open_activity";
    private static final String INSTALL_APP = "/phoneintents_install_app";
    private static final String SHARE = "/phoneintents_share";
    private static final String SHARE_FILE = "/phoneintents_share_file";

    private Context context;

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
    @SuppressWarnings("unchecked")
    public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream in) throws Exception {
        switch (path) {
            case OPEN_ACTIVITY: {
                // setClassName with this context resolves the class inside this app's package; the
                // message carries the class name first, then a map of extras.
                Intent intent = new Intent().setClassName(context, in.readUTF());
                for (Map.Entry<String, Object> extra : ((Map<String, Object>) in.readObject()).entrySet()) {
                    // Each extra value is put as a Serializable, whatever its type.
                    intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
                }
                start(intent);
                break;
            }
            case INSTALL_APP:
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                break;
            case SHARE: {
                String subject = in.readUTF();
                String text = in.readUTF();
                String uri = in.readUTF();
                // An empty string means no URI, giving a text-only share.
                share(subject, text, uri.length() == 0 ? null : Uri.parse(uri));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onChannelOpened(String nodeId, String path, final Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
        switch (path) {
            case SHARE_FILE:
                // Read on a new thread, since reading the whole file from the channel blocks until
                // it arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String subject = in.readUTF();
                            String text = in.readUTF();
                            // Only the last component of the sent name is kept, so directory parts
                            // are dropped: a/b.txt becomes shared/b.txt in the cache directory.
                            File file = new File(new File(context.getCacheDir(), "shared"), new File(in.readUTF()).getName());
                            file.getParentFile().mkdirs();
                            // Channel layout: subject, text, file name, then the byte count and
                            // that many bytes.
                            long left = in.readLong();
                            byte[] buffer = new byte[8192];
                            try (OutputStream fileOut = new FileOutputStream(file)) {
                                while (left > 0) {
                                    // Reads at most the buffer size and never past the announced
                                    // count; 20000 bytes arrive in reads of at most 8192, 8192 and
                                    // 3616.
                                    int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                                    if (count < 0) {
                                        // A stream ending before the count is reached abandons the
                                        // share; the exception is logged below.
                                        throw new IOException("Shared file ended early");
                                    }
                                    fileOut.write(buffer, 0, count);
                                    left -= count;
                                }
                            }
                            in.close();
                            // The authority is this package name plus .fileprovider; getUriForFile
                            // throws IllegalArgumentException when no FileProvider with that
                            // authority covers the shared folder.
                            share(subject, text, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                        } catch (IOException | IllegalArgumentException e) {
                            Log.w("PhoneIntents", "Shared file not received", e);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    private void share(String subject, String text, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        String type = null;
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            type = context.getContentResolver().getType(uri);
        }
        intent.setType(type != null ? type : uri != null ? "*/*" : "text/plain");
        start(Intent.createChooser(intent, subject));
    }

    private void start(Intent intent) {
        // Needed because context need not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PhoneIntents", "Nothing opens " + intent, e);
        }
    }
}
