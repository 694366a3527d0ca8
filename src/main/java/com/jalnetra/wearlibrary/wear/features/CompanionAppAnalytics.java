package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;

import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.io.IOException;

/**
 * Logs events to google analytics via the companion app
 */
@ClassMetadata(clazz=-4680582254759865177L,container=-4680582254759865177L,user=true)
public class CompanionAppAnalytics implements Connection.Protocol {

    /**
     * Each path constant names one analytics message type; the receiving side routes on this exact
     * string, so changing a value breaks delivery for that log call.
     */
    @FieldMetadata(field=-1331431289393098104L) private static final String LOG_EVENT = "/analytics_log_event";
    @FieldMetadata(field=4150878851362382907L) private static final String LOG_PAGE_VIEW = "/analytics_log_pageview";
    @FieldMetadata(field=-1653451650867465280L) private static final String LOG_SCREEN = "/analytics_log_screen";
    @FieldMetadata(field=-2073008232531404720L) private static final String LOG_USER_TIMING = "/analytics_usertiming";
    @FieldMetadata(field=4029274298339080476L) private static final String LOG_CONVERSION = "/analytics_conversion";
    @FieldMetadata(field=4200564463074722171L) private static final String LOG_SPLIT_TEST = "/analytics_splittest";

    /**
     * Stored by init but not read anywhere in this class; the static logging methods take their
     * own context instead.
     */
    @FieldMetadata(field=-1952769545564484960L) private Context context;

    @MethodMetadata(method=1957426625507927792L)
    public CompanionAppAnalytics() {
    }

    @MethodMetadata(method=3097156674828181791L)
    @Override
    public void init(Context context, Connection connection) {
        this.context = context;
    }

    @MethodMetadata(method=1847320469832225040L)
    @Override
    public void onConnected() {
    }

    @MethodMetadata(method=1591100272246090844L)
    @Override
    public void onDisconnected() {
    }

    /**
     * Analytics traffic only goes from this device outward, so incoming messages and channels are
     * ignored here.
     */
    @MethodMetadata(method=-1271889711527801872L)
    @Override
    public void onMessageReceived(String nodePath, String messagePath, Connection.MessageInputStream messageStream) throws Exception {
    }

    @MethodMetadata(method=298716992178511931L)
    @Override
    public void onChannelOpened(String nodePath, String messagePath, Connection.ChannelInputStream inputStream, Connection.ChannelOutputStream outputStream) throws Exception {
    }

    /**
     * Logs an event in google analytics
     * @param context
     *            context used to send the message
     * @param category
     *            event category
     * @param action
     *            event action describing the event
     */
    @MethodMetadata(method=-5310835534452910827L)
    public static void logEvent(Context context, String category, String action) {
        Connection.send(context, LOG_EVENT, category, action);
    }

    /**
     * Logs a page view to google analytics
     * @param context
     *            context used to send the message
     * @param path
     *            url of the page that was viewed
     * @param title
     *            page title shown in google analytics
     */
    @MethodMetadata(method=-37734472649788425L)
    public static void logPageView(Context context, String path, String title) {
        Connection.send(context, LOG_PAGE_VIEW, path, title);
    }

    /**
     * Logs an app screen view in google analytics
     * @param context
     *            context used to send the message
     * @param appName
     *            name of the app you are providing analytics about
     * @param screenName
     *            screen name that should show up in google analytics
     */
    @MethodMetadata(method=-404440262717106975L)
    public static void logScreenEvent(Context context, String appName, String screenName) {
        Connection.send(context, LOG_SCREEN, appName, screenName);
    }

    /**
     * Sends user timing data to google analytics
     * @param context
     *            context
     * @param category
     *            The category of the event.
     * @param variable
     *            The variable whose timing you want to measure.
     * @param label
     *            Label for the timing instance
     * @param value
     *            Length of the time span
     */
    @MethodMetadata(method=518522975776574595L)
    public static void logUserTiming(Context context, final String category, final String variable, final String label,
            final long value) {
        // A data provider is used here rather than the string overload because the payload mixes
        // strings with a long; the receiver must read three UTF strings and then one long in this
        // same order.
        Connection.send(context, LOG_USER_TIMING, new Connection.MessageDataProvider() {
            @MethodMetadata(method=-177952712153032773L)
            @Override
            public void fillData(Connection.MessageOutputStream messageStream) throws IOException {
                // writeUTF follows DataOutput semantics when the stream implements it, so a null
                // category or label would fail while the message is being filled rather than at
                // the call site.
                messageStream.writeUTF(category);
                messageStream.writeUTF(variable);
                messageStream.writeUTF(label);
                messageStream.writeLong(value);
            }
        });
    }

    /**
     * Logs a split test conversion event to google analytics
     * @param context
     *            context used to send the message
     * @param testName
     *            the unique name of the test
     */
    @MethodMetadata(method=7118065411754608023L)
    public static void logSplitTestConversion(Context context, String testName) {
        // Conversion and split-test assignment use different paths, so a conversion is recorded
        // against the test name alone, with no variation index.
        Connection.send(context, LOG_CONVERSION, testName);
    }

    /**
     * Sends the split test variation index you want analytics for as an int
     * @param context
     *            context used to send the message
     * @param testName
     *            the unique name of the test
     * @param value
     *            the value to assign for the split test variation
     */
    @MethodMetadata(method=4083327902269750237L) 
    public static void logSplitTestSetInt(Context context, final String testName, final int value) {
        // The payload is the test name followed by a four-byte int; reordering these writes
        // changes what the receiver decodes.
        Connection.send(context, LOG_SPLIT_TEST, new Connection.MessageDataProvider() {
            @MethodMetadata(method=-173532782069589015L)
            @Override
            public void fillData(Connection.MessageOutputStream messageStream) throws IOException {
                messageStream.writeUTF(testName);
                messageStream.writeInt(value);
            }
        });
    }

}
