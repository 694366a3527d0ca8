/*
 * Checks GenericForegroundService's lifecycle when enabled: moving between screens starts nothing,
 * leaving the last screen launches its starter activity, and that activity starts the service in
 * the foreground. The test then checks the notification's title and tap intent, and that disable
 * stops the service. Robolectric only records started activities and services, so the test builds
 * each recorded component by hand to go on to the next step.
 */
package com.jalnetra.wearlibrary.wear.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalnetra.wearlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericForegroundServiceTest {

    @Test
    public void enableRunsTheServiceInTheForegroundAndDisableStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        GenericForegroundService.init(app, R.string.app_name, R.string.app_name, R.drawable.action_check, "other");
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        GenericForegroundService.enable(app);
        // going from one screen to the next starts nothing; leaving the last one starts the service
        first.pause();
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        // Idles one second so that a start posted with a delay after the pause would still run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Null shows that the pause followed by a new screen launched nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        next.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The service is reached through a starter activity, not started directly.
        Intent starter = shadowOf(app).getNextStartedActivity();
        assertEquals(GenericForegroundServiceStarterActivity.class.getName(), starter.getComponent().getClassName());
        GenericForegroundServiceStarterActivity activity = Robolectric.buildActivity(GenericForegroundServiceStarterActivity.class, starter).create().get();
        Intent serviceIntent = shadowOf(activity).getNextStartedService();
        GenericForegroundService service = Robolectric.buildService(GenericForegroundService.class, serviceIntent).create().get();
        ShadowService shadow = shadowOf(service);
        // "android.title" is the notification's title extra; it is set from the first string
        // passed to init.
        assertNotNull(shadow.getLastForegroundNotification());
        assertEquals(app.getString(R.string.app_name), shadow.getLastForegroundNotification().extras.getString("android.title"));
        // its tap brings the app's task forward and keeps the screens in it
        Intent tap = shadowOf(shadow.getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(GenericForegroundServiceNotificationActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent must not carry FLAG_ACTIVITY_CLEAR_TASK, which would remove the app's
        // screens.
        assertEquals(0, tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        GenericForegroundService.disable(app);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // disable shows up as a stop request for the service.
        assertEquals(GenericForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
