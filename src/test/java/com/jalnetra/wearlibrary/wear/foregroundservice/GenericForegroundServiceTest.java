package com.jalnetra.wearlibrary.wear.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalnetra.wearlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        GenericForegroundService.enable(app);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent starter = shadowOf(app).getNextStartedActivity();
        assertEquals(GenericForegroundServiceStarterActivity.class.getName(), starter.getComponent().getClassName());
        GenericForegroundServiceStarterActivity activity = Robolectric.buildActivity(GenericForegroundServiceStarterActivity.class, starter).create().get();
        Intent serviceIntent = shadowOf(activity).getNextStartedService();
        GenericForegroundService service = Robolectric.buildService(GenericForegroundService.class, serviceIntent).create().get();
        ShadowService shadow = shadowOf(service);
        assertNotNull(shadow.getLastForegroundNotification());
        assertEquals(app.getString(R.string.app_name), shadow.getLastForegroundNotification().extras.getString("android.title"));

        GenericForegroundService.disable(app);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GenericForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
