/*
 * Sends Google Analytics hits for the phone app and relays log requests that arrive as messages
 * from connected nodes over Connection. onMessageReceived reads each message's fields in a fixed
 * order per path and calls the loggers. Each of these loggers sends to every tracker from
 * GoogleAnalyticsService and tags the hit with two custom dimensions: license state and how many
 * of the listed apps are installed. The nested SplitTest class assigns each experiment a group
 * once, stores it in the "SplitTests" preferences file and logs it, then logs each conversion ID
 * once against every stored group. init has to run first, because it supplies the context the
 * handlers use.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnetra.marketing.JalnetraWearApps;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.googleservices.GoogleAnalyticsService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;
import java.util.Random;

public class Analytics implements Connection.Protocol
{
    /**
     * These are message paths. Each payload is read field by field in onMessageReceived, so the
     * sender must write the same fields in the same order and types.
     */
    private static final String LOG_PAGE_VIEW = "/analytics_log_pageview";
    private static final String LOG_SPLIT_TEST = "/analytics_splittest";
    private static final String LOG_CONVERSION = "/analytics_conversion";
    private static final String LOG_EVENT = "/analytics_log_event";
    private static final String LOG_SCREEN = "/analytics_log_screen";
    private static final String LOG_USER_TIMING = "/analytics_usertiming";

    /**
     * Set by init; a message handled before init would pass a null context to the loggers.
     */
    private Context context;

    @Override
    public void onMessageReceived(String nodeId, String messageId, Connection.MessageInputStream bundle) throws Exception
    {
        // Paths not listed below fall through the switch and are ignored.
        switch(messageId)
        {
            case LOG_PAGE_VIEW:
            {
                String category = bundle.readUTF();
                String page = bundle.readUTF();
                logPageView(context, category, page);
            }
            break;

            case LOG_EVENT:
            {
                String category = bundle.readUTF();
                String action = bundle.readUTF();
                logEvent(context, category, action);
            }
            break;

            case LOG_SCREEN:
            {
                String category = bundle.readUTF();
                String action = bundle.readUTF();
                logScreenEvent(context, category, action);
            }
            break;

            case LOG_SPLIT_TEST:
            {
                String test = bundle.readUTF();
                int value = bundle.readInt();
                // setInt keeps any group already stored, so a node reporting an experiment that
                // the phone has already assigned does not change it.
                Analytics.SplitTest.setInt(context, test, value);
            }
            break;

            case LOG_CONVERSION:
            {
                String conversion = bundle.readUTF();
                Analytics.SplitTest.logConversion(context, conversion);
            }
            break;

            case LOG_USER_TIMING:
            {
                String category = bundle.readUTF();
                String variable = bundle.readUTF();
                String label = bundle.readUTF();
                long duration = bundle.readLong();
                logUserTiming(context, category, variable, label, duration);
            }
            break;
        }
    }

    @Override
    public void onConnected()
    {
    }

    @Override
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream inputStream,
                                Connection.ChannelOutputStream outputStream) throws Exception
    {

    }

    @Override
    public void onDisconnected()
    {
    }

    @Override
    public void init(Context context, Connection connection)
    {
        this.context = context;
    }

    /**
     * Sends both a screen view named by action and an event with the same category and action to
     * each tracker. setScreenName stays on the tracker, so later hits from that tracker carry this
     * screen name too.
     */
    public static void logScreenEvent(Context context, String category, String action)
    {
        for(Tracker tracker: GoogleAnalyticsService.getTracker())
        {
            tracker.setScreenName(action);
            tracker.send(
                    new HitBuilders.ScreenViewBuilder()
                            .setCustomDimension(1, getDimension1(context))
                            .setCustomDimension(2, getDimension2(context)).build()
            );

            tracker.send(
                    new HitBuilders.EventBuilder(category, action)
                            .setCustomDimension(1, getDimension1(context))
                            .setCustomDimension(2, getDimension2(context)).build()
            );
        }
    }

    public static void logEvent(Context context, String category, String action)
    {
        for(Tracker tracker: GoogleAnalyticsService.getTracker())
        {
            tracker.send(
                    new HitBuilders.EventBuilder(category, action)
                            .setCustomDimension(1, getDimension1(context))
                            .setCustomDimension(2, getDimension2(context)).build()
            );
        }
    }

    private void logPageView(Context context, String category, String page)
    {
        for(Tracker tracker: GoogleAnalyticsService.getTracker())
        {
            // The screen name combines both fields; for example, category "Settings" and page
            // "Sound" give "Settings: Sound".
            tracker.setScreenName(category + ": " + page);
            tracker.send(
                    new HitBuilders.ScreenViewBuilder()
                            .setCustomDimension(1, getDimension1(context))
                            .setCustomDimension(2, getDimension2(context)).build()
            );

        }
    }

    private void logUserTiming(Context context, String category, String variable, String label, long timeMS)
    {
        for(Tracker tracker: GoogleAnalyticsService.getTracker())
        {
            // timeMS is sent as the timing value and label as the timing label, alongside the two
            // common dimensions.
            tracker.send(new HitBuilders.TimingBuilder(category, variable, timeMS).setLabel(label)
                    .setCustomDimension(1, getDimension1(context))
                    .setCustomDimension(2, getDimension2(context)).build());
        }
    }

    /**
     * Sends a transaction hit with revenue equal to price and zero tax and shipping. It then sends
     * one item hit of quantity 1 with the same orderId, which ties the item to that transaction.
     */
    public static void logPurchase(Context context, String orderId, String brand, String itemCode, String itemName, String category, double price, String currency)
    {
        for(Tracker tracker: GoogleAnalyticsService.getTracker())
        {
            tracker.send(new HitBuilders.TransactionBuilder().setCustomDimension(1, getDimension1(context))
                    .setCustomDimension(2, getDimension2(context))
                    .setTransactionId(orderId)
                    .setAffiliation(brand)
                    .setCurrencyCode(currency)
                    .setRevenue(price)
                    .setTax(0d)
                    .setShipping(0d)
                    .build());

            tracker.send(new HitBuilders.ItemBuilder().setCustomDimension(1, getDimension1(context))
                    .setCustomDimension(2, getDimension2(context))
                    .setTransactionId(orderId)
                    .setName(itemName)
                    .setSku(itemCode)
                    .setCategory(category)
                    .setPrice(price)
                    .setQuantity(1)
                    .setCurrencyCode(currency)
                    .build());
        }
    }

    private static String getDimension1(Context context)
    {
        // Dimension 1 is "Full" or "Free", taken from the license state at the moment of each hit.
        return LicenseState.isFullVersion(context) ? "Full" : "Free";
    }

    private static String getDimension2(Context context)
    {
        // Counts the IDs from the app list that resolve to an installed package, this app included
        // if it is listed; three installed apps give "3 apps". A package lookup runs for every ID
        // on every hit.
        String[] appIds = JalnetraWearApps.getAllAppIds();

        int apps = 0;
        for(String appId: appIds)
        {
            if (isInstalled(context, appId))
            {
                apps++;
            }
        }

        return apps + " apps";
    }

    /**
     * Records a purchase. It marks the "FullVersion" and "Product_"+itemCode conversions (each at
     * most once per device), logs the source and the time since install in three units, and then
     * sends the purchase hits. The units are truncated: 90,000,000 ms gives "1500m", "25h" and
     * "1d".
     */
    public static void logConversion(Context context, String orderId, String brand, String itemCode, String itemName, String category,
                                     double price, String currency, String source, long millisSinceFirstInstall)
    {
        Analytics.SplitTest.logConversion(context, "FullVersion");
        Analytics.SplitTest.logConversion(context, "Product_" + itemCode);
        Analytics.logEvent(context, "Conversion_PurchaseSource", "PhoneShop_" + source);
        Analytics.logEvent(context, "Conversion_PurchaseMinutesAfterInstall", (millisSinceFirstInstall / 60000) + "m");
        Analytics.logEvent(context, "Conversion_PurchaseHoursAfterInstall", (millisSinceFirstInstall / (60000 * 60)) + "h");
        Analytics.logEvent(context, "Conversion_PurchaseDaysAfterInstall", (millisSinceFirstInstall / (60000 * 60 * 24)) + "d");

        Analytics.logPurchase(context, orderId, brand, itemCode, itemName, category, price, currency);
    }

    /**
     * Reports the companion app state, the companion app type, each other installed listed app and
     * the app count, once per app version. The flag key is "Reported" plus the version code, so
     * installing a new version reports again.
     */
    public static void logPhoneProperties(Context context)
    {
        String reportedId = "Reported" + getVersionCode(context);

        SharedPreferences prefs = context.getSharedPreferences("PhoneAnalytics", Context.MODE_PRIVATE);
        if (prefs.getBoolean(reportedId, false))
        {
            // Already reported
            return;
        }

        // The flag is committed before any event is sent, so a second call during the same version
        // returns early even if this one fails partway.
        prefs.edit().putBoolean(reportedId, true).commit();

        InstallStatus.AndroidWearAppState wearState = Connection.get(context, InstallStatus.class).checkAndroidWearApp();
        switch(wearState)
        {
            case OK:
                logEvent(context, "Phone_CompanionApp", "OK");
                break;
            case OUTDATED:
                logEvent(context, "Phone_CompanionApp", "Outdated");
                break;
            case NOT_INSTALLED:
                logEvent(context, "Phone_CompanionApp", "Not installed");
                break;
        }
        boolean isSamsungGearPlugin = isSamsungGearPluginInstalled(context);
        // Any state other than NOT_INSTALLED, OUTDATED included, counts as present. Combined with
        // the plugin check, this gives one of four labels.
        logEvent(context, "Phone_CompanionAppType", wearState != InstallStatus.AndroidWearAppState.NOT_INSTALLED
                ? (isSamsungGearPlugin ? "Wear&Gear" : "Wear")
                : (isSamsungGearPlugin ? "Gear" : "None"));

        String[] appIds = JalnetraWearApps.getAllAppIds();

        int apps = 0;
        for(String appId: appIds)
        {
            if (isInstalled(context, appId))
            {
                // This app is counted in the total but is not logged by name.
                if (!appId.equals(context.getPackageName()))
                {
                    logEvent(context, "Phone_AppInstalled", appId);
                }

                apps++;
            }
        }

        logEvent(context, "Phone_AppCount", "" + apps);
    }

    private static int getVersionCode(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            // A failed lookup yields 0, so the report flag becomes "Reported0".
            return 0;
        }
    }

    private static boolean isSamsungGearPluginInstalled(Context context)
    {
        String packageName = "com.samsung.android.gearoplugin";

        return isInstalled(context, packageName);
    }

    /**
     * The GET_ACTIVITIES flag only shapes the returned info. Whether the package is present is
     * decided solely by whether NameNotFoundException is thrown.
     */
    private static boolean isInstalled(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
        }

        return false;
    }

    /**
     * Group indexes are stored per experiment ID in the "SplitTests" file, and the first
     * assignment stands for as long as that file exists.
     */
    public static class SplitTest
    {
        public static void userInt(Context context, String test, int value)
        {
            setInt(context, test, value);
        }

        public static void userBoolean(Context context, String test, boolean value)
        {
            // Booleans are stored as group 1 for true and group 0 for false, so they log as "B"
            // and "A".
            setInt(context, test, value ? 1 : 0);
        }

        /**
         * A/B Test of Strings
         *
         * @param context      - parent context
         * @param experimentId - Experiment ID - has to be unique for this string, and does not have to be the same as the string value itself
         * @param options      - The different values to test, for example:
         *                     "Green", "Orange", "Blue"
         * @return The selected string - the selected group is logged as "Group_" + group letter (A, B, C, ...)
         */
        public static String testString(Context context, String experimentId, String... options)
        {
            // getRandomInt draws an index from 0 to n−1 with equal weight, but setInt returns any
            // index stored earlier. The stored index picks the option, so reordering options
            // changes which string an existing group receives.
            return options[setInt(context, experimentId, getRandomInt(getEqualDistribution(options.length)))];
        }

        /**
         * A/B Test of Yes/No questions
         *
         * @param context      - parent context
         * @param experimentId - Experiment ID - has to be unique for this experiment, and does not have to be the same as the question itself
         * @param groups       - The probability for each of the boolean values to be the randomly selected, for a 50%/50% split for "false" and "true", use:
         *                     0.5, 0.5
         * @return The selected boolean value
         */
        public static boolean testBoolean(Context context, String experimentId, double... groups)
        {
            // Group 0 means false and every other index means true. For example, weights 0.3 and
            // 0.7 give false about 30% of the time on first assignment.
            return setInt(context, experimentId, getRandomInt(groups)) != 0;
        }

        /**
         * A/B Test of Yes/No questions
         *
         * @param context      - parent context
         * @param experimentId - Experiment ID - has to be unique for this experiment, and does not have to be the same as the question itself
         * @return The selected boolean value
         */
        public static boolean testBoolean(Context context, String experimentId)
        {
            return setInt(context, experimentId, getRandomInt(getEqualDistribution(2))) != 0;
        }

        /**
         * A/B Test of integer variables
         *
         * @param context      - parent context
         * @param experimentId - Experiment ID - has to be unique for this integer, and does not have to be the same as the integer itself
         * @param groups       - The probability for each of the integer values to be the randomly selected, for a 50%/50% split for "0" and "1", use:
         *                     0.5, 0.5
         * @return The selected integer value
         */
        public static int testInt(Context context, String experimentId, double... groups)
        {
            return setInt(context, experimentId, getRandomInt(groups));
        }

        /**
         * Writes value, and logs the Group event, only when experimentId has no stored entry. It
         * always returns the stored value, so after the first call the value argument has no
         * effect. For example, a first call with 1 stores and returns 1, and a later call with 0
         * still returns 1.
         */
        private static int setInt(Context context, String experimentId, int value)
        {
            SharedPreferences splitTestPrefs = getSplitTests(context);
            if (!splitTestPrefs.contains(experimentId))
            {
                SharedPreferences.Editor prefsEditor = splitTestPrefs.edit();
                prefsEditor.putInt(experimentId, value);
                prefsEditor.commit();

                logTestEvent(context, experimentId, value);
            }

            return splitTestPrefs.getInt(experimentId, 0);
        }

        public static void logConversion(Context context, String conversionId)
        {
            // Save Once
            SharedPreferences PREFS_CONVERSIONS = context.getSharedPreferences("Conversions", Context.MODE_PRIVATE);
            // The conversion flag is committed before logging. Then every stored experiment gets
            // one conversion event carrying its group letter, so an experiment assigned later is
            // not reported for this conversion ID.
            if (!PREFS_CONVERSIONS.getBoolean(conversionId, false))
            {
                PREFS_CONVERSIONS.edit().putBoolean(conversionId, true).commit();

                // Do Split Test Tracking
                SharedPreferences splitTestPrefs = getSplitTests(context);

                // Every entry in this file is written with putInt, which is why the values are
                // read as Integers.
                Map<String, Integer> experiments = (Map<String, Integer>) splitTestPrefs.getAll();
                for (String experimentId : experiments.keySet())
                {
                    Integer value = experiments.get(experimentId);

                    logConversionEvent(context, conversionId, experimentId, value);
                }
            }
        }

        private static void logConversionEvent(Context context, String conversionId, String experimentId, int value)
        {
            Analytics.logEvent(context, "SplitTest_" + experimentId, "Conversion_" + conversionId + "_" + getGroupName(value));
        }

        private static void logTestEvent(Context context, String experimentId, int value)
        {
            Analytics.logEvent(context, "SplitTest_" + experimentId, "Group_" + getGroupName(value));
        }

        private static String getGroupName(int value)
        {
            // Turns a group index into a letter: 0 gives "A", 1 gives "B", 2 gives "C".
            char charValue = (char) ('A' + value);
            return Character.toString(charValue);
        }

        private static SharedPreferences getSplitTests(Context context)
        {
            return context.getSharedPreferences(
                    "SplitTests",
                    Context.MODE_PRIVATE);
        }

        /**
         * Walks the cumulative weights until they reach a uniform draw in [0,1). For example,
         * weights 0.2, 0.5 and 0.3 with a draw of 0.6 give totals 0.2 and then 0.7, so index 1. If
         * the weights sum to less than the draw, the loop runs out and the last index is returned,
         * so the weights need not sum to 1.
         */
        private static int getRandomInt(double... rate)
        {
            Random r = new Random();

            double randomValue = r.nextDouble();

            int i = 0;
            double total = 0.0;

            while(i < rate.length)
            {
                total += rate[i];
                if (total >= randomValue)
                    break;

                i++;
            }

            return i == rate.length ? rate.length - 1 : i;
        }

        private static double[] getEqualDistribution(int groups)
        {
            double[] result = new double[groups];
            for(int i=0; i < result.length; i++)
            {
                // Each of n groups gets 1/n; 3 groups give about 0.333 each. Any rounding
                // shortfall goes to the last index through getRandomInt's fallback.
                result[i] = 1d / groups;
            }
            return result;
        }
    }

}
