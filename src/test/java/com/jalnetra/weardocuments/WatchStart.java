/*
 * Copies the files of the folder named by the "documents" system property into the paired phone's
 * download folder, or writes a sample PDF and a text note there when no folder is given. It then
 * starts the phone side and the watch's WearActivity under Robolectric on a round 227dp screen. It
 * waits until the list shows its empty text or a first row other than the speak-now prompt, prints
 * each shown row, and draws the window into a PNG under target.
 */
package com.jalnetra.weardocuments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.wearlibrary.wear.views.WearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the watch app with its paired phone (README: mvn -B -ntp test -Dtest=WatchStart, with
 * -Ddocuments=FOLDER for the phone's documents). Not a test: surefire's default pattern leaves it
 * out of the normal run. It prints what WearActivity lists and saves a screenshot to
 * target/watch-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

	@Test
	public void start() throws Exception {
		File download = PairedPhone.download();
		String folder = System.getProperty("documents");
		// An empty -Ddocuments= counts as unset, so the sample documents are written instead.
		if (folder != null && !folder.isEmpty()) {
			// listFiles gives null when the path is no readable directory; the loop then copies
			// nothing instead of throwing.
			File[] files = new File(folder).listFiles();
			for (File file : files != null ? files : new File[0]) {
				// Subfolders are skipped, and a file of the same name already in download is
				// replaced.
				if (file.isFile()) {
					Files.copy(file.toPath(), new File(download, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} else {
			long now = System.currentTimeMillis();
			PairedPhone.writePdf(new File(download, "Sample.pdf"), 2, 0, now - 60_000);
			PairedPhone.writeText(new File(download, "Notes.txt"), "Notes\nThe watch lists the phone's documents.\n", now);
		}
		PairedPhone.start();
		WearActivity activity = Robolectric.buildActivity(WearActivity.class).setup().get();
		WearListView list = activity.findViewById(R.id.searchableList);
		TextView empty = activity.findViewById(R.id.searchableListEmptyText);
		String noItem = activity.getString(R.string.speak_now_or_tap);
		// A list whose first row is only the speak-now prompt keeps the wait going.
		PairedPhone.await(() -> empty.isShown()
				|| (list.getChildCount() > 0 && !noItem.equals(text(list.getChildAt(0)))));

		System.out.println("WearActivity lists:");
		if (empty.isShown()) {
			System.out.println("  " + empty.getText());
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			// The prompt row is left out of the printed listing.
			if (!noItem.equals(text(list.getChildAt(i)))) {
				System.out.println("  " + text(list.getChildAt(i)));
			}
		}

		View screen = activity.getWindow().getDecorView();
		// The decor view has a size here because setup() laid the activity out; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// because FileOutputStream creates no directories.
		File file = new File("target/watch-start.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	private static String text(View row) {
		// A row without a wlistItemText view makes getText throw a NullPointerException.
		return ((TextView) row.findViewById(R.id.wlistItemText)).getText().toString();
	}
}
