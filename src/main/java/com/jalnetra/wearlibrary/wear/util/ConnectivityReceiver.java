/*
 * Forwards system connectivity-change broadcasts to the ConnectivityStatus feature of the shared
 * Connection; init registers a receiver at runtime, and each broadcast triggers
 * onConnectivityChange.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.ConnectivityStatus;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = -190259688347720217L,container = -190259688347720217L, user = true)
public class ConnectivityReceiver extends BroadcastReceiver {
@MethodMetadata(method = 2090597936244902273L)
@Override
public void onReceive(Context context, Intent intent) {
Connection.get(context, ConnectivityStatus.class).onConnectivityChange();
}

@MethodMetadata(method = -463837854719319595L)
public static void init(Context context) {
// Each call registers a separate instance, so repeated calls deliver every broadcast once per
// registration.
context.registerReceiver(new ConnectivityReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
}

@MethodMetadata(method = -602367618604792832L)
public ConnectivityReceiver() { super(); }

}
