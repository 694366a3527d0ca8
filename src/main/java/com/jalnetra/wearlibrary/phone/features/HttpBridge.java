/*
 * Bridges channels opened from a connected node to a TCP port on the phone's loopback address.
 * start stores the port on the HttpBridge instance obtained from Connection; until then the port
 * is 0 and channels on the bridge path are not acted on. For each bridge channel, a thread opens
 * the socket and then createBridge starts two copy threads, one per direction, so each channel
 * becomes its own TCP connection.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.util.Log;

import com.jalnetra.wearlibrary.phone.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

public class HttpBridge implements Connection.Protocol
{
    /**
     * This is the only channel path this protocol answers; other paths fall to the default case
     * and are ignored.
     */
    private static final String BRIDGE_CHANNEL = "/http_bridge_channel_uncompressed";
    private Connection connection;
    /**
     * 0 means the bridge is off. The port value in effect when a channel opens is the one its
     * socket uses.
     */
    private int port;

    /**
     * Open a channel from the Android Wear app to a TCP port on the phone
     * @param context Context
     * @param port TCP port on the phone to open sockets
     */
    public static void start(Context context, int port)
    {
        HttpBridge bridge = Connection.get(context, HttpBridge.class);
        // Calling start again changes the port for connections opened afterwards.
        bridge.port = port;
    }

    @Override
    public void init(Context context, Connection connection)
    {
        this.connection = connection;
    }

    @Override
    public void onConnected()
    {

    }

    @Override
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream inputStream,
                                Connection.ChannelOutputStream outputStream) throws Exception
    {
        switch(path)
        {
            case BRIDGE_CHANNEL:
                // Channels are not bridged until start has set a port.
                if (port != 0)
                {
                    createSocketBridge(inputStream, outputStream);
                }
                break;
            default:
                break;
        }
    }

    private void createSocketBridge(final InputStream channelIn, final OutputStream channelOut)
    {
        // Opening a socket blocks, so the connect runs on its own thread rather than inside the
        // channel callback.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Random r = new Random();
                // The random number only tags log lines and thread names.
                final int id = r.nextInt(10000);
                try
                {
                    Socket socket = new Socket("127.0.0.1", port);

                    final OutputStream socketOut = socket.getOutputStream();
                    final InputStream socketIn = socket.getInputStream();
                    createBridge(id, socket, socketIn, socketOut, channelIn, channelOut);

                    Log.d("Bridge", "Connection " + id + " created");
                } catch (IOException e)
                {
                    Log.d("Bridge", "Connection " + id + " failed " + e.getMessage());
                    try
                    {
                        // When the connect fails, both channel streams are closed so the remote
                        // side sees the connection end.
                        channelOut.close();
                        channelIn.close();
                    } catch (IOException ignored)
                    {
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Two threads pump the data, one per direction, copying up to 2000 bytes per read. When the
     * channel ends, only the socket's output is shut down, so the answer can still come back; when
     * the socket ends, the channel's output and the socket are closed.
     */
    private void createBridge(final int id, final Socket socket,
                              final InputStream socketIn, final OutputStream socketOut, final InputStream channelIn, final OutputStream channelOut)
    {
        Thread channelToSocket = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    byte[] bytes = new byte[2000];
                    while(true)
                    {
                        int count = channelIn.read(bytes, 0, bytes.length);
                        if (count == -1)
                        {
                            break;
                        }

                        socketOut.write(bytes, 0, count);
                    }

                    Log.d("Bridge", "Connection " + id + " channel EOF");

                } catch (IOException e)
                {
                    Log.d("Bridge", "Connection " + id + " channel IOException " + e.getMessage());
                }

                try
                {
                    channelIn.close();
                    // This is a half-close: the local server gets end of input but can still send
                    // its reply, which socketToChannel keeps copying.
                    socket.shutdownOutput();
                } catch (IOException e)
                {
                }
            }
        }, "BridgeInput"+id);
        channelToSocket.start();

        Thread socketToChannel = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            try
            {
                byte[] bytes = new byte[2000];
                while(true)
                {
                    int count = socketIn.read(bytes, 0, bytes.length);
                    if (count == -1)
                    {
                        break;
                    }

                    channelOut.write(bytes, 0, count);
                }

                Log.d("Bridge", "Connection " + id + " socket EOF");
            } catch (IOException e)
            {
                Log.d("Bridge", "Connection " + id + " socket IOException " + e.getMessage());
            }

            try
            {
                // Closing the channel output tells the remote side that the response is complete.
                channelOut.close();
                socketIn.close();
            } catch (IOException e)
            {
            }
            }
        }, "BridgeOutput"+id);
        socketToChannel.start();
    }

    @Override
    public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream bundle) throws Exception
    {

    }

    @Override
    public void onDisconnected()
    {

    }

}
