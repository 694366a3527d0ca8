/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.state;

public class ProcessState {

    private static boolean ran;

    /** True the first time it is asked in this process. */
    public static synchronized boolean checkIsFirstRun() {
        boolean first = !ran;
        ran = true;
        return first;
    }
}
