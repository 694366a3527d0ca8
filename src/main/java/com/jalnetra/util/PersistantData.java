package com.jalnetra.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Named object-stream files in the app's private storage.
 */
public class PersistantData {
	private static final String TAG = "PersistantData";

	public interface LoadCallback {
		void load(ObjectInputStream input) throws IOException;
	}

	public interface SaveCallback {
		void save(ObjectOutputStream output) throws IOException;
	}

	public static boolean exists(Context context, String name) {
		// getFileStreamPath throws IllegalArgumentException for a name that holds a path
		// separator.
		return context.getFileStreamPath(name).exists();
	}

	/**
	 * Hands the named file to the callback; a missing or unreadable file is skipped.
	 */
	public static void load(Context context, String name, LoadCallback callback) {
		File file = context.getFileStreamPath(name);
		if (!file.exists()) {
			return;
		}
		// A file that is no object stream fails in the constructor; an IOException from the
		// callback is only logged too, after it may have read part of the data.
		try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
			callback.load(input);
		} catch (IOException e) {
			Log.w(TAG, "Cannot read " + name, e);
		}
	}

	/**
	 * Writes the named file through the callback; the old file is replaced only once the new one
	 * is complete.
	 */
	public static void save(Context context, String name, SaveCallback callback) {
		File file = context.getFileStreamPath(name);
		// The .tmp sibling is overwritten by every save of that name.
		File tmp = context.getFileStreamPath(name + ".tmp");
		try {
			try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(tmp))) {
				callback.save(output);
			}
			// Renaming over the old file replaces it in one step, so a reader finds either the old
			// or the new file.
			if (!tmp.renameTo(file)) {
				throw new IOException("Cannot rename " + tmp);
			}
		} catch (IOException e) {
			// A failed save leaves the old file untouched and is only logged; the caller is not
			// told.
			tmp.delete();
			Log.w(TAG, "Cannot write " + name, e);
		}
	}
}
