/*
 * Stand-in for Google Sign-In's screen (com.google.android.gms.auth.api.signin.internal): it
 * shows nothing and answers at once with GoogleSignIn's account (its e-mail when asked for) and, when a server client id was
 * given, a fresh one-time code; or with cancel when a test asked for it.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL = "signin.email";
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    public static final String EXTRA_ACCOUNT = "signin.account";
    public static final String EXTRA_CODE = "signin.code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = GoogleSignIn.takeAnswer();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent().putExtra(EXTRA_ACCOUNT, account);
            if (getIntent().getBooleanExtra(EXTRA_EMAIL, false)) {
                result.putExtra(EXTRA_EMAIL, account);
            }
            if (getIntent().hasExtra(EXTRA_SERVER_CLIENT_ID)) {
                result.putExtra(EXTRA_CODE, "4/" + UUID.randomUUID());
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
