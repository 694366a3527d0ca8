/*
 * Receives a broadcast and only writes one debug log line under the tag "BootReceiver"; the
 * context and intent are not used. Every entry point reports entry to RT when the enter toggle is
 * set, and reports any throwable to RT before rethrowing it unchanged.
 */
package com.jalnetra.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -3346925905108896549L, container = -3346925905108896549L, user = true)
public class BootReceiver extends BroadcastReceiver {
  @MethodMetadata(method = 428451999304079280L)
  public BootReceiver() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(377402150485879288L, null);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 377402150485879288L, null);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -1826029433799231843L)
  public void onReceive(Context context, Intent intent) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-1480798402139639272L, this, context, intent);

      Log.d("BootReceiver", "Boot received");
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -1480798402139639272L, this, context, intent);
      throw $x;
    }
  }

  /**
   * Both toggles start false by Java default, so the hooks are skipped and only the log call runs.
   */
  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(BootReceiver.class);
  }
}
