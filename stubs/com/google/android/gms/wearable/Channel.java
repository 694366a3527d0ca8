// Stand-in for Google Play Services Wearable's Channel: a two-way byte stream between two nodes.
package com.google.android.gms.wearable;

import java.io.InputStream;
import java.io.OutputStream;

public interface Channel {
    /** The node at the other end. */
    String getNodeId();

    String getPath();

    /** Bytes the other end writes. */
    InputStream getInputStream();

    /** Bytes for the other end; closing it ends the other end's input. */
    OutputStream getOutputStream();
}
