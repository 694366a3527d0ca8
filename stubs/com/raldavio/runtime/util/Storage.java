/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.util;

import android.content.Context;

import java.io.File;

public class Storage {

    public static void init(String realDataDirPath) {
    }

    /** No runtime data directory exists, so there is no "gone" marker either. */
    public static File getGoneFilePath(Context context, String ingestEndpoint) {
        return null;
    }
}
