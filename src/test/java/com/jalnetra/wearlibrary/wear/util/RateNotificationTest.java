/*
 * Tests that RateNotification posts its like/dislike notification only once NOTIFICATION_TIME has
 * passed since install, and does not post it again later. installedAgo shifts the package's
 * firstInstallTime in Robolectric's package manager. The same call is then made one minute before
 * the threshold, one minute after it, and again after the posted notification is cleared.
 */
package com.jalnetra.wearlibrary.wear.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jalnetra.wearlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the first install time to millis before now, the value RateNotification's time check
     * sees.
     */
    private void installedAgo(long millis) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - millis;
    }

    @Test
    public void postsTheLikeDislikeQuestionOnceTwoDaysAfterInstall() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 7 is the notification id that every getNotification lookup below uses.
        RateNotification.init(app, 7, R.drawable.action_star, R.string.app_name);

        // One minute short of the threshold, so nothing should be posted.
        installedAgo(RateNotification.NOTIFICATION_TIME - 60_000);
        RateNotification.mayShowRateNotification(app, "com.example.app");
        assertNull(shadowOf(manager).getNotification(7));

        installedAgo(RateNotification.NOTIFICATION_TIME + 60_000);
        RateNotification.mayShowRateNotification(app, "com.example.app");
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals(app.getString(R.string.rate_message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The Wear action's first remote input offers the like and dislike choices in that order.
        Notification.Action action = new Notification.WearableExtender(notification).getActions().get(0);
        CharSequence[] choices = action.getRemoteInputs()[0].getChoices();
        assertArrayEquals(new String[] {app.getString(R.string.rate_like), app.getString(R.string.rate_dislike)},
                new String[] {choices[0].toString(), choices[1].toString()});
        assertEquals(RateNotificationIntentsService.class.getName(),
                shadowOf(action.actionIntent).getSavedIntent().getComponent().getClassName());

        // cancelAll clears the posted notification, so a null afterwards shows the third call did
        // not post it again.
        manager.cancelAll();
        RateNotification.mayShowRateNotification(app, "com.example.app");
        assertNull(shadowOf(manager).getNotification(7));
    }
}
