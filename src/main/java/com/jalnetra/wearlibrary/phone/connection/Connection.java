package com.jalnetra.wearlibrary.phone.connection;

import android.content.Context;

import com.jalnetra.wearlibrary.connection.ConnectionBase;
import com.jalnetra.wearlibrary.phone.features.Analytics;
import com.jalnetra.wearlibrary.phone.features.ApplicationSettings;
import com.jalnetra.wearlibrary.phone.features.AssetLoader;
import com.jalnetra.wearlibrary.phone.features.CompanionApp;
import com.jalnetra.wearlibrary.phone.features.ConnectivityStatus;
import com.jalnetra.wearlibrary.phone.features.DeviceState;
import com.jalnetra.wearlibrary.phone.features.HttpBridge;
import com.jalnetra.wearlibrary.phone.features.InstallStatus;
import com.jalnetra.wearlibrary.phone.features.LicenseState;
import com.jalnetra.wearlibrary.phone.features.PhoneActions;
import com.jalnetra.wearlibrary.phone.features.PhoneData;
import com.jalnetra.wearlibrary.phone.features.PhoneDataStream;
import com.jalnetra.wearlibrary.phone.features.PhoneIntents;
import com.jalnetra.wearlibrary.phone.features.WearActions;
import com.jalnetra.wearlibrary.phone.features.WearIntents;

import java.io.Serializable;

/**
 * The phone's end of the link to the watch: one node advertising the phone capability, holding the
 * registered protocol features (see {@link ConnectionBase}). Messages and channels from the watch reach
 * it through {@link WearConnectionService}.
 */
public class Connection extends ConnectionBase<Connection.Protocol> {
	private static final String LOCAL_CAPABILITY = "jalnetra_phone";

	/**
	 * Guarded by the class lock that instance and current hold.
	 */
	private static Connection instance;

	private Connection(Context context) {
		super(context, LOCAL_CAPABILITY, ConnectionProperties.OTHER_CAPABILITY, "watch");
	}

	/** The phone's connection, brought up on first use. */
	public static synchronized Connection instance(Context context) {
		Context app = appContext(context);
		// Compared by identity. A new context gets a fresh instance with no features or versions,
		// so addApi has to run again for it.
		if (instance == null || instance.context != app) {
			instance = new Connection(app);
		}
		return instance;
	}

	private static synchronized Connection current(Context context) {
		Context app = appContext(context);
		// Never creates one. Before instance or addApi, sends are dropped and get returns null.
		return instance != null && instance.context == app ? instance : null;
	}

	/** Registers the phone features, the counterparts of the watch's ApiFactory list. */
	public static void addApi(Context context) {
		// Part of every message's prefix. The watch's set of version strings must equal the
		// phone's, or areIncompatibleVersions turns true.
		addProtocolVersion(context, Connection.class, "1.1");
		// Add order is the order features receive callbacks.
		add(context, PhoneActions.class);
		add(context, WearActions.class);
		add(context, PhoneData.class);
		add(context, PhoneDataStream.class);
		add(context, ApplicationSettings.class);
		add(context, Analytics.class);
		add(context, InstallStatus.class);
		add(context, ConnectivityStatus.class);
		add(context, LicenseState.class);
		add(context, CompanionApp.class);
		add(context, WearIntents.class);
		add(context, PhoneIntents.class);
		add(context, AssetLoader.class);
		add(context, HttpBridge.class);
		add(context, DeviceState.class);
	}

	/** Creates the feature and inits it on a thread with a Looper (this one, or the main thread). */
	public static void add(Context context, Class<? extends Protocol> klass) {
		// Adding a class again replaces the registered instance with a new one and inits that.
		instance(context).addFeature(klass);
	}

	/** The registered instance of the feature, null if none. */
	public static <T extends Protocol> T get(Context context, Class<T> klass) {
		Connection connection = current(context);
		return connection != null ? connection.feature(klass) : null;
	}

	public static void addProtocolVersion(Context context, Class<?> klass, String version) {
		instance(context).putVersion(klass, version);
	}

	/** True once a message from the watch showed protocol versions other than the phone's. */
	public static boolean areIncompatibleVersions(Context context) {
		Connection connection = current(context);
		return connection != null && connection.incompatibleVersions();
	}

	/** Tells the callback, on the main thread, whether a watch node is reachable. */
	public static void checkConnection(Context context, ConnectionCallback callback) {
		postConnected(current(context), callback);
	}

	public static void send(Context context, String path) {
		// Carries only the version prefix.
		sendTo(context, null, path, null);
	}

	/** Sends the strings, each written with writeUTF. */
	public static void send(Context context, String path, String... args) {
		// The receiver reads the args with readUTF in the same order.
		sendTo(context, null, path, strings(args));
	}

	/** Sends the object with writeObject; a single String goes with writeUTF, as the String... form does. */
	public static void send(Context context, String path, Serializable object) {
		sendTo(context, null, path, serializable(object));
	}

	public static void send(Context context, String path, MessageDataProvider provider) {
		sendTo(context, null, path, provider);
	}

	/** Sends to the node, or to every watch node when nodeId is null; dropped when none is reachable. */
	public static void sendTo(Context context, String nodeId, String path, MessageDataProvider provider) {
		Connection connection = current(context);
		// Without a connection for this context the message is dropped silently.
		if (connection != null) {
			connection.sendMessage(nodeId, path, provider);
		}
	}

	/** Opens a channel to the node (the first watch node when null) and hands its streams to the provider. */
	public static void openChannelTo(Context context, String nodeId, String path, ChannelDataProvider provider) {
		Connection connection = current(context);
		if (connection != null) {
			connection.openChannel(nodeId, path, provider);
		}
	}

	@Override
	protected void init(Protocol protocol) {
		protocol.init(context, this);
	}

	/** A feature of the link; it ignores the paths it doesn't own. */
	public interface Protocol extends ConnectionBase.Feature {
		void init(Context context, Connection connection);
	}
}
