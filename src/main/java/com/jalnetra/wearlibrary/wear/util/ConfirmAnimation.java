/*
 * Launches the wearable support library's ConfirmationActivity to play a success, failure or
 * open-on-phone animation with an optional message, then after a fixed delay plays confirm
 * feedback and runs an optional callback. Every public overload fills in defaults (resource ID 0
 * for no message, null for no callback) and funnels into one private helper, so all behaviour
 * lives in a single place.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.wearable.activity.ConfirmationActivity;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = 89124328990153875L,container = 89124328990153875L, user = true)
public class ConfirmAnimation {
@MethodMetadata(method = -2387141211755223612L)
public ConfirmAnimation() { }

@MethodMetadata(method = 271278141146471400L)
public static void showFailure(Context context) {
show(context, ConfirmationActivity.FAILURE_ANIMATION, 0, null);
}

@MethodMetadata(method = -2165770289898947065L)
public static void showFailure(Context context, Runnable done) {
show(context, ConfirmationActivity.FAILURE_ANIMATION, 0, done);
}

@MethodMetadata(method = 542819580472522875L)
public static void showFailure(Context context, int resId) {
show(context, ConfirmationActivity.FAILURE_ANIMATION, resId, null);
}

@MethodMetadata(method = 5614320766367359920L)
public static void showFailure(Context context, int resId, Runnable done) {
show(context, ConfirmationActivity.FAILURE_ANIMATION, resId, done);
}

@MethodMetadata(method = -1662619656165527865L)
public static void showSuccess(Context context) {
show(context, ConfirmationActivity.SUCCESS_ANIMATION, 0, null);
}

@MethodMetadata(method = 1143851245689351952L)
public static void showSuccess(Context context, Runnable done) {
show(context, ConfirmationActivity.SUCCESS_ANIMATION, 0, done);
}

@MethodMetadata(method = -1673786180785359296L)
public static void showSuccess(Context context, int resId) {
show(context, ConfirmationActivity.SUCCESS_ANIMATION, resId, null);
}

@MethodMetadata(method = 1233772761728613061L)
public static void showSuccess(Context context, int resId, Runnable done) {
show(context, ConfirmationActivity.SUCCESS_ANIMATION, resId, done);
}

@MethodMetadata(method = -1151787050569907843L)
public static void showOpenOnPhone(Context context) {
show(context, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, 0, null);
}

@MethodMetadata(method = 554928579051946272L)
public static void showOpenOnPhone(Context context, Runnable done) {
show(context, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, 0, done);
}

@MethodMetadata(method = 3067808367142413112L)
public static void showOpenOnPhone(Context context, int resId) {
show(context, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, resId, null);
}

@MethodMetadata(method = 1917177304504715395L)
public static void showOpenOnPhone(Context context, int resId, Runnable done) {
show(context, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, resId, done);
}

/**
 * Builds the intent, starts the activity and schedules the follow-up; a resId of 0 adds no message
 * extra, and a null done skips the callback.
 */
@MethodMetadata(method = 4112617884331064147L)
private static void show(final Context context, int type, int resId, final Runnable done) {
Intent intent = new Intent(context, ConfirmationActivity.class);
intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, type);
if (resId != 0) {
    // The string is resolved from the given context at launch time, so the message text follows
    // that context's resources.
    intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, context.getString(resId));
}
// Needed because the context may not be an Activity, and Android requires this flag to start an
// activity from a non-Activity context.
intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
context.startActivity(intent);
// play the feedback while the confirmation animation is showing
new Handler().postDelayed(
new Runnable() {
@Override
@MethodMetadata(method = -736305970713789440L)
public void run() {
// Runs 1300 ms after launch on the Looper of the thread that called show, since new Handler()
// binds to the current thread's Looper; done therefore fires after the feedback starts, not when
// the animation ends.
VibrationAndSound.playConfirmFeedback(context);
if (done != null) {
    done.run();
}
}
}, 1300);
}

}
