/*
 * Keeps the watch's SharedPreferences in step with the other side of a Connection by implementing
 * its protocol callbacks. Each registered preferences file is requested, with its stored sync
 * version, when it is registered and again on every connect. Incoming update messages write the
 * received map into the matching file. Local changes reported through onPreferenceChanged go out
 * unless their key is in the static restricted list. init must run first, because every other path
 * uses the stored context.
 */
package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ClassMetadata(user = true, clazz = 1326111634187095029L, container = 1326111634187095029L)
public class ApplicationSettings implements Connection.Protocol {
    /**
     * Message paths: the change and get paths are only sent from this class, while update and the
     * two demo paths are only handled in onMessageReceived.
     */
    private static final @FieldMetadata(field = -2599981010317834416L) String CHANGE_PREFERENCE = "/settings_changed";
    private static final @FieldMetadata(field = 2868411093992398137L) String GET_PREFERENCES = "/settings_get";
    private static final @FieldMetadata(field = -5475186140418459212L) String UPDATE_PREFERENCES = "/settings_update";
    private static final @FieldMetadata(field = 5723485659491591120L) String PLAY_DEMO_SOUND = "/settings_demo_sound";
    private static final @FieldMetadata(field = -1464355895582939399L) String PLAY_DEMO_VIBRATION = "/settings_demo_vibration";
    /**
     * Key read from each preferences file as its sync version; it is only written here when an
     * incoming update map holds this key with a Long value.
     */
    private static final @FieldMetadata(field = 1399118317858955760L) String SYNC_VERSION = "__sync_version";
    /**
     * Key names excluded from outgoing change messages. The list is static, so one list serves
     * every instance and every preferences file, and addPreferenceToSyncRestrictedList fills it.
     */
    private static @FieldMetadata(field = -1265352508477964032L) List<String> syncRestrictedPreferences;
    /**
     * File names kept in registration order without duplicates; the empty string stands for the
     * default preferences.
     */
    private @FieldMetadata(field = 3134665188753509272L) List<String> registeredPreferences;
    private @FieldMetadata(field = 2031140158014362005L) Context context;
    
    public @MethodMetadata(method = -2613150753363424719L) ApplicationSettings() {
        super();
        registeredPreferences = new ArrayList<String>();
    }
    
    /**
     * Init.
     *
     * @param context    context
     * @param connection connection
     */
    @Override
    public @MethodMetadata(method = 4007786023052438400L) void init(final Context context, final Connection connection) {
        // The context is stored before registering because reload and getPrefs both read it;
        // registering the empty name makes the default preferences the first entry.
        this.context = context;
        registerPreferences("");
    }
    
    /**
     * Handles connection by reloading all registered preferences
     */
    @Override
    public @MethodMetadata(method = 1062452886164669655L) void onConnected() {
        // Requests each registered file again, in registration order, with its current sync
        // version.
        for (final String preferenceName : registeredPreferences) {
            reload(preferenceName);
        }
    }
    
    /**
     * Handles disconnection
     */
    @Override
    public @MethodMetadata(method = -5703310866336762825L) void onDisconnected() {
    }
    
