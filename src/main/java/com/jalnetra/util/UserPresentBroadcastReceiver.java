/*
 * Defers work until the device is unlocked. init registers one receiver on the application
 * context. Work queues in a static list while the keyguard is locked and is drained when
 * ACTION_USER_PRESENT arrives. The list and the registered context are guarded by the class lock.
 */
package com.jalnetra.util;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work once the user is present: at once when the keyguard is not locked, else when
 * ACTION_USER_PRESENT arrives.
 */
public class UserPresentBroadcastReceiver extends BroadcastReceiver {
	private static final List<ContextRunnable> pending = new ArrayList<ContextRunnable>();
	private static Context registeredContext;

	public static synchronized void init(Context context) {
		Context appContext = context.getApplicationContext();
		// The receiver is registered once per application context, so repeated calls add no
		// duplicate receivers.
		if (registeredContext != appContext) {
			appContext.registerReceiver(new UserPresentBroadcastReceiver(),
					new IntentFilter(Intent.ACTION_USER_PRESENT));
			registeredContext = appContext;
		}
	}

	public static void runWhenUserIsPresent(Context context, ContextRunnable runnable) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A missing KeyguardManager counts as unlocked.
		if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
			runnable.run(context);
			return;
		}
		// This shares the class lock with onReceive, so work added while the queue is drained is
		// not lost between the copy and the clear.
		synchronized (UserPresentBroadcastReceiver.class) {
			init(context);
			pending.add(runnable);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			return;
		}
		List<ContextRunnable> toRun;
		synchronized (UserPresentBroadcastReceiver.class) {
			// The work runs outside the lock on a copy. Work queued while it runs waits for the
			// next broadcast.
			toRun = new ArrayList<ContextRunnable>(pending);
			pending.clear();
		}
		for (ContextRunnable runnable : toRun) {
			runnable.run(context);
		}
	}
}
