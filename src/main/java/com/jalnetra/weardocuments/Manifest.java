/*
 * Constant strings naming two custom permissions under this app's package.
 */
package com.jalnetra.weardocuments;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalnetra.weardocuments.permission.C2D_MESSAGE";
        public static final String iab = "com.jalnetra.weardocuments.permission.iab";
    }
}
