/*
 * Starts a local HTTP proxy on the given port, once per loaded class. For each request the proxy
 * picks an upstream from the JVM proxy system properties at that moment. CONNECT tunnels and
 * https: URIs use https.proxyHost when it is set, other requests use http.proxyHost, and with
 * neither set the connection goes direct. The static launched flag makes later start calls do
 * nothing.
 */
package com.jalnetra.wearlibrary.phone.proxy;

import android.content.Context;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Queue;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;
import org.littleshoot.proxy.ChainedProxyManager;
import org.littleshoot.proxy.impl.DefaultHttpProxyServer;

@SuppressWarnings("WeakerAccess")
@ClassMetadata(clazz=-4228526455427910455L, container=-4228526455427910455L, user=true)
public class ProxyServerLauncher {

    /**
     * Records the port given to the first start call.
     */
    @FieldMetadata(field=-2200299956013119705L)
    private static int port;

    /**
     * Set before bootstrapping begins, so any later call returns at once whatever port it passes.
     */
    @FieldMetadata(field=3554303962249222440L)
    private static boolean launched;

    @MethodMetadata(method=875977281687267465L)
    public ProxyServerLauncher() {
        super();
    }

    @MethodMetadata(method=-1888981750608096925L)
    public static void start(Context context, final int port) {
        // A second call with a different port is ignored, and the first server keeps its port.
        if (launched) {
            return;
        }

        launched = true;
        ProxyServerLauncher.port = port;

        DefaultHttpProxyServer.bootstrap()
                .withPort(port)
                .withChainProxyManager(new ChainedProxyManager() {
                    @Override
                    @MethodMetadata(method=-1856275745527071708L)
                    public void lookupChainedProxies(HttpRequest httpRequest, Queue<ChainedProxy> chainedProxies) {
                        // The properties are read on every request, so changing them affects later
                        // requests without a restart.
                        String httpHost = System.getProperty("http.proxyHost");
                        String httpsHost = System.getProperty("https.proxyHost");

                        // HTTPS requests (https: URIs and CONNECT host:port tunnels) go through
                        // the https proxy only when one is set and non-blank. All other requests
                        // fall back to the http proxy, then to a direct connection.
                        if (httpsHost != null && !"".equals(httpsHost.trim()) && (HttpMethod.CONNECT.equals(httpRequest.getMethod())
                                || httpRequest.getUri().trim().toLowerCase(Locale.US).startsWith("https:"))) {
                            // If https.proxyPort is missing or not a number, the port defaults to
                            // 443.
                            chainedProxies.add(getChainedProxy(httpsHost, System.getProperty("https.proxyPort"), 443));

                        } else if (httpHost != null && !"".equals(httpHost.trim())) {
                            // A plain GET http: request, or an https request when only
                            // http.proxyHost is set, lands here, with port 80 when http.proxyPort
                            // is unset.
                            chainedProxies.add(getChainedProxy(httpHost, System.getProperty("http.proxyPort"), 80));

                        } else {
                            // With neither host set, the request is sent straight to its
                            // destination.
                            chainedProxies.add(ChainedProxyAdapter.FALLBACK_TO_DIRECT_CONNECTION);
                        }
                    }
                }).start();
    }

    /**
     * Parses the port string each time the address is asked for: "8080" gives 8080, while null or
     * "abc" gives defaultPort.
     */
    @MethodMetadata(method=4212262007751196448L)
    private static ChainedProxyAdapter getChainedProxy(final String host, final String port, final int defaultPort) {
        return new ChainedProxyAdapter() {
            @Override
            @MethodMetadata(method=24798518863054300L)
            public InetSocketAddress getChainedProxyAddress() {
                int proxyPort = defaultPort;
                if (port != null) {
                    try {
                        proxyPort = Integer.parseInt(port);
                    } catch (NumberFormatException ignored) {
                        // keep the default port
                    }
                }
                // Constructing InetSocketAddress from a host name tries to resolve it at this
                // point.
                return new InetSocketAddress(host, proxyPort);
            }
        };
    }

}
