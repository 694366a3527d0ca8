/*
 * Builds intents on the watch and starts each through start, which adds a new-task flag for
 * non-Activity contexts and logs when no activity handles the intent. The share-screen methods
 * target this app's own share activity with subject, text, type and thumbnail extras. The message
 * and mail methods send an ACTION_SEND intent through share. For a phone file, share first
 * resolves which package would handle the intent and asks the phone, over Connection, to let that
 * package read the file.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.jalnetra.wearlibrary.wear.connection.Connection;

import java.io.IOException;

/**
 * Opens things on the watch: the share screen, a message or mail share of a file (a phone file
 * first gets the phone's read permission for the app that shares it), a photo pick, a URL.
 */
public class WearIntents implements Connection.Protocol {

    private static final String GRANT_PERMISSION = "/wear_apps_grant_permission";
    /**
     * Class name only; setClassName(context, ...) pairs it with the calling app's package, so the
     * activity must be declared in that app.
     */
    private static final String SHARE_ACTIVITY = "com.jalnetra.wearlibrary.wear.activities.ShareActivity";

    /** Opens the share screen for a phone file. */
    public static void showShareActivityChooser(Context context, String subject, String text, Uri phoneFileUri, String mimeType, byte[] thumbnail) {
        // The phone and watch variants differ only in the extra key that holds the URI:
        // EXTRA_PHONE_FILE_URI here, EXTRA_STREAM for a watch file.
        start(context, shareScreen(context, subject, text, mimeType, thumbnail).putExtra("EXTRA_PHONE_FILE_URI", phoneFileUri));
    }

    /** Opens the share screen for a file on the watch. */
    public static void showShareActivityChooserForWearFile(Context context, String subject, String text, Uri wearFileUri, String mimeType, byte[] thumbnail) {
        start(context, shareScreen(context, subject, text, mimeType, thumbnail).putExtra(Intent.EXTRA_STREAM, wearFileUri));
    }

    private static Intent shareScreen(Context context, String subject, String text, String mimeType, byte[] thumbnail) {
        return new Intent().setClassName(context, SHARE_ACTIVITY)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra("EXTRA_PHONE_FILE_TYPE", mimeType)
                .putExtra("EXTRA_FILE_THUMBNAIL", thumbnail);
    }

    public static void shareMessage(Context context, String subject, String text, Uri phoneFileUri, byte[] thumbnail) {
        // text/plain targets messaging apps; the true flag marks the URI as a phone file so share
        // asks the phone for read permission.
        share(context, "text/plain", subject, text, phoneFileUri, true);
    }

    public static void shareMessageStandalone(Context context, String subject, String text, Uri wearFileUri, byte[] thumbnail) {
        share(context, "text/plain", subject, text, wearFileUri, false);
    }

    public static void shareMail(Context context, String subject, String text, Uri phoneFileUri, byte[] thumbnail) {
        // message/rfc822 narrows the targets to mail apps.
        share(context, "message/rfc822", subject, text, phoneFileUri, true);
    }

    public static void shareMailStandalone(Context context, String subject, String text, Uri wearFileUri, byte[] thumbnail) {
        share(context, "message/rfc822", subject, text, wearFileUri, false);
    }

    public static void pickPhoto(Activity activity, int requestCode, String mimeType) {
        // With a null type the picker is asked for any image.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType != null ? mimeType : "image/*");
        try {
            // The picked item comes back in the activity's onActivityResult under requestCode.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("WearIntents", "No photo picker", e);
        }
    }

    public static void openURL(Context context, String url) {
        // Uri.parse does not validate the string; when nothing opens the result, start only logs.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void share(Context context, String type, String subject, String text, Uri uri, boolean phoneFile) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (uri != null) {
            // The read grant flag lets the receiving app open a watch content URI it does not own.
            intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // resolveActivity returns the activity the intent would start, or null when none
            // matches; its package is the one the phone is asked to grant.
            ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
            // Only phone files need the phone's grant, and only when a target resolved.
            if (phoneFile && target != null && target.activityInfo != null) {
                grantPermission(context, target.activityInfo.packageName, uri);
            }
        }
        start(context, intent);
    }

    /** Asks the phone to let the package read the phone file. */
    private static void grantPermission(Context context, final String targetPackage, final Uri uri) {
        // The body holds the target package, then the URI as a string, in that order.
        Connection.send(context, GRANT_PERMISSION, new Connection.MessageDataProvider() {
            @Override
            public void fillData(Connection.MessageOutputStream out) throws IOException {
                out.writeUTF(targetPackage);
                out.writeUTF(uri.toString());
            }
        });
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a service or application context needs FLAG_ACTIVITY_NEW_TASK;
        // an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("WearIntents", "Nothing opens " + intent, e);
        }
    }

    @Override
    public void init(Context context, Connection connection) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream in) throws Exception {
    }

    @Override
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream in,
            Connection.ChannelOutputStream out) throws Exception {
    }
}
