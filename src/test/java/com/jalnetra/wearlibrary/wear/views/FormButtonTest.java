package com.jalnetra.wearlibrary.wear.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.jalnetra.wearlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormButtonTest {

    @Test
    public void delayedActionRunsWhenTheDelayEndsAndNotWhenCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormButton button = new FormButton(activity);
        activity.setContentView(button);
        final int[] runs = new int[1];
        button.setAction(R.drawable.action_check, "Delete", R.drawable.action_cancel, "Deleting", 2000, new FormButton.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                runs[0]++;
            }
        });

        button.click();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, runs[0]);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);

        button.click();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        button.findViewById(R.id.wearButtonConfirmView).performClick();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);
    }
}
