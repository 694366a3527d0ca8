/*
 * Lets a remote node request a data stream from this device. An OPEN_DATA_STREAM message carries a
 * serialized selector object, and the selector's runtime class picks a registered provider. The
 * provider supplies the stream and its length. A channel is then opened back to the requesting
 * node on the DATA_STREAM path, and a background thread writes the selector followed by the data.
 * Providers must be registered through the static register method before a matching request
 * arrives.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;

import com.jalnetra.wearlibrary.phone.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PhoneDataStream implements Connection.Protocol {

    /**
     * Message path that asks for a stream; DATA_STREAM is the channel path the reply is sent on.
     */
    private static final String OPEN_DATA_STREAM = "/phonedatastream_open_stream";
    private static final String DATA_STREAM = "/phonedatastream_stream";

    private Context context;

    /**
     * Keyed by the exact selector class, so a selector whose class is a subclass of a registered
     * class does not find that provider.
     */
    private Map<Class, PhoneDataStreamProvider> providers;

    public PhoneDataStream() {
        providers = new HashMap<>();
    }

    /**
     * Supplies the content for one kind of selector; the length returned must match the bytes the
     * stream yields, since it is passed to the channel write along with the stream.
     */
    public interface PhoneDataStreamProvider<S extends Serializable> {
        long getLength(S selector) throws IOException;

        InputStream getStream(S selector) throws IOException;
    }

    /**
     * Keeps the context for opening channels later; the controller is not needed here.
     */
    @Override
    public void init(Context context, Connection controller) {
        this.context = context;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessageReceived(String node, String event, Connection.MessageInputStream eventStream) throws Exception {
        // Only OPEN_DATA_STREAM is handled; any other event is ignored.
        switch (event) {
            case OPEN_DATA_STREAM:

                // read the selector
                Serializable selector = (Serializable) eventStream.readObject();

                // get the provider for this selector class
                PhoneDataStreamProvider provider = providers.get(selector.getClass());

                // get the stream
                final InputStream dataStream = provider.getStream(selector);

                // get the length
                final long length = provider.getLength(selector);

                // open the channel
                Connection.openChannelTo(context, node, DATA_STREAM, new Connection.ChannelDataProvider() {

                    // The stream and length are fetched before the channel exists, so provider
                    // errors surface in the message handler rather than on the channel.
                    @Override
                    public void onChannelOpened(String node, Connection.ChannelInputStream channelIn, final Connection.ChannelOutputStream channelOut) throws Exception {

                        // send data asynchronously
                        new Thread(new Runnable() {

                            // Runs off the channel callback so the callback returns without
                            // waiting for the whole transfer.
                            @Override
                            public void run() {

                                // The receiver gets the selector first, so it can tell which
                                // request the following bytes answer.
                                try {
                                    channelOut.writeObject(selector);
                                    channelOut.write(dataStream, length);
                                    channelOut.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // On a write failure the channel is still closed, so the
                                    // remote side is not left waiting; a close failure here is
                                    // ignored.
                                    try {
                                        channelOut.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        }).start();

                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onChannelOpened(String node, String event, Connection.ChannelInputStream channelIn, Connection.ChannelOutputStream channelOut) throws Exception {

    }

    @SuppressWarnings("unchecked")
    private <S extends Serializable> void register(Class<S> selectorClass, PhoneDataStreamProvider<S> provider) {
        providers.put(selectorClass, provider);
    }

    /**
     * Looks up the shared instance held by Connection for this context and adds the provider to
     * its map; a later registration for the same class replaces the earlier one.
     */
    @SuppressWarnings("unchecked")
    public static <S extends Serializable> void register(Context context, Class<S> selectorClass, PhoneDataStreamProvider<S> provider) {
        PhoneDataStream phoneDataStream = Connection.get(context, PhoneDataStream.class);
        phoneDataStream.register(selectorClass, provider);
    }
}
