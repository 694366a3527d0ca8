/*
 * Tracks whether the watch and its paired phone can reach the internet, and draws a status-bar
 * style icon for that state. The watch's own state is read live from the system connectivity and
 * WiFi services. The phone's state is cached in fields: the connection check sets whether the
 * phone is reachable, and the phone's "/connectivity_update" reply fills in its network type and
 * signal levels. Each report is passed to at most one general callback, one toast callback and one
 * watch-connectivity callback, and each new registration replaces the previous one. Instances are
 * fetched through Connection.get, and the static helpers work on that shared instance.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.util.ConnectivityReceiver;
import com.jalnetra.wearlibrary.wear.util.VersionHelper;

public class ConnectivityStatus implements Connection.Protocol {
    /**
     * Path sent to the phone to ask for its connectivity; the answer comes back on
     * UPDATE_CONNECTIVITY and is parsed in onMessageReceived.
     */
    private static final String QUERY_CONNECTIVITY = "/connectivity_query";
    private static final String UPDATE_CONNECTIVITY = "/connectivity_update";

    /**
     * Each slot holds one listener, so a later checkConnectivity or showToast call replaces the
     * earlier listener rather than adding to it.
     */
    private ConnectivityCallback callback, toastCallback;
    private WatchConnectivityCallback wifiCallback;

    private Context context;
    private Handler handler;

    /**
     * conNetworkType holds the phone's ConnectivityManager type and stays -1 until the first
     * update arrives, so isOffline counts the phone as offline before then. telNetworkType holds
     * the phone's TelephonyManager subtype and is read only when conNetworkType is TYPE_MOBILE.
     */
    private int conNetworkType = -1, telNetworkType;
    /**
     * isPhoneConnected starts true and is then set by each Connection.checkConnection result;
     * isWifiConnected comes from the phone's update message.
     */
    private boolean isPhoneConnected = true, isWifiConnected;
    /**
     * Bar levels reported by the phone; getSignalIcon maps 1 to 4 onto bar drawables and shows any
     * other value as zero bars.
     */
    private int wifiSignalStrength, mobileSignalStrength;

    /**
     * Connectivity callback format
     *
     */
    public interface ConnectivityCallback {
        void onConnectivityChanged();
    }

    /**
     * Watch connectivity
     *
     */
    public interface WatchConnectivityCallback {
        void onWatchConnectivityChanged(boolean connected);
    }

    /**
     * Obtain an image showing the watch to phone connectivity status
     *
     * @param context of the app
     * @return bitmap of the connectivity status
     */
    public static Bitmap getConnectivityIcon(Context context) {
        // Builds a new bitmap from current state on every call rather than caching one.
        return Connection.get(context, ConnectivityStatus.class).getConnectivityIcon();
    }

    /**
     * Check if the watch or phone are not connected to the
     * internet.
     *
     * @param context of the app
     * @return status of connection to the internet
     */
    public static boolean isOffline(Context context) {
        // Offline means both sides lack a usable link, so a connected watch alone keeps this
        // false.
        ConnectivityStatus connectivityStatus =
                Connection.get(context, ConnectivityStatus.class);

        // The phone counts as connected only if it is reachable and last reported TYPE_MOBILE or
        // TYPE_WIFI; for example, a reachable phone still at the initial -1 counts as
        // disconnected.
        boolean isPhoneConnected = !(!connectivityStatus.isPhoneConnected
                ||
                (connectivityStatus.conNetworkType != ConnectivityManager.TYPE_MOBILE
                        &&
                        connectivityStatus.conNetworkType != ConnectivityManager.TYPE_WIFI));

        boolean isWatchConnected = ConnectivityStatus.isWatchOnline(context);

        return (!isPhoneConnected && !isWatchConnected);
    }

    /**
     * Check if the phone is connected and reported a WiFi connection
     *
     * @param context of the app
     * @return status of the phone's WiFi connectivity
     */
    public static boolean hasPhoneWifi(Context context) {
        ConnectivityStatus connectivityStatus =
                Connection.get(context, ConnectivityStatus.class);

        // isWifiConnected is left as it was when the phone becomes unreachable, so it is combined
        // with isPhoneConnected here.
        return (connectivityStatus.isPhoneConnected && connectivityStatus.isWifiConnected);
    }

    /**
     * Check if the watch is connected
     *
     * @param context of the app
     * @return status of watch connectivity
     */
    public static boolean isWatchOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean connected = activeNetwork != null
                && activeNetwork.isConnected();

        if (!connected) {
            return false;

        } else {
            // On Wear 2 any connected active network counts as online.
            if (VersionHelper.isAndroidWear2(context)) {
                return true;

            } else {
                // On older Wear versions only WiFi or mobile counts, so a connected network of any
                // other type, such as the type-16 proxy checked below, gives false.
                return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                        || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
    }

    /**
     * Check if the watch is in WiFi
     *
     * @param context of the app
     * @return status of WiFi connectivity
     */
    public static boolean hasWatchWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Only the network type is checked here, not isConnected, so a WiFi network that is still
        // connecting also returns true.
        return ((activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI));
    }

    /**
     * Check if the watch is connected via its proxy connection
     *
     * @param context of the app
     * @return status of proxy connectivity
     */
    private static boolean hasWatchProxyConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Obtain the NetworkInfo
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // 16 is the hidden proxy network type
        return ((activeNetwork != null) && (activeNetwork.getType() == 16));
    }

    /**
     * Check if the watch is connected via its mobile connection
     *
     * @param context of the app
     * @return status of mobile connectivity
     */
    private static boolean hasWatchMobileConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Obtain the NetworkInfo
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return ((activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE));
    }

    /**
     * Obtain the network subtype of the watch's mobile connection
     *
     * @param context of the app
     * @return mobile network subtype, or -1 if not on a mobile connection
     */
    private static int getWatchMobileConnectionInfo(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Obtain the NetworkInfo
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // The subtype is one of the TelephonyManager NETWORK_TYPE values that getDataTypeIcon
        // switches on.
        return (activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) ?
                activeNetwork.getSubtype() : -1;
    }

    /**
     * Returns a bar level from 0 to 4 for the WiFi access point the watch is joined to, or 0 when
     * WiFi is off, there is no connection info, or the joined BSSID is missing from the scan
     * results.
     */
    private static int getWatchWifiStrength(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if ((wifiManager.getConnectionInfo() == null) || (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED))
            return 0;

        // Compare BSSID to connected
        for (ScanResult scanResult : wifiManager.getScanResults()) {
            // Only the scan entry whose BSSID matches the joined network is used.
            if (scanResult.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
                int percentage = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), scanResult.level);
                // The zero check avoids a division by zero when the scan level is 0.
                percentage = (scanResult.level == 0) ? 0 : ((percentage * 100) / scanResult.level);

                // Dividing by 25 and clamping maps the percentage onto 0 to 4 bars; for example,
                // 60 gives 2, and anything above 100 is capped at 4.
                return Math.max(0, Math.min(4, percentage / 25));
            }
        }

        return 0;
    }

    /**
     * Uses the context stored by init, so init must have run first.
     */
    public void setWatchWifiCallback(WatchConnectivityCallback callback) {
        this.wifiCallback = callback;
        // The new callback gets the current state right away instead of waiting for the next
        // change; a null callback throws here.
        callback.onWatchConnectivityChanged(isWatchOnline(context));
    }

    /**
     * Update the connectivity changes
     *
     */
    public void onConnectivityChange() {
        // The watch callback is given fresh watch state. The other two callbacks read whatever
        // phone state is cached, because no new query is sent here.
        if (wifiCallback != null)
            wifiCallback.onWatchConnectivityChanged(isWatchOnline(context));

        if (callback != null)
            callback.onConnectivityChanged();

        if (toastCallback != null)
            toastCallback.onConnectivityChanged();
    }

    /**
     * Show a toast only when the phone and watch are offline
     *
     * @param activity of the app
     */
    public static void showToast(final Activity activity) {
        // Replaces any earlier toast callback, so only the latest activity shows the toast.
        Connection.get(activity, ConnectivityStatus.class).toastCallback =
                new ConnectivityStatus.ConnectivityCallback() {
                    @Override
                    public void onConnectivityChanged() {
                        // The destroyed check stops a toast from being shown on an activity that
                        // has already finished, since the callback keeps a reference to it after
                        // that.
                        if (!activity.isDestroyed() && isOffline(activity))
                            Toast.makeText(activity, R.string.watch_offline, Toast.LENGTH_LONG).show();
                    }
                };

        // Starts a check right away, so the toast can appear for the current state and not only
        // after a later change.
        checkConnectivity(activity);
    }

    /**
     * Register a callback and query the phone for its current connectivity.
     *
     * @param context  of the app
     * @param callback notified when the connectivity changes
     */
    public static void checkConnectivity(Context context, ConnectivityCallback callback) {
        ConnectivityStatus connectivityStatus = Connection.get(context, ConnectivityStatus.class);
        // Overwrites any earlier callback; the check below then notifies it either directly or
        // once the phone replies.
        connectivityStatus.callback = callback;
        checkConnectivity(context);

        // The watch callback gets its value here right away, because the phone query only notifies
        // the general and toast callbacks.
        if (connectivityStatus.wifiCallback != null) {
            connectivityStatus.wifiCallback.onWatchConnectivityChanged(isWatchOnline(context));
        }
    }

    /**
     * Updates the phone's reachability. The callbacks are notified here only when the phone is
     * unreachable; otherwise they are notified when the reply is handled in onMessageReceived.
     */
    private static void checkConnectivity(final Context context) {
        final ConnectivityStatus connectivityStatus = Connection.get(context, ConnectivityStatus.class);

        Connection.checkConnection(context, new Connection.ConnectionCallback() {
            @Override
            public void isConnected(boolean value) {
                connectivityStatus.isPhoneConnected = value;

                // With no phone link no reply can come, so listeners are told now and will see the
                // phone as disconnected.
                if (!value) {
                    if (connectivityStatus.callback != null)
                        connectivityStatus.callback.onConnectivityChanged();

                    if (connectivityStatus.toastCallback != null)
                        connectivityStatus.toastCallback.onConnectivityChanged();

                } else {
                    // The phone's answer arrives on UPDATE_CONNECTIVITY and fills in the cached
                    // type and signal fields.
                    Connection.send(context, QUERY_CONNECTIVITY);
                }
            }
        });
    }

    private Bitmap getConnectivityIcon() {
        // Never returns -1, since getSignalIcon always picks a drawable, so the null return is not
        // reached in practice.
        if (getSignalIcon() != -1) {
            int width, height;

            Bitmap conBitmap = BitmapFactory.decodeResource(context.getResources(), getSignalIcon());
            // The canvas is two icons wide, leaving room for a Bluetooth mark beside the signal
            // icon.
            width = conBitmap.getWidth() * 2;
            height = conBitmap.getHeight();
            Bitmap finishedIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finishedIcon);

            ColorMatrix cm = new ColorMatrix();
            float a = 0.8f, b = 0.8f, c = 0.8f;
            // The matrix scales red, green and blue to 0.8 and leaves alpha unchanged, dimming
            // every drawn layer by 20%.
            cm.set(new float[]
                    {a, 0, 0, 0, 0,
                            0, b, 0, 0, 0,
                            0, 0, c, 0, 0,
                            0, 0, 0, 1, 0});

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));

            // Bluetooth mode is used when the watch has no usable network of its own but the phone
            // is reachable.
            boolean bluetooth = !isWatchOnline(context) && isPhoneConnected;
            // Outside Bluetooth mode the signal icon is centred; for example, a 24 px icon on a 48
            // px canvas is drawn at x = 12. In Bluetooth mode it sits at the left edge.
            int moveRight = bluetooth ? 0 : (conBitmap.getWidth() / 2);

            canvas.drawBitmap(conBitmap, moveRight, 0, paint);

            // The data type letter is drawn over the signal icon at the same position; -1 means no
            // letter applies.
            if (getDataTypeIcon() != -1)
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(context.getResources(), getDataTypeIcon()),
                        moveRight, 0, paint);

            // The Bluetooth mark fills the right half, starting one icon width in.
            if (bluetooth)
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.stat_bluetooth),
                        conBitmap.getWidth(), 0, paint);

            return finishedIcon;
        }

        return null;
    }

    /**
     * The watch's own network takes priority over the phone's cached report; if neither side is
     * connected, the null-signal drawable is kept.
     */
    private int getSignalIcon() {
        int iconId = R.drawable.stat_sys_signal_null;

        if (isWatchOnline(context)) {
            if (hasWatchWifi(context)) {
                switch (getWatchWifiStrength(context)) {
                    case 1:
                        iconId = R.drawable.stat_sys_wifi_signal_1_fully;
                        break;
                    case 2:
                        iconId = R.drawable.stat_sys_wifi_signal_2_fully;
                        break;
                    case 3:
                        iconId = R.drawable.stat_sys_wifi_signal_3_fully;
                        break;
                    case 4:
                        iconId = R.drawable.stat_sys_wifi_signal_4_fully;
                        break;
                    default:
                        iconId = R.drawable.stat_sys_wifi_signal_0;
                }

            } else if (hasWatchProxyConnection(context)) {
                iconId = R.drawable.stat_bluetooth;

            } else if (hasWatchMobileConnection(context)) {
                // The watch's mobile signal level is not measured here, so mobile and any other
                // connected type both show full bars.
                iconId = R.drawable.stat_sys_signal_4_fully;

            } else {
                iconId = R.drawable.stat_sys_signal_4_fully;
            }

        } else if (isPhoneConnected) {
            // Phone state comes from the last update message, so it can be out of date until the
            // phone answers the next query.
            switch (conNetworkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (mobileSignalStrength) {
                        case 1:
                            iconId = R.drawable.stat_sys_signal_1_fully;
                            break;
                        case 2:
                            iconId = R.drawable.stat_sys_signal_2_fully;
                            break;
                        case 3:
                            iconId = R.drawable.stat_sys_signal_3_fully;
                            break;
                        case 4:
                            iconId = R.drawable.stat_sys_signal_4_fully;
                            break;
                        default:
                            iconId = R.drawable.stat_sys_signal_0_fully;
                    }

                    break;

                case ConnectivityManager.TYPE_WIFI:
                    switch (wifiSignalStrength) {
                        case 1:
                            iconId = R.drawable.stat_sys_wifi_signal_1_fully;
                            break;
                        case 2:
                            iconId = R.drawable.stat_sys_wifi_signal_2_fully;
                            break;
                        case 3:
                            iconId = R.drawable.stat_sys_wifi_signal_3_fully;
                            break;
                        case 4:
                            iconId = R.drawable.stat_sys_wifi_signal_4_fully;
                            break;
                        default:
                            iconId = R.drawable.stat_sys_wifi_signal_0;
                    }

                    break;

                default:
                    iconId = R.drawable.stat_sys_signal_null;
            }
        }

        return iconId;
    }

    /**
     * Returns -1 unless the active side is on mobile data with one of the listed subtypes; for
     * example, a watch on WiFi or a phone on a subtype not listed gets no overlay.
     */
    private int getDataTypeIcon() {
        int iconId = -1;

        if (isWatchOnline(context)) {
            if (hasWatchMobileConnection(context)) {
                // Subtypes that are not listed fall through and leave -1.
                switch (getWatchMobileConnectionInfo(context)) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        iconId = R.drawable.stat_sys_data_fully_connected_1x;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        iconId = R.drawable.stat_sys_data_fully_connected_e;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        iconId = R.drawable.stat_sys_data_fully_connected_g;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        iconId = R.drawable.stat_sys_data_fully_connected_3g;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        iconId = R.drawable.stat_sys_data_fully_connected_h;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        iconId = R.drawable.stat_sys_data_fully_connected_lte;
                        break;
                }
            }

        } else if (isPhoneConnected) {
            // Uses the phone's reported subtype, which is meaningful only while its reported type
            // is mobile.
            if (conNetworkType == ConnectivityManager.TYPE_MOBILE) {
                switch (telNetworkType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        iconId = R.drawable.stat_sys_data_fully_connected_1x;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        iconId = R.drawable.stat_sys_data_fully_connected_e;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        iconId = R.drawable.stat_sys_data_fully_connected_g;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        iconId = R.drawable.stat_sys_data_fully_connected_3g;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        iconId = R.drawable.stat_sys_data_fully_connected_h;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        iconId = R.drawable.stat_sys_data_fully_connected_lte;
                        break;
                }
            }
        }

        return iconId;
    }

    @Override
    public void init(Context context, Connection connection) {
        // Must run before the instance methods, since they rely on the stored context and the
        // handler.
        ConnectivityReceiver.init(context);
        this.context = context;
        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one; message callbacks are later posted to that thread.
        this.handler = new Handler();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMessageReceived(String node, String path, Connection.MessageInputStream messageInputStream) throws Exception {
        // Any path other than UPDATE_CONNECTIVITY is ignored.
        switch (path) {
            case UPDATE_CONNECTIVITY:
                // The four ints and the boolean must be read in the exact order the phone writes
                // them; a different order would mix up type, subtype and signal values.
                conNetworkType = messageInputStream.readInt();
                telNetworkType = messageInputStream.readInt();
                wifiSignalStrength = messageInputStream.readInt();
                mobileSignalStrength = messageInputStream.readInt();
                isWifiConnected = messageInputStream.readBoolean();

                // Callbacks run on the handler's thread, not the thread that delivered the
                // message. The watch callback is not notified here because this message carries
                // only phone state.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onConnectivityChanged();

                        if (toastCallback != null)
                            toastCallback.onConnectivityChanged();
                    }
                });

                break;
        }
    }

    @Override
    public void onChannelOpened(String node, String path, Connection.ChannelInputStream channelInputStream, Connection.ChannelOutputStream channelOutputStream) throws Exception {

    }
}
