/*
 * Keeps a foreground service running while none of the app's activities is resumed, and only after
 * enable succeeds on Android O or later. init stores the notification resources and registers
 * lifecycle callbacks that push resumed activities onto a shared static stack and remove them on
 * pause. When the stack empties while enabled is set, start waits one second and then launches the
 * starter activity, which calls startService; onCreate then posts the notification and calls
 * startForeground. disable clears both flags and stops the service a second later unless started
 * was set again. init must run before enable, since enable and the callbacks read activityStack.
 */
package com.jalnetra.wearlibrary.wear.foregroundservice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.Stack;

/**
 * All state is static, so every service instance, every callback and every caller of the static
 * methods share the same flags, resource ids and activity stack.
 */
@ClassMetadata(container = -435382022596348936L, clazz = -435382022596348936L, user = true)
public class GenericForegroundService extends Service {
  /**
   * When this is set, each catch block reports the throwable to RT before rethrowing it; when it
   * is clear, the throwable is rethrown with no report.
   */
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;
  /**
   * When this is set, each method reports its entry and arguments to RT before running its body.
   */
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  /**
   * -1 means no icon was given; onCreate then builds no notification and never calls
   * startForeground.
   */
  @FieldMetadata(field = -1522852298316899163L)
  private static int notificationIcon;
  /**
   * Set by enable on Android O and later and cleared by disable; the pause callback schedules a
   * start only while this is true.
   */
  @FieldMetadata(field = -584270392045039084L)
  private static boolean enabled;
  /**
   * Set by start when it schedules a launch and cleared by disable or by a delayed check that
   * finds an activity resumed. onCreate stops the service when this is false, and both delayed
   * runnables read it again to see whether a later call changed course.
   */
  @FieldMetadata(field = -1133605477484424900L)
  private static boolean started;
  /**
   * Channel id, title and text are passed unchanged to NotificationCompat.Builder, and title and
   * text are string resource ids resolved in onCreate.
   */
  @FieldMetadata(field = 8494846398166934560L)
  private static String notificationChannelId;
  @FieldMetadata(field = -6364708664331785048L)
  private static int notificationTitle;
  @FieldMetadata(field = -1493238336309698979L)
  private static int notificationText;
  /**
   * Holds activities that are resumed and not yet paused; empty means none of the app's activities
   * is in front. It stays null until init creates it.
   */
  @FieldMetadata(field = -1969877629098951852L)
  private static Stack<Activity> activityStack;

