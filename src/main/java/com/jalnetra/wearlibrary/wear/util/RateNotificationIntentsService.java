/*
 * Handles the like and dislike answers to the rate notification. getLikeIntent and
 * getDislikeIntent build PendingIntents that differ by action. onHandleIntent removes the
 * notification, takes the answer from the action unless an inline reply overrides it, logs it, and
 * for a like opens the store page of the package carried in the intent.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.IntentService;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalnetra.wearlibrary.R;

/**
 * Receives the answers to the rate notification. A like (or the like choice of the inline reply)
 * opens the app's store page; a dislike only ends the prompt. Either answer removes the
 * notification.
 */
public class RateNotificationIntentsService extends IntentService {
    private static final String ACTION_LIKE = "com.jalnetra.wearlibrary.RATE_LIKE";
    private static final String ACTION_DISLIKE = "com.jalnetra.wearlibrary.RATE_DISLIKE";
    /**
     * Carries the package whose store page a like opens.
     */
    private static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";

    public RateNotificationIntentsService() {
        super("RateNotificationIntentsService");
    }

    public static PendingIntent getLikeIntent(Context context, String packageName) {
        return getIntent(context, ACTION_LIKE, packageName);
    }

    public static PendingIntent getDislikeIntent(Context context, String packageName) {
        return getIntent(context, ACTION_DISLIKE, packageName);
    }

    private static PendingIntent getIntent(Context context, String action, String packageName) {
        Intent intent = new Intent(context, RateNotificationIntentsService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        // Mutable, so the inline reply can add the chosen answer.
        return PendingIntent.getService(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        RateNotification.removeNotification(this);
        // Default answer from the action; a dislike action or any unknown action counts as dislike
        // here.
        boolean like = ACTION_LIKE.equals(intent.getAction());

        Bundle reply = RemoteInput.getResultsFromIntent(intent);
        if (reply != null) {
            // The result is read under this key, so the notification's RemoteInput must use the
            // same key.
            CharSequence choice = reply.getCharSequence("android.intent.extra.TEXT");
            if (choice != null) {
                // Any reply text other than the rate_dislike string counts as a like, so free text
                // typed by the user also opens the store.
                like = !getString(R.string.rate_dislike).contentEquals(choice);
            }
        }

        Analytics.logEvent(this, "Rate", like ? "like" : "dislike");
        if (like) {
            String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(storeIntent);
            } catch (ActivityNotFoundException e) {
                Log.w("Store", "No store to open", e);
            }
        }
    }
}
