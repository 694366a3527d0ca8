/*
 * Tests the HTTP bridge between the watch and phone halves of the library, with both registered on
 * the same Robolectric application. Each test starts a local HttpServer on a free loopback port.
 * It then points the phone's bridge either at the phone proxy, which forwards through the
 * http.proxyHost and https.proxyHost properties, or straight at the server. A watch channel is
 * opened whose callback writes a raw HTTP request and keeps the input stream.
 * ShadowLooper.idleMainLooper runs the queued main-thread work, and each read runs on an executor
 * bounded to 20 seconds, so a stalled bridge fails the test instead of hanging it.
 */
package com.jalnetra.wearlibrary.phone.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.proxy.ProxyServerLauncher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpBridgeTest {

    /**
     * The watch's request goes over the channel to the phone's bridge, into the phone's proxy, and
     * on to the phone network's HTTP proxy (http.proxyHost), here a local server.
     */
    @Test
    public void watchRequestReachesTheLocalServerThroughThePhoneProxy() throws Exception {
        // One-element array so the handler lambda can hand the request line back, since a lambda
        // only captures effectively final locals.
        final String[] requestLine = new String[1];
        // Port 0 lets the system choose a free port; getAddress().getPort() reads the chosen one
        // back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestLine[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            byte[] body = "served on the phone side".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Taking the port from the running server means the phone proxy forwards to this server
        // and nowhere else.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Connection.addApi(app);
            com.jalnetra.wearlibrary.wear.connection.Connection.add(app, com.jalnetra.wearlibrary.wear.features.HttpBridge.class);
            int proxyPort;
            // Binding to port 0 and closing again gives a port number that was free a moment ago,
            // which the phone proxy then takes.
            try (ServerSocket socket = new ServerSocket(0)) {
                proxyPort = socket.getLocalPort();
            }
            ProxyServerLauncher.start(app, proxyPort);
            // The bridge is pointed at the proxy's port, so watch traffic enters the proxy rather
            // than the server.
            HttpBridge.start(app, proxyPort);

            final InputStream[] response = new InputStream[1];
            com.jalnetra.wearlibrary.wear.features.HttpBridge.open(app, (nodeId, in, out) -> {
                // The request uses an absolute URI, the form a proxy is sent, and Connection:
                // close so the server ends the exchange after one answer.
                out.write("GET http://docs.example/page HTTP/1.1\r\nHost: docs.example\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                response[0] = in;
            });
            // response[0] stays null until the queued work has run the callback, so the read below
            // must come after this.
            ShadowLooper.idleMainLooper();

            Future<String> read = Executors.newSingleThreadExecutor().submit(() -> {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // The loop tests for the body before each read and stops once it has arrived,
                // without waiting for the end of the stream; the watch's output is only flushed
                // here, never closed.
                while (!bytes.toString("UTF-8").contains("served on the phone side") && (count = response[0].read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toString("UTF-8");
            });
            String answer = read.get(20, TimeUnit.SECONDS);
            // The answer itself is the failure message, so a failed run shows what came back.
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.contains("served on the phone side"));
            assertTrue(requestLine[0], requestLine[0].endsWith("/page"));

            // A tunnel to host:port goes on to the phone network's HTTPS proxy when one is set.
            try (ServerSocket httpsProxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                // accept runs in the background because the CONNECT only arrives after the channel
                // below is opened and the looper idles.
                Future<String> tunnel = Executors.newSingleThreadExecutor().submit(() -> {
                    try (Socket socket = httpsProxy.accept()) {
                        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                    }
                });
                // Set only now, so the plain request above went without an HTTPS proxy set.
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", String.valueOf(httpsProxy.getLocalPort()));
                com.jalnetra.wearlibrary.wear.features.HttpBridge.open(app, (nodeId, in, out) -> {
                    out.write("CONNECT docs.example:443 HTTP/1.1\r\nHost: docs.example:443\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                });
                ShadowLooper.idleMainLooper();
                // The CONNECT request line reaches the HTTPS proxy exactly as the watch wrote it.
                assertEquals("CONNECT docs.example:443 HTTP/1.1", tunnel.get(20, TimeUnit.SECONDS));
            }
        } finally {
            // Cleared even on failure, so later tests in the same JVM don't inherit these proxy
            // settings.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            server.stop(0);
        }
    }

    /**
     * The bridge joins the channel to a local port directly: the watch ends its request and still
     * reads the whole answer; with nothing listening on the port the watch's channel ends.
     */
    @Test
    public void bridgeEndsEachDirectionOnItsOwn() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "served on the phone side".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Connection.addApi(app);
            com.jalnetra.wearlibrary.wear.connection.Connection.add(app, com.jalnetra.wearlibrary.wear.features.HttpBridge.class);
            // Here the bridge points straight at the server, with no proxy between.
            HttpBridge.start(app, server.getAddress().getPort());

            final InputStream[] response = new InputStream[1];
            com.jalnetra.wearlibrary.wear.features.HttpBridge.open(app, (nodeId, in, out) -> {
                out.write("GET /page HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Closing out ends only the watch's sending direction; the answer must still come
                // back on in.
                out.close();
                response[0] = in;
            });
            ShadowLooper.idleMainLooper();
            // readAll runs to the end of the stream, so it returns only once the bridge closes the
            // watch's input side.
            String answer = Executors.newSingleThreadExecutor().submit(() -> readAll(response[0])).get(20, TimeUnit.SECONDS);
            // endsWith shows that nothing follows the body before the stream ends.
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.endsWith("served on the phone side"));

            int closedPort;
            // Bound and released again, so nothing listens on closedPort.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            // Starting again with a new port retargets the bridge for the next channel.
            HttpBridge.start(app, closedPort);
            com.jalnetra.wearlibrary.wear.features.HttpBridge.open(app, (nodeId, in, out) -> response[0] = in);
            ShadowLooper.idleMainLooper();
            // With no listener the watch's stream ends at once with no bytes; a stream left open
            // would time out the 20-second get instead.
            assertEquals("", Executors.newSingleThreadExecutor().submit(() -> readAll(response[0])).get(20, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        // Decoded as UTF-8 only after all bytes are in, so a character split across two reads
        // stays whole.
        return bytes.toString("UTF-8");
    }
}
