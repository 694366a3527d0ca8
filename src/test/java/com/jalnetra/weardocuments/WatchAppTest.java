package com.jalnetra.weardocuments;

import static com.jalnetra.weardocuments.PairedPhone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.weardocuments.DocumentsApiBase.Document;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.views.WearListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The watch app's jobs, each from the screen the user starts it from, the paired phone in the same process. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchAppTest {
	private File download;
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() {
		download = PairedPhone.download();
	}

	private void writeDocuments() throws Exception {
		PairedPhone.writePdf(new File(download, "old.pdf"), 2, 0, now - 3_600_000);
		PairedPhone.writeText(new File(download, "notes.txt"), "Shopping list\nmilk\nbread\n", now - 1_000_000);
		PairedPhone.writePdf(new File(download, "report.pdf"), 3, 0, now - 2_000_000);
	}

	private static List<String> listed(Activity activity) {
		WearListView list = activity.findViewById(R.id.searchableList);
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ret.add(((TextView) list.getChildAt(i).findViewById(R.id.wlistItemText)).getText().toString());
		}
		return ret;
	}

	private static Document phoneDocument(String title) {
		final List<Document> found = new ArrayList<>();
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
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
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

	@Test
	public void listShowsTheWatchCopyFirstThenThePhoneDocumentsNewestFirst() throws Exception {
		writeDocuments();
		PairedPhone.start();
		DocumentsApi.getInstance().loadOnWatch(phoneDocument("old.pdf"));
		await(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "phonedatastream").list().length == 1);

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
		search.setText("PDF");
		await(() -> listed(activity).size() == 2);
		assertEquals(List.of("report.pdf", "old.pdf"), listed(activity));
		search.setText("");
		await(() -> listed(activity).size() == 3);
		assertEquals(List.of("notes.txt", "report.pdf", "old.pdf"), listed(activity));
	}
}
