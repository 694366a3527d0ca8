package com.jalnetra.wearlibrary.connection;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One end of the phone-watch link, shared by the phone's and the watch's {@code Connection}: a node
 * advertising its capability, holding the registered protocol features. Every feature sees every
 * incoming path with the sender's node id. A message carries the sender's protocol version ahead of
 * the feature's payload. Each side keeps its own instance and static API.
 */
public abstract class ConnectionBase<P extends ConnectionBase.Feature> {
	private static final String TAG = "Connection";

	protected final Context context;
	private final Node node;
	private final String otherCapability;
	private final String otherName;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Insertion order is callback order. Re-adding a class replaces its instance but keeps its
	 * first position.
	 */
	private final Map<Class<?>, P> protocols = new LinkedHashMap<>();
	private final Map<Class<?>, String> versions = new LinkedHashMap<>();
	/**
	 * Written by the receiving thread, read from any thread.
	 */
	private volatile String remoteVersion;

	protected ConnectionBase(Context context, String localCapability, String otherCapability, String otherName) {
		this.context = context;
		this.node = Wearable.addLocalNode(context, localCapability);
		this.otherCapability = otherCapability;
		this.otherName = otherName;
	}

	/** The context a connection is kept for: the application's when there is one. */
	protected static Context appContext(Context context) {
		// The application context outlives any activity passed in, since the connection is kept
		// statically.
		return context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Hands this side's connection to the feature. */
	protected abstract void init(P protocol);

	/** Creates the feature and inits it on a thread with a Looper (this one, or the main thread). */
	protected void addFeature(Class<? extends P> klass) {
		final P protocol;
		try {
			// Needs an accessible no-arg constructor; otherwise this throws
			// IllegalArgumentException naming the class.
			protocol = klass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(klass.getName(), e);
		}
		synchronized (protocols) {
			// Registered before init. A posted init can therefore run after the feature has
			// already received callbacks.
			protocols.put(klass, protocol);
		}
		if (Looper.myLooper() != null) {
			init(protocol);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					init(protocol);
				}
			});
		}
	}

	protected <T extends P> T feature(Class<T> klass) {
		synchronized (protocols) {
			// Looked up by exact class: a registered subclass isn't found through its parent.
			// Returns null when the class isn't registered.
			return klass.cast(protocols.get(klass));
		}
	}

	protected void putVersion(Class<?> klass, String version) {
		synchronized (versions) {
			versions.put(klass, version);
		}
	}

	/** True once a message from the other side showed protocol versions other than this side's. */
	protected boolean incompatibleVersions() {
		// Null until the first message arrives, so this stays false before any contact.
		return remoteVersion != null && !remoteVersion.equals(localVersion());
	}

	/** Tells the callback, on the main thread, whether a node of the other side is reachable. */
	protected static void postConnected(ConnectionBase<?> connection, final ConnectionCallback callback) {
		// Worked out on the calling thread; only the callback runs on the main thread. A null
		// connection reports false.
		final boolean connected = connection != null
				&& !Wearable.getCapableNodes(connection.context, connection.otherCapability).isEmpty();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.isConnected(connected);
			}
		});
	}

	/** The strings, each written with writeUTF. */
	protected static MessageDataProvider strings(final String... args) {
		return new MessageDataProvider() {
			@Override
			public void fillData(MessageOutputStream out) throws IOException {
				for (String arg : args) {
					out.writeUTF(arg);
				}
			}
		};
	}

	/** The object written with writeObject; a single String goes with writeUTF, as {@link #strings} does. */
	protected static MessageDataProvider serializable(final Serializable object) {
		return new MessageDataProvider() {
			@Override
			public void fillData(MessageOutputStream out) throws IOException {
				// A String is read back with readUTF or readUri, not readObject.
				if (object instanceof String) {
					out.writeUTF((String) object);
				} else {
					out.writeObject(object);
				}
			}
		};
	}

	/** Sends to the node, or to every node of the other side when nodeId is null; dropped when none is reachable. */
	protected void sendMessage(String nodeId, String path, MessageDataProvider provider) {
		byte[] data;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			MessageOutputStream out = new MessageOutputStream(bytes);
			// Every message starts with this version string; receivers skip it with readUTF before
			// the payload. writeUTF throws on more than 65535 encoded bytes, and the message is
			// then dropped.
			out.writeUTF(localVersion());
			if (provider != null) {
				provider.fillData(out);
			}
			// close flushes the object stream's buffered block into bytes; without it toByteArray
			// could miss the tail.
			out.close();
			data = bytes.toByteArray();
		} catch (IOException e) {
			Log.w(TAG, "Message " + path + " not sent", e);
			return;
		}
		// No reachable node means no iteration, and the message is dropped without a log. A
		// failure for one node doesn't stop the others.
		for (String target : targets(nodeId)) {
			try {
				Wearable.sendMessage(node, target, path, data);
			} catch (IOException e) {
				Log.w(TAG, "Message " + path + " not sent to " + target, e);
			}
		}
	}

	/** Opens a channel to the node (the first node of the other side when null) and hands its streams to the provider. */
	protected void openChannel(String nodeId, String path, ChannelDataProvider provider) {
		List<String> targets = targets(nodeId);
		if (targets.isEmpty()) {
			Log.w(TAG, "Channel " + path + " not opened: no " + otherName);
			return;
		}
		try {
			// Only the first node is used, in the order getCapableNodes returns them.
			Channel channel = Wearable.openChannel(node, targets.get(0), path);
			provider.onChannelOpened(targets.get(0), new ChannelInputStream(channel.getInputStream()),
					new ChannelOutputStream(channel.getOutputStream()));
		} catch (Exception e) {
			Log.w(TAG, "Channel " + path + " failed", e);
		}
	}

	private List<String> targets(String nodeId) {
		if (nodeId != null) {
			// A given node id is used as is, with no check that it is reachable or has the
			// capability.
			return Collections.singletonList(nodeId);
		}
		List<String> ids = new ArrayList<>();
		for (Node peer : Wearable.getCapableNodes(context, otherCapability)) {
			ids.add(peer.getId());
		}
		return ids;
	}

	private String localVersion() {
		synchronized (versions) {
			List<String> values = new ArrayList<>(versions.values());
			// Sorted values only, so registration order doesn't matter: "2.0" and "1.1" give
			// "[1.1, 2.0]" on both sides.
			Collections.sort(values);
			return values.toString();
		}
	}

	private List<P> protocols() {
		synchronized (protocols) {
			// A copy, so callbacks run outside the lock, and adding a feature during dispatch
			// doesn't disturb the iteration.
			return new ArrayList<>(protocols.values());
		}
	}

	public void onMessageReceived(MessageEvent event) {
		byte[] data = event.getData();
		try {
			// Updated by every message, including paths no feature handles.
			remoteVersion = new MessageInputStream(new ByteArrayInputStream(data)).readUTF();
		} catch (IOException e) {
			Log.w(TAG, "Unreadable message " + event.getPath(), e);
			return;
		}
		for (P protocol : protocols()) {
			try {
				// A fresh stream per feature, so one feature's reads don't move the next one's
				// position.
				MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(data));
				in.readUTF();
				protocol.onMessageReceived(event.getSourceNodeId(), event.getPath(), in);
			} catch (Exception e) {
				Log.w(TAG, protocol.getClass().getSimpleName() + " failed on " + event.getPath(), e);
			}
		}
	}

	public void onChannelOpened(Channel channel) {
		// One stream pair is shared by all features: bytes one reads are gone for the rest, so
		// only the feature owning the path should touch them.
		ChannelInputStream in = new ChannelInputStream(channel.getInputStream());
		ChannelOutputStream out = new ChannelOutputStream(channel.getOutputStream());
		for (P protocol : protocols()) {
			try {
				protocol.onChannelOpened(channel.getNodeId(), channel.getPath(), in, out);
			} catch (Exception e) {
				Log.w(TAG, protocol.getClass().getSimpleName() + " failed on channel " + channel.getPath(), e);
			}
		}
	}

	public void onConnected() {
		for (P protocol : protocols()) {
			// Not guarded per feature: an exception stops the rest and reaches the caller.
			protocol.onConnected();
		}
	}

	public void onDisconnected() {
		for (P protocol : protocols()) {
			protocol.onDisconnected();
		}
	}

	/** A feature of the link; it ignores the paths it doesn't own. Each side adds its own init. */
	public interface Feature {
		void onConnected();

		void onDisconnected();

		void onMessageReceived(String nodeId, String path, MessageInputStream in) throws Exception;

		void onChannelOpened(String nodeId, String path, ChannelInputStream in, ChannelOutputStream out) throws Exception;
	}

	public interface MessageDataProvider {
		void fillData(MessageOutputStream out) throws IOException;
	}

	public interface ChannelDataProvider {
		void onChannelOpened(String nodeId, ChannelInputStream in, ChannelOutputStream out) throws Exception;
	}

	public interface ConnectionCallback {
		void isConnected(boolean connected);
	}

	/** Reads a message's payload. */
	public static class MessageInputStream extends ObjectInputStream {
		private Collection<?> allowed;

		public MessageInputStream(InputStream in) throws IOException {
			super(in);
		}

		/** An object of one of the classes; any other class is refused before the object is read. */
		public Object readObject(Collection<?> classes) throws IOException, ClassNotFoundException {
			// The list holds for this read only; plain readObject() accepts any class.
			allowed = classes;
			return readObject();
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			Class<?> klass = super.resolveClass(desc);
			// Compared with equals on Class, so a subclass of an allowed class is refused.
			if (allowed != null && !allowed.contains(klass)) {
				throw new InvalidClassException(desc.getName(), "not registered");
			}
			// only the outer object's class is checked; its fields are read as declared
			allowed = null;
			return klass;
		}

		/** A Uri the sender wrote as its string with writeUTF. */
		public Uri readUri() throws IOException {
			return Uri.parse(readUTF());
		}
	}

	/** Writes a message's payload. */
	public static class MessageOutputStream extends ObjectOutputStream {
		public MessageOutputStream(OutputStream out) throws IOException {
			super(out);
		}
	}

	/** A channel's incoming bytes, unchanged; the reads match {@link ChannelOutputStream}'s writes. */
	public static class ChannelInputStream extends DataInputStream {
		public ChannelInputStream(InputStream in) {
			super(in);
		}

		/** An object written by {@link ChannelOutputStream#writeObject}. */
		public Object readObject() throws IOException, ClassNotFoundException {
			// Matches writeObject's int length prefix. A negative length throws
			// NegativeArraySizeException.
			byte[] bytes = new byte[readInt()];
			readFully(bytes);
			// A new stream per object, since the writer starts a new ObjectOutputStream, header
			// included, for each.
			return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		}
	}

	/** A channel's outgoing bytes, unchanged. */
	public static class ChannelOutputStream extends DataOutputStream {
		public ChannelOutputStream(OutputStream out) {
			super(out);
		}

		/** Writes the serialized object behind its length. */
		public void writeObject(Object object) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Buffered first so the length can go out ahead of the bytes.
			ObjectOutputStream objects = new ObjectOutputStream(bytes);
			objects.writeObject(object);
			objects.close();
			writeInt(bytes.size());
			bytes.writeTo(this);
			flush();
		}

		/** Writes the length, then that many bytes of the stream. */
		public void write(InputStream in, long length) throws IOException {
			// A long prefix (8 bytes), unlike writeObject's int; the reader must use readLong,
			// then read exactly that many bytes.
			writeLong(length);
			byte[] buffer = new byte[8192];
			long left = length;
			while (left > 0) {
				// At most 8192, so the cast is exact, and bytes of in past length are left unread.
				int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (count < 0) {
					throw new IOException("Stream ended " + left + " bytes early");
				}
				write(buffer, 0, count);
				left -= count;
			}
			// Closed only after all bytes are copied; on an early end it stays open.
			in.close();
			flush();
		}
	}
}
