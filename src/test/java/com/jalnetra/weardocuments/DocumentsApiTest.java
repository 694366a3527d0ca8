/*
 * Exercises the phone side of the documents feature under Robolectric. setUp writes two PDFs and a
 * text file, with set modification times, into the public Download and Documents folders. Each
 * test then asks for data through PhoneData.load, reads a stream from the registered stream
 * provider, or runs a registered action, and checks the answer. load blocks until its callback
 * answers, and execute reaches the executors by reflection and then runs the main looper.
 */
package com.jalnetra.weardocuments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import com.jalnetra.weardocuments.DocumentsApiBase.*;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.features.PhoneActions;
import com.jalnetra.wearlibrary.phone.features.PhoneData;
import com.jalnetra.wearlibrary.phone.features.PhoneDataStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The phone side of the documents, as PhoneApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsApiTest {
	private Application context;
	private File report, old, notes;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// One external storage, as on a device: Robolectric keeps the public folders apart from it.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
		File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		download.mkdirs();
		documents.mkdirs();
		long now = System.currentTimeMillis();
		// Ages of one hour, two hours and half an hour fix the recent order: notes.txt,
		// Report.pdf, old.pdf.
		report = writePdf(new File(download, "Report.pdf"), now - 3_600_000);
		old = writePdf(new File(download, "old.pdf"), now - 7_200_000);
		StringBuilder text = new StringBuilder();
		// Two hundred lines make the text span more than one page.
		for (int i = 0; i < 200; i++) {
			text.append("Line ").append(i).append(" of the notes, long enough to wrap on the page.\n");
		}
		notes = new File(documents, "notes.txt");
		Files.write(notes.toPath(), text.toString().getBytes("UTF-8"));
		notes.setLastModified(now - 1_800_000);
		// An empty image file; the expected listings never include it.
		new File(download, "image.png").createNewFile();
	}

	/** Two 200x400 pages, each with its top-left quarter black. */
	private static File writePdf(File file, long lastModified) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < 2; i++) {
				PDPage page = new PDPage(new PDRectangle(200, 400));
				doc.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
					content.setNonStrokingColor(0f, 0f, 0f);
					// PDF coordinates start at the bottom left, so x 0..100 and y 200..400 is the
					// top-left quarter.
					content.addRect(0, 200, 100, 200);
					content.fill();
				}
			}
			doc.save(file);
		}
		// Set after saving, since writing the file changes its time.
		file.setLastModified(lastModified);
		return file;
	}

	@SuppressWarnings("unchecked")
	private static <T> T load(Serializable selector) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<Object> result = new AtomicReference<>();
		PhoneData.load(selector, true, (s, data) -> {
			result.set(data);
			done.countDown();
		});
		// The failure names the selector class whose answer never came.
		assertTrue("no answer for " + selector.getClass().getSimpleName(), done.await(20, TimeUnit.SECONDS));
		return (T) result.get();
	}

	@SuppressWarnings("unchecked")
	private void execute(Serializable action) throws Exception {
		// The executors map is private, so it is read by reflection, keyed by action class.
		Map<Class<?>, PhoneActions.PhoneActionExecutor<Serializable>> executors =
				ReflectionHelpers.getField(Connection.get(context, PhoneActions.class), "executors");
		executors.get(action.getClass()).execute("watch", action);
		// Runs whatever the action posted to the main thread before the test checks results.
		ShadowLooper.idleMainLooper();
	}

	private List<String> titles(List<Document> documents) {
		List<String> ret = new ArrayList<>();
		for (Document document : documents) {
			ret.add(document.title);
		}
		return ret;
	}

	private Document document(File file) throws Exception {
		// Finds documents by title in the recent list, so the file must be among the newest.
		for (Document document : this.<ArrayList<Document>>load(new RecentDocumentsSelector())) {
			if (document.title.equals(file.getName())) {
				return document;
			}
		}
		throw new AssertionError(file + " not listed");
	}

	private Bitmap page(Document document, int page, int width, int height) throws Exception {
		DocumentPageSelector selector = new DocumentPageSelector();
		selector.document = document;
		selector.page = page;
		selector.width = width;
		selector.height = height;
		byte[] png = load(selector);
		return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private DocumentSize size(Document document) throws Exception {
		DocumentSizeSelector selector = new DocumentSizeSelector();
		selector.document = document;
		return load(selector);
	}

	@Test
	public void listsAccountsRecentDocumentsAndSearchResults() throws Exception {
		assertEquals(List.of("Phone"), load(new AccountsSelector()));
		assertEquals(List.of("notes.txt", "Report.pdf", "old.pdf"), titles(load(new RecentDocumentsSelector())));

		SearchDocumentsSelector search = new SearchDocumentsSelector();
		search.searchFilter = "REP";
		// The lower-case title still matches "REP", so the search ignores case; no match gives an
		// empty list.
		assertEquals(List.of("Report.pdf"), titles(load(search)));
		search.searchFilter = "missing";
		assertEquals(List.of(), titles(load(search)));
	}

	@Test
	public void recentDocumentsAreTheTwentyNewest() throws Exception {
		long now = System.currentTimeMillis();
		String[] newest = new String[20];
		// Ages out of creation order, so neither the listing order nor its reverse gives the newest.
		for (int i = 0; i < 25; i++) {
			// Since 7 and 25 share no factor, i*7%25 gives each age 0..24 once (i=1 gives 7, i=4
			// gives 3). All are under 25 minutes, newer than setUp's files, and newest[age] is
			// filled youngest first.
			int age = i * 7 % 25;
			File file = new File(report.getParentFile(), "doc" + i + ".pdf");
			file.createNewFile();
			file.setLastModified(now - age * 60_000L);
			if (age < 20) newest[age] = file.getName();
		}
		assertEquals(List.of(newest), titles(load(new RecentDocumentsSelector())));
	}

	@Test
	public void sizesAndRendersPdfAndTextPages() throws Exception {
		Document pdf = document(report);
		DocumentSize size = size(pdf);
		assertEquals(2, size.pageCount);
		// fileSize is the byte length of the file.
		assertEquals(report.length(), size.fileSize);
		assertTrue(size.canRenderOnPhone);

		// The 200x400 page fits 100x100 as 50x100 at x 25..75; its black quarter is x 25..50, y 0..50.
		Bitmap page = page(pdf, 1, 100, 100);
		assertEquals(100, page.getWidth());
		assertEquals(100, page.getHeight());
		// Pixel (35, 20) lies in the black quarter; (65, 20) is right of it and (35, 80) below it.
		assertEquals(Color.BLACK, page.getPixel(35, 20));
		assertEquals(Color.WHITE, page.getPixel(65, 20));
		assertEquals(Color.WHITE, page.getPixel(35, 80));

		DocumentZoomSelector zoom = new DocumentZoomSelector();
		zoom.document = pdf;
		zoom.width = 40;
		zoom.height = 40;
		zoom.fullImgWidth = 400;
		zoom.fullImgHeight = 400;
		// The page fits the 400x400 image as 200x400 at x 100..300, with black at x 100..200, y
		// 0..200. The window 0.375..0.625 covers 150..250 on both axes, so black fills x 0..20, y
		// 0..20 of the 40-pixel result.
		zoom.left = 0.375f;
		zoom.top = 0.375f;
		zoom.right = 0.625f;
		zoom.bottom = 0.625f;
		byte[] png = this.<DocumentZoomResult>load(zoom).img;
		Bitmap part = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(40, part.getWidth());
		// The middle of the page: the black quarter's corner sits in the middle of the zoomed part.
		assertEquals(Color.BLACK, part.getPixel(5, 5));
		assertEquals(Color.WHITE, part.getPixel(35, 5));
		assertEquals(Color.WHITE, part.getPixel(5, 35));

		Document text = document(notes);
		assertTrue(size(text).pageCount > 1);
		Bitmap textPage = page(text, 1, 120, 160);
		int dark = 0;
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 160; y++) {
				// Counts pixels whose red channel is under 128 as dark, that is, drawn text.
				if (Color.red(textPage.getPixel(x, y)) < 128) dark++;
			}
		}
		assertTrue(dark > 0);

		// With an unknown account, both the size and the page answers are null.
		pdf.account = "nobody";
		assertNull(size(pdf));
		assertNull(page(pdf, 0, 100, 100));
	}

	@Test
	public void servesFileUriStateStreamAndImport() throws Exception {
		Document pdf = document(report);
		DocumentFileUriSelector uri = new DocumentFileUriSelector();
		uri.document = pdf;
		// The content URI path follows the folder: Download files appear under download.
		assertEquals("content://com.jalnetra.weardocuments.fileprovider/download/Report.pdf", load(uri));

		DocumentDownloadStateSelector state = new DocumentDownloadStateSelector();
		state.document = pdf;
		assertFalse(this.<DocumentDownloadState>load(state).isDownloadingOnPhone);

		OfflineDocumentSelector offline = new OfflineDocumentSelector();
		offline.document = pdf;
		Map<Class<?>, PhoneDataStream.PhoneDataStreamProvider<OfflineDocumentSelector>> streams =
				ReflectionHelpers.getField(Connection.get(context, PhoneDataStream.class), "providers");
		PhoneDataStream.PhoneDataStreamProvider<OfflineDocumentSelector> stream = streams.get(OfflineDocumentSelector.class);
		// The stream length and its bytes both match the file on disk.
		assertEquals(report.length(), stream.getLength(offline));
		try (InputStream in = stream.getStream(offline)) {
			assertArrayEquals(Files.readAllBytes(report.toPath()), in.readAllBytes());
		}

		// The temp file lies outside the public folders, so the import has to copy it.
		File outside = File.createTempFile("shared", ".pdf");
		Files.copy(report.toPath(), outside.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		DocumentImportSelector importSelector = new DocumentImportSelector();
		importSelector.phoneFileUri = Uri.fromFile(outside).toString();
		Document imported = load(importSelector);
		assertEquals(outside.getName(), imported.title);
		assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(new File(imported.openPath).toPath()));
		// The copy keeps its name and bytes and lands in the Download folder.
		assertEquals(report.getParentFile(), new File(imported.openPath).getParentFile());
	}

	@Test
	public void actionsMarkViewedDeleteOpenOnPhoneAndSignIn() throws Exception {
		MarkAsViewedAction viewed = new MarkAsViewedAction();
		viewed.document = document(old);
		execute(viewed);
		// Marking old.pdf as viewed moves it to the top of the recent list.
		assertEquals("old.pdf", titles(load(new RecentDocumentsSelector())).get(0));

		DeleteAction delete = new DeleteAction();
		delete.document = document(report);
		execute(delete);
		assertFalse(report.exists());
		assertFalse(titles(load(new RecentDocumentsSelector())).contains("Report.pdf"));

		// Opened only once the user unlocks the phone.
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setKeyguardLocked(true);
		OpenOnPhoneAction open = new OpenOnPhoneAction();
		open.document = document(notes);
		execute(open);
		// While the phone is locked, no activity starts.
		assertNull(shadowOf(context).getNextStartedActivity());
		shadowOf(keyguard).setKeyguardLocked(false);
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// The user-present broadcast sends the pending open, and idling the looper delivers it.
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("text/plain", intent.getType());
		// The text file opens as text/plain through the documents path of the file provider.
		assertEquals("content://com.jalnetra.weardocuments.fileprovider/documents/notes.txt", intent.getDataString());

		execute(new SignInAction());
		assertEquals(PhoneActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedAccountsComeBackInANewDocumentsApi() throws Exception {
		SignOutAction signOut = new SignOutAction();
		signOut.accountName = "Phone";
		execute(signOut);
		assertEquals(List.of(), load(new AccountsSelector()));
		DocumentsApi.init(context);
		// A fresh init still has no accounts, so the sign-out is saved.
		assertEquals(List.of(), load(new AccountsSelector()));

		// Adding through the first new provider brings Phone back, and it survives another init.
		DocumentsApi.getInstance().getNewProviders().get(0).onAddAccount(null);
		DocumentsApi.init(context);
		assertEquals(List.of("Phone"), load(new AccountsSelector()));
	}
}
