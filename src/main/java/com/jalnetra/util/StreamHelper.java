/*
 * Stream helpers that copy and compare byte by byte. Each method closes both streams in a finally,
 * whether it succeeds or throws.
 */
package com.jalnetra.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {
	/**
	 * Copies everything from in to out, then closes both.
	 */
	public static void transfer(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Tells whether both streams hold the same bytes, then closes both.
	 */
	public static boolean equals(InputStream in1, InputStream in2) throws IOException {
		try {
			byte[] buffer1 = new byte[8192];
			byte[] buffer2 = new byte[8192];
			while (true) {
				// readFully fills the whole buffer unless the stream ends. Both sides are
				// therefore compared in equal chunks, however read splits the data.
				int n1 = readFully(in1, buffer1);
				int n2 = readFully(in2, buffer2);
				if (n1 != n2) {
					return false;
				}
				for (int i = 0; i < n1; i++) {
					if (buffer1[i] != buffer2[i]) {
						return false;
					}
				}
				// A short chunk means both streams ended at the same offset with every byte
				// matched. A length that is an exact multiple of 8192 takes one more round, where
				// both reads return 0.
				if (n1 < buffer1.length) {
					return true;
				}
			}
		} finally {
			in1.close();
			in2.close();
		}
	}

	private static int readFully(InputStream in, byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			// read may return fewer bytes than asked for, so this loops. -1 ends the fill early.
			int n = in.read(buffer, total, buffer.length - total);
			if (n == -1) {
				break;
			}
			total += n;
		}
		return total;
	}
}
