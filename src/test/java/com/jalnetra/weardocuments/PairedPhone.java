package com.jalnetra.weardocuments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.jalnetra.wearlibrary.wear.marketing.WearInAppShop;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The watch app with its paired phone in one process (decision 4), and the files on the phone. */
final class PairedPhone {
	private PairedPhone() {
	}

	/** Creates PhoneApplication beside the manifest's WearApplication, on the same base context. */
	static PhoneApplication start() {
		Application watch = RuntimeEnvironment.getApplication();
		PhoneApplication phone = new PhoneApplication();
		// attach is not public, hence reflection; it has to come before onCreate so the phone app
		// has its base context.
		ReflectionHelpers.callInstanceMethod(Application.class, phone, "attach",
				ReflectionHelpers.ClassParameter.from(Context.class, watch.getBaseContext()));
		phone.onCreate();
		// On devices each app has its own process and shop; here the watch's screens keep the watch's.
		WearInAppShop.init(watch, R.mipmap.ic_launcher, R.string.app_name);
		// One looper round, so work onCreate posted has run before the phone is used.
		await(() -> true);
		return phone;
	}

	/** The phone's Download folder, on one external storage as on a device. */
	static File download() {
		// Makes the external storage directory the path the public directories are resolved from.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
		File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		download.mkdirs();
		return download;
	}

	/** A PDF of 200x400 pages, each black in its top left quarter; padding makes the file bigger. */
	static File writePdf(File file, int pages, int padding, long lastModified) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < pages; i++) {
				PDPage page = new PDPage(new PDRectangle(200, 400));
				doc.addPage(page);
				// false leaves the content stream uncompressed, so the padding comment adds its
				// full length to the file.
				try (PDPageContentStream content = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.OVERWRITE, false)) {
					content.setNonStrokingColor(0f, 0f, 0f);
					// PDF coordinates start bottom left: x 0 to 100, y 200 to 400 is the top left
					// quarter of the 200x400 page.
					content.addRect(0, 200, 100, 200);
					content.fill();
					if (padding > 0) {
						content.addComment("x".repeat(padding));
					}
				}
			}
			doc.save(file);
		}
		// Set after saving, as saving writes the file and its time.
		file.setLastModified(lastModified);
		return file;
	}

	static File writeText(File file, String text, long lastModified) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		file.setLastModified(lastModified);
		return file;
	}

	/** Runs the main looper (its clock moving on) until done, the queues' threads working meanwhile. */
	static void await(BooleanSupplier done) {
		// 20 s in all, rounds of 100 ms of looper time and a 5 ms sleep.
		long deadline = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
		} while (!done.getAsBoolean());
	}
}
