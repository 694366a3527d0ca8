/*
 * Bridges from the service's delayed start to startService. start launches this activity in a new
 * task, onCreate starts the service, and waitForRunning then polls every 500 ms until
 * isRunningInForeground reports true, when the activity finishes. Each method reports entry and
 * any throwable to RT when the toggles are set.
 */
package com.jalnetra.wearlibrary.wear.foregroundservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

/**
 * Keeps no fields; the pending runnable holds a reference to the activity until a poll finishes
 * it.
 */
@ClassMetadata(container = 954230698179499008L, clazz = 954230698179499008L, user = true)
public class GenericForegroundServiceStarterActivity extends Activity {
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;

  static {
    RT.onClassInit(GenericForegroundServiceStarterActivity.class);
  }

  @MethodMetadata(method = 797313404639941092l)
  public GenericForegroundServiceStarterActivity() {
    super();

    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(141691990330937880l, null);
      }
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 141691990330937880l, null);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = 195324475361781743l)
  public static void start(Context context) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(7853666759422681032l, null, context);
      }
      Intent startIntent = new Intent(context, GenericForegroundServiceStarterActivity.class);
      startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // startActivityFrom reports the launch to RT after startActivity returns.
      startActivityFrom(context, startIntent);
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 7853666759422681032l, null, context);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = -336959026438724441l)
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    try {
      RT.onContext(this, 1614865705541l, "documentsWearRelease", "45e26aea", true, false,
          "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes",
          "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes",
          "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(33120042403505904l, this, savedInstanceState);
      }
      super.onCreate(savedInstanceState);
      Intent startIntent = new Intent(this, GenericForegroundService.class);
      // The service's onCreate sees started still true from the scheduling step and goes to the
      // foreground when an icon was set.
      startService(startIntent);
      // onCreate returns right after the first poll is posted; the activity stays open until a
      // poll sees the foreground state.
      waitForRunning();
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 33120042403505904l, this, savedInstanceState);
      }
      throw throwable;
    }
  }

  // Polls until the service runs in the foreground, then closes this activity
  @MethodMetadata(method = -4444912986130339191l)
  private void waitForRunning() {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(3467415304340154240l, this);
      }
      // Each call posts one runnable 500 ms ahead, and a failed poll posts the next, so only one
      // poll is pending at a time. Example: if the service reaches the foreground at 1.2 s, the
      // polls at 0.5 s and 1.0 s fail and the one at 1.5 s finishes the activity.
      new android.os.Handler().postDelayed(new Runnable() {
        @OnThrowToggle
        private static boolean $ON_THROW_TOGGLE;
        @OnEnterToggle
        private static boolean $ON_ENTER_TOGGLE;

        static {
          // the enclosing class of this helper is the runnable class itself
          RT.onClassInit(new Object() { }.getClass().getEnclosingClass());
        }

        @MethodMetadata(method = 1538396686834956537l)
        @Override
        public void run() {
          try {
            if ($ON_ENTER_TOGGLE) {
              RT.onEnter(-350441143482907127l, this);
            }
            // Passes this activity as the context for the ActivityManager lookup.
            if (GenericForegroundService.isRunningInForeground(GenericForegroundServiceStarterActivity.this)) {
              // Finishing pauses this activity, which removes it from the service's stack; with
              // enabled set, that pause calls start, which returns at once because started is
              // still true.
              finish();
            } else {
              waitForRunning();
            }
          } catch (Throwable throwable) {
            if ($ON_THROW_TOGGLE) {
              RT.onThrow(throwable, -350441143482907127l, this);
            }
            throw throwable;
          }
        }
      }, 500);
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 3467415304340154240l, this);
      }
      throw throwable;
    }
  }

  // Starts the activity and reports the call to the probe runtime
  private static void startActivityFrom(Object context, Intent intent) {
    ((Context) context).startActivity(intent);
    RT.on_startActivity(context, intent);
  }
}
