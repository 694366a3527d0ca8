package com.jalnetra.marketing;

import android.app.Activity;
import android.content.Intent;

/**
 * The shop of the app: one instance per process, made by the app's shop at start
 * ({@code WearInAppShop.init} on the watch).
 */
public abstract class InAppShop {
    private static InAppShop instance;

    /**
     * Each new shop replaces the instance; getInstance answers null until a shop is made.
     */
    protected InAppShop() {
        instance = this;
    }

    public static InAppShop getInstance() {
        return instance;
    }

    /** Offers the full version, unless the licence is already paid. */
    public abstract void showShop(Activity parent, String source);

    /** Hands on the result of a purchase screen the shop started. */
    public void onShopActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
