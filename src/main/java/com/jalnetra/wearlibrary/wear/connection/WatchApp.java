package com.jalnetra.wearlibrary.wear.connection;

import android.content.Context;

import com.jalnetra.wearlibrary.wear.features.CompanionApp;
import com.jalnetra.wearlibrary.wear.util.VersionHelper;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(user = true, clazz = -1737629699879273915L, container = -1737629699879273915L)
@SuppressWarnings({"WeakerAccess", "unused"})
public class WatchApp
{
    /**
     * Tells whether the application should run as a standalone app, without a
     * connection to the phone application.
     *
     * <p>Logic is following:
     *
     * <ul>
     *     <li>Application is running on Android Wear 2.0 and above</li>
     *     <li>and application has never been connected to the phone app</li>
     *     <li>or user made a choice that he wants to run application as a standalone
     *     one</li>
     * </ul>
     *
     * @param context context
     * @return run standalone
     * @see {@link CompanionApp#userChoiceStandalone(Context)}
     */
    public @MethodMetadata(method = 3214640193897206400L) static boolean runStandalone(final Context context)
    {
        // False on any watch below Wear 2.0, without consulting CompanionApp. Otherwise true when
        // never connected; after a first connection, true only if the user chose standalone.
        return VersionHelper.isAndroidWear2(context) && (
                /*Never connected to the phone*/
                !CompanionApp.hasEverConnected(context) ||
                        /*user chose to run standalone*/
                        CompanionApp.userChoiceStandalone(context));
    }
    
    static
    {
        // Runs the runtime hook once, when the class is first initialized.
        RT.onClassInit(WatchApp.class);
    }
}
