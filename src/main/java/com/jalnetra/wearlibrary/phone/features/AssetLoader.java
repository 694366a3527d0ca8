/*
 * Serves asset files from the phone app to a wearable over the Connection layer. A message on the
 * load path carries a count followed by file-name/version string pairs. onMessageReceived decodes
 * that message and hands the list to transferAssets, which opens one channel per asset to the node
 * that asked. When each channel opens, a new thread writes that asset's name, version, byte length
 * and raw contents, then closes the channel. init must run first, because the stored context is
 * used both to open the channels and to read the asset files.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.util.Log;

import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles asset loading to Wear devices. It will open a channel and send the asset files when asked
 */
@ClassMetadata(clazz = 95650518794200284L, container = 95650518794200284L, user = true)
public class AssetLoader implements Connection.Protocol {

    /**
     * Message path a wearable uses to request assets; onMessageReceived acts only on this path and
     * ignores every other one.
     */
    @FieldMetadata(field = 1471029990316044480L)
    private static final String LOAD_ASSETS = "/assets_load";
    /**
     * Channel path opened toward the requesting node, once per asset; the wearable side reads each
     * asset stream from a channel on this path.
     */
    @FieldMetadata(field = 4372450933643564512L)
    private static final String TRANSFER_ASSET = "/assets_loaded";
    /**
     * Set by init and read later, including from the transfer threads, to open channels and to
     * read from the app's assets; it is null until init runs.
     */
    @FieldMetadata(field = -3345000202785982363L)
    private Context context;

    static {
        // Registers the class with RT once, when the class is first loaded, before any instance
        // exists.
        RT.onClassInit(com.jalnetra.wearlibrary.phone.features.AssetLoader.class);
    }

