/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.hooks;

public class HookController {

    public static void init(boolean initProbes) {
    }

    public static void onApplicationCreate() {
    }

    public static void onOptInOrOut(boolean enabled) {
    }

    public static void onEnter(long methodHash, Object object, Object... inputs) {
    }

    public static void onEnter(long methodHash, Object object, int a) {
    }

    public static void onEnter(long methodHash, Object object, boolean a) {
    }

    public static void onThrow(long methodHash, Throwable throwable, Object object, Object... inputs) {
    }
}
