/*
 * Shows a keyboard install promotion as a wearable notification at most once per 30-day window.
 * The time of the last showing is kept in private shared preferences. The show path checks and
 * records that time before building the notification, whose single action fires a pending intent
 * from KeyboardPromoNotificationIntentsService. Removal cancels it by the same fixed id.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.jalnetra.wearlibrary.R;

public class KeyboardPromoNotification {

	/**
	 * The long suffixes keep the product in long arithmetic: 30×24×60×60×1000 = 2,592,000,000 ms,
	 * which is above the int maximum of 2,147,483,647.
	 */
	public static final long NOTIFICATION_TIME = 30l * 24l * 60l * 60l * 1000l;
	
	/**
	 * Shared by notify and cancel, so removal targets the promo posted here, and a new showing
	 * replaces an earlier one.
	 */
	private static int notificationId = 30001;

	public KeyboardPromoNotification() { }
	
	public static void removeKeyboardPromoNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
	
	public static void mayShowKeyboardPromoNotification(Context context) {
		
		SharedPreferences preferences = context.getSharedPreferences("KeyboardPromo", Context.MODE_PRIVATE);
		// The default of 0 means the first call on a fresh install passes the interval check.
		long lastNotified = preferences.getLong("KeyboardPromoShownAt", 0l);
		long timeNow = System.currentTimeMillis();
		
		// If the clock moves back behind the stored time, the difference is negative, and nothing
		// shows until 30 days past the stored time.
		if (timeNow - lastNotified > NOTIFICATION_TIME) {
			// commit writes synchronously before showing, so a call made right after sees the new
			// timestamp.
			preferences.edit().putLong("KeyboardPromoShownAt", timeNow).commit();
			
			showNotification(context);
		}
	}
	
	private static void showNotification(Context context) {
		PendingIntent installKeyboardIntent = KeyboardPromoNotificationIntentsService.getInstallKeyboardIntent(context);
		
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, "other").setSmallIcon(R.drawable.action_keyboard)
				.setContentTitle(context.getString(R.string.keyboard_promo_app_name))
				.setContentText(context.getString(R.string.keyboard_promo_message))
				.setDefaults(Notification.DEFAULT_VIBRATE);	

		// The action is added only through the WearableExtender, not to the builder itself, so it
		// appears on the wearable display.
		NotificationCompat.Action action = new NotificationCompat.Action.Builder(
				R.drawable.action_install, context.getString(R.string.keyboard_promo_app_name), installKeyboardIntent)
				   .extend(new NotificationCompat.Action.WearableExtender().setHintLaunchesActivity(true).setHintDisplayActionInline(true))
				   .build();

		// Create an WearableExtender and add the action by using addAction().
		NotificationCompat.WearableExtender wearableExtender =
		       new NotificationCompat.WearableExtender().addAction(action);
		
		// Set the notification to be displayed on wearables
		notificationBuilder.extend(wearableExtender);

		// Get an instance of the NotificationManager service
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Build the notification and issues it with notification manager.
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
	
}
