package com.jalnetra.wearlibrary.wear.complications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data of the complications, kept per complication name in the preferences file
 * "ComplicationsData_" + name: "value", "min_value", "max_value" (floats), "text" and "title"
 * (a part in braces, such as "{HH:mm}", is a time format), "icon" (a drawable id), "image"
 * (Base64 image bytes), "tap_action" and "tap_action_service" (intent URIs). Without data a
 * complication shows the app icon and opens the app. Once a complication was refreshed, every
 * change of its data is reported to the listener.
 */
public class ComplicationsData {

    public interface OnComplicationUpdateListener {
        void onComplicationUpdate(String name);
    }

    /**
     * Only the first braced part counts, and it can't hold a "}": "{a}{b}" gives "a", and "{}"
     * gives an empty format.
     */
    private static final Pattern TIME_FORMAT = Pattern.compile("\\{([^}]*)\\}");
    /**
     * One preferences listener per complication name. The map holds each listener strongly because
     * SharedPreferences holds its listeners weakly; without the map, updates could stop once a
     * listener is collected.
     */
    private static final Map<String, SharedPreferences.OnSharedPreferenceChangeListener> changeListeners = new HashMap<>();
    private static OnComplicationUpdateListener listener;

    public static void setListener(OnComplicationUpdateListener listener) {
        ComplicationsData.listener = listener;
    }

    /** Reads the current data of the complication and follows its changes from now on. */
    public static synchronized void refresh(Context context, final String name) {
        // Registers only once per name, so refreshing again doesn't report each change twice. The
        // context passed to a later refresh is then not used.
        if (!changeListeners.containsKey(name)) {
            SharedPreferences.OnSharedPreferenceChangeListener changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // The listener is read when the change happens, so a setListener after refresh
                    // still takes effect. A change to any key in the file is reported.
                    if (listener != null) {
                        listener.onComplicationUpdate(name);
                    }
                }
            };
            changeListeners.put(name, changeListener);
            getPrefs(context, name).registerOnSharedPreferenceChangeListener(changeListener);
        }
    }

    public static float getValue(Context context, String name) {
        return getPrefs(context, name).getFloat("value", 0f);
    }

    public static float getMinValue(Context context, String name) {
        return getPrefs(context, name).getFloat("min_value", 0f);
    }

    public static float getMaxValue(Context context, String name) {
        // With no range stored, the range is 0 to 100.
        return getPrefs(context, name).getFloat("max_value", 100f);
    }

    public static byte[] getImage(Context context, String name) {
        String image = getPrefs(context, name).getString("image", null);
        // Base64.decode throws IllegalArgumentException on malformed input.
        return image != null ? Base64.decode(image, Base64.DEFAULT) : null;
    }

    public static String getText(Context context, String name) {
        return getPrefs(context, name).getString("text", "");
    }

    public static String getTitle(Context context, String name) {
        return getPrefs(context, name).getString("title", "");
    }

    /** The time format in braces within the text, or null when the text holds none. */
    public static String getSimpleDateFormatPattern(String text) {
        Matcher matcher = TIME_FORMAT.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The text around the time format, with "^1" where the time goes; null when there is none. */
    public static String getSimpleDateFormatPatternSurroundingText(String text) {
        Matcher matcher = TIME_FORMAT.matcher(text);
        // Also null when the trimmed text is the time format alone: " {HH:mm} " gives null, and
        // "at {HH:mm}!" gives "at ^1!".
        if (!matcher.find() || text.trim().equals(matcher.group())) {
            return null;
        }
        return text.substring(0, matcher.start()) + "^1" + text.substring(matcher.end());
    }

    public static int getIcon(Context context, String name) {
        SharedPreferences prefs = getPrefs(context, name);
        if (prefs.contains("icon")) {
            // A stored icon wins even when an image is stored too.
            return prefs.getInt("icon", 0);
        }
        // An image without an icon gives 0, so only the image shows; with neither, the app icon
        // shows.
        return prefs.contains("image") ? 0 : context.getApplicationInfo().icon;
    }

    public static Intent getTapActionServiceIntent(Context context, String name) {
        return parseIntent(getPrefs(context, name).getString("tap_action_service", null));
    }

    public static Intent getTapActionIntent(Context context, String name) {
        Intent intent = parseIntent(getPrefs(context, name).getString("tap_action", null));
        if (intent == null) {
            // A missing or unparsable tap action opens the app.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            // Last resort when the package has no launch intent, so this never returns null.
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        return intent;
    }

    private static Intent parseIntent(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            return Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            // A malformed URI counts as no action, so callers fall back.
            return null;
        }
    }

    private static SharedPreferences getPrefs(Context context, String name) {
        // One preferences file per complication name, so data of different complications never
        // mixes.
        return context.getSharedPreferences("ComplicationsData_" + name, Context.MODE_PRIVATE);
    }
}
