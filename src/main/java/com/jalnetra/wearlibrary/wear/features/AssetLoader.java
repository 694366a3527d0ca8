/*
 * Asks the phone for asset files and stores each file the phone sends back. load sends one message
 * that names every asset with the version. The phone answers each asset on a TRANSFER_ASSET
 * channel, which onChannelOpened passes to receive on a new thread. receive reads the header,
 * copies exactly the announced number of bytes to getFile, and logs any failure. receive needs the
 * context that init stores.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;
import android.util.Log;

import com.jalnetra.wearlibrary.wear.connection.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The watch's end of the phone's AssetLoader: asks the phone for asset files of a version and
 * stores each one the phone sends (name, version, length, bytes) in the watch's files.
 */
public class AssetLoader implements Connection.Protocol {

    private static final String LOAD_ASSETS = "/assets_load";
    private static final String TRANSFER_ASSET = "/assets_loaded";

    private Context context;

    /**
     * The message is the count followed by a name and version pair for each asset; for example,
     * load(ctx, "2", "a.png", "b.png") writes 2, "a.png", "2", "b.png", "2". Connection.send drops
     * the message when no connection has been set up for this app.
     */
    public static void load(Context context, final String version, final String... assetFiles) {
        Connection.send(context, LOAD_ASSETS, new Connection.MessageDataProvider() {
            @Override
            public void fillData(Connection.MessageOutputStream out) throws IOException {
                out.writeInt(assetFiles.length);
                for (String asset : assetFiles) {
                    out.writeUTF(asset);
                    out.writeUTF(version);
                }
            }
        });
    }

    /** Where the asset is stored once loaded. */
    public static File getFile(Context context, String asset) {
        // The asset name is a relative path under files/assets, so a name with slashes lands in
        // subfolders, which receive creates with mkdirs.
        return new File(new File(context.getFilesDir(), "assets"), asset);
    }

    private void receive(Connection.ChannelInputStream in) {
        try {
            String asset = in.readUTF();
            // The version is read only to move past it in the stream; it is not checked.
            in.readUTF();
            long left = in.readLong();
            File file = getFile(context, asset);
            file.getParentFile().mkdirs();
            byte[] buffer = new byte[8192];
            try (OutputStream out = new FileOutputStream(file)) {
                while (left > 0) {
                    // Each read is capped at the bytes left, so the copy never reads past the
                    // announced length; with 10000 bytes, the first read takes up to 8192 and a
                    // later one the remaining 1808.
                    int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    // A negative count means the channel closed before all bytes came, and the
                    // throw sends this to the log below.
                    if (count < 0) {
                        throw new IOException("Asset ended early");
                    }
                    out.write(buffer, 0, count);
                    left -= count;
                }
            }
            in.close();
        } catch (IOException e) {
            Log.w("AssetLoader", "Asset not loaded", e);
        }
    }

    @Override
    public void init(Context context, Connection connection) {
        // receive resolves the target file with this context, so it must be set before a transfer
        // channel arrives.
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
    }

    @Override
    public void onChannelOpened(String nodeId, String path, final Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
        switch (path) {
            case TRANSFER_ASSET:
                // The copy runs on its own thread, so the channel callback returns while the bytes
                // are still being read.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(in);
                    }
                }, "AssetLoader").start();
                break;
            default:
                break;
        }
    }
}
