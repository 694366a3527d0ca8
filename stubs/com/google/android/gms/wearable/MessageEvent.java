// Stand-in for Google Play Services Wearable's MessageEvent: a message as its receiver sees it.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();

    int getRequestId();
}