    /**
     * Handles message event. All necessary data can be read from the input stream
     *
     * @param sourceId Source ID from the remote part
     * @param path     data path
     * @param in       input stream
     * @throws Exception exception
     */
    @Override
    public @MethodMetadata(method = 3325589358862387065L) void onMessageReceived(final String sourceId, final String path, final Connection.MessageInputStream in) throws Exception {
        // Paths not listed here, including the ones this class only sends, are ignored without
        // error.
        switch (path) {
            case UPDATE_PREFERENCES:
                // Reads the file name and then a serialized map, so the sender must write them in
                // this order.
                final String preferencesName = in.readUTF();
                @SuppressWarnings("unchecked") final Map<String, Object> values = (Map<String, Object>) in.readObject();
                final SharedPreferences.Editor editor = getPrefs(preferencesName).edit();
                for (final Map.Entry<String, Object> entry : values.entrySet()) {
                    // Only these six value types are stored. An entry with any other type or a
                    // null value matches no branch and is skipped, which leaves the old value in
                    // place.
                    if (entry.getValue() instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        editor.putString(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        editor.putLong(entry.getKey(), (Long) entry.getValue());
                    } else if (entry.getValue() instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) entry.getValue());
                    } else if (entry.getValue() instanceof Set) {
                        editor.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
                    }
                }
                // commit applies every put in one synchronous write.
                editor.commit();
                break;
            case PLAY_DEMO_VIBRATION:
                final String vibration = in.readUTF();
                VibrationAndSound.playPattern(context, vibration, true);
                break;
            case PLAY_DEMO_SOUND:
                // The URI and the channel are read as two strings in that order and passed
                // straight to playSound.
                final String soundUri = in.readUTF();
                final String channel = in.readUTF();
                VibrationAndSound.playSound(context, soundUri, channel);
                break;
        }
    }
    
    /**
     * Handles channel opening requests. If protocol allows communication over channels,
     * this method is called to accept the communication between services
     *
     * @param sourceId Source ID from the remote part
     * @param path     data path
     * @param in       input stream for the data
     * @param out      output stream for the data
     */
    @Override
    public @MethodMetadata(method = 2583450876596513664L) void onChannelOpened(final String sourceId, final String path, final Connection.ChannelInputStream in, final Connection.ChannelOutputStream out) throws Exception {
    }
    
    /**
     * Register preferences file and request its current values from the main application
     *
     * @param preferencesFileName file name. If empty - default preferences will be used
     */
    public @MethodMetadata(method = 263119865062238544L) void registerPreferences(final String preferencesFileName) {
        // Registering a name a second time does nothing; only the first call adds it and triggers
        // a request.
        if (!registeredPreferences.contains(preferencesFileName)) {
            registeredPreferences.add(preferencesFileName);
            reload(preferencesFileName);
        }
    }
    
    private @MethodMetadata(method = 663879256795997232L) void reload(final String preferencesFileName) {
        // Sends the file name plus its stored sync version on the get path; a file that never
        // received a version sends 0.
        Connection.send(context, GET_PREFERENCES, new Connection.MessageDataProvider() {
            @Override
            public void fillData(final Connection.MessageOutputStream out) throws IOException {
                out.writeUTF(preferencesFileName);
                out.writeLong(getSyncVersion(preferencesFileName));
            }
        });
    }
    
    private @MethodMetadata(method = -6021477922980191728L) long getSyncVersion(final String preferencesFileName) {
        return getPrefs(preferencesFileName).getLong(SYNC_VERSION, 0);
    }
    
    private @MethodMetadata(method = 1581172738173972593L) SharedPreferences getPrefs(final String preferencesFileName) {
        // Null and empty names both select DefaultSharedPreferences; any other name, such as
        // "settings", opens that private file through the context.
        return preferencesFileName != null && preferencesFileName.length() != 0 ? context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE) : DefaultSharedPreferences.get(context);
    }
    
    @SuppressWarnings("unused")
    public @MethodMetadata(method = -82141565966790960L) void onPreferenceChanged(final String preferencesFileName, final String name, final Object value) {
        // The check uses the key name only, so a restricted name is withheld from every file.
        if (!syncRestrictedPreferences.contains(name)) {
            Connection.send(context, CHANGE_PREFERENCE, new Connection.MessageDataProvider() {
                @Override
                public void fillData(final Connection.MessageOutputStream out) throws IOException {
                    // A null file name goes out as the empty string, the same value getPrefs
                    // treats as the default file.
                    out.writeUTF(preferencesFileName == null ? "" : preferencesFileName);
                    out.writeUTF(name);
                    out.writeObject(value);
                }
            });
        }
    }
    
    /**
     * Mark preference to be excluded from the synchronization
     *
     * @param name preference name
     */
    @SuppressWarnings("unused")
    public static @MethodMetadata(method = 47847674371657344L) void addPreferenceToSyncRestrictedList(final String... name) {
        // Names are added as given; a repeated name is kept twice, and the contains check in
        // onPreferenceChanged still works with that.
        for (final String preferenceName : name) {
            syncRestrictedPreferences.add(preferenceName);
        }
    }
    
    static {
        RT.onClassInit(ApplicationSettings.class);
        // The list is created here, so the static method works before any instance exists.
        syncRestrictedPreferences = new ArrayList<>();
    }
}
