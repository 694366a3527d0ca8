/*
 * Integration tests that run the watch-side and phone-side Connection in one Robolectric process
 * and check each feature's round trip between them: phone actions, phone data queries and reloads,
 * streamed files, watch actions, synced settings and licence state, and pings. Each test first
 * calls start, which adds the watch API and, if asked, the phone API. It then drives an exchange
 * and calls await, which pumps the main looper until a condition holds. Callbacks write their
 * results into plain fields, arrays and lists, and JUnit asserts check them afterwards.
 */
package com.jalnetra.wearlibrary.wear.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.jalnetra.util.ExecutionQueue;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.ApplicationSettings;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.jalnetra.wearlibrary.wear.features.PhoneDataStream;
import com.jalnetra.wearlibrary.wear.features.WearActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Both apps in one process: the watch set up by ApiFactory, the phone by its own addApi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionTest {
    /**
     * Empty action types: the first test gives Good an executor that succeeds and Bad one that
     * throws, and leaves Unknown with none, so its call ends in a timeout.
     */
    public static class Good implements Serializable {}
    public static class Bad implements Serializable {}
    public static class Unknown implements Serializable {}
    /** Counts how often an object of it is read back. */
    public static class Unregistered implements Serializable {
        /**
         * Static and never reset, so it is shared by every test; two tests expect it to still be
         * 0.
         */
        static int reads;
        /**
         * Java serialization calls this hook only when an instance is deserialized, so the counter
         * rises only if some side actually reads the object.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { in.defaultReadObject(); reads++; }
    }
    /**
     * Selector for PhoneData and PhoneDataStream; the data provider echoes name back, which shows
     * which query an answer belongs to.
     */
    public static class Query implements Serializable {
        String name;
        Query(String name) { this.name = name; }
    }

    /** Counts the pings each side receives. */
    public static class WatchPings implements Connection.Protocol {
        /**
         * Raised only for the "/ping" path; aPingIsAnsweredOnce expects exactly 1.
         */
        int count;
        public void init(Context context, Connection connection) {}
        public void onConnected() {}
        public void onDisconnected() {}
        public void onMessageReceived(String nodeId, String path, Connection.MessageInputStream in) { if (path.equals("/ping")) count++; }
        public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream in, Connection.ChannelOutputStream out) {}
    }

    /**
     * The same counter for the phone-side Protocol; it is fully qualified because both Connection
     * classes share the simple name.
     */
    public static class PhonePings implements com.jalnetra.wearlibrary.phone.connection.Connection.Protocol {
        int count;
        public void init(Context context, com.jalnetra.wearlibrary.phone.connection.Connection connection) {}
        public void onConnected() {}
        public void onDisconnected() {}
        public void onMessageReceived(String nodeId, String path, com.jalnetra.wearlibrary.phone.connection.Connection.MessageInputStream in) { if (path.equals("/ping")) count++; }
        public void onChannelOpened(String nodeId, String path, com.jalnetra.wearlibrary.phone.connection.Connection.ChannelInputStream in, com.jalnetra.wearlibrary.phone.connection.Connection.ChannelOutputStream out) {}
    }

    /**
     * Records which of the three callbacks fired; a null result means none has yet, and await
     * polls for that.
     */
    static class Outcome implements PhoneActions.PhoneActionCallback {
        String result;
        public void onSuccess() { result = "success"; }
        /**
         * A thrown PhoneActionException("broken") arrives here as "failed broken".
         */
        public void onFail(String message) { result = "failed " + message; }
        public void onTimeout() { result = "timeout"; }
    }

    /**
     * Both sides are added to this one Application, so they share its preferences and files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The watch API is always added and the phone API only when asked; one await pass then lets
     * startup work posted to the main looper run.
     */
    private void start(boolean withPhone) throws InterruptedException {
        Connection.addApi(app);
        if (withPhone) {
            com.jalnetra.wearlibrary.phone.connection.Connection.addApi(app);
        }
        await(() -> true);
    }

    /** Runs the main looper (its clock moving on) until done, the other threads working meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // A real-time budget of 10 seconds for the whole wait, separate from the looper's
        // simulated clock.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // Each pass moves the main looper's clock on by 100 ms and runs the tasks that are
            // due, so delayed timeouts fire quickly; the short real sleep gives background threads
            // time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            // The deadline is checked before the condition, so a wait that never succeeds fails
            // with "timed out" rather than spinning forever.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        } while (!done.getAsBoolean());
    }

    @Test
    public void phoneActionsReachThePhoneExecutor() throws Exception {
        start(true);
        final List<String> ran = new ArrayList<>();
        // Each executor gets its own ExecutionQueue and records the node id it is handed.
        com.jalnetra.wearlibrary.phone.features.PhoneActions.register(app, new ExecutionQueue(), Good.class, (node, action) -> ran.add(node));
        com.jalnetra.wearlibrary.phone.features.PhoneActions.register(app, new ExecutionQueue(), Bad.class, (node, action) -> {
            throw new com.jalnetra.wearlibrary.phone.features.PhoneActions.PhoneActionException("broken");
        });
        Outcome good = new Outcome(), bad = new Outcome(), unknown = new Outcome();
        PhoneActions.execute(app, new Good(), good);
        PhoneActions.execute(app, new Bad(), bad);
        // Unknown has no executor on the phone, so its callback can only end in a timeout.
        PhoneActions.execute(app, new Unknown(), 0, 0, unknown);
        // This Outcome is never awaited or checked; only the reads counter matters for this call.
        PhoneActions.execute(app, new Unregistered(), 0, 0, new Outcome());
        await(() -> good.result != null && bad.result != null && unknown.result != null);
        assertEquals("success", good.result);
        // The executor ran once, for Good only, and received the watch's node id.
        assertEquals("[node_jalnetra_wear]", ran.toString());
        assertEquals("failed broken", bad.result);
        assertEquals("timeout", unknown.result);
        // an action of a class no executor is registered for is not read
        assertEquals(0, Unregistered.reads);
    }

    @Test
    public void withoutPhoneNothingIsConnected() throws Exception {
        // Only the watch side runs, so there is no peer to connect to.
        start(false);
        // A Boolean array, so that null means the callback has not run yet.
        final Boolean[] connected = new Boolean[1];
        Connection.checkConnection(app, c -> connected[0] = c);
        Outcome outcome = new Outcome();
        PhoneActions.execute(app, new Good(), outcome);
        await(() -> connected[0] != null && outcome.result != null);
        assertFalse(connected[0]);
        // With no phone, the action fails with the watch_disconnected string as its message.
        assertEquals("failed " + app.getString(R.string.watch_disconnected), outcome.result);
    }

    @Test
    public void phoneDataAnswersAndReloadsReachTheWaitingCallback() throws Exception {
        start(true);
        final int[] loads = new int[1];
        // Each answer holds the query name, a running load count and the isPhone flag, so the
        // received list shows which load produced each answer.
        com.jalnetra.wearlibrary.phone.features.PhoneData.register(app, Query.class, 0, 0, new ExecutionQueue(),
                (Query query, boolean isPhone) -> query.name + " " + (++loads[0]) + " " + isPhone);
        // The callback hands out this activity as its context; once the activity is finished, the
        // fourth load goes undelivered.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> received = new ArrayList<>();
        PhoneData.query(app, new Query("docs"), new PhoneData.PhoneDataCallback<String>() {
            public Context getContext() { return activity; }
            public void onDataReceived(String data) { received.add(data); }
        });
        await(() -> received.size() == 1);
        // Load 2 ("other 2 true") is not delivered to the "docs" callback; load 3 ("docs 3 true")
        // is, which makes received.size() 2.
        com.jalnetra.wearlibrary.phone.features.PhoneData.reload(app, new Query("other"));
        com.jalnetra.wearlibrary.phone.features.PhoneData.reload(app, new Query("docs"));
        await(() -> received.size() == 2);
        activity.finish();
        com.jalnetra.wearlibrary.phone.features.PhoneData.reload(app, new Query("docs"));
        // Waits for load 4, then for one more pass, so a late delivery to the finished activity
        // would still be caught by the last assert.
        await(() -> loads[0] == 4);
        await(() -> true);
        assertEquals("[docs 1 true, docs 3 true]", received.toString());
    }

    @Test
    public void phoneDataStreamStoresThePhoneFileWithProgress() throws Exception {
        start(true);
        // 200000 bytes from a fixed seed, so the content is repeatable and the transfer is large
        // enough to report several progress steps.
        final byte[] content = new byte[200000];
        new Random(1).nextBytes(content);
        com.jalnetra.wearlibrary.phone.features.PhoneDataStream.register(app, Query.class,
                new com.jalnetra.wearlibrary.phone.features.PhoneDataStream.PhoneDataStreamProvider<Query>() {
                    public long getLength(Query selector) { return content.length; }
                    public InputStream getStream(Query selector) { return new ByteArrayInputStream(content); }
                });
        final List<String> states = new ArrayList<>();
        final File[] loaded = new File[1];
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneDataStream.query(app, new Query("doc.pdf"), new PhoneDataStream.PhoneDataStreamCallback() {
            public Context getContext() { return activity; }
            public void isNotLoading() { states.add("not loading"); }
            public void isLoading(int percent) { states.add(percent + "%"); }
            public void isLoaded(File file) { loaded[0] = file; }
        });
        // query only registers the callback; load starts the transfer.
        PhoneDataStream.load(app, new Query("doc.pdf"));
        await(() -> loaded[0] != null);
        assertArrayEquals(content, Files.readAllBytes(loaded[0].toPath()));
        assertEquals("not loading", states.get(0));
        assertEquals("0%", states.get(1));
        // More than three states means at least one step between "0%" and the end, besides "not
        // loading", "0%" and "100%".
        assertTrue(states.toString(), states.contains("100%") && states.size() > 3);
        // After remove, getFile returns null for the same selector.
        PhoneDataStream.remove(app, new Query("doc.pdf"));
        await(() -> true);
        assertNull(PhoneDataStream.getFile(app, new Query("doc.pdf")));
    }

    @Test
    public void phoneWearActionRunsTheWatchExecutor() throws Exception {
        start(true);
        final List<String> ran = new ArrayList<>();
        // The executor is registered on the watch side; the phone then sends an Unregistered
        // action followed by a Good one.
        WearActions.register(app, Good.class, new ExecutionQueue(), (node, action) -> ran.add(node));
        com.jalnetra.wearlibrary.phone.features.WearActions.execute(app, new Unregistered());
        com.jalnetra.wearlibrary.phone.features.WearActions.execute(app, new Good());
        await(() -> !ran.isEmpty());
        // Only Good ran, and it received the phone's node id.
        assertEquals("[node_jalnetra_phone]", ran.toString());
        assertEquals(0, Unregistered.reads);
    }

    @Test
    public void settingsAndLicenceCrossOver() throws Exception {
        start(true);
        // The watch reports that key "zoom" in the preference file "Shared" became 3.
        Connection.get(app, ApplicationSettings.class).onPreferenceChanged("Shared", "zoom", 3);
        final int[] licensed = new int[1];
        // The listener counts licence updates; the phone's setFullVersion should trigger exactly
        // one.
        LicenseState.addOnUpdateLicensedListenerListener(app, () -> licensed[0]++);
        com.jalnetra.wearlibrary.phone.features.LicenseState.setFullVersion(app, true);
        // Waits until the licence update has arrived and the preference has been stored.
        await(() -> licensed[0] == 1 && app.getSharedPreferences("Shared", 0).getInt("zoom", 0) == 3);
        // the phone stored the watch's change and sent its new version back
        assertEquals(2, app.getSharedPreferences("Shared", 0).getLong("__sync_version", 0));
        // The full-version flag set on the phone is now visible on the watch.
        assertTrue(LicenseState.isFullVersion(app));
    }

    @Test
    public void aPingIsAnsweredOnce() throws Exception {
        start(true);
        // The ping protocols are added on both sides after start has connected them.
        Connection.add(app, WatchPings.class);
        com.jalnetra.wearlibrary.phone.connection.Connection.add(app, PhonePings.class);
        final int[] status = {-1};
        // The callback stores the status code; -1 marks that it has not been called yet.
        com.jalnetra.wearlibrary.phone.connection.Connection.get(app, com.jalnetra.wearlibrary.phone.features.InstallStatus.class)
                .checkInstallStatus(1, 1, (code, title, text) -> status[0] = code);
        await(() -> status[0] != -1);
        // 30 extra passes, about 3 seconds of looper time, so a repeated ping would be counted
        // before the asserts.
        for (int i = 0; i < 30; i++) {
            await(() -> true);
        }
        assertEquals(com.jalnetra.wearlibrary.phone.features.InstallStatus.STATUS_CONNECTED, status[0]);
        assertEquals(1, Connection.get(app, WatchPings.class).count);
        assertEquals(1, com.jalnetra.wearlibrary.phone.connection.Connection.get(app, PhonePings.class).count);
        // Once the ping exchange has finished, the two sides are not reported as incompatible
        // versions.
        assertFalse(Connection.areIncompatibleVersions(app));
    }
}
