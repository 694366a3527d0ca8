/*
 * Copies content from a URI into a directory. The file is named after the provider's display name,
 * else the URI's last path segment, else "document".
 */
package com.jalnetra.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriHelper {
	/**
	 * Copies the content at the URI into dir under its display name. A name already taken in dir
	 * gets a number before its extension, so no file is overwritten.
	 */
	public static File createExternalFile(Context context, Uri uri, File dir) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		// A missing dir is created; an existing one is left as it is.
		dir.mkdirs();
		String name = getDisplayName(context, uri);
		File file = new File(dir, name);
		int dot = name.lastIndexOf('.');
		// The dot > 0 test keeps a leading-dot name whole. "report.pdf" becomes "report (1).pdf",
		// then "report (2).pdf", while ".notes" becomes ".notes (1)".
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, base + " (" + i + ")" + extension);
		}
		// transfer closes both the input and the file stream.
		StreamHelper.transfer(in, new FileOutputStream(file));
		return file;
	}

	private static String getDisplayName(Context context, Uri uri) {
		String name = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null) {
				try {
					// A missing row or a null name falls through to the path segment.
					if (cursor.moveToFirst() && !cursor.isNull(0)) {
						name = cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		if (name == null || name.isEmpty()) {
			name = "document";
		}
		// Only the last path component is kept, so a name containing slashes still yields a file
		// directly in dir.
		return new File(name).getName();
	}
}
