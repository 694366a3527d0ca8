/*
 * Handles the install action of the keyboard promotion notification on the IntentService worker
 * thread. getInstallKeyboardIntent builds the PendingIntent for the notification. onHandleIntent
 * ignores any other action, removes the notification, logs the event, then opens a store search
 * for the keyboard's name.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.jalnetra.wearlibrary.R;

/**
 * Receives the install action of the keyboard promotion: removes the notification and looks the
 * keyboard app up in the store.
 */
public class KeyboardPromoNotificationIntentsService extends IntentService {
    private static final String ACTION_INSTALL_KEYBOARD = "com.jalnetra.wearlibrary.INSTALL_KEYBOARD";

    public KeyboardPromoNotificationIntentsService() {
        super("KeyboardPromoNotificationIntentsService");
    }

    public static PendingIntent getInstallKeyboardIntent(Context context) {
        Intent intent = new Intent(context, KeyboardPromoNotificationIntentsService.class);
        intent.setAction(ACTION_INSTALL_KEYBOARD);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls return the same
        // PendingIntent rather than new ones.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, which IntentService can deliver on restart, or a foreign action does
        // nothing.
        if (intent == null || !ACTION_INSTALL_KEYBOARD.equals(intent.getAction())) {
            return;
        }
        KeyboardPromoNotification.removeKeyboardPromoNotification(this);
        Analytics.logEvent(this, "KeyboardPromo", "install");
        Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=" + Uri.encode(getString(R.string.keyboard_promo_app_name))));
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            Log.w("Store", "No store to open", e);
        }
    }
}
