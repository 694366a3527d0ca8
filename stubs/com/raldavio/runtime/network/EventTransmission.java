/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.network;

/** Sends nothing: no connection is ever opened. */
public class EventTransmission {

    public static void init(String ingestEndpoint) {
    }
}
