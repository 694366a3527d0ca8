/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn). Nothing is
 * asked of Google: the sign-in screen (SignInHubActivity) answers at once with the account set
 * here and a fresh one-time code, or with cancel when a test asks for it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static String account = "user@example.com";
    private static boolean cancelNext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The library fails the task with an ApiException here; this stub gives a Task of null.
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ACCOUNT)) {
            return new Task<GoogleSignInAccount>(null);
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL), data.getStringExtra(SignInHubActivity.EXTRA_CODE)));
    }

    /** Stand-in only: the account the sign-in answers with. */
    public static synchronized void setAccount(String email) {
        account = email;
    }

    /** Stand-in only: the next sign-in is cancelled by the user. */
    public static synchronized void cancelNextSignIn() {
        cancelNext = true;
    }

    /** The account to answer with, or null when this sign-in is to be cancelled. */
    public static synchronized String takeAnswer() {
        if (cancelNext) {
            cancelNext = false;
            return null;
        }
        return account;
    }
}
