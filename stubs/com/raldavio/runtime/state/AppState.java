/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.state;

public class AppState {

    private static boolean optIn;

    public static void init(boolean runtimeInit) {
    }

    public static boolean optInEnabled() {
        return optIn;
    }

    public static void setOptInEnabled(boolean enabled) {
        optIn = enabled;
    }
}
