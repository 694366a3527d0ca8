/*
 * Gives the phone app's main screen what its cards use: showing or hiding a card, the
 * label-plus-version text, and the shop. The shop is reached only when InAppShop has an instance,
 * for both opening it and delivering activity results.
 */
package com.jalnetra.wearlibrary.phone.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.jalnetra.marketing.InAppShop;

/**
 * Base of the phone app's main screen: its cards, its version and the shop.
 */
public class CompanionAppActivityBase extends Activity {

    public void showCard(View card, boolean show) {
        // GONE also frees the card's space in the layout, unlike INVISIBLE.
        card.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The app's name and version, e.g. "Documents 1.2". */
    public CharSequence getVersionString() {
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With no package info, only the label remains, e.g. "Documents" instead of "Documents
            // 1.2".
            versionName = null;
        }
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        return versionName == null ? label : label + " " + versionName;
    }

    public void showShop(String source) {
        if (InAppShop.getInstance() != null) {
            InAppShop.getInstance().showShop(this, source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (InAppShop.getInstance() != null) {
            InAppShop.getInstance().onShopActivityResult(requestCode, resultCode, data);
        }
    }
}
