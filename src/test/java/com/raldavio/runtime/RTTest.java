/*
 * Calls RT.onContext with the test Application and fixed arguments. It then checks that RT holds
 * an application, that onEnter returns normally and that do_getActivity still yields a
 * PendingIntent.
 */
package com.raldavio.runtime;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RTTest {

    @Test
    public void onContextTakesTheApplicationAndLeavesTheCodeRunning() {
        Application application = RuntimeEnvironment.getApplication();
        RT.onContext(application, 1L, "test", "data", true, false, "probes", "token", "device");

        // The first Application of the process wins; earlier tests in the same sandbox may have given it.
        assertNotNull(RT.getApplication());
        RT.onEnter(1L, this, "a");
        PendingIntent intent = RT.do_getActivity(application, 0, new Intent(Intent.ACTION_VIEW), 0);
        assertNotNull(intent);
    }
}
