/*
 * Serves as the target of the service notification's tap and closes itself as soon as it is
 * created. Like the other classes, each method reports its entry and any throwable to RT when the
 * toggles are set and rethrows the throwable.
 */
package com.jalnetra.wearlibrary.wear.foregroundservice;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

/**
 * Has no state of its own; it only gives the notification's PendingIntent an activity to open.
 */
@ClassMetadata(container = 6592495497622164L, clazz = 6592495497622164L, user = true)
public class GenericForegroundServiceNotificationActivity extends Activity {
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;

  static {
    RT.onClassInit(GenericForegroundServiceNotificationActivity.class);
  }

  @MethodMetadata(method = -2930670852758750624l)
  public GenericForegroundServiceNotificationActivity() {
    super();

    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(1454766865288442832l, null);
      }
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 1454766865288442832l, null);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = -198382197751275099l)
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    try {
      RT.onContext(this, 1614865705541l, "documentsWearRelease", "45e26aea", true, false,
          "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes",
          "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes",
          "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(5460711313419770944l, this, savedInstanceState);
      }
      super.onCreate(savedInstanceState);
      // Finishing right after super.onCreate means no layout is ever set. As an app activity, its
      // resume and pause still pass through the service's lifecycle callbacks; the pause empties
      // the stack, but start returns at once because started is still true.
      finish();
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 5460711313419770944l, this, savedInstanceState);
      }
      throw throwable;
    }
  }
}
