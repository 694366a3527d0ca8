/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

import java.util.Collections;
import java.util.Set;

public class CodeController {

    /** No method is hooked: both sets stay empty. */
    public static final Set<Long> activeOnEnterMethodHashes = Collections.emptySet();
    public static final Set<Long> activeOnThrowMethodHashes = Collections.emptySet();

    public static void onClassInit(Class<?> clazz) {
    }
}
