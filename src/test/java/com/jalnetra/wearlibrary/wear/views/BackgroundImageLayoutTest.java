/*
 * Checks that an image set directly on BackgroundImageLayout while a smooth change is still fading
 * in is the one shown after the fade would have ended, whether the image comes from a resource or
 * a bitmap. The choreographer is paused, so animations advance only as the test steps the main
 * looper.
 */
package com.jalnetra.wearlibrary.wear.views;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jalnetra.wearlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundImageLayoutTest {

    /**
     * Reads the bitmap behind the background view; a background that is not a BitmapDrawable makes
     * the cast throw.
     */
    private static Bitmap shown(BackgroundImageLayout layout) {
        return ((BitmapDrawable) layout.findViewById(R.id.backgroundImageLayoutBackground).getBackground()).getBitmap();
    }

    /** Runs frame by frame: with the choreographer paused, each idle draws one frame. */
    private static void frames(int millis) {
        // Steps of 16 ms, about one 60 Hz frame: 1000 gives 63 steps (0 to 992) and 100 gives 7.
        for (int time = 0; time < millis; time += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void anImageSetDuringAFadeStaysWhenTheFadeWouldHaveEnded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundImageLayout layout = new BackgroundImageLayout(activity);
        activity.setContentView(layout);
        ShadowChoreographer.setPaused(true);
        Bitmap fading = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap set = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        layout.setBackgroundImageSmooth(fading);
        frames(1000);
        assertSame(fading, shown(layout));

        layout.setBackgroundImageSmooth(set);
        // Only 7 frames into the new fade, so it is still running when the other image is set.
        frames(100);
        layout.setBackgroundImage(R.drawable.action_check);
        frames(1000);
        assertNotSame(set, shown(layout));

        layout.setBackgroundImageSmooth(set);
        frames(100);
        layout.setBackgroundImage(fading);
        frames(1000);
        assertSame(fading, shown(layout));
    }
}
