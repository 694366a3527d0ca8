package com.jalnetra.marketing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.jalnetra.wearlibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Facts about the maker's Wear apps.
 */
public class JalnetraWearApps {

    /** One of the maker's apps, as the shop and the promo cards show it. */
    public static class App {
        /**
         * The package name; getPublicKey and getAppIcon match it against package names.
         */
        public final String id;
        /**
         * icon, name and description are resource ids, not values.
         */
        public final int icon;
        public final int name;
        public final int description;
        public final boolean isReleased;
        /** The app's Play licensing public key (Base64 X.509), null where none is known. */
        public final String publicKey;

        App(String id, int icon, int name, int description, boolean isReleased, String publicKey) {
            this.id = id;
            this.icon = icon;
            this.name = name;
            this.description = description;
            this.isReleased = isReleased;
            this.publicKey = publicKey;
        }
    }

    /** The apps of the bundle; only this app is known here, and no public key for it. */
    private static final List<App> BUNDLE_5_APPS = Arrays.asList(
            new App("com.jalnetra.weardocuments", R.mipmap.ic_launcher_wear, R.string.app_name, R.string.app_description, true, null));

    /**
     * Arrays.asList gives a fixed-size list: callers cannot add or remove apps.
     */
    public static List<App> getBundle5Apps() {
        return BUNDLE_5_APPS;
    }

    public static Set<String> getBundle5AppIds() {
        // A new set on each call, so callers may change it.
        Set<String> ids = new HashSet<>();
        for (App app : BUNDLE_5_APPS) {
            ids.add(app.id);
        }
        return ids;
    }

    public static String[] getAllAppIds() {
        return getBundle5AppIds().toArray(new String[0]);
    }

    /** The apps of the named bundle the flat-bundle licence unlocks. */
    public static List<App> getFlatBundleApps(Context context, String name) {
        // A new list on each call, which the caller may change.
        return new ArrayList<>(BUNDLE_5_APPS);
    }

    /** The public key an app's purchases are signed with, null if unknown. */
    public static byte[] getPublicKey(String packageName) {
        // Null both for an unknown package and for a known app without a key.
        for (App app : BUNDLE_5_APPS) {
            if (app.id.equals(packageName) && app.publicKey != null) {
                // A key that is not valid Base64 makes decode throw IllegalArgumentException.
                return Base64.decode(app.publicKey, Base64.DEFAULT);
            }
        }
        return null;
    }

    public static int getAppIcon(Context context) {
        for (App app : BUNDLE_5_APPS) {
            if (app.id.equals(context.getPackageName())) {
                return app.icon;
            }
        }
        // An app not in the list falls back to the launcher icon from its own manifest.
        return context.getApplicationInfo().icon;
    }

    public static String getFeaturesText(Context context) {
        return context.getString(R.string.full_version_features);
    }

    public static String getWhatsNewText(Context context) {
        return context.getString(R.string.whats_new);
    }

    /**
     * Whether the user may switch the app between standalone and companion mode: only an app that
     * declares itself standalone ("com.google.android.wearable.standalone" meta-data) runs
     * without its phone app.
     */
    public static boolean canSwitchStandaloneMode(Context context) {
        try {
            // Without GET_META_DATA, metaData stays null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("com.google.android.wearable.standalone", false);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found counts as not standalone.
            return false;
        }
    }
}
