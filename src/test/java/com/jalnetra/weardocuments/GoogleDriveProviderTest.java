/*
 * Exercises the phone-side Drive provider from sign-in to rendering. A local DriveServer serves a
 * temporary folder as the Drive account, and two system properties point the provider's API URL
 * and the token helper at it. Each test signs in through the phone's dialog, then asks questions
 * the way the watch does, through PhoneData and PhoneActions in the same process. Answers arrive
 * asynchronously, so checks are polled with await, which keeps the main looper moving. setUp
 * writes the files before the server starts, and tearDown stops the server and clears both
 * properties so that nothing carries over to later tests.
 */
package com.jalnetra.weardocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.jalnetra.googleapis.HttpOAuthHelper;
import com.jalnetra.weardocuments.DocumentsApiBase.Document;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;
import com.jalnetra.wearlibrary.wear.features.PhoneData;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import googleserver.DriveServer;

/** The phone app with a Drive account on the replacement server; the watch asks over the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class GoogleDriveProviderTest {
    /**
     * The account the sign-in flow returns; tests look for it in the accounts answer and among
     * DocumentsApi's providers.
     */
    private static final String ACCOUNT = "reader@example.com";

    /**
     * A fresh folder for each test, served as the Drive contents, so a file added in one test
     * never shows up in another.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private DriveServer server;

    @Before
    public void setUp() throws Exception {
        // A real one-page PDF, so that the page test has a PDF from the server to render.
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(drive.newFile("Report.pdf"));
        }
        Files.write(drive.newFile("notes.txt").toPath(), "Buy milk".getBytes(StandardCharsets.UTF_8));
        // A .gdoc file holding plain text; the recent list shows it as "Plan", without its
        // extension, and the page test renders it as an exported document.
        Files.write(drive.newFile("Plan.gdoc").toPath(), "Plan\nStep one".getBytes(StandardCharsets.UTF_8));
        // These modification times fix the recent order: Plan at 1.2e12 ms is newest, then
        // notes.txt at 1.1e12, then Report.pdf at 1.0e12, which gives [Plan, notes.txt,
        // Report.pdf].
        new File(drive.getRoot(), "Report.pdf").setLastModified(1_000_000_000_000L);
        new File(drive.getRoot(), "notes.txt").setLastModified(1_100_000_000_000L);
        new File(drive.getRoot(), "Plan.gdoc").setLastModified(1_200_000_000_000L);
        startServer();
        GoogleSignIn.setAccount(ACCOUNT);
        Connection.addApi(app);
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so the one from this test is stopped here.
        server.stop();
        System.clearProperty(GoogleDriveProvider.API_URL_SETTING);
        System.clearProperty(HttpOAuthHelper.TOKENS_URL_SETTING);
    }

    @Test
    public void addingADriveAccountFromTheSignInDialogListsIt() throws Exception {
        signIn();
        // The account is added only after the sign-in result has been handled asynchronously, so
        // the list is polled rather than read once.
        await(() -> this.<List<String>>query(new DocumentsApiBase.AccountsSelector()).contains(ACCOUNT));
        assertTrue(new DocumentsApi(app).getProviders().stream().anyMatch(p -> ACCOUNT.equals(p.getAccount())));
    }

    @Test
    public void recentDocumentsAndSearchComeFromTheServer() throws Exception {
        signIn();
        // Newest first, by the modification times set in setUp.
        await(() -> titles(query(new DocumentsApiBase.RecentDocumentsSelector())).equals("[Plan, notes.txt, Report.pdf]"));
        DocumentsApiBase.MarkAsViewedAction viewed = new DocumentsApiBase.MarkAsViewedAction();
        // Index 2 is Report.pdf, the oldest; marking it viewed moves it to the front, giving
        // [Report.pdf, Plan, notes.txt].
        viewed.document = this.<List<Document>>query(new DocumentsApiBase.RecentDocumentsSelector()).get(2);
        execute(viewed);
        assertEquals("[Report.pdf, Plan, notes.txt]", titles(query(new DocumentsApiBase.RecentDocumentsSelector())));

        DocumentsApiBase.SearchDocumentsSelector search = new DocumentsApiBase.SearchDocumentsSelector();
        // "PLA" in capitals still finds Plan, so the search ignores case; neither notes.txt nor
        // Report.pdf contains "pla".
        search.searchFilter = "PLA";
        assertEquals("[Plan]", titles(query(search)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDrivePdfAndAnExportedDocRenderAPageForTheWatch() throws Exception {
        signIn();
        await(() -> titles(query(new DocumentsApiBase.RecentDocumentsSelector())).contains("Report.pdf"));
        for (Document document : this.<List<Document>>query(new DocumentsApiBase.RecentDocumentsSelector())) {
            // notes.txt is skipped, so only Report.pdf and the exported Plan are rendered.
            if (document.mimeType.equals("text/plain")) continue;
            DocumentsApiBase.DocumentPageSelector page = new DocumentsApiBase.DocumentPageSelector();
            page.document = document;
            // Only the width is checked below: the PNG comes back 120 pixels wide, as asked.
            page.width = 120;
            page.height = 160;
            byte[] png = query(page);
            Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
            // The document title is the assertion message, so a failure names the document that
            // rendered at the wrong size.
            assertEquals(document.title, 120, bitmap.getWidth());
        }
    }

    @Test
    public void aCancelledSignInAddsNothing() throws Exception {
        // The next sign-in is cancelled, so the dialog flow ends without an account.
        GoogleSignIn.cancelNextSignIn();
        signIn();
        // The condition is already true, so this makes a single pass: 100 ms of looper time in
        // which the cancelled result is handled before the list is read.
        await(() -> true);
        // Only the built-in phone provider remains.
        assertEquals(Arrays.asList("Phone"), query(new DocumentsApiBase.AccountsSelector()));
    }

    @Test
    public void aDriveImageIsNotListed() throws Exception {
        // An image in the Drive folder; it must appear in neither recent results nor search
        // results.
        Files.write(drive.newFile("Photo.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        signIn();
        // This waits only until the list is non-empty; the full list of titles is then checked,
        // and Photo.png is not in it.
        await(() -> !this.<List<Document>>query(new DocumentsApiBase.RecentDocumentsSelector()).isEmpty());
        assertEquals("[Plan, notes.txt, Report.pdf]", titles(query(new DocumentsApiBase.RecentDocumentsSelector())));
        DocumentsApiBase.SearchDocumentsSelector search = new DocumentsApiBase.SearchDocumentsSelector();
        // "o" matches notes.txt, Report.pdf and also Photo.png, which must be left out; Plan
        // contains no "o".
        search.searchFilter = "o";
        assertEquals("[notes.txt, Report.pdf]", titles(query(search)));
    }

    @Test
    public void aRefusedRefreshAsksToSignInAgainAndTheAccountIsSkippedOnLoad() throws Exception {
        signIn();
        await(() -> this.<List<String>>query(new DocumentsApiBase.AccountsSelector()).contains(ACCOUNT));
        // A new server instance on the same folder; the provider's next token refresh against it
        // is refused, which is the case this test covers.
        server.stop();
        startServer();
        // The answer is ignored; the query is only there to make the provider use its tokens and
        // meet the refusal.
        PhoneData.query(app, new DocumentsApiBase.RecentDocumentsSelector(), new PhoneData.PhoneDataCallback<Object>() {
            public Context getContext() { return app; }
            public void onDataReceived(Object data) {}
        });
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until the notification with id 98121, posted after the refusal, is present.
        await(() -> shadowOf(notifications).getNotification(98121) != null);
        // After the refusal, the account is no longer among the providers that are loaded.
        assertFalse(new DocumentsApi(app).getProviders().stream().anyMatch(p -> ACCOUNT.equals(p.getAccount())));
    }

    @Test
    public void whileTheAccountMustSignInAgainThePhoneFilesStillListAndSigningInListsItsFilesAgain() throws Exception {
        // A file in the phone's Download folder, listed by the phone provider next to the Drive
        // files.
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        Files.write(new File(download, "Mine.txt").toPath(), "Mine".getBytes(StandardCharsets.UTF_8));
        signIn();
        await(() -> titles(query(new DocumentsApiBase.RecentDocumentsSelector())).contains("Report.pdf"));
        server.stop();
        startServer();
        // While Drive must sign in again, the recent list still answers and holds only the phone's
        // file.
        assertEquals("[Mine.txt]", titles(query(new DocumentsApiBase.RecentDocumentsSelector())));
        DocumentsApiBase.SearchDocumentsSelector search = new DocumentsApiBase.SearchDocumentsSelector();
        // "e" would also match the Drive files notes.txt and Report.pdf, so their absence shows
        // that Drive is left out of search as well.
        search.searchFilter = "e";
        assertEquals("[Mine.txt]", titles(query(search)));

        // Signing in again through the same dialog brings the Drive files back.
        signIn();
        await(() -> titles(query(new DocumentsApiBase.RecentDocumentsSelector())).contains("Report.pdf"));
    }

    @Test
    public void signingOutRemovesTheAccount() throws Exception {
        signIn();
        await(() -> this.<List<String>>query(new DocumentsApiBase.AccountsSelector()).contains(ACCOUNT));
        DocumentsApiBase.SignOutAction signOut = new DocumentsApiBase.SignOutAction();
        signOut.accountName = ACCOUNT;
        execute(signOut);
        // Removing the account is asynchronous, so this polls until the account is gone.
        await(() -> !this.<List<String>>query(new DocumentsApiBase.AccountsSelector()).contains(ACCOUNT));
        assertFalse(new DocumentsApi(app).getProviders().stream().anyMatch(p -> ACCOUNT.equals(p.getAccount())));
    }

    /**
     * Points the provider and the token helper at this server instance; tests that restart the
     * server call this again so that the properties follow the new instance.
     */
    private void startServer() throws Exception {
        server = new DriveServer(drive.getRoot());
        server.start();
        System.setProperty(GoogleDriveProvider.API_URL_SETTING, server.getApiUrl());
        System.setProperty(HttpOAuthHelper.TOKENS_URL_SETTING, server.getTokensUrl());
    }

    /** The phone's sign-in dialog, its Drive entry, and the sign-in screen's answer handed back. */
    private void signIn() {
        PhoneActivity.showSignInDialog(app);
        // showSignInDialog only starts PhoneActivity by intent; building that activity from the
        // recorded intent is what shows the dialog.
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // The Drive entry is picked by its label, so the test does not depend on the entry's
        // position in the dialog.
        shadowOf(dialog).clickOnItem(items.indexOf(app.getString(R.string.drive_provider_type)));
        // Choosing Drive starts the sign-in screen for a result, recorded here rather than run.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity signInScreen = shadowOf(Robolectric.buildActivity(SignInHubActivity.class, request.intent).create().get());
        // Hands the sign-in screen's result back to PhoneActivity, as the system does when that
        // screen finishes.
        shadowOf(activity).receiveResult(request.intent, signInScreen.getResultCode(), signInScreen.getResultIntent());
    }

    /** The watch's query answered by the phone. */
    @SuppressWarnings("unchecked")
    private <T> T query(Serializable selector) {
        // Holds the answer the callback delivers; the final list lets the anonymous callback add
        // to it.
        final List<Object> answer = new ArrayList<>();
        PhoneData.query(app, selector, new PhoneData.PhoneDataCallback<Object>() {
            public Context getContext() { return app; }
            public void onDataReceived(Object data) { answer.add(data); }
        });
        try {
            await(() -> !answer.isEmpty());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Only the first answer is used, and the unchecked cast takes T from the caller, so a
        // wrong T fails where the value is used.
        return (T) answer.get(0);
    }

    private void execute(Serializable action) throws InterruptedException {
        final List<String> outcome = new ArrayList<>();
        PhoneActions.execute(app, action, new PhoneActions.PhoneActionCallback() {
            public void onSuccess() { outcome.add("success"); }
            public void onFail(String message) { outcome.add(message); }
            public void onTimeout() { outcome.add("timeout"); }
        });
        await(() -> !outcome.isEmpty());
        // Any outcome other than success fails here and shows the failure message or "timeout".
        assertEquals("success", outcome.get(0));
    }

    /**
     * Joins the titles in list order into a string such as [Plan, notes.txt, Report.pdf], so a
     * whole order can be compared with a single equals.
     */
    private static String titles(List<Document> documents) {
        List<String> titles = new ArrayList<>();
        for (Document document : documents) titles.add(document.title);
        return titles.toString();
    }

    /** Runs the main looper (its clock moving on) until done, the other threads working meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 15-second wall-clock limit. The condition is checked only after a pass, so at least
        // one pass always runs; each pass moves the looper 100 ms on and sleeps 5 ms.
        long deadline = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        } while (!done.getAsBoolean());
    }
}
