package com.jalnetra.wearlibrary.phone.marketing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnetra.marketing.JalnetraWearApps.App;

/**
 * Opens an app's page in the Play Store, or on the Play Store's web site without the store app.
 */
public class PlayStore {

    /**
     * The query is shared by both links, so the store app and the web page get the same package ID
     * and referrer.
     */
    public static void showApp(Context context, App app, String source) {
        // The source is percent-encoded because it sits inside the referrer value, which is itself
        // encoded as utm_source%3D. For example, source "a b" gives referrer=utm_source%3Da%20b.
        String query = "details?id=" + app.id + "&referrer=utm_source%3D" + Uri.encode(source);
        try {
            start(context, "market://" + query);
        } catch (ActivityNotFoundException e) {
            // This runs when no app handles market: links, and opens the same page in a browser.
            start(context, "https://play.google.com/store/apps/" + query);
        }
    }

    private static void start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The context need not be an activity, and starting an activity from any other context
        // needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
