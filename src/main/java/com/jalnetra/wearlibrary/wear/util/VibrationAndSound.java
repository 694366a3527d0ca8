package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

/**
 * Vibration and sound feedback of the watch screens. Vibration patterns are the values of
 * {@code pref_vibrate_values}: {@code default}, {@code off}, or off/on times in milliseconds
 * joined by commas ("0,200,500,200"), as the pattern recorders write them.
 */
public class VibrationAndSound {
    /**
     * Each pattern is an array of off/on times that starts with a delay; {0, 60, 100, 60} is two
     * 60 ms pulses 100 ms apart.
     */
    private static final long[] TOUCH_PATTERN = {0, 20};
    private static final long[] CONFIRM_PATTERN = {0, 60, 100, 60};
    private static final long[] DEFAULT_PATTERN = {0, 300, 200, 300};

    public static void playTouchFeedback(Context context) {
        vibrate(context, TOUCH_PATTERN);
    }

    public static void playConfirmFeedback(Context context) {
        vibrate(context, CONFIRM_PATTERN);
    }

    /**
     * Plays a pattern. A demo plays even while the ringer is silent; otherwise a silent ringer
     * keeps the watch still.
     */
    public static void playPattern(Context context, String pattern, boolean isDemo) {
        if (!isDemo) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only silent mode stops the vibration; vibrate mode still plays.
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
        }
        long[] times = parsePattern(pattern);
        if (times != null) {
            vibrate(context, times);
        }
    }

    static long[] parsePattern(String pattern) {
        // "record" is a preference value, not a pattern; like "off" and empty, it plays nothing.
        if (pattern == null || pattern.isEmpty() || "off".equals(pattern) || "record".equals(pattern)) {
            return null;
        }
        if ("default".equals(pattern)) {
            return DEFAULT_PATTERN;
        }
        // "0, 200 ,500" parses to {0, 200, 500}; one bad part rejects the whole pattern.
        String[] parts = pattern.split(",");
        long[] times = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                times[i] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            Log.w("VibrationAndSound", "Unknown vibration pattern " + pattern);
            return null;
        }
        return times;
    }

    /**
     * Plays a sound of {@code pref_sounds_values} ({@code default}, {@code off}, a sound URI or the
     * name of a raw resource) on the stream named by the volume value ({@code alarm},
     * {@code music}, {@code ring}, else the notification stream).
     */
    public static void playSound(Context context, String sound, String volume) {
        if (sound == null || sound.isEmpty() || "off".equals(sound)) {
            return;
        }
        Uri uri;
        if ("default".equals(sound)) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else if (sound.contains(":")) {
            uri = Uri.parse(sound);
        } else {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // With no ringtone for the URI, nothing plays and nothing is logged.
        if (ringtone == null) {
            return;
        }
        // The legacy stream type decides which volume setting applies.
        ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(getStream(volume)).build());
        ringtone.play();
    }

    private static int getStream(String volume) {
        if (volume == null) {
            return AudioManager.STREAM_NOTIFICATION;
        }
        switch (volume) {
            case "alarm":
                return AudioManager.STREAM_ALARM;
            case "music":
            // "media" is an alias for the music stream.
            case "media":
                return AudioManager.STREAM_MUSIC;
            case "ring":
                return AudioManager.STREAM_RING;
            default:
                return AudioManager.STREAM_NOTIFICATION;
        }
    }

    public static boolean hasSpeaker(Context context) {
        // Without the audio output feature, the devices are not queried.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only a built-in speaker counts; other outputs, such as Bluetooth headsets, do not.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                return true;
            }
        }
        return false;
    }

    private static void vibrate(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(pattern, -1);
        }
    }
}
