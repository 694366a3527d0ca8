/*
 * Sets up the application process when it is created. After the RT call and the superclass, it
 * stops early if it is running in a sub-process. Otherwise it initialises, in order, notification
 * channels, crash reporting, analytics, the connection API, the documents API, the rate
 * notification and the in-app shop, each given this application as its context.
 */
package com.jalnetra.weardocuments;

import android.app.Application;

import com.jalnetra.util.ApplicationHelper;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.marketing.WearInAppShop;
import com.jalnetra.wearlibrary.wear.util.GoogleAnalyticsService;
import com.jalnetra.wearlibrary.wear.util.RateNotification;
import com.jalnetra.wearlibrary.wear.util.WearCrashReporting;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(container = 1058786450470719880L, clazz = 1058786450470719880L, user = true)
public class WearApplication extends Application {

    @MethodMetadata(method = -1676371755043292955L)
    @Override
    public void onCreate() {
        // This RT call comes before super.onCreate, so it runs ahead of everything else in this
        // method.
        RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID");
        super.onCreate();
        // Only the main process reaches the initialisation below; a sub-process keeps just the RT
        // call and the superclass setup.
        if (ApplicationHelper.isRunningOnSubProcess(this)) return;

        NotificationChannels.init(this);
        WearCrashReporting.init(this);
        GoogleAnalyticsService.init(this, "UA-XXXXXXXX-X");
        Connection.addApi(this);
        DocumentsApi.init(this);
        RateNotification.init(this, 32143, R.mipmap.ic_launcher, R.string.app_name);
        WearInAppShop.init(this, R.mipmap.ic_launcher, R.string.app_name);
    }
}
