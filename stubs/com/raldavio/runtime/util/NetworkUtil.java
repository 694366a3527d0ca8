/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.util;

import android.content.pm.PackageManager;

import com.raldavio.runtime.RT;

public class NetworkUtil {

    public static boolean hasInternetPermission() {
        return RT.getApplication().checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
            == PackageManager.PERMISSION_GRANTED;
    }
}
