package com.jalnetra.weardocuments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.jalnetra.googleapis.FailedAuthorizationNotificationBuilder;
import com.jalnetra.googleapis.GoogleApiProviderBase;
import com.jalnetra.googleapis.HttpOAuthHelper;
import com.jalnetra.util.ContextRunnable;
import com.jalnetra.util.StreamHelper;
import com.jalnetra.util.UserPresentBroadcastReceiver;
import com.jalnetra.weardocuments.DocumentsApiBase.Document;
import com.jalnetra.weardocuments.DocumentsApiBase.DocumentWithViewTime;
import com.jalnetra.weardocuments.DocumentsApiBase.DocumentsProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Google Drive account, through the Drive v3 REST API. PDFs and plain text are fetched as they
 * are, Google Docs, Sheets and Slides are exported as PDF; both into the cache. The sign-in's
 * one-time code is exchanged for tokens; the refresh token is kept per account, and a refused
 * refresh marks the account for a new sign-in.
 */
public class GoogleDriveProvider extends GoogleApiProviderBase implements DocumentsProvider {
	/** The setting (a system property) that points the Drive requests at another address. */
	public static final String API_URL_SETTING = "googleapis.drive_url";
	/**
	 * Paths are appended to this base; the system property API_URL_SETTING replaces it on every
	 * request when set.
	 */
	private static final String API_URL = "https://www.googleapis.com/drive/v3";
	private static final String DRIVE_SCOPE = "https://www.googleapis.com/auth/drive";
	/**
	 * Only these fields come back; a file without id, name or mimeType fails the listing with a
	 * JSONException.
	 */
	private static final String FIELDS = "files(id,name,mimeType,viewedByMeTime,webViewLink,version)";
	/** The types the app shows: PDF and plain text, and Google Docs, Sheets and Slides (exported as PDF). */
	private static final String SHOWN_TYPES = "(mimeType = 'application/pdf' or mimeType = 'text/plain'"
			+ " or mimeType = 'application/vnd.google-apps.document' or mimeType = 'application/vnd.google-apps.spreadsheet'"
			+ " or mimeType = 'application/vnd.google-apps.presentation')";
	private static final String FILE_PROVIDER_AUTHORITY = "com.jalnetra.weardocuments.fileprovider";
	private static final String PREFERENCES = "GoogleDriveAccounts";
	/**
	 * Both keys take the account appended, e.g. "refreshToken." + the email; while the account is
	 * null the key ends in "null".
	 */
	private static final String KEY_REFRESH_TOKEN = "refreshToken.";
	private static final String KEY_RE_SIGN_IN = "reSignIn.";
	private static final String TAG = "GoogleDriveProvider";

	private final Context context;
	private final DocumentsApiBase documentsApi;
	/**
	 * Null until the sign-in's token exchange has run; the access token lives only in memory and
	 * is renewed from the saved refresh token.
	 */
	private String account;
	private String accessToken;

	/** A saved account. */
	public GoogleDriveProvider(Context context, DocumentsApiBase documentsApi, String account) {
		this.context = context;
		this.documentsApi = documentsApi;
		this.account = account;
	}

	/** A new account, not signed in yet. */
	public GoogleDriveProvider(Context context, DocumentsApi documentsApi) {
		this(context, documentsApi, null);
	}

	/** True when the account has no working refresh token and must be signed in again. */
	public boolean checkReSignInRequired() {
		SharedPreferences preferences = getPreferences();
		// An account with no refresh token saved at all needs a sign-in too.
		return preferences.getBoolean(KEY_RE_SIGN_IN + account, false) || !preferences.contains(KEY_REFRESH_TOKEN + account);
	}

	@Override
	public String getName() {
		return account != null ? account : getTypeName();
	}

	@Override
	public String getTypeName() {
		return context.getString(com.jalnetra.documentsproviderapi.R.string.drive_provider_type);
	}

	@Override
	public int getTypeIcon() {
		return com.jalnetra.documentsproviderapi.R.drawable.provider_drive;
	}

	@Override
	public String getAccount() {
		return account;
	}

