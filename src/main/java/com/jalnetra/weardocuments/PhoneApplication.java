/*
 * On the main process only, sets up app-wide services at startup: notification channels, a
 * user-present receiver, crash reporting, analytics, the in-app shop, what's-new notifications,
 * the connection API and the documents API. The shop and what's-new both get the wear launcher
 * icon, the app name and a PhoneActivity pending intent.
 */
package com.jalnetra.weardocuments;

import android.app.Application;

import com.jalnetra.util.ApplicationHelper;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.util.UserPresentBroadcastReceiver;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.googleservices.GoogleAnalyticsService;
import com.jalnetra.wearlibrary.phone.marketing.InAppShop;
import com.jalnetra.wearlibrary.phone.marketing.WhatsNewNotification;
import com.jalnetra.wearlibrary.phone.util.WearCrashReportingPhone;

public class PhoneApplication extends Application {
    @Override
    public void onCreate() {

        // This runs before the sub-process check, so base setup happens in every process.
        super.onCreate();

        // Do not initialize libraries on the sub process. Only on the main process.
        if (ApplicationHelper.isRunningOnSubProcess(this))
            return;

        NotificationChannels.init(this);

        UserPresentBroadcastReceiver.init(this);
        WearCrashReportingPhone.init(this);
        GoogleAnalyticsService.init(this, "UA-00000000-0");
        InAppShop.init(this, R.mipmap.ic_launcher_wear, R.string.app_name, PhoneActivity.getShowShopPendingIntent(this, "notification"));
        WhatsNewNotification.init(this, 29453, R.mipmap.ic_launcher_wear, R.string.app_name, PhoneActivity.getPackageUpgradedNotificationClickedPendingIntent(this));
        Connection.addApi(this);
        DocumentsApi.init(this);
    }
}
