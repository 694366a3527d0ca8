/*
 * Runs the watch app's user flows under Robolectric, with the paired phone started in the same
 * process so that watch queries are answered by the phone-side code over files in Download. A test
 * writes its files, starts the phone, builds the watch screen the user starts from, and taps views
 * found by their visible text. Activities the app starts are taken from the application's queue of
 * started intents and built by hand. Waiting goes through PairedPhone.await. The last test doesn't
 * start the phone, so the watch lists the files on its own.
 */
package com.jalnetra.weardocuments;

import static com.jalnetra.weardocuments.PairedPhone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.weardocuments.DocumentsApiBase.Document;
import com.jalnetra.wearlibrary.wear.activities.ConfirmActivity;
import com.jalnetra.wearlibrary.wear.activities.NumberPickerActivity;
import com.jalnetra.wearlibrary.wear.features.ConnectivityStatus;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.marketing.WearInAppShop;
import com.jalnetra.wearlibrary.wear.util.OverlayActionAnimation;
import com.jalnetra.wearlibrary.wear.util.RateNotificationIntentsService;
import com.jalnetra.wearlibrary.wear.util.RecyclerPagerAdapter;
import com.jalnetra.wearlibrary.wear.views.VerticalViewPager;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.jalnetra.wearlibrary.wear.views.ZoomableDocumentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The watch app's jobs, each from the screen the user starts it from, the paired phone in the same process. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchAppTest {
	private File download;
	/**
	 * One wall-clock reference per test; file times are set relative to it, so their order does
	 * not depend on when the test runs.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() {
		download = PairedPhone.download();
	}

	private void writeDocuments() throws Exception {
		// Ages: notes.txt is 1,000,000 ms old, report.pdf 2,000,000 ms and old.pdf 3,600,000 ms,
		// so newest first is notes.txt, report.pdf, old.pdf.
		PairedPhone.writePdf(new File(download, "old.pdf"), 2, 0, now - 3_600_000);
		PairedPhone.writeText(new File(download, "notes.txt"), "Shopping list\nmilk\nbread\n", now - 1_000_000);
		PairedPhone.writePdf(new File(download, "report.pdf"), 3, 0, now - 2_000_000);
	}

	private static List<String> listed(Activity activity) {
		// Reads only the rows the list has laid out as children, so it reflects what is on screen.
		WearListView list = activity.findViewById(R.id.searchableList);
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ret.add(((TextView) list.getChildAt(i).findViewById(R.id.wlistItemText)).getText().toString());
		}
		return ret;
	}

	private static Document phoneDocument(String title) {
		final List<Document> found = new ArrayList<>();
		// Asks through the watch API in the same way the screens do, keeps documents whose title
		// matches, and polls until one has been found.
		DocumentsApi.getInstance().queryRecentDocuments(new PhoneData.PhoneDataCallback<ArrayList<Document>>() {
			public android.content.Context getContext() {
				return RuntimeEnvironment.getApplication();
			}

			public void onDataReceived(ArrayList<Document> documents) {
				for (Document document : documents) {
					if (document.title.equals(title)) {
						found.add(document);
					}
				}
			}
		});
		await(() -> !found.isEmpty());
		return found.get(0);
	}

	private static TextView shownText(View view, String text) {
		// Compares only the first line of the text, so a row that shows a title above a state is
		// found by its title; views that are not shown never match.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().split("\n")[0])) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown text: the nearest view that handles clicks. */
	private static void click(Activity activity, String text) {
		View view = shownText(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " not shown", view);
		// The click listener is often on a parent of the text, so the walk goes up from the text
		// view to the first view that has one.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Runs the work the click posted, such as starting another activity.
		ShadowLooper.idleMainLooper();
	}

	private static boolean shows(Activity activity, String text) {
		return shownText(activity.getWindow().getDecorView(), text) != null;
	}

	/** The next started activity of the class, waiting for it; the others started before it are passed. */
	private static Intent started(Class<?> activity) {
		final Intent[] found = new Intent[1];
		await(() -> {
			Intent intent;
			// Drains the queue until a match is found: intents for other classes are dropped, so a
			// later call won't see them, while intents after the match stay queued.
			while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static ZoomableDocumentView pageView(DocumentActivity activity, int page) {
		VerticalViewPager pager = activity.findViewById(R.id.documentViewPager);
		for (Object holder : ((RecyclerPagerAdapter<?>) pager.getAdapter()).getAttachedViewHolders()) {
			// The holder's page and documentView fields are read by reflection; only attached
			// holders are searched, so a page that isn't attached gives null.
			if ((int) ReflectionHelpers.getField(holder, "page") == page) {
				return ReflectionHelpers.getField(holder, "documentView");
			}
		}
		return null;
	}

	private static Bitmap page(DocumentActivity activity, int page) {
		// Waits both for the page's holder to attach and for its full image to finish rendering.
		await(() -> pageView(activity, page) != null && pageView(activity, page).getFullDocumentImage() != null);
		return pageView(activity, page).getFullDocumentImage();
	}

	/** Opens the document listed by WearActivity; its first page is shown. */
	private static DocumentActivity open(String title) {
		// A new list screen on each call, so a test can open a document a second time, as the
		// licensing test does.
		WearActivity list = Robolectric.buildActivity(WearActivity.class).setup().get();
		await(() -> listed(list).contains(title));
		click(list, title);
		DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, started(DocumentActivity.class)).setup().get();
		page(activity, 0);
		return activity;
	}

	/** A delayed action's overlay: it runs the action after its delay, or not when cancelled. */
	private static void overlay(boolean cancel) {
		// The action starts the overlay; building it from that intent begins its countdown.
		OverlayActionAnimation overlay = Robolectric.buildActivity(OverlayActionAnimation.class, started(OverlayActionAnimation.class)).setup().get();
		if (cancel) {
			overlay.findViewById(R.id.actionOverlayConfirmView).performClick();
		}
		// Moves the looper five seconds on, so the delayed action runs, or stays undone once it
		// has been cancelled.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	private static int copiesOnWatch() {
		// Copies kept on the watch are files under filesDir/phonedatastream; list() returns null
		// while that folder doesn't exist, which counts as 0.
		String[] copies = new File(RuntimeEnvironment.getApplication().getFilesDir(), "phonedatastream").list();
		return copies == null ? 0 : copies.length;
	}

	@Test
	public void listShowsTheWatchCopyFirstThenThePhoneDocumentsNewestFirst() throws Exception {
		writeDocuments();
		PairedPhone.start();
		// Copies the oldest document, old.pdf, to the watch; the list below then shows it first
		// even though it is the oldest.
		DocumentsApi.getInstance().loadOnWatch(phoneDocument("old.pdf"));
		await(() -> copiesOnWatch() == 1);

		WearActivity activity = Robolectric.buildActivity(WearActivity.class).setup().get();
		await(() -> listed(activity).size() == 3);
		assertEquals(List.of("old.pdf", "notes.txt", "report.pdf"), listed(activity));
	}

	@Test
	public void emptyListSaysThereAreNoDocuments() {
		PairedPhone.start();
		WearActivity activity = Robolectric.buildActivity(WearActivity.class).setup().get();
		String empty = activity.getString(R.string.no_documents);
		await(() -> shownText(activity.getWindow().getDecorView(), empty) != null);
	}

	@Test
	public void searchListsTheMatchesAndClearingRestoresTheList() throws Exception {
		writeDocuments();
		PairedPhone.start();
		WearActivity activity = Robolectric.buildActivity(WearActivity.class).setup().get();
		await(() -> listed(activity).size() == 3);
		EditText search = activity.findViewById(R.id.searchableListSearchText);
		// "PDF" in capitals matches both .pdf files, so the search ignores case; they come newest
		// first, and notes.txt drops out.
		search.setText("PDF");
		await(() -> listed(activity).size() == 2);
		assertEquals(List.of("report.pdf", "old.pdf"), listed(activity));
		search.setText("");
		await(() -> listed(activity).size() == 3);
		// Clearing the search brings back all three in newest-first order.
		assertEquals(List.of("notes.txt", "report.pdf", "old.pdf"), listed(activity));
	}

	@Test
	// The page view then reads the test's clock, so the drag's moves come in the same millisecond.
	@Config(instrumentedPackages = "com.jalnetra.wearlibrary.wear.views.ZoomableDocumentView")
	public void documentShowsThePhonesPageZoomsAndJumpsToAPage() throws Exception {
		writeDocuments();
		PairedPhone.start();
		DocumentActivity activity = open("report.pdf");
		Bitmap first = page(activity, 0);
		int w = first.getWidth(), h = first.getHeight();
		// The 200x400 page fills the middle half of the square image; its top left quarter is black.
		assertEquals(Color.BLACK, first.getPixel(w * 3 / 8, h / 4));
		// The page spans x from w/4 to 3w/4, and its black quarter spans x from w/4 to w/2 and y
		// from 0 to h/2. So (3w/8, h/4) is black, while (5w/8, h/4) and (3w/8, 3h/4) are white.
		assertEquals(Color.WHITE, first.getPixel(w * 5 / 8, h / 4));
		assertEquals(Color.WHITE, first.getPixel(w * 3 / 8, h * 3 / 4));

		ZoomableDocumentView view = pageView(activity, 0);
		long now = SystemClock.uptimeMillis();
		// A tap in the centre, down and up 50 ms apart, zooms the page.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		// The zoomed bitmap is rendered asynchronously, so this polls for it.
		await(() -> ReflectionHelpers.getField(view, "zoomedDocumentImage") != null);
		Bitmap zoomed = ReflectionHelpers.getField(view, "zoomedDocumentImage");
		// The zoomed part as fractions of the page image; a width below 1 means only part of the
		// page is shown.
		RectF area = ReflectionHelpers.getField(view, "zoomedDocumentImageDocRect");
		assertTrue(area.width() < 1);
		// The black quarter's middle (3/8, 1/4 of the image) and a white point right of it, in the zoomed part.
		assertEquals(Color.BLACK, zoomed.getPixel((int) ((0.375f - area.left) / area.width() * zoomed.getWidth()),
				(int) ((0.25f - area.top) / area.height() * zoomed.getHeight())));
		// A fraction f maps to the pixel (f - area.left) / area.width() * zoomed width; for
		// example, with left 0.25 and width 0.5, 0.375 lands a quarter of the way across.
		assertEquals(Color.WHITE, zoomed.getPixel((int) ((0.625f - area.left) / area.width() * zoomed.getWidth()),
				(int) ((0.25f - area.top) / area.height() * zoomed.getHeight())));

		// A drag whose moves come in the same millisecond flings the zoomed page, and the fling stops on the page.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// x drops by 20 before each event: down at centre - 20, the moves at -40 and -60, and up
		// at -80, all stamped with the same time, now.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x -= 20, y, 0));
		}
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		// 100 frames of 16 ms, 1.6 seconds in all, drawing the view each frame as the screen
		// would.
		for (int frame = 0; frame < 100; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			view.draw(canvas);
		}
		// touchMode is back to 0 and docCenter holds real numbers, not NaN, so the fling has ended
		// on the page.
		assertEquals(0, (int) ReflectionHelpers.getField(view, "touchMode"));
		PointF centre = ReflectionHelpers.getField(view, "docCenter");
		assertFalse(Float.isNaN(centre.x + centre.y));

		// The page number opens the number picker, whose answer counts from 1: EXTRA_CURRENT 3
		// becomes pager item 2 and shows as "3".
		activity.findViewById(R.id.documentViewPageNumber).performClick();
		Intent picker = started(NumberPickerActivity.class);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_CURRENT", 3));
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((VerticalViewPager) activity.findViewById(R.id.documentViewPager)).getCurrentItem());
		assertEquals("3", ((TextView) activity.findViewById(R.id.documentViewPageNumber)).getText().toString());
	}

	@Test
	public void pagesPastTheFreeOneAreBlurredBehindTheLockUntilLicensed() throws Exception {
		writeDocuments();
		PairedPhone.start();
		DocumentActivity activity = open("report.pdf");
		// Page 1 is the second page, past the free one.
		Bitmap locked = page(activity, 1);
		((VerticalViewPager) activity.findViewById(R.id.documentViewPager)).setCurrentItem(1);
		// Showing page 1 is what brings up the lock over it.
		ShadowLooper.idleMainLooper();
		View lock = activity.findViewById(R.id.documentViewPageLock);
		assertTrue(lock.isShown());
		// Just inside the black quarter's right edge: blurred into grey.
		int x = locked.getWidth() / 2 - 2, y = locked.getHeight() / 4;
		assertNotEquals(Color.BLACK, locked.getPixel(x, y));
		lock.performClick();
		// Tapping the lock starts the phone's shop with the locked_page reason.
		assertEquals("locked_page", started(PhoneActivity.class).getStringExtra(WearInAppShop.EXTRA_SHOW_SHOP));

		// Licenses the watch, then opens the document again so its pages are rendered under the
		// new license.
		LicenseState.updateLicenseState(RuntimeEnvironment.getApplication(), true, false);
		DocumentActivity licensed = open("report.pdf");
		Bitmap clear = page(licensed, 1);
		((VerticalViewPager) licensed.findViewById(R.id.documentViewPager)).setCurrentItem(1);
		await(() -> !licensed.findViewById(R.id.documentViewPageLock).isShown());
		// The same point is now black: the licensed page is not blurred.
		assertEquals(Color.BLACK, clear.getPixel(x, y));
	}

	@Test
	public void likingTheRateQuestionOpensThisAppsStorePage() throws Exception {
		PairedPhone.start();
		writeDocuments();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Backdates the first install by three days (3 × 86,400,000 ms); at that age, opening a
		// document posts the rate notification read below.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - 3 * 86_400_000L;
		open("report.pdf");
		Notification rate = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(32143);
		// The notification's first wearable action is the like answer; its saved intent is handed
		// straight to the service.
		Intent like = shadowOf(new Notification.WearableExtender(rate).getActions().get(0).actionIntent).getSavedIntent();
		Robolectric.buildIntentService(RateNotificationIntentsService.class, like).handleIntent();
		Intent store;
		// Skips the other started activities until the store's ACTION_VIEW.
		while (!Intent.ACTION_VIEW.equals((store = shadowOf(app).getNextStartedActivity()).getAction())) {
		}
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
	}

	@Test
	public void detailsShowTitleLocationPagesAndSize() throws Exception {
		writeDocuments();
		PairedPhone.start();
		DocumentActivity activity = open("report.pdf");
		click(activity, activity.getString(R.string.details));
		DocumentDetailsActivity details = Robolectric.buildActivity(DocumentDetailsActivity.class, started(DocumentDetailsActivity.class)).setup().get();
		await(() -> shows(details, "3 pages"));
		assertTrue(shows(details, "report.pdf"));
		assertTrue(shows(details, "Phone"));
		// The size text is computed with the same helper the screen uses, from the file's length
		// on the phone.
		assertTrue(shows(details, DocumentHelper.getSizeString(details, new File(download, "report.pdf").length())));
	}

	@Test
	public void loadOnWatchStoresTheCopyWithProgressAndRemoveDropsIt() throws Exception {
		// 600,000 characters of padding per page make a large file, so the copy shows its
		// progress; the finished copy must have the same length.
		File big = PairedPhone.writePdf(new File(download, "big.pdf"), 2, 600_000, now);
		PairedPhone.start();
		DocumentActivity activity = open("big.pdf");
		assertEquals(0, copiesOnWatch());
		click(activity, activity.getString(R.string.load_on_watch));
		// The action changes to "remove from watch" once the copy is stored.
		await(() -> shows(activity, activity.getString(R.string.remove_from_watch)));
		// The progress text finishes at 100.
		assertEquals(activity.getString(R.string.loading_on_watch, "100"),
				((TextView) activity.findViewById(R.id.documentViewLoading)).getText().toString());
		// The folder was empty before, so the only file in it is this copy.
		File copy = new File(activity.getFilesDir(), "phonedatastream").listFiles()[0];
		assertEquals(big.length(), copy.length());

		click(activity, activity.getString(R.string.remove_from_watch));
		// Not cancelled, so after the delay the copy is removed and the document screen finishes.
		overlay(false);
		await(() -> copiesOnWatch() == 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deleteRemovesTheFileOnThePhoneAfterTheDelayUnlessCancelled() throws Exception {
		writeDocuments();
		PairedPhone.start();
		File notes = new File(download, "notes.txt");
		DocumentActivity activity = open("notes.txt");
		click(activity, activity.getString(R.string.delete));
		// Cancelled: both the file on the phone and the screen stay.
		overlay(true);
		assertTrue(notes.exists());
		assertFalse(activity.isFinishing());

		click(activity, activity.getString(R.string.delete));
		overlay(false);
		// This time the delay runs out, so the phone file is deleted and the screen finishes.
		await(() -> !notes.exists() && activity.isFinishing());
	}

	@Test
	public void openOnPhoneStartsThePhonesViewer() throws Exception {
		writeDocuments();
		PairedPhone.start();
		DocumentActivity activity = open("report.pdf");
		click(activity, activity.getString(R.string.open_on_phone));
		final Intent[] view = new Intent[1];
		// Drains every started intent and keeps the last ACTION_VIEW.
		await(() -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (Intent.ACTION_VIEW.equals(intent.getAction())) {
					view[0] = intent;
				}
			}
			return view[0] != null;
		});
		assertEquals("application/pdf", view[0].getType());
	}

	@Test
	public void accountsListThePhoneAddSignsInOnThePhoneRemoveSignsOut() {
		PairedPhone.start();
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
		await(() -> shows(accounts, "Phone"));
		click(accounts, accounts.getString(R.string.accounts_add_account));
		// Adding an account starts PhoneActivity with EXTRA_SIGN_IN set, so signing in happens on
		// the phone.
		assertTrue(started(PhoneActivity.class).getBooleanExtra("EXTRA_SIGN_IN", false));

		AccountsActivity again = Robolectric.buildActivity(AccountsActivity.class).setup().get();
		await(() -> shows(again, "Phone"));
		// Tapping the account asks for confirmation, and an OK answer signs it out.
		click(again, "Phone");
		shadowOf(again).receiveResult(started(ConfirmActivity.class), Activity.RESULT_OK, new Intent());
		await(() -> !shows(again, "Phone"));
		// With the phone account removed, no provider is left.
		assertTrue(DocumentsApi.getInstance().getProviders().isEmpty());
	}

	@Test
	public void settingsFromTheDrawerOpenAccounts() {
		PairedPhone.start();
		WearActivity list = Robolectric.buildActivity(WearActivity.class).setup().get();
		click(list, list.getString(R.string.settings));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
		assertTrue(shows(settings, settings.getString(R.string.settings_mode_standalone)));
		click(settings, settings.getString(R.string.accounts));
		assertNotNull(started(AccountsActivity.class));
		// Opening accounts from settings ends settings with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void watchOnlyModeChangesOnlyWhenConfirmed() {
		PairedPhone.start();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		String mode = settings.getString(R.string.settings_mode_standalone);
		// Cancel comes first and must leave the mode off with RESULT_CANCELED; then OK turns the
		// mode on.
		for (int answer : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			click(settings, mode);
			shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, answer, new Intent());
			ShadowLooper.idleMainLooper();
			boolean on = answer == Activity.RESULT_OK;
			// The row reads the title, a newline, then the on or off summary; shownText found it
			// by its first line.
			assertEquals(mode + "\n" + settings.getString(on ? R.string.settings_checkbox_pref_on : R.string.settings_checkbox_pref_off),
					shownText(settings.getWindow().getDecorView(), mode).getText().toString());
			assertEquals(on, com.jalnetra.wearlibrary.wear.connection.WatchApp.runStandalone(settings));
			assertEquals(on ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		}
	}

	@Test
	public void aPhoneFileGivenToTheViewIntentOpensAsADocument() throws Exception {
		PairedPhone.start();
		// The file is in the watch's cache folder, not in Download; the check at the end shows
		// that it was saved to Download.
		File shared = PairedPhone.writePdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.pdf"), 1, 0, now);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentViewIntentActivity.class)
				.putExtra("EXTRA_PHONE_FILE_URI", Uri.fromFile(shared));
		// The intent activity hands the file on to the document screen and finishes.
		DocumentViewIntentActivity viewer = Robolectric.buildActivity(DocumentViewIntentActivity.class, intent).setup().get();
		DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, started(DocumentActivity.class)).setup().get();
		assertTrue(viewer.isFinishing());
		// The same black point as in the first page of report.pdf, so the shared file is rendered.
		assertEquals(Color.BLACK, page(activity, 0).getPixel(page(activity, 0).getWidth() * 3 / 8, page(activity, 0).getHeight() / 4));
		assertTrue(new File(download, "shared.pdf").exists());
	}

	@Test
	public void aDocumentThePhonePushesOpensOnTheWatch() throws Exception {
		PairedPhone.start();
		File pushed = PairedPhone.writePdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pushed.pdf"), 1, 0, now);
		// PhoneActivity given ACTION_VIEW on a PDF pushes it to the watch, where it opens; the
		// file also ends up in Download.
		Robolectric.buildActivity(PhoneActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pushed), "application/pdf")).setup();
		DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, started(DocumentActivity.class)).setup().get();
		page(activity, 0);
		assertTrue(new File(download, "pushed.pdf").exists());
	}

	@Test
	public void theWatchLearnsThePhonesNetwork() {
		PairedPhone.start();
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AtomicInteger answers = new AtomicInteger();
		// Each check answers once through the callback, so the count shows which check has
		// finished.
		ConnectivityStatus.checkConnectivity(context, answers::incrementAndGet);
		await(() -> answers.get() == 1);
		assertTrue(ConnectivityStatus.hasPhoneWifi(context));

		// With no active network, the watch no longer reports phone Wi-Fi and counts itself
		// offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ConnectivityStatus.checkConnectivity(context, answers::incrementAndGet);
		await(() -> answers.get() == 2);
		assertFalse(ConnectivityStatus.hasPhoneWifi(context));
		assertTrue(ConnectivityStatus.isOffline(context));
	}

	@Test
	public void standaloneTheWatchListsItsOwnFiles() throws Exception {
		writeDocuments();
		// No PairedPhone.start here: with no phone, the watch lists Download itself, newest first,
		// and runs standalone.
		WearActivity activity = Robolectric.buildActivity(WearActivity.class).setup().get();
		await(() -> listed(activity).size() == 3);
		assertEquals(List.of("notes.txt", "report.pdf", "old.pdf"), listed(activity));
		assertTrue(com.jalnetra.wearlibrary.wear.connection.WatchApp.runStandalone(activity));
	}
}
