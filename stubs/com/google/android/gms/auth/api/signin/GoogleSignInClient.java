/* Stand-in for Google Sign-In's client (com.google.android.gms.auth.api.signin): the intent that shows the sign-in. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_EMAIL, options.email);
        if (options.serverClientId != null) {
            intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        }
        return intent;
    }
}
