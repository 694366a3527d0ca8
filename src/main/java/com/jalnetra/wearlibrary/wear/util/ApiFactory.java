/*
 * Sets up the wear-side API in one static call that a component runs with its Context. addApi
 * first gives Connection a protocol version string together with the ApiFactory class. It then
 * hands Connection fourteen feature classes in two groups, and finally initializes the audio
 * manager and clipboard APIs with the same Context.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;

import com.jalnetra.wearlibrary.apis.AudioManagerApi;
import com.jalnetra.wearlibrary.apis.ClipboardApi;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.ApplicationSettings;
import com.jalnetra.wearlibrary.wear.features.AssetLoader;
import com.jalnetra.wearlibrary.wear.features.CompanionApp;
import com.jalnetra.wearlibrary.wear.features.CompanionAppAnalytics;
import com.jalnetra.wearlibrary.wear.features.ConnectivityStatus;
import com.jalnetra.wearlibrary.wear.features.HttpBridge;
import com.jalnetra.wearlibrary.wear.features.InstallStatus;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.features.PhoneDataStream;
import com.jalnetra.wearlibrary.wear.features.PhoneIntents;
import com.jalnetra.wearlibrary.wear.features.WearActions;
import com.jalnetra.wearlibrary.wear.features.WearIntents;
import com.raldavio.runtime.ClassMetadata;

@ClassMetadata(clazz = -2412584547700543325L, container = -2412584547700543325L, user = true)
public class ApiFactory {

    // Registers the protocol version and all feature classes with the connection
    public static void addApi(Context ctxt) {
        // The version is registered before any feature class is added.
        Connection.addProtocolVersion(ctxt, ApiFactory.class,
                "1.1");

        Connection.add(ctxt, HttpBridge.class);
        Connection.add(ctxt, PhoneIntents.class);
        Connection.add(ctxt, InstallStatus.class);
        Connection.add(ctxt, ConnectivityStatus.class);
        Connection.add(ctxt, ApplicationSettings.class);
        Connection.add(ctxt, LicenseState.class);
        Connection.add(ctxt, AssetLoader.class);
        Connection.add(ctxt, CompanionAppAnalytics.class);

        Connection.add(ctxt, WearIntents.class);
        Connection.add(ctxt, PhoneActions.class);
        Connection.add(ctxt, WearActions.class);
        Connection.add(ctxt, PhoneData.class);
        Connection.add(ctxt, PhoneDataStream.class);
        Connection.add(ctxt, CompanionApp.class);

        // These two initializations take the Context directly rather than going through
        // Connection, and they run only after every feature class has been added.
        AudioManagerApi.init(ctxt);
        ClipboardApi.init(ctxt);
    }
}
