/*
 * Serves two read-only files, inapp.json and subs.json, from the app's private files directory to
 * other processes, and ends its own process 10 seconds after the last access. onCreate and
 * openFile call restartTimer. Under timerLock it cancels any pending kill task and schedules a new
 * one on killTimer, so the process lives KILL_DELAY ms past the latest call. query, getType,
 * insert, delete and update do nothing and return null or 0. Each method passes its arguments to
 * RT.onEnter and RT.onThrow when the matching toggle is set, and rethrows any throwable unchanged.
 */
package com.jalnetra.googleapis.inappbilling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

@ClassMetadata(clazz = -2073001840786229215L, container = -2073001840786229215L, user = true)
public class InAppBillingInformationProvider extends ContentProvider {
  /**
   * Kill the process 10 seconds after the last access
   */
  @FieldMetadata(field = 3518936541522060480L)
  private static final int KILL_DELAY = 10000;

  /**
   * Timer for the kill task
   */
  @FieldMetadata(field = -1841305776668636031L)
  private Timer killTimer;

  /**
   * Kill task.
   */
  @FieldMetadata(field = -1532343524031692655L)
  private TimerTask killTask;

  /**
   * Used for synchronization while working with the timer
   */
  @FieldMetadata(field = -3981329025210369120L)
  private final Object timerLock;

  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(InAppBillingInformationProvider.class);
  }

  @MethodMetadata(method = -1778870265249677353L)
  public InAppBillingInformationProvider()
  {
    super();
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-1899511254501698240L,null);
      }
      // One Timer per provider instance, created here so it exists before onCreate's first
      // restartTimer; all kill tasks run on its single background thread.
      killTimer = new Timer();
      killTask = null;
      // timerLock is final and set before any method runs. It guards killTask and the schedule
      // call, since openFile may be called on several binder threads at once.
      timerLock = new Object();
    }
    catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-1899511254501698240L,null);
      }
      throw $exception;
    }
  }

  /**
   * Moves the kill deadline to KILL_DELAY ms from now: a call at t=0 schedules a task due at 10 s,
   * and a call at t=4 s cancels it and schedules one due at 14 s.
   */
  @MethodMetadata(method = -4836569434049130557L)
  private void restartTimer()
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(1819124958019476088L,this);
      }
      // replace any pending kill task with a freshly scheduled one
      synchronized (timerLock) {
        // Without this cancel the earlier task would still fire on its own schedule, ending the
        // process 10 s after the first access regardless of later ones.
        if (killTask != null) {
          killTask.cancel();
        }
        // A fresh task is needed each time because a TimerTask that was scheduled or cancelled
        // cannot be scheduled again.
        killTask = new TimerTask() {
          @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

          @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

          static {
            // The anonymous class has no name to write as a class literal, so it passes its lookup
            // class to RT.onClassInit.
            RT.onClassInit(java.lang.invoke.MethodHandles.lookup().lookupClass());
          }

          @Override
          @MethodMetadata(method = -1500661804816316865L)
          public void run() {
            try {
              if ($ON_ENTER_TOGGLE) {
                RT.onEnter(4380952253370220927L,this);
              }
              // Ends this app's own process, which also ends the provider and killTimer.
              android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Throwable $exception) {
              if ($ON_THROW_TOGGLE) {
                RT.onThrow($exception,4380952253370220927L,this);
              }
              throw $exception;
            }
          }
        };
        try {
          // killTask is brand new, so this exception can only come from a cancelled or dead
          // killTimer; no deadline is then set and this class does not end the process.
          killTimer.schedule(killTask, KILL_DELAY);
        } catch (IllegalStateException e) {
          // the timer was already cancelled, do nothing
        }
      }
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,1819124958019476088L,this);
      }
      throw $exception;
    }
  }

  @Override // android.content.ContentProvider
  @MethodMetadata(method = -1180873645905219992L)
  public boolean onCreate()
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-2183092254939269745L,this);
      }
      // The countdown starts at creation, so a provider that is created but never used still ends
      // its process after 10 s; returning true reports a successful start.
      restartTimer();
      return true;
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-2183092254939269745L,this);
      }
      throw $exception;
    }
  }

  @Override // android.content.ContentProvider
  @Nullable
  @MethodMetadata(method = 1181287063124629497L)
  public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode)
      throws FileNotFoundException
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-775250765112236448L,this,uri,mode);
      }
      String filename = uri.getLastPathSegment();

      // The timer restarts before the name check, so rejected requests also keep the process
      // alive.
      restartTimer();

      // Only these two exact names pass. Any other name, including a different case or an extra
      // path, returns null, so no other file in the directory is reachable through this method.
      if (!filename.equals("inapp.json") && !filename.equals("subs.json")) {
        return null;
      }

      // The mode argument is ignored and the file is always opened read-only; if the file does not
      // exist, ParcelFileDescriptor.open throws FileNotFoundException to the client.
      return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), filename), ParcelFileDescriptor.MODE_READ_ONLY);
     } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-775250765112236448L,this,uri,mode);
      }
      throw $exception;
    }
  }

  @Override // android.content.ContentProvider
  @Nullable
  @MethodMetadata(method = -3427441725498185707L)
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                      @Nullable String[] selectionArgs, @Nullable String sortOrder)
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-1151588353419590328L,this,uri,projection,selection,selectionArgs,sortOrder);
      }
      // No table data is offered; clients can fetch only the two files, through openFile.
      return null;
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-1151588353419590328L,this,uri,projection,selection,selectionArgs,sortOrder);
      }
      throw $exception;
    }
  }

  @Override // android.content.ContentProvider
  @Nullable
  @MethodMetadata(method = 106427258730659577L)
  public String getType(@NonNull Uri uri)
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-88591921863473784L,this,uri);
      }
      // No MIME type is reported for any URI.
      return null;
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-88591921863473784L,this,uri);
      }
      throw $exception;
    }
  }

  @Override // android.content.ContentProvider
  @Nullable
  @MethodMetadata(method = -5635172873576112812L)
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues)
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-2922213949070985339L,this,uri,contentValues);
      }
      // Nothing is stored, and null means no new row was created.
      return null;
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-2922213949070985339L,this,uri,contentValues);
      }
      throw $exception;
    }
  }

  @Override // android.content.ContentProvider
  @MethodMetadata(method = -221957916390136940L)
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs)
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-282670766391843771L,this,uri,selection,selectionArgs);
      }
      // Reports zero rows removed for any request.
      return 0;
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-282670766391843771L,this,uri,selection,selectionArgs);
      }
      throw $exception;
    }
  }

  @Override // android.content.ContentProvider
  @MethodMetadata(method = 241817271002040176L)
  public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                    @Nullable String[] selectionArgs)
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-1140774610772440997L,this,uri,contentValues,selection,selectionArgs);
      }
      // Reports zero rows changed; the files cannot be altered through this provider.
      return 0;
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-1140774610772440997L,this,uri,contentValues,selection,selectionArgs);
      }
      throw $exception;
    }
  }
}
