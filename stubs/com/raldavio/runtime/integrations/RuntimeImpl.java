/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

public class RuntimeImpl {

    public static void init() {
    }
}
