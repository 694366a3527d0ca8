package com.jalnetra.wearlibrary.wear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.CompanionApp;
import com.jalnetra.wearlibrary.wear.util.AppTheme;
import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.jalnetra.wearlibrary.wear.views.ActivityDrawer;
import com.jalnetra.wearlibrary.wear.views.Keyboard;

/**
 * Base of the watch screens: the content sits in an {@link ActivityDrawer} with the action
 * drawer below it, and a {@link Keyboard} serves the text fields of the screen.
 */
public class WearActivityBase extends WearActivityBase2 {
    private static final int REQUEST_INSTALL_COMPANION_APP = 7309;

    private ActivityDrawer drawer;
    private Keyboard keyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WatchLayout.init(this);
        setTheme(AppTheme.getAppTheme(this));
        super.onCreate(savedInstanceState);

        drawer = new ActivityDrawer(this);
        keyboard = new Keyboard(this);
        super.setContentView(drawer);
    }

    public ActivityDrawer getDrawer() {
        return drawer;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    @Override
    public void setContentView(View view) {
        drawer.setContentView(view);
    }

    /**
     * The library screens call this to keep the shop out of their drawer; this version adds no
     * purchase action to any drawer, so there is nothing to remove.
     */
    protected void hidePurchaseButton() {
    }

    /**
     * Runs the runnable when the phone app answers or the user chose the standalone mode;
     * otherwise offers to install the phone app, with the given message.
     */
    public void showInstallCompanionAppIfNotInstalled(final int messageRes, final Runnable runnable) {
        Connection.checkConnection(this, new Connection.ConnectionCallback() {
            @Override
            public void isConnected(boolean connected) {
                if (isDestroyed()) {
                    return;
                }
                if (connected || CompanionApp.userChoiceStandalone(WearActivityBase.this)) {
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    CompanionAppInstallActivity.show(WearActivityBase.this, REQUEST_INSTALL_COMPANION_APP, messageRes, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        keyboard.onActivityResult(requestCode, resultCode, data);
        drawer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        drawer.onActivityDestroy();
        keyboard.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        drawer.onEnterAmbient(ambientDetails);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        drawer.onExitAmbient();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        drawer.onUpdateAmbient();
    }
}
