/*
 * Static entry points that instrumented app code calls into: onContext starts the runtime once,
 * and the other methods are hooks for window, notification, pending-intent, activity, billing,
 * popup and method enter/throw events. Start-up fills two fields in stages: runtimeApplication
 * once an Application is found, and activeApplication only after the INTERNET permission and
 * gone-file checks pass. Most hooks check activeApplication, so until then they do nothing or fall
 * through to the plain platform call. The enter and throw hooks are gated by CodeController's
 * method hash sets instead. Most methods catch every Throwable and log it with RuntimeLog.wtf, so
 * runtime failures stay out of the calling code.
 */
package com.raldavio.runtime;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.raldavio.runtime.hooks.HookController;
import com.raldavio.runtime.integrations.CodeController;
import com.raldavio.runtime.integrations.GlobalWindowManager;
import com.raldavio.runtime.integrations.InAppBilling;
import com.raldavio.runtime.integrations.InstallReferrer;
import com.raldavio.runtime.integrations.IntentActions;
import com.raldavio.runtime.integrations.NotificationActions;
import com.raldavio.runtime.integrations.PackageManagerIntegration;
import com.raldavio.runtime.integrations.RuntimeImpl;
import com.raldavio.runtime.integrations.UncaughtExceptions;
import com.raldavio.runtime.integrations.WindowUserInteractionIntercept;
import com.raldavio.runtime.network.EventTransmission;
import com.raldavio.runtime.probes.ProbesController;
import com.raldavio.runtime.state.AppState;
import com.raldavio.runtime.state.AtomicIdentifiers;
import com.raldavio.runtime.state.ProcessState;
import com.raldavio.runtime.util.AudienceUtil;
import com.raldavio.runtime.util.NetworkUtil;
import com.raldavio.runtime.util.NotificationUtil;
import com.raldavio.runtime.util.RuntimeLog;
import com.raldavio.runtime.util.Storage;

import java.io.File;

/**
 * All members are static, so there is one runtime state per loaded class, shared by every hook
 * call on every thread.
 */
public class RT {

    /**
     * Set once onContext passes the SDK check and finds an Application, even if start-up later
     * stops for lack of permission or a gone file; once non-null, further onContext calls return
     * at once.
     */
    private static Application runtimeApplication;
    /**
     * Set only when every start-up check passes, just before the subsystems are initialised; the
     * hooks use it as the active flag, so while it is null they fall through to the platform call
     * or do nothing.
     */
    private static Application activeApplication;
    /**
     * Stored in onContext right after the Application is found; stays null if start-up stops
     * before that point.
     */
    private static String variantName;
    /**
     * Monitor that serialises onContext so two threads cannot both pass the runtimeApplication
     * check and initialise twice.
     */
    private static Object lock = new Object();

    /**
     * Non-null even when the runtime did not become active; null before onContext runs or when no
     * Application could be resolved.
     */
    public static Application getApplication() {
        return runtimeApplication;
    }

    public static String getBuildVariantName() {
        return variantName;
    }