	/** Signing out: the tokens and cached files of the account are dropped. */
	@Override
	public void shutdown() {
		// Only this account's cache files go; its directory and other accounts' caches remain.
		getPreferences().edit().remove(KEY_REFRESH_TOKEN + account).remove(KEY_RE_SIGN_IN + account).apply();
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	public void onAddAccount(Activity activity) {
		// The server code with forceCodeForRefreshToken asks Google to hand a refresh token on
		// every sign-in, not only the first.
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestScopes(new Scope(DRIVE_SCOPE))
				.requestServerAuthCode(getClientId(), true)
				.build();
		requestSignIn(activity, GoogleSignIn.getClient(activity, options).getSignInIntent());
	}

	/** The tokens are fetched off the main thread; the account is added on it once they came. */
	@Override
	protected boolean onSignInResult(Context context, int resultCode, Intent data) {
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		// The task is checked too: RESULT_OK alone does not prove an account came back.
		if (!super.onSignInResult(context, resultCode, data) || !task.isSuccessful()) {
			return false;
		}
		final GoogleSignInAccount signedIn = task.getResult();
		// The token exchange is network work, kept off the main thread; true is returned before it
		// ends, so onSignInSuccess runs before the account is set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Pair<String, String> tokens = HttpOAuthHelper.getTokens(getClientId(), null, signedIn.getServerAuthCode(), "");
					synchronized (GoogleDriveProvider.this) {
						account = signedIn.getEmail();
						accessToken = tokens.second;
					}
					// The account was set just above, so the keys name the signed-in email.
					SharedPreferences.Editor editor = getPreferences().edit().remove(KEY_RE_SIGN_IN + account);
					// An empty refresh token keeps the one saved earlier, if any.
					if (!tokens.first.isEmpty()) {
						editor.putString(KEY_REFRESH_TOKEN + account, tokens.first);
					}
					editor.apply();
					FailedAuthorizationNotificationBuilder.cancelNotification(GoogleDriveProvider.this.context);
					// onAuthorizedAccount is always called on the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							documentsApi.onAuthorizedAccount(GoogleDriveProvider.this);
						}
					});
				} catch (IOException e) {
					// A failed exchange is only logged: the account stays unset and no callback
					// follows.
					Log.w(TAG, "The sign-in's code was not exchanged", e);
				}
			}
		}).start();
		return true;
	}

	@Override
	public List<DocumentWithViewTime> getRecentDocuments(int maxCount) throws IOException {
		return listFiles(null, maxCount);
	}

	@Override
	public List<DocumentWithViewTime> searchDocuments(String search, int maxCount) throws IOException {
		// Backslashes are escaped before quotes, else the backslash added before a quote would be
		// doubled; O'Neil becomes 'O\'Neil'.
		return listFiles("name contains '" + search.replace("\\", "\\\\").replace("'", "\\'") + "'", maxCount);
	}

	/**
	 * The files of the types the app shows that the account viewed, newest first, optionally
	 * filtered by a Drive query; none while the account must be signed in again.
	 */
	private List<DocumentWithViewTime> listFiles(String query, int maxCount) throws IOException {
		// Only the first page of results is read, up to maxCount files.
		String path = "/files?orderBy=" + encode("viewedByMeTime desc") + "&pageSize=" + maxCount + "&fields=" + encode(FIELDS)
				+ "&q=" + encode(query != null ? query + " and " + SHOWN_TYPES : SHOWN_TYPES);
		List<DocumentWithViewTime> documents = new ArrayList<DocumentWithViewTime>();
		try {
			JSONArray files = new JSONObject(readString(request("GET", path, null))).getJSONArray("files");
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				String id = file.getString("id");
				String mimeType = file.getString("mimeType");
				long version = file.optLong("version");
				// A missing version reads 0 and a missing viewedByMeTime reads 0.
				documents.add(DocumentsApiBase.create(DocumentsApiBase.TYPE_DRIVE, account, id, file.getString("name"),
						parseTime(file.optString("viewedByMeTime", null)), getCacheFile(id, version, mimeType).getPath(),
						file.optString("webViewLink", null), mimeType, version));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		} catch (IOException e) {
			if (!checkReSignInRequired()) {
				throw e;
			}
		}
		return documents;
	}

	@Override
	public void deleteDocument(Document document) throws IOException {
		// Only the status matters, so the reply is closed at once; the cached file is deleted only
		// after the server delete succeeded.
		request("DELETE", "/files/" + encode(document.id), null).close();
		getCacheFile(document).delete();
	}

	@Override
	public boolean isDocumentPdfDownloaded(Document document) {
		return getCacheFile(document).exists();
	}

	/** The document's file in the cache, fetched first when it is not there. */
	@Override
	public synchronized File getDocumentPdf(Document document) throws IOException {
		File file = getCacheFile(document);
		if (!file.exists()) {
			String path = "/files/" + encode(document.id)
					+ (isGoogleFile(document) ? "/export?mimeType=" + encode("application/pdf") : "?alt=media");
			// Fetched to ".part" and renamed, so a broken download never leaves a file that
			// isDocumentPdfDownloaded would count.
			File download = new File(file.getPath() + ".part");
			try (InputStream in = request("GET", path, null); OutputStream out = new FileOutputStream(download)) {
				StreamHelper.transfer(in, out);
			}
			if (!download.renameTo(file)) {
				throw new IOException("Cannot keep " + file);
			}
			// Called only after a new download, not for a cached file.
			documentsApi.onDocumentDownloaded(document);
		}
		return file;
	}

	@Override
	public Uri getShareFileUri(Document document) throws IOException {
		return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, getDocumentPdf(document));
	}

	/** Opens the file's web view link once the user is present. */
	@Override
	public void openOnPhone(final Document document) {
		UserPresentBroadcastReceiver.runWhenUserIsPresent(context, new ContextRunnable() {
			@Override
			public void run(Context context) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(document.openPath));
				// The runnable's context need not be an activity, hence NEW_TASK.
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(viewIntent);
			}
		});
	}

	@Override
	public void markViewed(Document document) throws IOException {
		String body;
		try {
			// Written in UTC with milliseconds, the form parseTime reads back.
			body = new JSONObject().put("viewedByMeTime", formatTime(System.currentTimeMillis())).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
		request("PATCH", "/files/" + encode(document.id) + "?fields=viewedByMeTime", body).close();
	}

	/**
	 * Sends a request to the Drive API and answers the reply's body. A refused access token is
	 * renewed once.
	 */
	private InputStream request(String method, String path, String jsonBody) throws IOException {
		// Attempt 0 uses the held token; a 401 forces one refresh, and a second 401 ends as an
		// HTTP error.
		for (int attempt = 0; ; attempt++) {
			String token = getAccessToken(attempt > 0);
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(API_URL_SETTING, API_URL) + path).openConnection();
			connection.setRequestProperty("Authorization", "Bearer " + token);
			if ("PATCH".equals(method)) {
				// HttpURLConnection knows no PATCH; Google's APIs take the method from this header.
				connection.setRequestMethod("POST");
				connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
			} else {
				connection.setRequestMethod(method);
			}
			if (jsonBody != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(jsonBody.getBytes("UTF-8"));
				}
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED && attempt == 0) {
				connection.disconnect();
				continue;
			}
			if (code >= 400) {
				connection.disconnect();
				throw new IOException(method + " " + path + ": HTTP " + code);
			}
			// The caller owns the reply stream and must close it.
			return connection.getInputStream();
		}
	}

	/**
	 * The access token, renewed with the refresh token when there is none or it was refused. A
	 * refresh answered without a token means the account must be signed in again: the user is
	 * told so.
	 */
	private synchronized String getAccessToken(boolean renew) throws IOException {
		// Refreshing under the provider lock keeps concurrent requests from refreshing at once.
		if (accessToken == null || renew) {
			String refreshToken = getPreferences().getString(KEY_REFRESH_TOKEN + account, null);
			try {
				accessToken = HttpOAuthHelper.getNewAccessToken(getClientId(), null, refreshToken);
			} catch (IOException e) {
				// Only a JSONException cause counts as a refused refresh; plain network errors
				// leave the flag and notification alone.
				if (e.getCause() instanceof JSONException) {
					getPreferences().edit().putBoolean(KEY_RE_SIGN_IN + account, true).apply();
					FailedAuthorizationNotificationBuilder.sendNotification(context, account);
				}
				throw e;
			}
		}
		return accessToken;
	}

	private String getClientId() {
		return context.getString(com.jalnetra.documentsproviderapi.R.string.default_web_client_id);
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private File getCacheDir() {
		return new File(context.getCacheDir(), "drive/" + encode(String.valueOf(account)));
	}

	/** One cache file per document version; plain text stays text, anything else is a PDF. */
	private File getCacheFile(Document document) {
		return getCacheFile(document.id, document.version, document.mimeType);
	}

	private File getCacheFile(String id, long version, String mimeType) {
		File dir = getCacheDir();
		dir.mkdirs();
		// The version is part of the name, e.g. "abc-12.pdf": a new version gets a new file, and
		// older ones stay until shutdown.
		return new File(dir, encode(id) + "-" + version + ("text/plain".equals(mimeType) ? ".txt" : ".pdf"));
	}

	private static boolean isGoogleFile(Document document) {
		return document.mimeType.startsWith("application/vnd.google-apps.");
	}

	private static String encode(String value) {
		try {
			// URLEncoder writes spaces as "+"; Drive paths and queries need "%20", e.g.
			// "viewedByMeTime%20desc".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			// Java guarantees UTF-8, so this is never reached.
			throw new IllegalStateException(e);
		}
	}

	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			StreamHelper.transfer(in, bytes);
		} finally {
			in.close();
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each call gets its own.
	 */
	private static SimpleDateFormat getTimeFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static long parseTime(String time) {
		try {
			// A time missing or not in this exact form reads 0.
			return time == null ? 0 : getTimeFormat().parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String formatTime(long time) {
		return getTimeFormat().format(new Date(time));
	}
}