    /**
     * Create asset loader
     */
    @MethodMetadata(method = -1241925263144406717L)
    public AssetLoader() {
        try {
            // When the static enter toggle is set, entry is reported to RT.onEnter with this
            // method's id and arguments. When the throw toggle is set, any throwable is reported
            // to RT.onThrow under the same id. The throwable is then rethrown unchanged, so
            // callers see the original exception; every method below is wrapped the same way.
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(2220646813601103360L, null);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 2220646813601103360L, null);
            }
            throw throwable;
        }
    }

    /**
     * Only stores the context; the connection argument is not kept, since channels are opened
     * through Connection's static openChannelTo.
     */
    @Override
    @MethodMetadata(method = 6937814067501430880L)
    public void init(Context context, Connection connection) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-5013008147804006784L, this, context, connection);
            }
            this.context = context;
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -5013008147804006784L, this, context, connection);
            }
            throw throwable;
        }
    }

    /**
     * Connection events need no action here: transfers start only when a request message arrives.
     */
    @Override
    @MethodMetadata(method = 2775251517547705721L)
    public void onConnected() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(2141212037211960265L, this);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 2141212037211960265L, this);
            }
            throw throwable;
        }
    }

    @Override
    @MethodMetadata(method = 3719385744423549021L)
    public void onDisconnected() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-2517364460776089755L, this);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -2517364460776089755L, this);
            }
            throw throwable;
        }
    }

    /**
     * A request holds an int count n, then n pairs of UTF strings, each a file name followed by a
     * version. With n = 2 the stream holds count, name1, version1, name2, version2; both names are
     * collected, and the version passed on is version2, the one read last. A count of zero or less
     * skips the loop, so no channel is opened.
     */
    @Override
    @MethodMetadata(method = 921406498858712205L)
    public void onMessageReceived(String s, String messagePath, Connection.MessageInputStream inputStream) throws Exception {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(4362046385198953869L, this, s, messagePath, inputStream);
            }
            switch (messagePath) {
                case LOAD_ASSETS:
                    // Read the requested file names and the assets version
                    Log.d("AssetLoader", "Received request to send asset files");
                    List<String> assetFiles = new ArrayList<>();
                    int size = inputStream.readInt();
                    String version = "";
                    for (int i = 0; i < size; i++) {
                        assetFiles.add(inputStream.readUTF());
                        version = inputStream.readUTF();
                    }
                    // Send the assets through a channel
                    transferAssets(s, assetFiles, version);
                    break;
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 4362046385198953869L, this, s, messagePath, inputStream);
            }
            throw throwable;
        }
    }

    /**
     * Tries to send the asset files through a channel to the other device
     */
    @MethodMetadata(method = 580828652663079933L)
    private void transferAssets(String targetNode, List<String> assetFiles, final String version) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-1064673772848154755L, this, targetNode, assetFiles, version);
            }
            for(final String asset:assetFiles) {
                // Each asset gets its own channel; the data is written from the provider's
                // callback, not in this loop.
                Connection.openChannelTo(context, targetNode, TRANSFER_ASSET, new Connection.ChannelDataProvider() {


                    // Receives the opened channel's streams and only starts a thread, so this
                    // callback returns without waiting for the file to be written.
                    @Override
                    @MethodMetadata(method = -1627777547288967360L)
                    public void onChannelOpened(String path, Connection.ChannelInputStream channelInputStream, final Connection.ChannelOutputStream channelOutputStream) throws Exception {
                        try {
                            if ($ON_ENTER_TOGGLE) {
                                RT.onEnter(688264452347335416L, this, path, channelInputStream, channelOutputStream);
                            }
                            // Send the asset on a separate thread
                            Thread t = new Thread(new Runnable() {


                                @Override
                                @MethodMetadata(method = 2464353551914183651L)
                                public void run() {
                                    try {
                                        if ($ON_ENTER_TOGGLE) {
                                            RT.onEnter(1068745205935761480L, this);
                                        }
                                        // Declared outside the try so the IOException handler can
                                        // close whichever asset stream is open.
                                        InputStream in = null;
                                        try {
                                            Log.d("AssetLoader", "Started sending asset: " + asset);
                                            // Send file name
                                            channelOutputStream.writeUTF(asset);
                                            // Send version
                                            channelOutputStream.writeUTF(version);
                                            // Calculate the file size by reading the whole asset once
                                            in = context.getAssets().open(asset);
                                            // The length is written before the bytes, so the file
                                            // is read once just to count them. With the 2000-byte
                                            // buffer, a 4500-byte asset reads as 2000, 2000 and
                                            // 500, which gives a length of 4500; the second pass
                                            // then writes those same three chunks.
                                            int read = 0;
                                            byte[] buffer = new byte[2000];
                                            long length = 0;
                                            while ((read = in.read(buffer)) != -1) {
                                                length += read;
                                            }
                                            channelOutputStream.writeLong(length);
                                            in.close();
                                            // Send the whole file
                                            in = context.getAssets().open(asset);
                                            // Logs only the first non-empty chunk, so a large file
                                            // produces one progress line rather than one per
                                            // buffer.
                                            boolean firstBytes = false;
                                            while ((read = in.read(buffer)) != -1) {
                                                channelOutputStream.write(buffer, 0, read);
                                                if (!firstBytes && read != 0) {
                                                    Log.d("AssetLoader", "Sent some asset bytes: " + asset);
                                                    firstBytes = true;
                                                }
                                            }
                                            in.close();
                                            // Close the stream
                                            channelOutputStream.close();
                                            Log.d("AssetLoader", "Finished sending asset: " + asset);
                                        } catch (IOException e) {
                                            // Failures are printed and both streams closed, so the
                                            // wearable sees the channel end early; no other report
                                            // is sent back.
                                            e.printStackTrace();
                                            // Cleanup is best effort: a failure while closing is
                                            // swallowed so the thread ends quietly. Only
                                            // IOException reaches this handler.
                                            try {
                                                if (in != null) {
                                                    in.close();
                                                }
                                                channelOutputStream.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                    } catch (Throwable throwable) {
                                        if ($ON_THROW_TOGGLE) {
                                            RT.onThrow(throwable, 1068745205935761480L, this);
                                        }
                                        throw throwable;
                                    }
                                }
                            });
                            // Each asset streams on its own thread, so several files can be sent
                            // at once over separate channels.
                            t.start();
                        } catch (Throwable throwable) {
                            if ($ON_THROW_TOGGLE) {
                                RT.onThrow(throwable, 688264452347335416L, this, path, channelInputStream, channelOutputStream);
                            }
                            throw throwable;
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -1064673772848154755L, this, targetNode, assetFiles, version);
            }
            throw throwable;
        }
    }

    /**
     * Channels opened by the wearable toward this protocol are not read; only the channels this
     * class opens itself carry asset data.
     */
    @Override
    @MethodMetadata(method = 222415022393663380L)
    public void onChannelOpened(String node, String pathOpened, Connection.ChannelInputStream inputStream, Connection.ChannelOutputStream outputStream) throws Exception {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-55306924808750748L, this, node, pathOpened, inputStream, outputStream);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -55306924808750748L, this, node, pathOpened, inputStream, outputStream);
            }
            throw throwable;
        }
    }

    /**
     * Read by the entry and throw wrappers of every method; this class never assigns them, and a
     * static boolean starts out false.
     */
    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
}