  static {
    try {
      // Registers the class with the runtime before the entry report and before any field is set.
      RT.onClassInit(GenericForegroundService.class);
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(2724173564951367031l, null);
      }

      // Marks the icon as unset until init supplies one.
      notificationIcon = -1;
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 2724173564951367031l, null);
      }
      // Rethrown unchanged, so the report never swallows a failure; every method below ends with
      // the same pattern.
      throw throwable;
    }
  }

  @MethodMetadata(method = -2348844730412437248l)
  public GenericForegroundService() {
    super();

    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-238833413114793552l, null);
      }
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, -238833413114793552l, null);
      }
      throw throwable;
    }
  }

  /**
   * Looks for a running service entry whose class name equals this class and returns its
   * foreground flag; returns false when no entry matches, for example before the service has been
   * started.
   */
  @MethodMetadata(method = -262534073451189044l)
  public static boolean isRunningInForeground(Context context) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(2452357386402723l, null, context);
      }
      ActivityManager manager =
          (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Integer.MAX_VALUE asks for every running service, so no count limit can hide this
      // service's entry.
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        if (GenericForegroundService.class.getName().equals(service.service.getClassName())) {
          return service.foreground;
        }
      }
      return false;
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 2452357386402723l, null, context);
      }
      throw throwable;
    }
  }

  /**
   * Each call replaces activityStack with an empty one and registers one more set of callbacks on
   * the application, so it belongs once before enable.
   */
  @MethodMetadata(method = -2803536575120033088l)
  public static void init(Context context, int notificationTitle, int notificationText,
      int notificationIcon, String notificationChannelId) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(329338213451458653L, null, context, new Integer(notificationTitle),
            new Integer(notificationText), new Integer(notificationIcon), notificationChannelId);
      }
      GenericForegroundService.notificationTitle = notificationTitle;
      GenericForegroundService.notificationText = notificationText;
      GenericForegroundService.notificationIcon = notificationIcon;
      GenericForegroundService.notificationChannelId = notificationChannelId;
      activityStack = new Stack<>();
      ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
          new Application.ActivityLifecycleCallbacks() {
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;

            static {
              // the enclosing class of this helper is the callback class itself
              RT.onClassInit(new Object() { }.getClass().getEnclosingClass());
            }

            // The created, started, stopped, save-state and destroyed callbacks only report entry
            // to RT; the stack tracks just the resumed state.
            @MethodMetadata(method = 587807429133007720l)
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(-6235484435492902200l, this, activity, savedInstanceState);
                }
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, -6235484435492902200l, this, activity, savedInstanceState);
                }
                throw throwable;
              }
            }

            @MethodMetadata(method = 346450317611949243l)
            @Override
            public void onActivityStarted(Activity activity) {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(-1637432277182549735l, this, activity);
                }
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, -1637432277182549735l, this, activity);
                }
                throw throwable;
              }
            }

            @MethodMetadata(method = -7126624500046027141l)
            @Override
            public void onActivityResumed(Activity activity) {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(-777813799730117487l, this, activity);
                }
                // Pushed on each resume; the matching pause removes the first equal entry.
                activityStack.push(activity);
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, -777813799730117487l, this, activity);
                }
                throw throwable;
              }
            }

            @MethodMetadata(method = 3734418580270964000l)
            @Override
            public void onActivityPaused(Activity activity) {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(614429864947306320l, this, activity);
                }
                // Example: A is resumed, giving [A]; B resumes before A pauses, giving [A, B]; A's
                // pause leaves [B], which is not empty, so nothing is scheduled.
                activityStack.remove(activity);
                // no activity in front any more: fall back to the foreground service
                if (enabled && activityStack.empty()) {
                  // start checks started itself, so a second emptying pause before the delayed
                  // check runs schedules no second launch.
                  start(context);
                }
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, 614429864947306320l, this, activity);
                }
                throw throwable;
              }
            }

            @MethodMetadata(method = 2271114835095305559l)
            @Override
            public void onActivityStopped(Activity activity) {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(-1370619536777571123l, this, activity);
                }
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, -1370619536777571123l, this, activity);
                }
                throw throwable;
              }
            }

            @MethodMetadata(method = 92671232859407673l)
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(-6365427416363857149l, this, activity, outState);
                }
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, -6365427416363857149l, this, activity, outState);
                }
                throw throwable;
              }
            }

            @MethodMetadata(method = -6178250046614380729l)
            @Override
            public void onActivityDestroyed(Activity activity) {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(-3621040160637655475l, this, activity);
                }
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, -3621040160637655475l, this, activity);
                }
                throw throwable;
              }
            }
          });
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 329338213451458653l, null, context, new Integer(notificationTitle),
            new Integer(notificationText), new Integer(notificationIcon), notificationChannelId);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = -105310569126333480l)
  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    try {
      // Hands this context and the build settings to the runtime before the entry report.
      RT.onContext(this, 1614865705541l, "documentsWearRelease", "45e26aea", true, false,
          "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes",
          "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes",
          "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(6438592666842594739l, this, intent);
      }
      return null;
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 6438592666842594739l, this, intent);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = 2194158657065599245l)
  @Override
  public void onCreate() {
    try {
      RT.onContext(this, 1614865705541l, "documentsWearRelease", "45e26aea", true, false,
          "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes",
          "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes",
          "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(2931174354270584688l, this);
      }
      super.onCreate();

      // With started false, no launch asked for this service, so it stops itself instead of going
      // to the foreground.
      if (!started) {
        stopSelf();
      } else if (notificationIcon != -1) {
        Intent notificationIntent =
            new Intent(this, GenericForegroundServiceNotificationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts an activity from a context
        // that is not an activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens the notification activity, which finishes at once.
        PendingIntent pendingIntent =
            getActivityFrom(this, 0, notificationIntent, 0);

        // Title and text resource ids are resolved here, so init must have been given valid string
        // resources of this app.
        Notification notification =
            new NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle(getResources().getString(notificationTitle))
                .setContentText(getResources().getString(notificationText))
                .setSmallIcon(notificationIcon).setContentIntent(pendingIntent).setOngoing(false)
                .build();

        // Uses the same fixed id on each create, so startForeground on a recreated service keeps
        // one notification under that id.
        int id = 3213;
        // startForegroundFrom also reports the call to RT.
        startForegroundFrom(this, id, notification);
      }
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, 2931174354270584688l, this);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = 91802017568102276l)
  public static void enable(Context context) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-5423482533790112155l, null, context);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (!enabled) {
          enabled = true;
          if (activityStack.empty()) {
            start(context);
          }
        }
      }
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, -5423482533790112155l, null, context);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = -6085626093094857237l)
  private static void start(Context context) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-3703987998520550224l, null, context);
      }
      // started guards against scheduling twice: while one check is pending, further calls do
      // nothing.
      if (!started) {
        started = true;
        new android.os.Handler().postDelayed(new Runnable() {
          @OnThrowToggle
          private static boolean $ON_THROW_TOGGLE;
          @OnEnterToggle
          private static boolean $ON_ENTER_TOGGLE;

          static {
            // the enclosing class of this helper is the runnable class itself
            RT.onClassInit(new Object() { }.getClass().getEnclosingClass());
          }

          @MethodMetadata(method = -1759446724088188500l)
          @Override
          public void run() {
            try {
              if ($ON_ENTER_TOGGLE) {
                RT.onEnter(3471880198486836416l, this);
              }
              // Example: a pause empties the stack at 0 s and start sets started; if an activity
              // resumes at 0.5 s, the stack is not empty at 1 s, so started is reset and nothing
              // launches.
              if (started && activityStack.empty()) {
                // started stays true on this path, which lets the service's onCreate go on to the
                // foreground instead of stopping.
                GenericForegroundServiceStarterActivity.start(context);
              } else {
                // An activity came to the front meanwhile: the next pause that empties the stack
                // schedules the start again.
                started = false;
              }
            } catch (Throwable throwable) {
              if ($ON_THROW_TOGGLE) {
                RT.onThrow(throwable, 3471880198486836416l, this);
              }
              throw throwable;
            }
          }
        }, 1000);
      }
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, -3703987998520550224l, null, context);
      }
      throw throwable;
    }
  }

  @MethodMetadata(method = -330682773431027945l)
  public static void disable(Context context) {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-61333500929145292l, null, context);
      }
      if (enabled) {
        enabled = false;
        if (started) {
          started = false;
          new android.os.Handler().postDelayed(new Runnable() {
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;

            static {
              // the enclosing class of this helper is the runnable class itself
              RT.onClassInit(new Object() { }.getClass().getEnclosingClass());
            }

            @MethodMetadata(method = 2222137560110397544l)
            @Override
            public void run() {
              try {
                if ($ON_ENTER_TOGGLE) {
                  RT.onEnter(-2574223720567911580l, this);
                }
                // If enable ran and set started again within that second, the stop is skipped and
                // the service keeps running.
                if (!started) {
                  // Uses the context captured by disable, not the one from init.
                  context.stopService(new Intent(context, GenericForegroundService.class));
                }
              } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) {
                  RT.onThrow(throwable, -2574223720567911580l, this);
                }
                throw throwable;
              }
            }
          }, 1000);
        }
      }
    } catch (Throwable throwable) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow(throwable, -61333500929145292l, null, context);
      }
      throw throwable;
    }
  }

  // Creates the pending intent through the probe runtime
  private static PendingIntent getActivityFrom(Context context, int requestCode, Intent intent,
      int flags) {
    // Request code and flags pass through unchanged; onCreate uses 0 for both.
    return RT.do_getActivity(context, requestCode, intent, flags);
  }

  // Starts the service in the foreground and reports the call to the probe runtime
  private static void startForegroundFrom(Object service, int id, Notification notification) {
    ((GenericForegroundService) service).startForeground(id, notification);
    // Reported only after startForeground returns, so a throwing call produces no report here.
    RT.on_startForeground(service, id, notification);
  }
}
