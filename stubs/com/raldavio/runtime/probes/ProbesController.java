/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.probes;

/** Fetches no probes: the endpoints are never called. */
public class ProbesController {

    public static void init(boolean initProbes, long classInitedTravelMillis, String devProbesEndpoint, String publicProbesEndpoint) {
    }
}
