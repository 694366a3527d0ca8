/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

public class InstallReferrer {

    public static void onApplicationCreate() {
    }
}
