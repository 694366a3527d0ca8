package com.jalnetra.wearlibrary.phone.features;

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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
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
        final String[] requestLine = new String[1];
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
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Connection.addApi(app);
            com.jalnetra.wearlibrary.wear.connection.Connection.add(app, com.jalnetra.wearlibrary.wear.features.HttpBridge.class);
            int proxyPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                proxyPort = socket.getLocalPort();
            }
            ProxyServerLauncher.start(app, proxyPort);
            HttpBridge.start(app, proxyPort);

            final InputStream[] response = new InputStream[1];
            com.jalnetra.wearlibrary.wear.features.HttpBridge.open(app, (nodeId, in, out) -> {
                out.write("GET http://docs.example/page HTTP/1.1\r\nHost: docs.example\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                response[0] = in;
            });
            ShadowLooper.idleMainLooper();

            Future<String> read = Executors.newSingleThreadExecutor().submit(() -> {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while (!bytes.toString("UTF-8").contains("served on the phone side") && (count = response[0].read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toString("UTF-8");
            });
            String answer = read.get(20, TimeUnit.SECONDS);
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.contains("served on the phone side"));
            assertTrue(requestLine[0], requestLine[0].endsWith("/page"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
