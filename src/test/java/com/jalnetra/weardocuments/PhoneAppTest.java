/*
 * Drives the phone app's own screens and background jobs under Robolectric. It covers the start
 * cards, the sign-in dialog, the shop with a purchase through the billing service, the sale alarm,
 * and the notification after an upgrade. Work posted to the main looper is finished by idling it,
 * and waitUntil polls for results that come from other threads.
 */
package com.jalnetra.weardocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.jalnetra.wearlibrary.phone.features.LicenseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class PhoneAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsTheStatusVersionAndAppsCards() {
        // setup takes the activity through create, start and resume; idling the looper afterwards
        // runs the work it posted, so the cards are filled.
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The first child of the content view holds the cards, and the status is the first text of
        // the first card; this path follows the layout's nesting and fails if that nesting
        // changes.
        ViewGroup cards = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView status = (TextView) ((ViewGroup) ((ViewGroup) cards.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // No watch is connected in this test, so the status reads watch_not_connected.
        assertEquals(app.getString(R.string.watch_not_connected), status.getText().toString());
        assertEquals(app.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME, text(activity.findViewById(R.id.appVersionCardTitle)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appVersionCardButton).getVisibility());
        assertEquals("Apps by Jalnetra", text(activity.findViewById(R.id.appAppsPromoCardTitle)));
        // The promo card lists exactly one app.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.appAppsPromoCardSummaryList)).getChildCount());
    }

    @Test
    public void signInDialogOffersThePhoneAndGoogleDrive() {
        // Only starts PhoneActivity by intent; the dialog appears once that activity is built from
        // the recorded intent.
        PhoneActivity.showSignInDialog(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PhoneActivity.class, started).setup();

        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // Exactly two entries: the phone first, then an entry whose label contains "Drive".
        assertEquals(2, items.getCount());
        assertEquals(app.getString(R.string.phone_provider_type), items.getItem(0).toString());
        assertTrue(items.getItem(1).toString(), items.getItem(1).toString().contains("Drive"));
    }

    @Test
    public void shopListsProductsWithPricesAndAPurchaseEndsUnpaid() throws Exception {
        // The extra opens the shop as soon as the activity starts; "locked_page" is the same value
        // the watch's page lock sends in WatchAppTest.
        Intent showShop = new Intent(app, PhoneActivity.class).putExtra(PhoneActivity.EXTRA_SHOW_SHOP, "locked_page");
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class, showShop).setup().get();
        Dialog shop = ShadowDialog.getLatestDialog();
        final ViewGroup entries = shop.findViewById(R.id.shopPopupEntries);
        // Prices arrive from the billing service asynchronously, and a row's price view is found
        // only once they have arrived.
        waitUntil(() -> entries.getChildAt(0).findViewById(R.id.shopPopupEntryPrice) != null);

        assertEquals(2, entries.getChildCount());
        assertEquals(app.getString(R.string.shop_full_version), text(entries.getChildAt(0).findViewById(R.id.shopPopupEntryText)));
        assertEquals("€2.99", text(entries.getChildAt(0).findViewById(R.id.shopPopupEntryPrice)));
        assertEquals(app.getString(R.string.shop_app_bundle_33), text(entries.getChildAt(1).findViewById(R.id.shopPopupEntryText)));
        assertEquals("€3.99", text(entries.getChildAt(1).findViewById(R.id.shopPopupEntryPrice)));

        // The purchase screen answers, and the app still does not become the full version.
        buyFullVersion(activity, entries);
        assertFalse(LicenseState.isFullVersion(app));

        // A purchase Play holds counts only with the package's public key, which is not known here.
        InAppBillingService.recordPurchase(app.getPackageName(), "inapp",
                "{\"orderId\":\"1\",\"productId\":\"full_unlock_key\"}", "c2lnbmVk");
        // Opens the shop again, now with a purchase recorded, and buys once more.
        activity.showShop("upgrade");
        ViewGroup entriesAgain = ShadowDialog.getLatestDialog().findViewById(R.id.shopPopupEntries);
        waitUntil(() -> entriesAgain.getChildAt(0).findViewById(R.id.shopPopupEntryPrice) != null);
        buyFullVersion(activity, entriesAgain);
        // Even with that purchase recorded, the app is still not the full version.
        assertFalse(LicenseState.isFullVersion(app));
    }

    /** Taps buy and lets Play's purchase screen answer, as the system hands its result back. */
    private void buyFullVersion(PhoneActivity activity, ViewGroup entries) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The last request is remembered so that the wait below sees the new request and not an
        // earlier one.
        ShadowActivity.IntentSenderRequest before = shadow.getLastIntentSenderRequest();
        entries.getChildAt(0).findViewById(R.id.shopPopupEntryButton).performClick();
        waitUntil(() -> shadow.getLastIntentSenderRequest() != before);
        // The purchase screen that was started, built from its recorded intent so that it sets its
        // own result.
        Intent screen = shadowOf(app).getNextStartedActivity();
        PurchaseActivity play = Robolectric.buildActivity(PurchaseActivity.class, screen).create().get();
        // The result goes back under the request code the activity used, as the system does for a
        // request started with an intent sender.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode,
                shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void saleAlarmPostsItsNotificationWhenDue() {
        // The first start time the app saved; the sale alarm must be due one hour later, at
        // firstStart + 3,600,000 ms.
        long firstStart = app.getSharedPreferences("FirstStartTime", 0).getLong("FirstStartTime", 0);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        ShadowAlarmManager.ScheduledAlarm sale = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // The alarm is picked by the action of its saved intent; if none matches, sale stays
            // null and the check below fails.
            if ("com.jalnetra.wearlibrary.phone.ALARM_NOTIFICATION".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                sale = alarm;
            }
        }
        assertEquals(firstStart + 60 * 60 * 1000, sale.triggerAtTime);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Nothing is posted before the alarm fires.
        assertEquals(0, shadowOf(notifications).size());

        alarms.fireAlarm(sale);
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The title is the app name, a colon and a space, then the sale message.
        assertEquals(app.getString(R.string.app_name) + ": " + app.getString(R.string.fifty_percent_off_notification_message),
                shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void whatsNewShowsAfterAnUpgradeAndNotTwice() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The broadcast the system sends to an app after its package is replaced.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.new_notification_title, app.getString(R.string.app_name)),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());

        // Clearing everything first means that a count of 0 below shows no second notification was
        // posted.
        notifications.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Checks the condition before waiting, so it can return without idling. Each pass sleeps 10 ms
     * and then runs the main looper's due work, failing with "timed out" after 10 seconds.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
