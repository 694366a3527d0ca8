/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.util;

public class AudienceUtil {

    public static boolean isDeveloper() {
        return false;
    }
}
