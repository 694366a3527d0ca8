/*
 * Drives the watch library's screens under Robolectric: each test calls a screen's static
 * show(...) from a bare host activity and opens the started intent as the system would. It acts by
 * dispatching touch events to the decor view or, for a few buttons, by performClick, and checks
 * the result code and extras the screen finishes with. Helpers find a view by the first line of
 * its text, preferring the one nearest the window's middle, and drag WearableListView rows into
 * view before tapping. setUp registers the watch and phone Connection APIs and sets up the in-app
 * shop before each test builds its host.
 */
package com.jalnetra.wearlibrary.wear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.wearable.view.WearableListView;
import android.support.wearable.view.drawer.WearableActionDrawer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.marketing.WearInAppShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The watch's library screens, opened through their own show(...) and used by touch, with the phone's side linked in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryScreensTest {
    /**
     * JUnit builds a new instance for each test, so each test gets this field afresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity whose startActivityForResult the show(...) calls use; open(Class) reads the
     * started intent from it.
     */
    private Activity host;

    @Before
    public void setUp() {
        Connection.addApi(app);
        com.jalnetra.wearlibrary.phone.connection.Connection.addApi(app);
        WearInAppShop.init(app, R.drawable.action_check, R.string.app_name);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the given activity just started, as the system would. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivityForResult takes the oldest started intent off the queue, so each
        // open uses up one start; with none queued it returns null and this line throws.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the started intent so it sees the extras show(...) put in;
        // idling the looper runs the work it posted while starting.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(host, screen);
    }

    private static Intent result(Activity activity, int code) {
        // Only a screen that has called finish() passes; the result intent returned can be null
        // when the screen set a code but no data.
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** The shown view with this text (or first line); of several on screen, the one nearest the middle. */
    static View find(View root, String text, boolean onScreen) {
        // Stays null when no view matches, which callers check with assertNotNull or assertNull.
        View best = null;
        int[] middle = {root.getRootView().getWidth() / 2, root.getRootView().getHeight() / 2};
        for (View view : all(root)) {
            CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
            // Only the first line is compared, so a row reading "Monday\nOn" matches "Monday";
            // isShown also needs every ancestor visible.
            if (shown != null && text.equals(shown.toString().split("\n")[0]) && view.isShown()
                    && (!onScreen || view.getGlobalVisibleRect(new Rect()))
                    && (best == null || distance(view, middle) < distance(best, middle))) {
                best = view;
            }
        }
        return best;
    }

    static View find(View root, String text) {
        return find(root, text, true);
    }

    private static List<View> all(View view) {
        // Depth-first, the root before its children, so all(root) includes root itself.
        List<View> views = new ArrayList<>(Arrays.asList(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static int distance(View view, int[] point) {
        // Sum of horizontal and vertical gaps: a centre at (100, 120) against a middle of (113,
        // 113) gives 13 + 7 = 20.
        return Math.abs(centre(view)[0] - point[0]) + Math.abs(centre(view)[1] - point[1]);
    }

    /** A finger on the screen: down, moves, up, at window points {x, y, ...}, 50 ms apart; the up rests a second. */
    private static void gesture(Activity activity, int... points) {
        // The down time is start for every event of the gesture, as one touch stream needs.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is the down, the last pair the up, and any between are moves; a
            // single pair gives only a down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // i counts array slots, two per point, so i * 25 gives 50 ms per point: four points
            // land at 0, 50, 100 and 1150 ms. A two-point tap has its up at 50 ms, with no added
            // second, since i is 2.
            long time = start + i * 25L + (action == MotionEvent.ACTION_UP && i > 2 ? 1000 : 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(start, time, action, points[i], points[i + 1], 0));
        }
        // Moving the clock a second on runs click handling and other delayed work the touch set
        // off.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the text as a finger would; a list row off screen is dragged into view first. */
    static void tap(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        View view = find(decor, text, false);
        assertNotNull("no " + text + " shown", view);
        // Walks up from the target while it is not visible; the ancestor whose parent is a
        // WearableListView is its row.
        for (View row = view; !view.getGlobalVisibleRect(new Rect()) && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof WearableListView) {
                int[] at = centre((View) row.getParent());
                // dy is how far the row's centre lies below the list's centre: a row at 300 with
                // the list at 113 gives 187, and the finger then moves to 113 - 93 and 113 - 187.
                int dy = centre(row)[1] - at[1];
                // The end point is repeated so the up lands where the last move did, a second
                // later, leaving the row about the middle of the list.
                gesture(activity, at[0], at[1], at[0], at[1] - dy / 2, at[0], at[1] - dy, at[0], at[1] - dy);
                // Searched again on screen only; if the drag did not bring it into view this gives
                // null and the next assertion fails.
                view = find(decor, text);
                break;
            }
        }
        assertNotNull("no " + text + " on screen", view);
        // A tap: down and up at the view's centre, 50 ms apart.
        gesture(activity, centre(view)[0], centre(view)[1], centre(view)[0], centre(view)[1]);
    }

    /** Waits for the action drawer to peek and taps its strip open. */
    private static void openDrawer(Activity activity) {
        // A second of idle time comes before the search, giving the drawer time to peek.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (View view : all(activity.getWindow().getDecorView())) {
            Rect strip = new Rect();
            // Only a drawer with a visible rectangle can be tapped; the first such one in tree
            // order is used.
            if (view instanceof WearableActionDrawer && view.getGlobalVisibleRect(strip)) {
                gesture(activity, strip.centerX(), strip.centerY(), strip.centerX(), strip.centerY());
                return;
            }
        }
        throw new AssertionError("no drawer peeking");
    }

    @Test
    public void confirmAnswersByTheButtonTapped() {
        ConfirmActivity.show(host, 1, "Delete it", "Sure?");
        ConfirmActivity confirm = open(ConfirmActivity.class);
        assertNotNull(find(confirm.getWindow().getDecorView(), "Sure?"));
        // Clicked directly instead of by gesture; each show is answered by one finish with the
        // matching code.
        confirm.findViewById(R.id.dialogButtonOk).performClick();
        result(confirm, Activity.RESULT_OK);

        ConfirmActivity.show(host, 1, "Delete it", "Sure?");
        ConfirmActivity cancel = open(ConfirmActivity.class);
        cancel.findViewById(R.id.dialogButtonCancel).performClick();
        result(cancel, Activity.RESULT_CANCELED);
    }

    @Test
    public void pickersReturnWhatWasPicked() {
        NumberPickerActivity.show(host, 5, 1, 20, 2);
        NumberPickerActivity number = open(NumberPickerActivity.class);
        tap(number, "7");
        assertEquals(7, result(number, Activity.RESULT_OK).getIntExtra(NumberPickerActivity.EXTRA_CURRENT, 0));

        ValuePickerActivity.show(host, 3, "b", Arrays.asList("a", "b", "c"), Arrays.asList("Apple", "Banana", "Cherry"), 0);
        ValuePickerActivity value = open(ValuePickerActivity.class);
        tap(value, "Cherry");
        // The list shows labels but returns the value at the same position: "Cherry" gives "c".
        assertEquals("c", result(value, Activity.RESULT_OK).getStringExtra(ValuePickerActivity.EXTRA_VALUE));

        SeekBarPreferenceActivity.show(host, "volume", "Volume", "%", 10f, 3, 10, 0, 2, 4);
        SeekBarPreferenceActivity seekBar = open(SeekBarPreferenceActivity.class);
        tap(seekBar, "60 %");
        Intent picked = result(seekBar, Activity.RESULT_OK);
        assertEquals("volume", picked.getStringExtra(SeekBarPreferenceActivity.EXTRA_PREF_KEY));
        // The row shown as "60 %" returns 6, so the shown text and the returned number are not the
        // same value.
        assertEquals(6, picked.getIntExtra(SeekBarPreferenceActivity.EXTRA_CURRENT_VALUE, 0));

        DatePickerActivity.show(host, 1, new GregorianCalendar(2024, Calendar.MARCH, 5), null);
        DatePickerActivity date = open(DatePickerActivity.class);
        tap(date, "21");
        // Tapping a day does not finish the screen at once; it finishes after a further second of
        // idle time.
        assertFalse(date.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GregorianCalendar tapped = (GregorianCalendar) result(date, Activity.RESULT_OK).getSerializableExtra(DatePickerActivity.EXTRA_DATE);
        // Compared by getTime so only the instant matters; the tapped day keeps the given month
        // and year.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 21).getTime(), tapped.getTime());

        // Started directly with a typed intent, not through a show(...) method.
        host.startActivityForResult(new Intent(host, PickActivity.class).setType("image/png"), 6);
        PickActivity pick = open(PickActivity.class);
        tap(pick, pick.getString(R.string.pick_photo));
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Intent photo = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // The gallery's answer is fed back, and the picker returns its Uri unchanged.
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, photo);
        assertEquals(photo.getData(), result(pick, Activity.RESULT_OK).getData());

        // asked with no type, the picker offers any image
        host.startActivityForResult(new Intent(host, PickActivity.class), 7);
        PickActivity untyped = open(PickActivity.class);
        tap(untyped, untyped.getString(R.string.pick_photo));
        assertEquals("image/*", shadowOf(untyped).getNextStartedActivityForResult().intent.getType());
    }

    @Test
    public void listPreferencesReturnTheChoices() {
        ListPreferenceActivity.show(host, 1, "Colour", "colour", "red", new String[]{"red", "blue"}, new String[]{"Red", "Blue"}, R.drawable.action_check);
        ListPreferenceActivity list = open(ListPreferenceActivity.class);
        tap(list, "Blue");
        Intent chosen = result(list, Activity.RESULT_OK);
        assertEquals("colour", chosen.getStringExtra(ListPreferenceActivity.EXTRA_PREF_NAME));
        assertEquals("blue", chosen.getStringExtra(ListPreferenceActivity.EXTRA_PREF_VALUE));

        MultiSelectListPreferenceActivity.show(host, 2, "days", "prefs", new HashSet<>(Arrays.asList("mon")),
                new String[]{"mon", "tue", "wed"}, new String[]{"Monday", "Tuesday", "Wednesday"}, R.drawable.action_check);
        MultiSelectListPreferenceActivity multi = open(MultiSelectListPreferenceActivity.class);
        // Each row reads "title\nOn" or "title\nOff", and the given set starts Monday on.
        assertEquals(Arrays.asList("Monday\nOn", "Tuesday\nOff", "Wednesday\nOff"), rows(multi, "Monday", "Tuesday", "Wednesday"));
        tap(multi, "Tuesday");
        assertEquals(Arrays.asList("Monday\nOn", "Tuesday\nOn", "Wednesday\nOff"), rows(multi, "Monday", "Tuesday", "Wednesday"));
        tap(multi, "Monday");
        assertEquals(Arrays.asList("Monday\nOff", "Tuesday\nOn", "Wednesday\nOff"), rows(multi, "Monday", "Tuesday", "Wednesday"));
        // The chosen values are stored as a string set under the key in the named preferences
        // file, not as keys of their own.
        assertEquals(new HashSet<>(Arrays.asList("tue")), app.getSharedPreferences("prefs", 0).getStringSet("days", null));
        assertFalse(app.getSharedPreferences("prefs", 0).contains("mon") || app.getSharedPreferences("prefs", 0).contains("tue"));
    }

    private static List<String> rows(Activity activity, String... titles) {
        List<String> rows = new ArrayList<>();
        for (String title : titles) {
            rows.add(((TextView) find(activity.getWindow().getDecorView(), title, false)).getText().toString());
        }
        return rows;
    }

    @Test
    public void editTextTakesSpeechFromItsDrawerScreenAndReturnsTheText() {
        EditTextPreferenceActivity.show(host, 1, "name", "Ann");
        EditTextPreferenceActivity edit = open(EditTextPreferenceActivity.class);
        String save = edit.getString(R.string.settings_edit_text_save);
        // The save entry is not found until the drawer has been opened.
        assertNull(find(edit.getDrawer(), save));
        openDrawer(edit);
        assertNotNull(find(edit.getDrawer(), save));

        edit.findViewById(R.id.inputOptionsSpeechIcon).performClick();
        Intent speech = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recognizer's answer is fed back as a one-item result list, and "Bob" then shows in
        // the drawer's EditText.
        shadowOf(edit).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Bob"))));
        ShadowLooper.idleMainLooper();
        assertTrue(find(edit.getDrawer(), "Bob") instanceof EditText);

        tap(edit, save);
        Intent typed = result(edit, Activity.RESULT_OK);
        assertEquals("name", typed.getStringExtra(EditTextPreferenceActivity.EXTRA_PREF_NAME));
        assertEquals("Bob", typed.getStringExtra(EditTextPreferenceActivity.EXTRA_PREF_VALUE));
    }

    @Test
    public void keyboardScreensReturnTheReplyAndStoreTheSettings() {
        KeyboardChoicesActivity.show(host, 1, Arrays.asList("Yes", "No"));
        KeyboardChoicesActivity choices = open(KeyboardChoicesActivity.class);
        tap(choices, "No");
        assertEquals("No", result(choices, Activity.RESULT_OK).getStringExtra(KeyboardChoicesActivity.EXTRA_RESULT));

        KeyboardSettingsActivity.show(host, 1);
        KeyboardSettingsActivity settings = open(KeyboardSettingsActivity.class);
        tap(settings, settings.getString(R.string.keyboard_pref_predictions));
        // Tapping the predictions row turns the setting off, which is on when unset.
        assertFalse(DefaultSharedPreferences.get(settings).getBoolean("keyboard_predictions", true));

        // from a context that is no activity, the settings open in a task of their own
        KeyboardSettingsActivity.show(app);
        assertEquals(KeyboardSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vibrateAndSoundChoicesStayLockedWhileUnpaid() {
        VibratePreferenceActivity.show(host, 1, "vibration", "default");
        VibratePreferenceActivity vibrate = open(VibratePreferenceActivity.class);
        tap(vibrate, "Short");
        // With no license set, tapping a preset leaves the screen open instead of returning the
        // choice.
        assertFalse(vibrate.isFinishing());

        tap(vibrate, "Record your own");
        // Opened from vibrate, since the record screen is started by the vibrate screen and not by
        // the host.
        VibrateRecordActivity record = open(vibrate, VibrateRecordActivity.class);
        int[] pad = centre(record.findViewById(android.R.id.content));
        record.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, pad[0], pad[1], 0));
        // The 200 ms held between down and up appear as the 200 in the recorded pattern.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        record.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pad[0], pad[1], 0));
        // Three seconds of idle time with no touch let the recorder finish by itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent recorded = result(record, Activity.RESULT_OK);
        assertEquals("0,200", recorded.getStringExtra(VibrateRecordActivity.EXTRA_PATTERN));
        // A recorded pattern is returned by the vibrate screen even with no license set.
        shadowOf(vibrate).receiveResult(record.getIntent(), Activity.RESULT_OK, recorded);
        assertEquals("0,200", result(vibrate, Activity.RESULT_OK).getStringExtra(VibratePreferenceActivity.EXTRA_PATTERN));

        String[] sounds = app.getResources().getStringArray(R.array.pref_sounds_values);
        SoundPreferenceActivity.show(host, 2, "sound", "volume", sounds[0], "notification");
        SoundPreferenceActivity sound = open(SoundPreferenceActivity.class);
        tap(sound, app.getResources().getStringArray(R.array.pref_sounds_entries)[0]);
        Intent pick = shadowOf(sound).getNextStartedActivityForResult().intent;
        Intent alarm = new Intent().putExtra(ListPreferenceActivity.EXTRA_PREF_VALUE, sounds[1]);
        shadowOf(sound).receiveResult(pick, Activity.RESULT_OK, alarm);
        // With no license set, the chosen sound sets no result.
        assertNull(shadowOf(sound).getResultIntent());

        LicenseState.updateLicenseState(app, true, false);
        // After the license state is updated, the same chosen sound is returned as the resource
        // extra.
        shadowOf(sound).receiveResult(pick, Activity.RESULT_OK, alarm);
        assertEquals(sounds[1], shadowOf(sound).getResultIntent().getStringExtra(SoundPreferenceActivity.EXTRA_RESOURCE));
    }
}