    /**
     * Starts the runtime at most once; the endpoints, data directory, flags and class-init time
     * are passed straight through to the subsystems that use them.
     */
    public static void onContext(Object context,
                                 long classInitedTravelMillis,
                                 String buildVariant,
                                 String realDataDirPath,
                                 boolean runtimeInitBoolean,
                                 boolean debugLoggingBoolean,
                                 String devProbesEndpoint,
                                 String publicProbesEndpoint,
                                 String ingestEndpoint) {
        try {
            synchronized (lock) {
                // Repeat-call guard: only a call that got past the SDK and Application checks sets
                // runtimeApplication, so calls that returned earlier can be retried while later
                // ones become no-ops.
                if (runtimeApplication != null) {
                    return;
                }
                // Below API 14 nothing is recorded, so getApplication stays null and every hook
                // stays inactive.
                if (Build.VERSION.SDK_INT < 14) {
                    return;
                }
                Application application;
                // A null or non-Context argument resolves to null, and the call ends without
                // recording anything.
                application = getApplication(context);
                if (application == null) {
                    return;
                }
                runtimeApplication = application;
                variantName = buildVariant;
                // Logging, storage and notifications are set up before the permission check
                // because the warning path below posts a notification and the gone-file lookup
                // needs Storage.
                RuntimeLog.init(debugLoggingBoolean);
                Storage.init(realDataDirPath);
                NotificationUtil.init();
                RuntimeImpl.init();
                // Without INTERNET permission the runtime stays inactive, and since
                // runtimeApplication is already set this is not retried on later calls; the
                // warning notification is posted only for a developer audience.
                if (!NetworkUtil.hasInternetPermission()) {
                    if (AudienceUtil.isDeveloper()) {
                        NotificationUtil.showNotification(1278935723, android.R.drawable.stat_sys_warning,
                            "raldavio requires INTERNET permission");
                    }
                    return;
                }
                // A gone file for this ingest endpoint also keeps the runtime inactive; a null
                // path skips the check and start-up continues.
                File goneFilePath = Storage.getGoneFilePath(application, ingestEndpoint);
                if (goneFilePath != null && goneFilePath.exists()) {
                    return;
                }
                // Set before the subsystem inits, so hooks fired while those inits run already see
                // the runtime as active.
                activeApplication = application;
                // Read once and handed to both HookController and ProbesController so both receive
                // the same first-run answer.
                boolean initProbes = ProcessState.checkIsFirstRun();
                AppState.init(runtimeInitBoolean);
                AtomicIdentifiers.init();
                HookController.init(initProbes);
                ProbesController.init(initProbes, classInitedTravelMillis, devProbesEndpoint, publicProbesEndpoint);
                GlobalWindowManager.init();
                UncaughtExceptions.init();
                EventTransmission.init(ingestEndpoint);
                // The onApplicationCreate calls come after every init call above, so they run only
                // once EventTransmission and the other subsystems have been initialised.
                PackageManagerIntegration.onApplicationCreate();
                HookController.onApplicationCreate();
                InstallReferrer.onApplicationCreate();
                InAppBilling.onApplicationCreate();
            }
        } catch (Throwable r) {
            // A failure stops start-up where it happened and is only logged; fields already set
            // stay set, so a failure after runtimeApplication is assigned is not retried.
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Example: an Activity is a Context whose application context is the Application, so it
     * resolves to that; a Context whose application context is not an Application, or a null
     * argument, gives null.
     */
    private static Application getApplication(Object context) {
        Application application;
        if (context instanceof Application) {
            application = (Application) context;
        } else if (context instanceof Context
            && ((Context) context).getApplicationContext() instanceof Application) {
            application = (Application) ((Context) context).getApplicationContext();
        } else {
            application = null;
        }
        return application;
    }

    /**
     * Not gated on activeApplication, so CodeController receives class inits even before or
     * without a successful start-up.
     */
    public static void onClassInit(Class<?> clazz) {
        try {
            CodeController.onClassInit(clazz);
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Stands in for a direct addView: when active and given a WindowManager, the intercept handles
     * the add; otherwise the add is done directly on any ViewManager, and any other object is
     * ignored. There is no catch, so an exception from addView reaches the caller.
     */
    public static void do_addView(Object windowManager,
                                  View view,
                                  ViewGroup.LayoutParams layoutParams) {
        if (windowManager instanceof WindowManager && activeApplication != null) {
            WindowUserInteractionIntercept.addWindowManagerView((WindowManager) windowManager, view, layoutParams);
        } else if (windowManager instanceof ViewManager) {
            ((ViewManager) windowManager).addView(view, layoutParams);
        }
    }

    /**
     * Same routing as do_addView, applied to layout updates.
     */
    public static void do_updateViewLayout(Object windowManager,
                                           View view,
                                           ViewGroup.LayoutParams layoutParams) {
        if (windowManager instanceof WindowManager && activeApplication != null) {
            WindowUserInteractionIntercept.updateWindowManagerViewLayout((WindowManager) windowManager, view, layoutParams);
        } else if (windowManager instanceof ViewManager) {
            ((ViewManager) windowManager).updateViewLayout(view, layoutParams);
        }
    }

    /**
     * Same routing for removal; the path is chosen from the state at the time of this call, not
     * from how the view was added.
     */
    public static void do_removeView(Object windowManager,
                                     View view) {
        if (windowManager instanceof WindowManager && activeApplication != null) {
            WindowUserInteractionIntercept.removeWindowManagerView((WindowManager) windowManager, view);
        } else if (windowManager instanceof ViewManager) {
            ((ViewManager) windowManager).removeView(view);
        }
    }

    /**
     * Observer only: while active it reports the request to InAppBilling and returns nothing; it
     * does not start the IntentSender itself.
     */
    public static void on_startIntentSenderForResult(
        Object context,
        IntentSender intentSender,
        int requestCode,
        Intent intent, int flagsMask, int flagsValues, int extraFlags) {
        try {
            if (activeApplication != null) {
                InAppBilling.on_startIntentSenderForResult(context, intentSender, requestCode, intent, flagsMask, flagsValues, extraFlags);
            }
            return;
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Foreground-service notifications are reported with a null tag; the object must be a real
     * Service.
     */
    public static void on_startForeground(Object service,
                                          int id,
                                          Notification notification) {
        try {
            if (activeApplication != null && service instanceof Service) {
                NotificationActions.onNotification(null, id, notification);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Untagged form of on_notify, passing null as the tag; the object must be a real
     * NotificationManager.
     */
    public static void on_notify(Object notificationManager,
                                 int id,
                                 Notification notification) {
        try {
            if (activeApplication != null && notificationManager instanceof NotificationManager) {
                NotificationActions.onNotification(null, id, notification);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Tagged form; the tag is passed to NotificationActions unchanged.
     */
    public static void on_notify(Object notificationManager,
                                 String tag,
                                 int id,
                                 Notification notification) {
        try {
            if (activeApplication != null && notificationManager instanceof NotificationManager) {
                NotificationActions.onNotification(tag, id, notification);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * While active, NotificationActions builds the PendingIntent with null options; otherwise the
     * platform PendingIntent.getActivity is called unchanged.
     */
    public static PendingIntent do_getActivity(Context context,
                                               int requestCode,
                                               Intent intent, int flags) {
        if (activeApplication != null) {
            return NotificationActions.getActivity(context, requestCode, intent, flags, null);
        } else {
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }

    /**
     * Options-carrying form of do_getActivity; the platform overload it falls back to needs API
     * 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static PendingIntent do_getActivity(Context context,
                                               int requestCode,
                                               Intent intent,
                                               int flags,
                                               Bundle options) {
        if (activeApplication != null) {
            return NotificationActions.getActivity(context, requestCode, intent, flags, options);
        } else {
            return PendingIntent.getActivity(context, requestCode, intent, flags, options);
        }
    }

    /**
     * While active, hands intents delivered to a running Activity to NotificationActions.
     */
    public static void onNewIntent(Object activity,
                                   Intent intent) {
        try {
            if (activeApplication != null && activity instanceof Activity) {
                NotificationActions.onIntent((Activity) activity, intent);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Delegates with null options so both forms share one path.
     */
    public static void on_startActivity(Object context,
                                        Intent intent) {
        on_startActivity(context, intent, null);
    }

    public static void on_startActivity(Object context,
                                        Intent intent,
                                        Bundle options) {
        try {
            if (activeApplication != null && context instanceof Context) {
                IntentActions.on_startActivity((Context) context, intent, options);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Options-carrying form of the earlier on_startIntentSenderForResult, reported to InAppBilling
     * the same way.
     */
    public static void on_startIntentSenderForResult(
        Object context,
        IntentSender intentSender,
        int requestCode,
        Intent intent, int flagsMask, int flagsValues, int extraFlags,
        Bundle options) {
        try {
            if (activeApplication != null) {
                InAppBilling.on_startIntentSenderForResult(context, intentSender, requestCode, intent, flagsMask, flagsValues, extraFlags, options);
            }
            return;
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * While active, forwards a billing SKU details query to InAppBilling; the service object is
     * passed through untyped.
     */
    public static void on_getSkuDetails(
        Bundle callingContext,
        Object service,
        int apiVersion,
        String packageName,
        String skuType,
        Bundle querySkus) {
        try {
            if (activeApplication != null) {
                InAppBilling.on_getSkuDetails(callingContext, service, apiVersion, packageName, skuType, querySkus);
            }
            return;
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * While active, forwards a billing buy-intent request with all its arguments to InAppBilling.
     */
    public static void on_getBuyIntent(
        Bundle callingContext,
        Object service,
        int apiVersion,
        String packageName,
        String sku,
        String skuType,
        String developerPayload) {
        try {
            if (activeApplication != null) {
                InAppBilling.on_getBuyIntent(callingContext, service, apiVersion, packageName, sku, skuType, developerPayload);
            }
            return;
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Only the popup object is passed on; the context, attrs and style arguments are not used.
     */
    public static void onInitPopupWindow(Object popupWindow,
                                         Context context,
                                         AttributeSet attrs,
                                         int defStyleAttr,
                                         int defStyleRes) {
        try {
            if (activeApplication != null) {
                GlobalWindowManager.onInitPopupWindow((PopupWindow) popupWindow);
            }
            return;
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * While active, forwards activity results to InAppBilling; the activity is passed untyped,
     * with no instanceof check.
     */
    public static void onActivityResult(Object activity,
                                        int requestCode,
                                        int resultCode,
                                        Intent data) {
        try {
            if (activeApplication != null) {
                InAppBilling.onActivityResult(activity, requestCode, resultCode, data);
            }
            return;
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Array form of the throw hook; the fixed-arity overloads below take up to five arguments
     * without building an array. It is gated by the hash set alone, not by activeApplication, and
     * methodHash is boxed to a Long for the lookup.
     */
    public static void onThrow(Throwable throwable,
                               long methodHash,
                               Object object,
                               Object[] inputs) {
        try {
            if (CodeController.activeOnThrowMethodHashes.contains(methodHash)) {
                HookController.onThrow(methodHash, throwable, object, inputs);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Five-argument form, with the same hash-set gate.
     */
    public static void onThrow(Throwable throwable,
                               long methodHash,
                               Object object,
                               Object a, Object b, Object c, Object d, Object e) {
        try {
            if (CodeController.activeOnThrowMethodHashes.contains(methodHash)) {
                HookController.onThrow(methodHash, throwable, object, a, b, c, d, e);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    public static void onThrow(Throwable throwable,
                               long methodHash,
                               Object object,
                               Object a, Object b, Object c, Object d) {
        try {
            if (CodeController.activeOnThrowMethodHashes.contains(methodHash)) {
                HookController.onThrow(methodHash, throwable, object, a, b, c, d);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    public static void onThrow(Throwable throwable,
                               long methodHash,
                               Object object,
                               Object a, Object b, Object c) {
        try {
            if (CodeController.activeOnThrowMethodHashes.contains(methodHash)) {
                HookController.onThrow(methodHash, throwable, object, a, b, c);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    public static void onThrow(Throwable throwable,
                               long methodHash,
                               Object object,
                               Object a, Object b) {
        try {
            if (CodeController.activeOnThrowMethodHashes.contains(methodHash)) {
                HookController.onThrow(methodHash, throwable, object, a, b);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * One-argument form, with the same hash-set gate.
     */
    public static void onThrow(Throwable throwable,
                               long methodHash,
                               Object object,
                               Object a) {
        try {
            if (CodeController.activeOnThrowMethodHashes.contains(methodHash)) {
                HookController.onThrow(methodHash, throwable, object, a);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Form for methods with no arguments.
     */
    public static void onThrow(Throwable throwable,
                               long methodHash,
                               Object object) {
        try {
            if (CodeController.activeOnThrowMethodHashes.contains(methodHash)) {
                HookController.onThrow(methodHash, throwable, object);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Array form of the enter hook, gated only by CodeController.activeOnEnterMethodHashes; a hash
     * absent from that set costs just the lookup.
     */
    public static void onEnter(long methodHash, Object object, Object[] inputs) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, inputs);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Five-argument form; like the throw hooks, the overloads step down to zero arguments.
     */
    public static void onEnter(long methodHash, Object object, Object a, Object b, Object c, Object d, Object e) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, a, b, c, d, e);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    public static void onEnter(long methodHash, Object object, Object a, Object b, Object c, Object d) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, a, b, c, d);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    public static void onEnter(long methodHash, Object object, Object a, Object b, Object c) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, a, b, c);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    public static void onEnter(long methodHash, Object object, Object a, Object b) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, a, b);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    public static void onEnter(long methodHash, Object object, Object a) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, a);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * The int overload keeps the argument primitive at the call site instead of boxing it into an
     * Object.
     */
    public static void onEnter(long methodHash, Object object, int a) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, a);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * boolean counterpart of the int overload.
     */
    public static void onEnter(long methodHash, Object object, boolean a) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object, a);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Enter hook for methods with no arguments.
     */
    public static void onEnter(long methodHash, Object object) {
        try {
            if (CodeController.activeOnEnterMethodHashes.contains(methodHash)) {
                HookController.onEnter(methodHash, object);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }

    /**
     * Changes opt-in only while active and only when the value differs, so repeating the current
     * value neither rewrites AppState nor notifies HookController; AppState is updated before
     * HookController is told.
     */
    public static void setOptIn(boolean enabled) {
        try {
            if (activeApplication != null && AppState.optInEnabled() != enabled) {
                AppState.setOptInEnabled(enabled);
                HookController.onOptInOrOut(enabled);
            }
        } catch (Throwable r) {
            RuntimeLog.wtf("Runtime Error", r);
        }
    }
}
