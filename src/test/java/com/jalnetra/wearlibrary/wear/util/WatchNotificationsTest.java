/*
 * Checks the rate prompt and the delayed-action overlay under Robolectric. The first test posts
 * the rate notification and rebuilds the intents its first wearable action would send with an
 * inline reply. It hands them straight to RateNotificationIntentsService, expecting a dislike to
 * remove the notification and open nothing, and a like to open the store page. The second test
 * starts OverlayActionAnimation through showDelayedAction and expects its action to run after the
 * delay unless the confirm view is tapped first.
 */
package com.jalnetra.wearlibrary.wear.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent the notification's action sends, with the inline answer the user picked. */
    private Intent answer(String choice) {
        // 32143 must be the id given to RateNotification.init; with any other id no notification
        // is found, and building the extender on the next line fails.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(32143);
        PendingIntent action = new Notification.WearableExtender(notification).getActions().get(0).actionIntent;
        // Copying the saved intent gives each answer its own Intent, so adding one reply does not
        // change the other.
        Intent intent = new Intent(shadowOf(action).getSavedIntent());
        Bundle results = new Bundle();
        results.putCharSequence("android.intent.extra.TEXT", choice);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("android.intent.extra.TEXT").build()}, intent, results);
        return intent;
    }

    @Test
    public void rateAnswersReachTheServiceAndEndThePrompt() {
        RateNotification.init(app, 32143, R.drawable.action_star, R.string.app_name);
        RateNotification.mayShowRateNotification(app, "com.example.app");
        // Both answers are built before either is handled, since handling the dislike removes the
        // notification that answer() reads.
        Intent dislike = answer(app.getString(R.string.rate_dislike));
        Intent like = answer(app.getString(R.string.rate_like));

        RateNotificationIntentsService service = Robolectric.buildService(RateNotificationIntentsService.class).create().get();
        service.onHandleIntent(dislike);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(32143));
        assertNull(shadowOf(service).getNextStartedActivity());

        service.onHandleIntent(like);
        assertEquals("market://details?id=com.example.app", shadowOf(service).getNextStartedActivity().getDataString());
    }

    @Test
    public void overlayRunsTheDelayedActionUnlessCancelled() {
        final boolean[] done = new boolean[1];
        Runnable action = () -> done[0] = true;
        OverlayActionAnimation.showDelayedAction(app, R.drawable.action_check, R.string.app_name, 1000, action);
        // Robolectric records the started activity instead of launching it, so the overlay is
        // built by hand from that recorded intent.
        OverlayActionAnimation overlay = Robolectric.buildActivity(OverlayActionAnimation.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(done[0]);
        assertTrue(overlay.isFinishing());

        done[0] = false;
        OverlayActionAnimation.showDelayedAction(app, R.drawable.action_check, R.string.app_name, 1000, action);
        OverlayActionAnimation cancelled = Robolectric.buildActivity(OverlayActionAnimation.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        cancelled.findViewById(R.id.actionOverlayConfirmView).performClick();
        // Five seconds is well past the 1000 ms delay, so a cancel that failed would set done[0].
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(done[0]);
        assertTrue(cancelled.isFinishing());
    }
}
