/*
 * Shows a form asking the user to install the companion phone app, started for a result through
 * show with a message resource id and a required flag. show packs both into intent extras, and
 * onCreate reads them back to build the title, the description and the buttons. While the form is
 * open, a connection check finishes the activity once it reports a connection. An install button
 * appears when the install is required or the phone's Play Store availability is other than 2;
 * otherwise a cancel button appears. A standalone button is added only when the install is not
 * required.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.CompanionApp;
import com.jalnetra.wearlibrary.wear.features.PhoneIntents;
import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.wearlibrary.wear.views.FormActivityLayout;
import com.jalnetra.wearlibrary.wear.views.FormButton;
import com.jalnetra.wearlibrary.wear.views.FormTextView;
import com.jalnetra.wearlibrary.wear.views.FormTitleView;
import com.google.android.wearable.playstore.PlayStoreAvailability;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

/**
 * Shows information to install companion app and the options for the user whether to install it or not
 */
@ClassMetadata(container = 5092478243533104737L, clazz = 5092478243533104737L, user = true)
public class CompanionAppInstallActivity extends WearActivityBase {

    /**
     * Extra key for the message; its value is a string resource id, not text.
     */
    @FieldMetadata(field = -3927466861366550824L)
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Extra key for the required flag, which chooses the title, whether the install button is
     * forced, and whether the standalone option is offered.
     */
    @FieldMetadata(field = 3162689726480644800L)
    private static final String EXTRA_REQUIRED = "EXTRA_REQUIRED";

    @MethodMetadata(method = -463700087006779509L)
    public CompanionAppInstallActivity() {}

    /**
     * message must be a valid string resource id, because onCreate resolves it with getString; the
     * caller receives the outcome under requestCode.
     */
    @MethodMetadata(method = 5712855901612795672L)
    public static void show(Activity activity, int requestCode, int message, boolean required) {
        Intent intent = new Intent(activity, CompanionAppInstallActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_REQUIRED, required);
        activity.startActivityForResult(intent, requestCode);
    }

    @MethodMetadata(method = -1218936062867596920L)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID");
        super.onCreate(savedInstanceState);
        hidePurchaseButton();
        // A callback with true closes the form straight away; false leaves it open for the user to
        // choose.
        Connection.checkConnection(this, new Connection.ConnectionCallback() {
            @MethodMetadata(method = -842724771256388472L)
            @Override
            public void isConnected(boolean connected) {
                if (connected) finish();
            }
        });

        Intent intent = getIntent();
        // The message is a string resource id; a missing extra gives 0, which getString below
        // would not resolve.
        int resMessage = intent.getIntExtra(EXTRA_MESSAGE, 0);
        // A missing extra gives false, so the screen falls back to the optional variant with the
        // standalone button.
        boolean required = getIntent().getBooleanExtra(EXTRA_REQUIRED, false);

        boolean showInstall = false;
        // Example: with required false and an availability of 2, showInstall stays false and only
        // cancel and standalone appear; with required true, or any other availability value, the
        // install button is shown instead of cancel.
        if (required || PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(this) != 2) {
            showInstall = true;
        }

        // create layout
        FormActivityLayout layout = new FormActivityLayout(this);
        setContentView(layout);

        // title
        FormTitleView titleView = new FormTitleView(this);
        layout.appendView(titleView);

        // title text
        if (required) {
            // The two title strings differ only by whether the install is required.
            titleView.setTitle(getResources().getString(R.string.install_companion_app_required));
        } else {
            titleView.setTitle(getResources().getString(R.string.install_companion_app));
        }

        // description text
        FormTextView textView = new FormTextView(this);
        layout.appendView(textView);
        textView.setText(getResources().getString(resMessage));

        /* Add buttons */
        if (showInstall) {
            FormButton button = new FormButton(this);
            layout.appendView(button);
            button.setAction(R.drawable.open_on_phone, R.string.install_companion_app_install, new FormButton.OnActionListener() {
                @MethodMetadata(method = -1748726038708074437L)
                @Override
                public boolean onInterceptDelay() { return false; }

                @MethodMetadata(method = 2242246072226830540L)
                @Override
                public void onClick() {
                    // Unlike the cancel and standalone buttons, this one does not finish the
                    // activity, so the form stays up after the request is sent to the phone.
                    PhoneIntents.installPhoneApp(CompanionAppInstallActivity.this);
                    Analytics.logEvent(CompanionAppInstallActivity.this, "Install_Companion_Choice", "install");
                }
            });
        } else {
            FormButton button = new FormButton(this);
            layout.appendView(button);
            button.setAction(R.drawable.action_cancel, R.string.install_companion_app_install_cancel, new FormButton.OnActionListener() {
                @MethodMetadata(method = 3571139870405427780L)
                @Override
                public boolean onInterceptDelay() { return false; }

                @MethodMetadata(method = 337755109932243885L)
                @Override
                public void onClick() {
                    // The choice is logged before finish, so it is recorded even though the
                    // activity then closes.
                    Analytics.logEvent(CompanionAppInstallActivity.this, "Install_Companion_Choice", "cancel");
                    // do nothing, just fail out
                    finish();
                }
            });
        }

        // Running without the phone app is offered only when the install is optional; a required
        // install leaves the user with install or cancel only.
        if (!required) {
            FormButton button = new FormButton(this);
            layout.appendView(button);
            button.setAction(R.drawable.action_watch, R.string.insttall_companion_app_standalone, new FormButton.OnActionListener() {
                @MethodMetadata(method = 1957104310259571165L)
                @Override
                public boolean onInterceptDelay() { return false; }

                @MethodMetadata(method = 2521979012925599928L)
                @Override
                public void onClick() {
                    // The standalone choice is stored through CompanionApp before the activity
                    // closes.
                    CompanionApp.setUserChoiceStandalone(CompanionAppInstallActivity.this);
                    Analytics.logEvent(CompanionAppInstallActivity.this, "Install_Companion_Choice", "standalone");
                    finish();
                }
            });
        }
    }
}
