package com.jalnetra.googleapis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the providers that use a Google API. A provider asks for a sign-in (an activity to
 * start for a result) or for runtime permissions; the request is shown at once when an activity
 * is given, else it is held and played on the next started activity
 * ({@link #onActivityStart}). The activities hand their results on through the static hooks.
 */
public abstract class GoogleApiProviderBase {
    /**
     * Request codes that tell the two kinds of result apart in the activity callbacks; the hooks
     * ignore every other code.
     */
    private static final int REQUEST_SIGN_IN = 5811;
    private static final int REQUEST_PERMISSIONS = 5812;

    /**
     * One request of each kind is held at a time: a new request replaces the provider and the held
     * intent or permissions of the one before.
     */
    private static GoogleApiProviderBase signInProvider;
    private static Intent pendingSignIn;
    private static GoogleApiProviderBase permissionsProvider;
    private static String[] pendingPermissions;

    /** Starts the sign-in, now when the context is an activity, else on the next started activity. */
    protected void requestSignIn(Context context, Intent signInIntent) {
        synchronized (GoogleApiProviderBase.class) {
            signInProvider = this;
            pendingSignIn = signInIntent;
        }
        // Any other context leaves the request in the static fields until an activity calls
        // onActivityStart.
        if (context instanceof Activity) {
            onActivityStart((Activity) context);
        }
    }

    /** Asks for the permissions, now when the context is an activity, else on the next started activity. */
    protected void requestPermissions(Context context, String... permissions) {
        synchronized (GoogleApiProviderBase.class) {
            permissionsProvider = this;
            pendingPermissions = permissions;
        }
        if (context instanceof Activity) {
            onActivityStart((Activity) context);
        }
    }

    /** The sign-in activity answered; returns whether the sign-in succeeded. */
    protected boolean onSignInResult(Context context, int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK;
    }

    /** The user answered the permission request. */
    protected void onPermissionsResult(Context context, String[] permissions, int[] grantResults) {
    }

    /**
     * Each held request is taken and cleared under the lock, so it is shown at most once even when
     * two activities start together.
     */
    public static void onActivityStart(Activity activity) {
        Intent signIn;
        String[] permissions;
        synchronized (GoogleApiProviderBase.class) {
            signIn = pendingSignIn;
            pendingSignIn = null;
            permissions = pendingPermissions;
            pendingPermissions = null;
        }
        if (signIn != null) {
            activity.startActivityForResult(signIn, REQUEST_SIGN_IN);
        }
        if (permissions != null) {
            activity.requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, Runnable onSignInSuccess) {
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        GoogleApiProviderBase provider;
        synchronized (GoogleApiProviderBase.class) {
            // The provider is cleared on the first sign-in result, so a second result with the
            // same code reaches no provider.
            provider = signInProvider;
            signInProvider = null;
        }
        // onSignInSuccess runs only when a provider was waiting and it reported success.
        if (provider != null && provider.onSignInResult(activity, resultCode, data) && onSignInSuccess != null) {
            onSignInSuccess.run();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        GoogleApiProviderBase provider;
        synchronized (GoogleApiProviderBase.class) {
            provider = permissionsProvider;
            permissionsProvider = null;
        }
        if (provider != null) {
            provider.onPermissionsResult(activity, permissions, grantResults);
        }
    }
}
