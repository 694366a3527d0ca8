/*
 * Tests FormButton's delayed action and two form rows under Robolectric. With a 2000 ms delay, a
 * click must run the listener only once the delay ends, and a tap on the confirm view during the
 * countdown must cancel it. Setting the action again must also drop a running countdown.
 * FormImageView must hide its image for bytes that decode to nothing, and FormTitleView must show
 * the given icon with background color 0.
 */
package com.jalnetra.wearlibrary.wear.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.jalnetra.wearlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
        FormButton.OnActionListener listener = new FormButton.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                runs[0]++;
            }
        };
        button.setAction(R.drawable.action_check, "Delete", R.drawable.action_cancel, "Deleting", 2000, listener);

        button.click();
        // 1500 ms is short of the 2000 ms delay; the next 1000 ms brings the total to 2500, past
        // it.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, runs[0]);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);

        button.click();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Tapped 1000 ms into the countdown; the following 3000 ms would carry it past the delay,
        // so a count still at 1 shows the cancel.
        button.findViewById(R.id.wearButtonConfirmView).performClick();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);

        // Setting the action again stops a running countdown; the next tap starts a new one.
        button.click();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        button.setAction(R.drawable.action_check, "Delete", R.drawable.action_cancel, "Deleting", 2000, listener);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);
        button.click();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(2, runs[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageAndTitleRowsShowWhatTheyAreGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormImageView image = new FormImageView(activity);
        image.setImage(new byte[]{1, 2, 3}, 0, 3, 100);
        assertEquals(View.GONE, image.findViewById(R.id.wearTextViewImage).getVisibility());

        FormTitleView title = new FormTitleView(activity);
        title.setTitle("Details", R.drawable.action_check);
        assertNotNull(((ImageView) title.findViewById(R.id.wearTextViewTitleIcon)).getDrawable());
        assertEquals(0, title.getFormBackgroundColor());
    }
}
