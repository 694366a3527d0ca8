/*
 * Stores a licensed flag and a flat-bundle flag in the private shared preferences file "Licenses"
 * and exchanges them with connected devices over two message paths. A query message makes the
 * receiver reply to the asking node with its two stored booleans. An update message carries those
 * two booleans, and if either is true the receiver merges them into its own state on the handler
 * created in init. Merging only turns flags on, never off. After each merge, listeners kept on the
 * instance that Connection.get returns are notified, and a local false-to-true licensed change is
 * sent on with a null node id.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.jalnetra.wearlibrary.wear.connection.Connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the device's license state and notifies connected
 * devices when it becomes licensed.
 */
@com.raldavio.runtime.ClassMetadata(user = true, container = 96491759660376040L, clazz = 96491759660376040L) public class LicenseState
implements Connection.Protocol{

    /**
     * Messages on this path carry two booleans, licensed first and flat bundle second;
     * sendLicenseInfo writes them and onMessageReceived reads them in that same order.
     */
    @com.raldavio.runtime.FieldMetadata(field = -3461030603131417552L) private final static String UPDATE_LICENSE = "/license_update";
    /**
     * A request with no payload; the receiver answers the sender with an UPDATE_LICENSE message.
     */
    @com.raldavio.runtime.FieldMetadata(field = -869108061956338217L) private final static String QUERY_LICENSE = "/license_query";

    @com.raldavio.runtime.FieldMetadata(field = 1728187110593068400L) private Context context;
    /**
     * Held by the instance Connection returns for this class; the static add and remove methods
     * change this list on that instance, and updateLicenseState iterates it after each commit.
     */
    @com.raldavio.runtime.FieldMetadata(field = -2159964535185686560L) private List<OnUpdateLicensedListener> listeners;
    /**
     * Set in init, and onMessageReceived posts remote updates to it, so init must run before any
     * UPDATE_LICENSE message is handled.
     */
    @com.raldavio.runtime.FieldMetadata(field = 2664944544879818589L) private Handler handler;

    @com.raldavio.runtime.MethodMetadata(method = 1221421839804555120L)
    public LicenseState() {
        listeners = new ArrayList<OnUpdateLicensedListener>();
    }

    @com.raldavio.runtime.MethodMetadata(method = 2549127628903746736L)
    public static
            void
            removeOnUpdateLicensedListenerListener(
                                                   Context context,
                                                   OnUpdateLicensedListener listener) {
        Connection.get(
            context,
            LicenseState.class).listeners.remove(listener);
    }

    @com.raldavio.runtime.MethodMetadata(method = -853923029493524005L)
    public static
            void
            addOnUpdateLicensedListenerListener(
                                                Context context,
                                                OnUpdateLicensedListener listener) {
        Connection.get(
            context,
            LicenseState.class).listeners.add(listener);
    }

    @com.raldavio.runtime.MethodMetadata(method = 5293773393263083977L)
    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
        // The no-argument Handler binds to the Looper of the thread that calls init, so posted
        // updates run on that thread.
        this.handler = new Handler();
    }

    @com.raldavio.runtime.MethodMetadata(method = -2340083186374537604L)
    @Override
    public
            void
            onConnected() {}

    @com.raldavio.runtime.MethodMetadata(method = -1269399746609705928L)
    @Override
    public void onDisconnected() {}

    @com.raldavio.runtime.MethodMetadata(method = -5756776277175847504L)
    @Override
    public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream dataInputStream)
            throws Exception {
        switch( path ) {
            case QUERY_LICENSE:
                // The remote device asks for my license state
                sendLicenseInfo(context, nodeId);
                break;
            case UPDATE_LICENSE:
                // The remote device reports its license state - take it over into my state
                final boolean licensed = dataInputStream.readBoolean();
                final boolean isFlatRate = dataInputStream.readBoolean();
                // A report of (false, false) is dropped, so a remote message can never clear local
                // flags. A report of (false, true) still calls updateLicenseState with licensed
                // true, so both Licensed and FlatBundle end up stored as true.
                if( licensed || isFlatRate )
                    handler.post(
                        new Runnable() {

                            @com.raldavio.runtime.MethodMetadata(method = -2538333393051749783L)
                            @Override
                            public
                                    void
                                    run() {
                                // Passing true for isFromRemoteDevice stops this update from being
                                // broadcast back out, which avoids devices echoing the state to
                                // each other.
                                updateLicenseState(
                                    context,
                                    true,
                                    isFlatRate,
                                    true);

                            }

                        });
                break;
        }

    }

    @com.raldavio.runtime.MethodMetadata(method = 3002672418558903445L)
    @Override
    public void onChannelOpened(String path, String nodeId, Connection.ChannelInputStream inputStream,
            Connection.ChannelOutputStream outputStream) throws Exception {}

    @com.raldavio.runtime.MethodMetadata(method = 3403694321423989320L)
    public static
            boolean
            isSingleFullVersion(Context context) {
        // Licensed true with FlatBundle false gives true; Licensed true with FlatBundle true gives
        // false; Licensed false always gives false.
        return isFullVersion(context)
                && !isFlatBundle(context);
    }

    @com.raldavio.runtime.MethodMetadata(method = -684292062125634160L)
    public static
            boolean
            isFullVersion(Context context) {
        // A missing key reads as false, so a fresh install counts as unlicensed.
        return context.getSharedPreferences(
            "Licenses",
            Context.MODE_PRIVATE).getBoolean(
            "Licensed",
            false);
    }

    @com.raldavio.runtime.MethodMetadata(method = -1658639273661413120L)
    public static
            boolean
            isFlatBundle(Context context) {
        return context.getSharedPreferences(
            "Licenses",
            Context.MODE_PRIVATE).getBoolean(
            "FlatBundle",
            false);
    }

    @com.raldavio.runtime.MethodMetadata(method = -328718049924380912L)
    public static
            void
            updateLicenseState(Context context, boolean licensed, boolean isFlatBundle) {
        // Local callers always pass false for isFromRemoteDevice, so a new local license can be
        // broadcast to connected devices.
        updateLicenseState(
            context,
            licensed,
            isFlatBundle,
            false);
    }

    @com.raldavio.runtime.MethodMetadata(method = 5326612315078705509L)
    public static
            void
            queryLicenseState(Context context) {
        // Each device that answers sends an UPDATE_LICENSE message back, which this class merges
        // in onMessageReceived.
        Connection.send(
            context,
            QUERY_LICENSE);
    }

    @com.raldavio.runtime.MethodMetadata(method = -6194841510418693376L)
    private static
            void
            sendLicenseInfo(final Context context, String nodeId) {
        Connection.sendTo(
            context,
            nodeId,
            UPDATE_LICENSE,
            new Connection.MessageDataProvider() {

                @com.raldavio.runtime.MethodMetadata(method = -809712249138439632L)
                @Override
                public
                        void
                        fillData(Connection.MessageOutputStream dataOutputStream) throws IOException {
                    // The values are read when fillData runs, so the message carries the state as
                    // it is at send time.
                    dataOutputStream.writeBoolean(isFullVersion(context));
                    dataOutputStream.writeBoolean(isFlatBundle(context));
                }

            });

    }

    @com.raldavio.runtime.MethodMetadata(method = 6187558013500921083L)
    private static
            void
            updateLicenseState(Context context, boolean licensed, boolean isFlatBundle,
                               boolean isFromRemoteDevice) {
        SharedPreferences licenseState = context.getSharedPreferences(
            "Licenses",
            Context.MODE_PRIVATE);
        // The old value is read before editing so the final check can tell whether this call is
        // what turned Licensed on.
        boolean wasLicensedOld = licenseState.getBoolean(
            "Licensed",
            false);

        SharedPreferences.Editor edit = licenseState.edit();
        // Both flags are ORed with their stored values, so passing false never clears them; for
        // example, stored true plus licensed false stays true.
        edit.putBoolean(
            "Licensed",
            licensed || wasLicensedOld);
        edit.putBoolean(
            "FlatBundle",
            isFlatBundle || licenseState.getBoolean(
                "FlatBundle",
                false));
        // commit writes synchronously, so listeners notified below already see the new values
        // through isFullVersion and isFlatBundle.
        edit.commit();

        LicenseState state = Connection.get(
            context,
            LicenseState.class);
        // Without an instance from Connection, the preferences are still saved, but no listener
        // runs and nothing is sent.
        if( state != null ) {
            for( OnUpdateLicensedListener listener: state.listeners )
                listener.onUpdateLicensed();
            // Only send back if this request didn't come from a wear device,
            // i.e. I got updated now, and now send that information
            // to my connected wear devices to inform them of the new change.
            // Only do it for a transition from not-licensed to licensed.
            if( !isFromRemoteDevice && licensed && !wasLicensedOld )
                sendLicenseInfo(
                    context,
                    null);
        }

    }

    /**
     *  Listener interface for changes to a user being (supposed) to be licensed in this app
     */
    @com.raldavio.runtime.ClassMetadata(user = true, container = 578761657401340997L, clazz = 578761657401340997L) public interface OnUpdateLicensedListener {

        /**
         * Called after the preferences commit, on the thread that ran updateLicenseState; for
         * remote updates that is the handler's thread.
         */
        @com.raldavio.runtime.MethodMetadata(method = -4122778714446191085L)
        void onUpdateLicensed();

    }

}
