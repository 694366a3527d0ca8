package com.jalnetra.wearlibrary.wear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.views.ActivityDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.speech.RecognizerIntent;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the host just started, as the system would. */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, as a finger on it would: the nearest clickable view takes it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " shown", view);
        while (!view.performClick()) {
            view = (View) view.getParent();
        }
        ShadowLooper.idleMainLooper();
    }

    private static Intent result(Activity activity, int code) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void confirmAnswersByTheButtonTapped() {
        ConfirmActivity.show(host, 1, "Delete it", "Sure?");
        ConfirmActivity confirm = open(ConfirmActivity.class);
        assertNotNull(find(confirm.getWindow().getDecorView(), "Sure?"));
        confirm.findViewById(R.id.dialogButtonOk).performClick();
        result(confirm, Activity.RESULT_OK);

        ConfirmActivity.show(host, 1, "Delete it", "Sure?");
        ConfirmActivity cancel = open(ConfirmActivity.class);
        cancel.findViewById(R.id.dialogButtonCancel).performClick();
        result(cancel, Activity.RESULT_CANCELED);
    }

    @Test
    public void pickersReturnThePickedValue() {
        NumberPickerActivity.show(host, 5, 1, 20, 2);
        NumberPickerActivity number = open(NumberPickerActivity.class);
        tap(number, "7");
        assertEquals(7, result(number, Activity.RESULT_OK).getIntExtra(NumberPickerActivity.EXTRA_CURRENT, 0));

        ValuePickerActivity.show(host, 3, "b", Arrays.asList("a", "b", "c"), Arrays.asList("Apple", "Banana", "Cherry"), 0);
        ValuePickerActivity value = open(ValuePickerActivity.class);
        tap(value, "Cherry");
        assertEquals("c", result(value, Activity.RESULT_OK).getStringExtra(ValuePickerActivity.EXTRA_VALUE));

        SeekBarPreferenceActivity.show(host, "volume", "Volume", "%", 10f, 3, 10, 0, 2, 4);
        SeekBarPreferenceActivity seekBar = open(SeekBarPreferenceActivity.class);
        tap(seekBar, "60 %");
        Intent picked = result(seekBar, Activity.RESULT_OK);
        assertEquals("volume", picked.getStringExtra(SeekBarPreferenceActivity.EXTRA_PREF_KEY));
        assertEquals(6, picked.getIntExtra(SeekBarPreferenceActivity.EXTRA_CURRENT_VALUE, 0));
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
                new String[]{"mon", "tue"}, new String[]{"Monday", "Tuesday"}, R.drawable.action_check);
        MultiSelectListPreferenceActivity multi = open(MultiSelectListPreferenceActivity.class);
        tap(multi, "Tuesday");
        assertEquals(new HashSet<>(Arrays.asList("mon", "tue")),
                multi.getSharedPreferences("prefs", 0).getStringSet("days", null));
    }

    @Test
    public void editTextReturnsTheTypedText() {
        EditTextPreferenceActivity.show(host, 1, "name", "Ann");
        EditTextPreferenceActivity edit = open(EditTextPreferenceActivity.class);
        EditText field = (EditText) find(edit.getWindow().getDecorView(), "Ann");
        field.setText("Bob");
        tap(edit, edit.getString(R.string.settings_edit_text_save));
        Intent typed = result(edit, Activity.RESULT_OK);
        assertEquals("name", typed.getStringExtra(EditTextPreferenceActivity.EXTRA_PREF_NAME));
        assertEquals("Bob", typed.getStringExtra(EditTextPreferenceActivity.EXTRA_PREF_VALUE));
    }

    @Test
    public void datePickerReturnsTheTappedDateAfterShowingIt() {
        DatePickerActivity.show(host, 1, new GregorianCalendar(2024, Calendar.MARCH, 5), null);
        DatePickerActivity picker = open(DatePickerActivity.class);
        tap(picker, "21");
        assertFalse(picker.isFinishing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        GregorianCalendar date = (GregorianCalendar) result(picker, Activity.RESULT_OK).getSerializableExtra("EXTRA_DATE");
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 21).getTime(), date.getTime());
    }

    @Test
    public void keyboardChoicesReturnTheChosenReply() {
        KeyboardChoicesActivity.show(host, 1, Arrays.asList("Yes", "No"));
        KeyboardChoicesActivity choices = open(KeyboardChoicesActivity.class);
        tap(choices, "No");
        assertEquals("No", result(choices, Activity.RESULT_OK).getStringExtra(KeyboardChoicesActivity.EXTRA_RESULT));
    }

    @Test
    public void keyboardSettingsStoreThePreferences() {
        KeyboardSettingsActivity.show(host, 1);
        KeyboardSettingsActivity settings = open(KeyboardSettingsActivity.class);
        tap(settings, settings.getString(R.string.keyboard_pref_predictions));
        assertFalse(DefaultSharedPreferences.get(settings).getBoolean("keyboard_predictions", true));
    }

    @Test
    public void vibrateAndSoundChoicesStayLockedWhileUnpaid() {
        VibratePreferenceActivity.show(host, 1, "vibration", "default");
        VibratePreferenceActivity vibrate = open(VibratePreferenceActivity.class);
        String[] entries = vibrate.getResources().getStringArray(R.array.pref_vibrate_entries);
        tap(vibrate, entries[entries.length - 1]);
        assertFalse(vibrate.isFinishing());

        tap(vibrate, vibrate.getResources().getStringArray(R.array.pref_vibrate_entries)[indexOf(vibrate, "record")]);
        VibrateRecordActivity record = openFrom(vibrate, VibrateRecordActivity.class);
        View pad = record.findViewById(android.R.id.content);
        touch(pad, android.view.MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        touch(pad, android.view.MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        String pattern = result(record, Activity.RESULT_OK).getStringExtra(VibrateRecordActivity.EXTRA_PATTERN);
        assertEquals("0,200", pattern);
    }

    private static int indexOf(Activity activity, String value) {
        return Arrays.asList(activity.getResources().getStringArray(R.array.pref_vibrate_values)).indexOf(value);
    }

    private static <T extends Activity> T openFrom(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void touch(View root, int action) {
        View target = find(root, root.getContext().getString(R.string.tap_to_record));
        long now = android.os.SystemClock.uptimeMillis();
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void wearActivityBaseShowsDrawerActionsAndForwardsResults() {
        EditTextPreferenceActivity.show(host, 1, "name", "");
        EditTextPreferenceActivity edit = open(EditTextPreferenceActivity.class);
        ActivityDrawer drawer = edit.getDrawer();
        assertNotNull(find(drawer, edit.getString(R.string.settings_edit_text_save)));

        edit.findViewById(R.id.inputOptionsSpeechIcon).performClick();
        Intent speech = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello")));
        shadowOf(edit).receiveResult(speech, Activity.RESULT_OK, spoken);
        ShadowLooper.idleMainLooper();
        assertNotNull(find(drawer, "hello"));
    }
}
