/*
 * Lists PDF and text files from the phone's public Downloads folder, plus the Documents folder on
 * API 19 and up, as documents for one DocumentsApiBase account. Recent and search requests share
 * one listing path: it filters by extension and optional name match, sorts newest first and trims
 * to the requested count. Each document is built from the file's path and modification time.
 * Opening on the phone waits until the user is present, then hands a FileProvider content URI to
 * viewer apps. markViewed changes the same modification time that listing reads.
 */
package com.jalnetra.weardocuments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.jalnetra.util.ContextRunnable;
import com.jalnetra.util.UriHelper;
import com.jalnetra.util.UserPresentBroadcastReceiver;
import com.jalnetra.weardocuments.DocumentsApiBase.Document;
import com.jalnetra.weardocuments.DocumentsApiBase.DocumentWithViewTime;
import com.jalnetra.weardocuments.DocumentsApiBase.DocumentsProvider;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ClassMetadata(clazz = 5460298149310983825L, container = 5460298149310983825L, user=true)
public class PhoneFilesProvider implements DocumentsProvider {
	/**
	 * Used by getDocumentFileUri; it must match the FileProvider authority the app declares, or
	 * getUriForFile cannot build a URI.
	 */
	@FieldMetadata(field = -8073797884193837824L)
	private static final String FILE_PROVIDER_AUTHORITY = "com.jalnetra.weardocuments.fileprovider";

	@FieldMetadata(field = 2251943324746531255L)
	private final Context    context;
	@FieldMetadata(field = -3942405125027694096L)
	private final DocumentsApiBase documentsApi;
	/**
	 * Passed into every document createDocument builds, tying each document to this provider's
	 * account.
	 */
	@FieldMetadata(field = -327487120782071379L)
	private final String     account;

	@MethodMetadata(method = 988035377189891315L)
	public PhoneFilesProvider(Context context,
							  DocumentsApiBase documentsApi,
							  String account) {
		this.account = account;
		this.context = context;
		this.documentsApi = documentsApi;
	}

	@MethodMetadata(method = -4024358496170513193L)
	@Override
	public void onAddAccount(Activity activity) {
		// The provider reports itself authorized at once; the activity is not used.
		documentsApi.onAuthorizedAccount(this);
	}

	@MethodMetadata(method = 4226842784036098220L)
	@Override
	public String getAccount() {
		return account;
	}

	@MethodMetadata(method = 3474246170619877600L)
	@Override
	public String getName() {
		return context.getString(com.jalnetra.documentsproviderapi.R.string.phone_provider_name);
	}

	@MethodMetadata(method = 3756394602622804824L)
	@Override
	public String getTypeName() {
		return context.getString(com.jalnetra.documentsproviderapi.R.string.phone_provider_type);
	}

	@MethodMetadata(method = 3746194748075593184L)
	@Override
	public int getTypeIcon() {
		return com.jalnetra.documentsproviderapi.R.drawable.provider_phone;
	}

	@MethodMetadata(method = -4374578280509959489L)
	@Override
	public List<DocumentWithViewTime> getRecentDocuments(int maxCount)
			throws IOException {
		// A null query skips the name filter, so every .pdf and .txt file in the scanned folders
		// is a candidate.
		return listDocuments(null, maxCount);
	}

	@MethodMetadata(method = 7848937283985062356L)
	@Override
	public List<DocumentWithViewTime> searchDocuments(String query,
			int maxCount) throws IOException {
		return listDocuments(query, maxCount);
	}

	@MethodMetadata(method = -1558909870143381600L)
	private List<DocumentWithViewTime> listDocuments(String query, int maxCount) {
		// The set drops a directory added twice, but its iteration order is unspecified, which is
		// why the results are sorted afterwards.
		Set<File> directories = new HashSet<File>();
		directories.add(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
		// Environment.DIRECTORY_DOCUMENTS was added in API 19, so older devices scan only
		// Downloads.
		if (Build.VERSION.SDK_INT >= 19) {
			directories.add(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
		}

		List<DocumentWithViewTime> documents = new ArrayList<DocumentWithViewTime>();
		for (File directory : directories) {
			// listFiles returns null when the folder is missing or unreadable; such folders are
			// skipped, and subfolders are never descended into.
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					// The extension test is case-sensitive, so "Report.PDF" is skipped. The query
					// test lowercases both sides, so the query "REP" matches "report.pdf".
					if (file.getName().endsWith(".pdf") || file.getName().endsWith(".txt")) {
						if (query == null || file.getName().toLowerCase().contains(query.toLowerCase())) {
							documents.add(createDocument(file));
						}
					}
				}
			}
		}
		// Every match is gathered first, so the newest maxCount by view time are kept whatever the
		// directory-listing order.
		Collections.sort(documents, new Comparator<DocumentWithViewTime>() {
			@Override
			public int compare(DocumentWithViewTime doc1, DocumentWithViewTime doc2) {
				// Arguments are swapped to sort in descending order: a document with lastViewed
				// 200 comes before one with 100.
				return Long.compare(doc2.lastViewed, doc1.lastViewed);
			}
		});
		// The list is copied so callers do not get a view of the full list. With maxCount 5 and 3
		// matches, all 3 are returned; with maxCount 0, an empty list is returned.
		return new ArrayList<DocumentWithViewTime>(documents.subList(0, Math.min(maxCount, documents.size())));
	}

