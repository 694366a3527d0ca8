/*
 * Tracks whether the connected wearable runs a standalone watch app, and lets phone code warn the
 * user about it. queryStandaloneWatchApp sends a query message; the wearable's reply arrives later
 * in onMessageReceived, which sets or clears a per-instance flag. The static hasStandaloneWatchApp
 * and showStandaloneWarning look up the instance through Connection.get and read that flag. Their
 * result reflects only replies already received, and the flag is false before any reply. init must
 * have stored a context before a warning can be shown.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.widget.Toast;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

/**
 * This class is responsible to communicate with the wearable informing if the app contains (or not) a wear standalone app.
 * This can be used to warn the user when consuming a feature while a standalone wear app is present
 */
@ClassMetadata(clazz = -759189019347809120L, container = -759189019347809120L, user = true)
public class CompanionApp implements Connection.Protocol {

    /**
     * Outgoing message path that asks the wearable which kind of watch app it has.
     */
    @FieldMetadata(field = 793153729738755432L)
    private static final String QUERY_STANDALONE = "/companionapp_query_standalone";
    /**
     * Reply path meaning a standalone watch app is present; onMessageReceived sets the flag when
     * it sees this path.
     */
    @FieldMetadata(field = 1692030267855296964L)
    private static final String WATCHAPP_STANDALONE = "/companionapp_watchapp_standalone";
    /**
     * Reply path meaning the wearable has only a companion app; onMessageReceived clears the flag
     * when it sees this path.
     */
    @FieldMetadata(field = -2422128507485131845L)
    private static final String WATCHAPP_COMPANION = "/companionapp_watchapp_companion";

    /**
     * Tracks if the wearable reported a standalone watch app.
     */
    @FieldMetadata(field = 7978250114048542533L)
    private boolean hasStandaloneWatchApp = false;
    /**
     * Stored by init; the toast in showStandaloneWarning needs it, so it must be set before a
     * warning can appear.
     */
    @FieldMetadata(field = -2629035309904440605L)
    private Context context;

    static {
        // Registers the class with RT once, when the class is first loaded.
        RT.onClassInit(com.jalnetra.wearlibrary.phone.features.CompanionApp.class);
    }

    /**
     * Create a queryer for watch app existence
     */
    @MethodMetadata(method = 2802759712204462011L)
    public CompanionApp() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(2308983717621045643L, null);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 2308983717621045643L, null);
            }
            throw throwable;
        }
    }

    /**
     * Takes a context but does nothing beyond the entry and throw reporting that wraps every
     * method in this class.
     */
    @MethodMetadata(method = -5408610015632351801L)
    public static void setHasEverConnected(Context context) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(4119680033711500896L, null, context);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 4119680033711500896L, null, context);
            }
            throw throwable;
        }
    }

    /**
     * Keeps only the context; the connection argument is not stored.
     */
    @Override
    @MethodMetadata(method = -2797451897108189376L)
    public void init(Context context, Connection connection) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-1875731301077457039L, this, context, connection);
            }
            this.context = context;
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -1875731301077457039L, this, context, connection);
            }
            throw throwable;
        }
    }

    /**
     * Connecting does not send a query, so callers must call queryStandaloneWatchApp themselves to
     * refresh the flag.
     */
    @Override
    @MethodMetadata(method = 3432347695796547313L)
    public void onConnected() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-718613915478021300L, this);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -718613915478021300L, this);
            }
            throw throwable;
        }
    }

    @Override
    @MethodMetadata(method = -3740373248867387899L)
    public void onDisconnected() {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-2174442421153316808L, this);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -2174442421153316808L, this);
            }
            throw throwable;
        }
    }

    /**
     * Each reply overwrites the flag, so the latest one wins: a standalone reply followed by a
     * companion reply leaves it false. Any other path, including the query path itself, is
     * ignored.
     */
    @Override
    @MethodMetadata(method = -3927606766467524459L)
    public void onMessageReceived(String s, String messagePath, Connection.MessageInputStream inputStream) throws Exception {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-2480962230454173200L, this, s, messagePath, inputStream);
            }
            switch (messagePath) {
                // Mark the fact that the wear device has a standalone app
                case WATCHAPP_STANDALONE:
                    hasStandaloneWatchApp = true;
                    break;
                // Mark the fact the wear device is just a companion
                case WATCHAPP_COMPANION:
                    hasStandaloneWatchApp = false;
                    break;
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -2480962230454173200L, this, s, messagePath, inputStream);
            }
            throw throwable;
        }
    }

    /**
     * This protocol uses no channels, so an opened channel's streams are left untouched.
     */
    @Override
    @MethodMetadata(method = 2301243214103932996L)
    public void onChannelOpened(String s, String pathOpened, Connection.ChannelInputStream inputStream, Connection.ChannelOutputStream outputStream) throws Exception {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(1280648262569895045L, this, s, pathOpened, inputStream, outputStream);
            }
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 1280648262569895045L, this, s, pathOpened, inputStream, outputStream);
            }
            throw throwable;
        }
    }

    /**
     * Queries for the existence of a standalone wear app
     */
    @MethodMetadata(method = 489916097465525749L)
    public static void queryStandaloneWatchApp(Context context) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-246650055483589128L, null, context);
            }
            // Sends only the query and returns; the answer comes back as a separate message, so
            // reading the flag right after this call may still give the earlier value.
            Connection.send(context, QUERY_STANDALONE);
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -246650055483589128L, null, context);
            }
            throw throwable;
        }
    }

    /**
     * Show a warning if hasStandaloneWatchApp returns true. This will call r.run() after displaying the warning
     *
     * @param r          this will display the warning and then call r.run() after showing the user the warning
     */
    @MethodMetadata(method = -1270068589178724853L)
    public static void showStandaloneWarning(final Context context, final Runnable r) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-3297065535947558256L, null, context, r);
            }
            // Delegates to the instance returned by Connection.get, which holds both the flag and
            // the context stored by init.
            CompanionApp ca = Connection.get(context, CompanionApp.class);
            ca.showStandaloneWarning(r);
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -3297065535947558256L, null, context, r);
            }
            throw throwable;
        }
    }

    /**
     * Shows a warning if needed and calls r.run() in any case
     */
    @MethodMetadata(method = 185588258490176964L)
    private void showStandaloneWarning(Runnable r) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(211244580666873733L, this, r);
            }
            // Toast.show only queues the message and returns, so r runs right away while the toast
            // is still on screen. r runs whether or not a warning is shown, so callers can wrap
            // any action with this method without checking the flag first.
            if (hasStandaloneWatchApp) {
                Toast.makeText(context, R.string.standalone_watchapp_warning, Toast.LENGTH_LONG).show();
            }
            r.run();
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 211244580666873733L, this, r);
            }
            throw throwable;
        }
    }

    /**
     * Returns true if the wearable reported a standalone watch app
     */
    @MethodMetadata(method = -179031071683809375L)
    public static boolean hasStandaloneWatchApp(Context context) {
        try {
            if ($ON_ENTER_TOGGLE) {
                RT.onEnter(-943494428519013000L, null, context);
            }
            CompanionApp ca = Connection.get(context, CompanionApp.class);
            // Reads the field directly; it is false until the instance returned by Connection.get
            // has received a standalone reply.
            return ca.hasStandaloneWatchApp;
        } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, -943494428519013000L, null, context);
            }
            throw throwable;
        }
    }

    /**
     * Read by the entry and throw wrappers of every method; this class never assigns them.
     */
    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;
}
