/*
 * Builds the keyboard settings screen for the watch: a language list plus three on/off options.
 * These are returned to WearPreferencesActivityBase through getPreferences, with a title from
 * getPreferencesTitle. The two show methods launch the screen, for a result when the context is an
 * Activity and otherwise as a new task. Each method runs the RT enter and throw hooks around its
 * body, gated by the two static toggles, and rethrows whatever it catches.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.views.Keyboard;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ClassMetadata(clazz = 2520338626207168377L, container = 2520338626207168377L, user = true)
public class KeyboardSettingsActivity extends WearPreferencesActivityBase {
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	static {
		RT.onClassInit(KeyboardSettingsActivity.class);
	}

	@MethodMetadata(method = -2242874526051320711L)
	public KeyboardSettingsActivity() {
		super();
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-107020513627796475L, null);
			}
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -107020513627796475L, null);
			}
			throw e;
		}
	}

	/**
	 * Uses request code 0; the code only matters when the context is an Activity.
	 */
	@MethodMetadata(method = -671340422439964161L)
	public static void show(Context context) {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(7332178906079043380L, null, context);
			}
			show(context, 0);
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, 7332178906079043380L, null, context);
			}
			throw e;
		}
	}

	@MethodMetadata(method = -5970077645847743872L)
	public static void show(Context context, int requestCode) {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(349031848661147785L, null, context, new Integer(requestCode));
			}
			Intent intent = new Intent(context, KeyboardSettingsActivity.class);
			// Only an Activity can start for a result; other contexts fall back to a plain start in a
			// new task.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				// A non-Activity context has no task for the new activity to join, so Android
				// requires this flag when starting an activity from it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityFrom(context, intent);
			}
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, 349031848661147785L, null, context, new Integer(requestCode));
			}
			throw e;
		}
	}

	@MethodMetadata(method = 1856255108766952255L)
	@Override
	protected String getPreferencesTitle() {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-212952594715807744L, this);
			}
			return getResources().getString(R.string.keyboard_prefs);
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -212952594715807744L, this);
			}
			throw e;
		}
	}

	@MethodMetadata(method = 2278834870176966101L)
	@Override
	protected List<Preference> getPreferences() {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-3589299320707578348L, this);
			}
			// Language list: display names and stored values both come from Keyboard.KEYBOARDS in
			// the same order, so entry i shows the name of keyboard i. The default is the system
			// keyboard.
			ListPreference language = new ListPreference(this);
			language.setKey("keyboard_language");
			language.setTitle(R.string.keyboard_pref_language);
			List<CharSequence> entries = new ArrayList<CharSequence>();
			for (String keyboard : Keyboard.KEYBOARDS) {
				entries.add(Keyboard.getKeyboardName(this, keyboard));
			}
			language.setEntries(entries.toArray(new String[entries.size()]));
			language.setEntryValues(Keyboard.KEYBOARDS);
			language.setDefaultValue(Keyboard.getSystemKeyboard());
			language.setIcon(R.drawable.action_keyboard);

			// Small keys starts off, while predictions and touch feedback start on. Each key is
			// the name its Preference value is stored under, so other code reading these settings
			// must use the same strings.
			CheckBoxPreference smallKeys = new CheckBoxPreference(this);
			smallKeys.setKey("keyboard_small_keys");
			smallKeys.setTitle(R.string.keyboard_pref_small_keys);
			smallKeys.setDefaultValue(false);
			smallKeys.setIcon(R.drawable.action_format_size);

			CheckBoxPreference predictions = new CheckBoxPreference(this);
			predictions.setKey("keyboard_predictions");
			predictions.setTitle(R.string.keyboard_pref_predictions);
			predictions.setDefaultValue(true);
			predictions.setIcon(R.drawable.action_abc);

			CheckBoxPreference feedback = new CheckBoxPreference(this);
			feedback.setKey("keyboard_touch_feedback");
			feedback.setTitle(R.string.keyboard_pref_vibrate);
			feedback.setDefaultValue(true);
			feedback.setIcon(R.drawable.action_vibrate2);

			// The returned order is language, predictions, small keys, feedback, which differs
			// from the order they are built in.
			return Arrays.asList(new Preference[] { language, predictions, smallKeys, feedback });
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -3589299320707578348L, this);
			}
			throw e;
		}
	}

	// Starts the activity and reports the start to the probe runtime
	private static void startActivityFrom(Object context, Intent intent) {
		((Context) context).startActivity(intent);
		// Reported only after startActivity returns, so a start that throws is not reported.
		RT.on_startActivity(context, intent);
	}

}
