/*
 * Shows a searchable watch list of documents, built from two lists that arrive asynchronously:
 * offline documents and recent documents. onCreate wires the adapter and the user callbacks, then
 * calls refreshDocumentsData. Each of that method's two query callbacks stores its result in a
 * field and rebuilds the list through refreshFavoritesList. A non-empty search filter swaps in
 * search results, and a null filter rebuilds the merged list from the stored fields. The drawer's
 * settings action opens settings with a request code that onActivityResult checks.
 */
package com.jalnetra.weardocuments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.googleapis.GoogleApiProviderBase;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.features.InstallStatus;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.util.Analytics;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawerItem;
import com.jalnetra.wearlibrary.wear.views.SearchableListActivityLayout;

import java.util.ArrayList;
import java.util.List;

public class WearActivity extends WearActivityBase {
	private SearchableListActivityLayout layout;
	/**
	 * Replaced wholesale by the query callbacks; both lists start empty so refreshFavoritesList
	 * can run before either result has arrived.
	 */
	private ArrayList<DocumentsApiBase.Document> recentDocuments = new ArrayList<DocumentsApiBase.Document>();
	private ArrayList<DocumentsApiBase.Document> offlineDocuments = new ArrayList<DocumentsApiBase.Document>();
	private static final int REQUEST_CODE_SETTINGS = 2015;
	
	/**
	 * Fast internet is required only when the watch app runs standalone and the user is signed in.
	 */
	@Override
	protected boolean requiresFastInternet() { return WatchApp.runStandalone(this) && DocumentsApi.getInstance().isSignedIn(); }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.logEvent(this, "Documents", "View documents");
		Analytics.logPageView(this, "Documents","Show documents list");
		
		layout = new SearchableListActivityLayout(this);
		setContentView(layout);
		layout.setSearchEnabled(true);
		
		layout.setListAdapter(new WearListViewAdpater<ListItem>() {
			@Override
			public int getImageIcon(ListItem entry) {
				return DocumentHelper.getIcon(entry.document);
			}
			
			@Override
			public CharSequence getText(ListItem entry) {
				// An item without a document shows the spoken-or-tap prompt instead of a title.
				if (entry.document == null)
					return getString(R.string.speak_now_or_tap);
				return entry.document.title;
			}
		});
		layout.setOnUserInteractionListener(new SearchableListActivityLayout.OnUserInteractionListener<ListItem>() {
			@Override
			public void onSwipeRefreshed() {
				refreshDocumentsData();
			}

			@Override
			public void onItemClicked(ListItem item) {
				DocumentActivity.show(WearActivity.this, item.document);
			}

			@Override
			public void onItemLongClicked(ListItem entry) {
			}
			
			@Override
			public void onSearchFilterEntered(String filter) {
			}
			
			@Override
			public void onSearchFilterChanged(final String filter) {
				// A null filter means searching ended, so the merged list comes back; an empty
				// string keeps search mode but sends no query.
				if (filter == null)
					refreshFavoritesList();
				else if (filter.length() == 0)
					layout.setSearching(filter);
				else {
					Analytics.logEvent(WearActivity.this, "Documents", "Search documents");
					layout.setSearching(filter);
					// Results replace the list under the same filter string they were requested
					// for.
					DocumentsApi.getInstance().searchDocuments(filter, new PhoneData.PhoneDataCallback<ArrayList<DocumentsApiBase.Document>>() {
						@Override
						public Context getContext() { return WearActivity.this; }

						@Override
						public void onDataReceived(ArrayList<DocumentsApiBase.Document> result) {
							List<ListItem> items = new ArrayList<WearActivity.ListItem>();
							for(DocumentsApiBase.Document file : result)
								items.add(new ListItem(file));
							// The filter passed here ties these results to the query that produced
							// them.
							layout.setListItems(filter, items);
						}
					});
				}
			}
		});

		refreshDocumentsData();

		// prepare application drawer
		getDrawer().addAction().setAction(R.drawable.action_settings, R.string.settings, new ActivityActionDrawerItem.OnActionListener() {
			@Override
			public void onClick() {
				SettingsActivity.showSettings(WearActivity.this, REQUEST_CODE_SETTINGS);
			}

			@Override
			public boolean onInterceptDelay() {
				return false;
			}
		});

		// demonstrate that there is a menu
		getDrawer().peekActionMenu();
		InstallStatus.showToast(this);
		this.showInstallCompanionAppIfNotInstalled(R.string.install_companion_app_message, new Runnable() {
			@Override
			public void run() {
				GoogleApiProviderBase.onActivityStart(WearActivity.this);
			}
		});
	}
	
	private void refreshDocumentsData() {
		DocumentsApi.getInstance().reloadRecentDocuments();
		
		// The two queries are independent and each callback rebuilds the list, so the list can
		// briefly show only whichever set arrived first.
		DocumentsApi.getInstance().queryRecentDocuments(new PhoneData.PhoneDataCallback<ArrayList<DocumentsApiBase.Document>>() {
			@Override
			public Context getContext() { return WearActivity.this; }

			@Override
			public void onDataReceived(ArrayList<DocumentsApiBase.Document> result) {
				recentDocuments = result;
				refreshFavoritesList();
			}
		});
		DocumentsApi.getInstance().queryOfflineDocuments(new PhoneData.PhoneDataCallback<ArrayList<DocumentsApiBase.Document>>() {
			@Override
			public Context getContext() { return WearActivity.this; }

			@Override
			public void onDataReceived(ArrayList<DocumentsApiBase.Document> result) {
				offlineDocuments = result;
				refreshFavoritesList();
			}
		});
	}
	
	private void refreshFavoritesList() {
		List<ListItem> items = new ArrayList<WearActivity.ListItem>();
		// Offline documents are listed first, and a recent document is skipped when an offline one
		// has the same account and id; offline [A] and recent [A, B] give [A, B], not [A, A, B].
		for(DocumentsApiBase.Document file : offlineDocuments)
			items.add(new ListItem(file));
		// add recent documents that are not already listed as offline documents
		recents: for(DocumentsApiBase.Document file : recentDocuments) {
			for(DocumentsApiBase.Document offline : offlineDocuments) {
				if (offline.account.equals(file.account) && offline.id.equals(file.id))
					continue recents;
			}
			items.add(new ListItem(file));
		}

		// The empty message depends on mode: standalone and not signed in shows the sign-in
		// message, every other case shows no documents.
		if (items.size() == 0) {
			if (!WatchApp.runStandalone(this))
				layout.setEmptyText(R.string.no_documents);
			else
				if (!DocumentsApi.getInstance().isSignedIn())
					layout.setEmptyText(R.string.not_signed_in);
				else
					layout.setEmptyText(R.string.no_documents);
		}

		// A null filter marks this as the unfiltered list.
		layout.setListItems(null, items);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// reload recent documents after returning from the settings page
		if (requestCode == REQUEST_CODE_SETTINGS && resultCode == RESULT_OK) {
			DocumentsApi.getInstance().reloadRecentDocuments();
		}
	}
	
	/**
	 * Wraps a document so the adapter and the click handler share one item type.
	 */
	private class ListItem {
		public DocumentsApiBase.Document document;
		public ListItem(DocumentsApiBase.Document document) {
			this.document = document;
		}
	}
}
