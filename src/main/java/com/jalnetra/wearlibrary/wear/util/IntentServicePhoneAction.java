/*
 * Runs an action from an IntentService on the main thread. A long processing toast shows while the
 * action runs, and a result toast replaces it when the action reports back. The caller's listener
 * starts the action through onExecute, then receives the outcome after the toasts are handled.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.IntentService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;

public class IntentServicePhoneAction {

	public static interface OnPhoneActionListener extends PhoneActions.PhoneActionCallback {
		void onExecute(PhoneActions.PhoneActionCallback listener);
	}

	public IntentServicePhoneAction() {
	}
	
	public static void execute(IntentService service, final int actionText, final int processingText, final OnPhoneActionListener listener) {
		final Context context = service.getApplicationContext();
		Handler handler = new Handler(Looper.getMainLooper());
		// Toasts need a thread with a Looper, and the service's worker thread has none, so all
		// toast work is posted to the main looper.
		handler.post(new Runnable() {
			@Override public void run() {
				Toast toast = Toast.makeText(context, processingText, Toast.LENGTH_LONG);
				toast.show();
				
				listener.onExecute(new PhoneActions.PhoneActionCallback() {
					@Override
					public void onSuccess() {
						toast.cancel();
						listener.onSuccess();
					}
					@Override
					public void onTimeout() {
						toast.cancel();
						Toast.makeText(context, R.string.action_timeout, Toast.LENGTH_SHORT).show();
						listener.onTimeout();
					}
					@Override
					public void onFail(String errorMessage) {
						toast.cancel();
						// A null errorMessage falls back to the failed string, formatted with the
						// actionText string. The listener still gets the original value, which may
						// be null.
						String message = errorMessage != null ? errorMessage
								: context.getResources().getString(R.string.failed, context.getResources().getString(actionText));
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						listener.onFail(errorMessage);
					}
				});
			}
		});
	}
		
}
