/*
 * Shows a one-tap picker for a single list setting and returns the tapped value to the caller.
 * show puts the title, setting name, current value, icon bitmap and two parallel arrays of labels
 * and values into the launch intent. getPreferences reads these back, stores the name and value in
 * fields, and builds one Preference per label keyed by its value. A tap reaches onPreferenceClick,
 * which replies RESULT_OK with the setting name and the tapped key, then finishes. Every method
 * wraps its body with RT enter and throw hooks gated by static toggles and rethrows what it
 * catches.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.Preference;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.ArrayList;
import java.util.List;

@ClassMetadata(clazz = 110361645880662804L, container = 110361645880662804L, user = true)
public class ListPreferenceActivity extends WearPreferencesActivityBase {
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	/**
	 * These public keys also serve as result extras: the reply carries EXTRA_PREF_NAME and
	 * EXTRA_PREF_VALUE.
	 */
	@FieldMetadata(field = 3688539872384590713L)
	public static final String EXTRA_PREF_VALUE = "EXTRA_PREF_VALUE";
	@FieldMetadata(field = 1386704734115434085L)
	public static final String EXTRA_PREF_NAME = "EXTRA_PREF_NAME";
	@FieldMetadata(field = 3567816186522203424L)
	public static final String EXTRA_PREF_TITLE = "EXTRA_PREF_TITLE";
	/**
	 * Private keys used only between show and getPreferences.
	 */
	@FieldMetadata(field = 1473768596801991181L)
	private static final String EXTRA_ICON = "EXTRA_ICON";
	@FieldMetadata(field = -3831624260680694712L)
	private static final String EXTRA_TEXTS = "EXTRA_TEXTS";
	@FieldMetadata(field = -827604119985316868L)
	private static final String EXTRA_VALUES = "EXTRA_VALUES";

	/**
	 * Filled by getPreferences from the intent. onPreferenceClick reads prefName, so it relies on
	 * getPreferences having run first.
	 */
	@FieldMetadata(field = 1692881228346769741L)
	private String prefName;
	@FieldMetadata(field = 2089891650579676445L)
	private String prefValue;

	static {
		RT.onClassInit(ListPreferenceActivity.class);
	}

	@MethodMetadata(method = 783162604402565320L)
	public ListPreferenceActivity() {
		super();
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(3166136501879880489L, null);
			}
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, 3166136501879880489L, null);
			}
			throw e;
		}
	}

	/**
	 * Resolves iconRes through the activity's resources and delegates to the Drawable overload.
	 */
	@MethodMetadata(method = 2031834023943611184L)
	public static void show(Activity activity, int requestCode, String title, String prefName,
			String prefValue, String[] values, String[] uiTitles, int iconRes) {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-268405915444756745L, null, new Object[] {activity, new Integer(
						requestCode), title, prefName, prefValue, values, uiTitles,
						new Integer(iconRes)});
			}
			show(activity, requestCode, title, prefName, prefValue, values, uiTitles, activity
					.getResources().getDrawable(iconRes));
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -268405915444756745L, null, new Object[] {activity, new Integer(
						requestCode), title, prefName, prefValue, values, uiTitles,
						new Integer(iconRes)});
			}
			throw e;
		}
	}

	@MethodMetadata(method = 1463194966235873185L)
	public static void show(Activity activity, int requestCode, String title, String prefName,
			String prefValue, String[] values, String[] uiTitles, Drawable icon) {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-811901267081213400L, null, new Object[] {activity,
						new Integer(requestCode), title, prefName, prefValue, values, uiTitles, icon});
			}
			Intent intent = new Intent(activity, ListPreferenceActivity.class);
			intent.putExtra(EXTRA_PREF_VALUE, prefValue);
			intent.putExtra(EXTRA_PREF_TITLE, title);
			intent.putExtra(EXTRA_PREF_NAME, prefName);
			// Only a BitmapDrawable's bitmap can travel in the intent; any other drawable, or
			// null, sends a null icon.
			Bitmap bitmap = null;
			if (icon instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) icon).getBitmap();
			}
			intent.putExtra(EXTRA_ICON, bitmap);
			// uiTitles and values are parallel: label i is shown for value i.
			intent.putExtra(EXTRA_TEXTS, uiTitles);
			intent.putExtra(EXTRA_VALUES, values);
			activity.startActivityForResult(intent, requestCode);
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -811901267081213400L, null, new Object[] {activity,
						new Integer(requestCode), title, prefName, prefValue, values, uiTitles, icon});
			}
			throw e;
		}
	}

	@MethodMetadata(method = 5126930044734908272L)
	@Override
	protected void onPreferenceClick(Preference preference) {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-784666441887212747L, this, preference);
			}
			// Base handling runs first; then the reply is built from the tapped row.
			super.onPreferenceClick(preference);

			Intent data = new Intent();
			data.putExtra(EXTRA_PREF_NAME, prefName);
			// The key is the value string set in getPreferences. For example, with values
			// {"s","m"} and labels {"Small","Medium"}, tapping Medium returns "m".
			data.putExtra(EXTRA_PREF_VALUE, preference.getKey());
			setResult(RESULT_OK, data);

			finish();
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -784666441887212747L, this, preference);
			}
			throw e;
		}
	}

	@MethodMetadata(method = 1049900691379704960L)
	@Override
	protected List<Preference> getPreferences() {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-1787516651051516139L, this);
			}
			Intent intent = getIntent();
			prefValue = intent.getStringExtra(EXTRA_PREF_VALUE);
			prefName = intent.getStringExtra(EXTRA_PREF_NAME);
			Bitmap bitmap = intent.getParcelableExtra(EXTRA_ICON);
			String[] values = intent.getStringArrayExtra(EXTRA_VALUES);
			String[] texts = intent.getStringArrayExtra(EXTRA_TEXTS);

			List<Preference> preferences = new ArrayList<Preference>();
			// The row count follows the labels array, which must be present. values needs at least
			// as many entries, and any extra values are ignored.
			for (int i = 0; i < texts.length; i++) {
				Preference pref = new Preference(this);
				pref.setTitle(texts[i]);
				// Each row gets its own BitmapDrawable wrapping the one shared bitmap.
				pref.setIcon(new BitmapDrawable(bitmap));
				pref.setKey(values[i]);
				preferences.add(pref);
			}

			return preferences;
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -1787516651051516139L, this);
			}
			throw e;
		}
	}

	@MethodMetadata(method = -5238739517905142760L)
	@Override
	protected String getPreferencesTitle() {
		try {
			if ($ON_ENTER_TOGGLE) {
				RT.onEnter(-3742546497487941169L, this);
			}
			// The title is whatever show received; it is null if the extra is absent.
			return getIntent().getStringExtra(EXTRA_PREF_TITLE);
		} catch (Throwable e) {
			if ($ON_THROW_TOGGLE) {
				RT.onThrow(e, -3742546497487941169L, this);
			}
			throw e;
		}
	}

}
