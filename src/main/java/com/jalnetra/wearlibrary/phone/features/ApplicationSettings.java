/*
 * Keeps named `SharedPreferences` files in step with other nodes over `Connection` messages. Each
 * file stores a version number under a reserved key, and every change bumps that number and sends
 * the whole file. A "/settings_get" request names a file and carries the requester's version, and
 * this node replies to that node only when the versions differ. A "/settings_changed" message
 * writes one typed value, then bumps the version and sends the file with a null node id.
 * `setDefaultValues` does the same when applying defaults altered anything. `init` must run first,
 * since every method depends on the stored context.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

@ClassMetadata(container = -5994284478153530640L, clazz = -5994284478153530640L, user = true)
public class ApplicationSettings implements Connection.Protocol {
	@FieldMetadata(field = -2843943524090169816L)
	private static final String GET_PREFERENCES = "/settings_get";
	@FieldMetadata(field = 1493377372343748245L)
	private static final String UPDATE_PREFERENCES = "/settings_update";
	@FieldMetadata(field = -4322297791850784207L)
	private static final String CHANGE_PREFERENCE = "/settings_changed";
	@FieldMetadata(field = -167541232593652925L)
	private static final String PLAY_DEMO_SOUND = "/settings_demo_sound";
	@FieldMetadata(field = 3901883810743332648L)
	private static final String PLAY_DEMO_VIBRATION = "/settings_demo_vibration";
	@FieldMetadata(field = -864975145281701544L)
	private Context context;
	/**
	 * The version is kept as an ordinary long entry inside each synced file, so it travels in the
	 * map that `sendPreferences` writes.
	 */
	@FieldMetadata(field = -3482855144191386579L)
	private static final String SYNC_VERSION = "__sync_version";

	@MethodMetadata(method = 82408395343487224L)
	public ApplicationSettings() {
	}

	@MethodMetadata(method = 6606883753351808031L)
	@Override
	public void init(Context context, Connection connection) {
		this.context = context;
	}

	@MethodMetadata(method = 3235570872074231112L)
	@Override
	public void onConnected() {
	}

	@MethodMetadata(method = -3489228744423337584L)
	@Override
	public void onDisconnected() {
	}

	@MethodMetadata(method = 5673556103193006600L)
	@Override
	public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream stream) throws Exception {
		String name;
		Object obj;
		SharedPreferences prefs;

		switch (path) {
			case GET_PREFERENCES:
				// The read order must match the sender: the file name as UTF first, then the
				// version as a long.
				name = stream.readUTF();
				// only resend when the requester's version differs from ours
				if (stream.readLong() != getSyncVersion(name)) {
					sendPreferences(nodeId, name);
				}
				break;
			case CHANGE_PREFERENCE:
				name = stream.readUTF();
				String key = stream.readUTF();
				// Only String, Boolean, Integer and Set values are stored. For any other type
				// nothing is written, yet `onChangePreferences` still bumps the version and sends
				// the file.
				obj = stream.readObject();
				prefs = getPrefs(name);
				if (obj instanceof String) {
					prefs.edit().putString(key, (String) obj).commit();
				} else if (obj instanceof Boolean) {
					prefs.edit().putBoolean(key, (Boolean) obj).commit();
				} else if (obj instanceof Integer) {
					prefs.edit().putInt(key, (Integer) obj).commit();
				} else if (obj instanceof Set<?>) {
					// This unchecked cast assumes the set holds only strings.
					prefs.edit().putStringSet(key, (Set<String>) obj).commit();
				}
				onChangePreferences(name, key);
				break;
		}
	}

	@MethodMetadata(method = -242407270643187297L)
	@Override
	public void onChannelOpened(String nodeId, String channelName, Connection.ChannelInputStream inputStream, Connection.ChannelOutputStream outputStream) throws Exception {
	}
	
	@MethodMetadata(method = -1986916924205489289L)
	private long getSyncVersion(String name) {
		// The default of 1 matches the value `sendPreferences` seeds, so an unseeded file and a
		// freshly seeded one report the same version.
		return getPrefs(name).getLong(SYNC_VERSION, 1);
	}

	@MethodMetadata(method = -413993011197111021L)
	private void increaseSyncVersion(String name) {
		SharedPreferences prefs = getPrefs(name);
		prefs.edit().putLong(SYNC_VERSION, getSyncVersion(name) + 1).commit();
	}

	@MethodMetadata(method = 3216374058763022535L)
	public void onChangePreferences(String name, String key) {
		// A change to the version entry itself is ignored, so recording a bump can never count as
		// a further change.
		if (SYNC_VERSION.equals(key)) {
			return;
		}
		// For example, version 4 becomes 5 before the file is sent with a null node id, unlike the
		// targeted reply to a get request.
		increaseSyncVersion(name);
		sendPreferences(null, name);
	}

	@MethodMetadata(method = -4731095346133106784L)
	public void setDefaultValues(int xml) {
		// The empty name makes `getPrefs` pick the default preferences file.
		setDefaultValues("", xml);
	}

	@MethodMetadata(method = 256426912761419012L)
	public void setDefaultValues(String name, int xml) {
		// records whether applying the defaults actually changed any value
		final boolean[] wasChanged = new boolean[1];
		SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@MethodMetadata(method = 391432448914621440L)
			@Override
			public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
				wasChanged[0] = true;
			}
		};
		SharedPreferences prefs = getPrefs(name);

		try {
			// The listener is registered before defaults are applied so it sees every write they
			// make, and the finally block removes it even if applying throws.
			prefs.registerOnSharedPreferenceChangeListener(listener);
			if (name != null && name.length() != 0) {
				// Passing true for `readAgain` re-reads the XML each call. Only keys without a
				// stored value receive their defaults, so `wasChanged` is set only when something
				// was actually filled in.
				PreferenceManager.setDefaultValues(context, name, Context.MODE_PRIVATE, xml, true);
			} else {
				PreferenceManager.setDefaultValues(context, xml, true);
			}
		} finally {
			prefs.unregisterOnSharedPreferenceChangeListener(listener);
		}

		if (wasChanged[0]) {
			// The null key passes the version-key check, so all defaults applied in one call cause
			// a single bump and send.
			onChangePreferences(name, null);
		}
	}

	@MethodMetadata(method = -1023500250523520L)
	private void sendPreferences(String nodeId, final String preferencesFileName) {
		SharedPreferences preferences = getPrefs(preferencesFileName);
		// Seeding the version guarantees that the map sent always includes the version entry.
		if (!preferences.contains(SYNC_VERSION)) {
			preferences.edit().putLong(SYNC_VERSION, 1).commit();
		}

		// The map is captured here, before sending, and the provider writes this snapshot later.
		final Map<String, ?> values = preferences.getAll();
		Connection.sendTo(context, nodeId, UPDATE_PREFERENCES, new Connection.MessageDataProvider() {
			@MethodMetadata(method = -1808797322418486624L)
			@Override
			public void fillData(Connection.MessageOutputStream stream) throws IOException {
				// A null name is sent as "", which `getPrefs` maps to the default file just as it
				// does for null.
				stream.writeUTF(preferencesFileName == null ? "" : preferencesFileName);
				stream.writeObject(values);
			}
		});
	}

	@MethodMetadata(method = -1071313399818386680L)
	private SharedPreferences getPrefs(String prefs) {
		if (prefs == null || prefs.length() == 0) {
			return DefaultSharedPreferences.get(context);
		}
		return context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
	}

	@MethodMetadata(method = -2172952019215145583L)
	public void onVibrationSettingChanged(final String vibrationPattern) {
		Connection.send(context, PLAY_DEMO_VIBRATION, new Connection.MessageDataProvider() {
			@MethodMetadata(method = 1651175440624595392L)
			@Override
			public void fillData(Connection.MessageOutputStream stream) throws IOException {
				stream.writeUTF(vibrationPattern);
			}
		});
	}

	@MethodMetadata(method = 1325460645665986888L)
	public void onSoundSettingChanged(final String soundResource, final String volume) {
		// The sound is written before the volume, so a reader must take the two strings in that
		// order.
		Connection.send(context, PLAY_DEMO_SOUND, new Connection.MessageDataProvider() {
			@MethodMetadata(method = 1274602566784516400L)
			@Override
			public void fillData(Connection.MessageOutputStream dataStream) throws IOException {
				dataStream.writeUTF(soundResource);
				dataStream.writeUTF(volume);
			}
		});
	}
}
