// Stand-in for Google Play Services Wearable's Node: a device (here: one app's end of the in-process link).
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