	@MethodMetadata(method = 873664179297788229L)
	private DocumentWithViewTime createDocument(File file) {
		// The MIME type follows the extension. Any name not ending in .txt is typed as PDF, which
		// matches listing because it admits only .pdf and .txt.
		if (isTxtFile(file)) {
			return DocumentsApiBase.create(DocumentsApiBase.TYPE_PHONE, account,
					file.getPath(), file.getName(),
					file.lastModified(), file.getPath(), file.getPath(),
					"text/plain", 0);
		} else {
			return DocumentsApiBase.create(DocumentsApiBase.TYPE_PHONE, account,
					file.getPath(), file.getName(),
					file.lastModified(), file.getPath(), file.getPath(),
					"application/pdf", 0);
		}
	}

	@MethodMetadata(method = -1403639929351566332L)
	private boolean isTxtFile(File file) {
		return file.getName().endsWith(".txt");
	}

	@MethodMetadata(method = 1108624253324056885L)
	@Override
	public boolean isDocumentPdfDownloaded(Document doc) {
		// Returns true for every document, since getDocumentPdf returns the local file directly.
		return true;
	}

	@MethodMetadata(method = 2250138201333002176L)
	@Override
	public File getDocumentPdf(Document doc) throws IOException {
		// viewPath is the file path set by createDocument, so the local file itself is returned
		// with no download or conversion.
		return new File(doc.viewPath);
	}

	@MethodMetadata(method = 1764327156743913872L)
	@Override
	public void openOnPhone(final Document document) {
		// Starting the viewer is deferred until the user is present, and the callback's context is
		// used rather than the field.
		UserPresentBroadcastReceiver.runWhenUserIsPresent(context,
				new ContextRunnable() {
					@MethodMetadata(method = -446961722969569905L)
					@Override
					public void run(Context context) {
						Uri uri = getDocumentFileUri(document);
						Intent viewIntent = new Intent(Intent.ACTION_VIEW);
						// Needed because startActivity is called from a context that may not be an
						// Activity.
						viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						viewIntent.setDataAndType(uri, document.mimeType);
						PackageManager pm = context.getPackageManager();
						// Every activity that can handle the intent gets read access to the
						// content URI. Without this grant, whichever viewer the user picks could
						// not open the file.
						for (ResolveInfo resolveInfo : pm
								.queryIntentActivities(viewIntent,
										PackageManager.MATCH_DEFAULT_ONLY)) {
							context.grantUriPermission(
									resolveInfo.activityInfo.packageName,
									uri,
									Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						context.startActivity(viewIntent);
					}
				});
	}

	@MethodMetadata(method = -406486314424760832L)
	@Override
	public void markViewed(Document document) throws IOException {
		// Growing and shrinking the file back touches its modification time
		RandomAccessFile file = new RandomAccessFile(document.openPath, "rw");
		try {
			long length = file.length();
			// One byte is added and then removed, so the content ends unchanged while the
			// modification time moves forward.
			file.setLength(length + 1);
			file.setLength(length);
		} finally {
			// Closing in finally releases the file handle even when setLength throws.
			file.close();
		}
	}

	@MethodMetadata(method = -299646901650521049L)
	@Override
	public void deleteDocument(Document document) {
		// The boolean result of delete is not checked, so the call returns the same way whether or
		// not the file was removed.
		new File(document.openPath).delete();
	}

	@MethodMetadata(method = 522395894395721788L)
	@Override
	public Uri getShareFileUri(Document document) throws IOException {
		// Shares the same FileProvider URI that openOnPhone builds.
		return getDocumentFileUri(document);
	}

	/**
	 * Empty because files are opened and closed within each call, so no resources stay open.
	 */
	@MethodMetadata(method = -869010320534038769L)
	@Override
	public void shutdown() {
	}

	@MethodMetadata(method = -4960051921147049532L)
	private Uri getDocumentFileUri(Document document) {
		// getUriForFile throws IllegalArgumentException when the file lies outside the paths
		// configured for the provider.
		return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(document.openPath));
	}

	@MethodMetadata(method = 5823254149930340955L)
	public Document addFile(Context context, Uri uri) throws IOException {
		// UriHelper returns a file in Downloads for the given uri, so the file will also appear in
		// later listings if its name ends in .pdf or .txt.
		File copiedDownloadFile = UriHelper.createExternalFile(
				context,
				uri,
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
		// Only the document part of the result is returned; the view time is dropped.
		return createDocument(copiedDownloadFile).document;
	}
}
