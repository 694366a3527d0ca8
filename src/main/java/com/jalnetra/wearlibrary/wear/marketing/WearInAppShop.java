package com.jalnetra.wearlibrary.wear.marketing;

import android.app.Activity;
import android.content.Context;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.features.PhoneIntents;
import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop on the watch: purchases are made on the phone, so it asks the phone app to show its
 * shop (its PhoneActivity with EXTRA_SHOW_SHOP naming the source). The licence reaches the watch
 * through {@link LicenseState}.
 */
public class WearInAppShop extends InAppShop {
    /**
     * The extra the phone activity receives; its value is the source passed to showShop.
     */
    public static final String EXTRA_SHOW_SHOP = "EXTRA_SHOW_SHOP";

    private WearInAppShop() {
    }

    public static void init(Context context, int appIcon, int appName) {
        new WearInAppShop();
    }

    @Override
    public void showShop(Activity parent, String source) {
        // In the full version, nothing is shown and nothing is logged.
        if (LicenseState.isFullVersion(parent)) {
            return;
        }
        Analytics.logEvent(parent, "Shop", "Show shop " + source);
        // The open-on-phone animation plays on the watch before the request goes out.
        ConfirmAnimation.showOpenOnPhone(parent);
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put(EXTRA_SHOW_SHOP, source);
        // The target is the package name plus ".PhoneActivity", so the phone app needs that
        // activity at its package root.
        PhoneIntents.openActivity(parent, parent.getPackageName() + ".PhoneActivity", extras);
    }
}
