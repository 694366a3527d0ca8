/*
 * Posts and cancels one status notification, always under id 98121, that asks the user to act on
 * an account. sendNotification builds a notification on the "other" channel whose tap opens the
 * app's launch activity, then posts it through postNotification. cancelNotification removes
 * whatever is shown under that same id, so the two methods must keep using the same number. Each
 * public method passes its arguments to RT.onEnter when $ON_ENTER_TOGGLE is set. On any throwable
 * it passes them to RT.onThrow when $ON_THROW_TOGGLE is set, then rethrows the throwable
 * unchanged.
 */
package com.jalnetra.googleapis;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 26901126568900800L, container = 26901126568900800L, user = true)
public class FailedAuthorizationNotificationBuilder {
  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(FailedAuthorizationNotificationBuilder.class);
  }

  @MethodMetadata(method = -121752405115248411L)
  public FailedAuthorizationNotificationBuilder()
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(3352384983977863331L,null);
      }
    }
    catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,3352384983977863331L,null);
      }
      throw $exception;
    }
  }

  @MethodMetadata(method = -5576677485966790513L)
  public static void cancelNotification(Context context)
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-704787473765945067L,null,context);
      }
      // If nothing is currently shown under this id, cancel has no effect, so calling it twice or
      // before any send does nothing.
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      // cancel account notification
      notificationManager.cancel(98121);
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-704787473765945067L,null,context);
      }
      throw $exception;
    }
  }

  @MethodMetadata(method = -500371887413922013L)
  public static void sendNotification(Context context,String accountName)
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(6711031331123785353L,null,context,accountName);
      }
      // getLaunchIntentForPackage returns null when the app has no launcher activity; the result
      // goes to getActivityIntent as it is, with request code 0 and flags 0.
      PendingIntent mainMenuIntent = getActivityIntent(context, 0,
          context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0);

      Notification statusNotification = new NotificationCompat.Builder(context,
          "other")
          .setSmallIcon(R.drawable.account_alert)
          .setDefaults(0)
          .setContentIntent(mainMenuIntent)
          .setContentTitle(context.getString(R.string.account_action_required))
          .setContentText(context.getString(R.string.refresh_account, accountName)).build();

      // Posting under 98121 replaces any notice already shown with that id, so repeated calls for
      // different accounts leave only the latest one visible.
      postNotification((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), 98121, statusNotification);
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,6711031331123785353L,null,context,accountName);
      }
      throw $exception;
    }
  }

  // pending intent creation goes through the runtime
  private static PendingIntent getActivityIntent(Context context, int requestCode, Intent intent, int flags)
  {
    return RT.do_getActivity(context, requestCode, intent, flags);
  }

  // posts the notification and reports it to the runtime
  private static void postNotification(NotificationManager manager, int id, Notification notification)
  {
    // notify runs first, so RT.on_notify is reached only if posting did not throw.
    manager.notify(id, notification);
    RT.on_notify(manager, id, notification);
  }
}
