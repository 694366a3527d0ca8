/*
 * Lets a user pick any subset of a fixed list of string values on a wear preference screen, and
 * saves that subset as one string set. A caller starts it through show, which puts into the intent
 * the current set, the value keys, their display texts, an icon bitmap, and the target preference
 * name and file. getPreferences turns those extras into one non-persistent checkbox per text,
 * checked when its key is in the set. On each change, onPreferenceChanged gathers the checked keys
 * and hands them to the base class under the preference name.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jalnetra.util.IntentHelper;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ClassMetadata(clazz = -1878982257291354081L, container = -1878982257291354081L, user = true)
public class MultiSelectListPreferenceActivity extends WearPreferencesActivityBase {

  static
  {
    if(RT.class != null)
      RT.onClassInit(MultiSelectListPreferenceActivity.class);
  }

  @FieldMetadata(field = 1140663209610509228L)
	private static final String EXTRA_ICON = "EXTRA_ICON";
  @FieldMetadata(field = -1152552142180970248L)
  private static final String EXTRA_PREFERENCES_FILE_NAME = "EXTRA_PREFERENCES_FILE_NAME";
  @FieldMetadata(field = 3519294550831038600L)
	public static final String EXTRA_PREF_NAME = "EXTRA_PREF_NAME";
  @FieldMetadata(field = 2477590656709453785L)
	public static final String EXTRA_PREF_VALUES = "EXTRA_PREF_VALUES";
  @FieldMetadata(field = 2491485350904348477L)
	private static final String EXTRA_TEXTS = "EXTRA_TEXTS";
  @FieldMetadata(field = -476195395407500395L)
	private static final String EXTRA_VALUES = "EXTRA_VALUES";

  /**
   * Built lazily by getPreferences and read by onPreferenceChanged, so it must be built before any
   * change arrives; it holds only CheckBoxPreference entries, which the cast there relies on.
   */
  @FieldMetadata(field = 1451654694686015456L)
	private List<Preference> preferences;

  @MethodMetadata(method = -2747479743915132495L)
	public MultiSelectListPreferenceActivity() {
	}

  @MethodMetadata(method = 1961885174896734340L)
	public static void show(Activity activity, int requestCode, String prefName, String prefFileName, HashSet<String> values, String[] strings, String[] texts, int iconResId) {
		// Resolves the resource to a Drawable and delegates; only a BitmapDrawable's bitmap makes
		// it into the intent.
		show(activity, requestCode, prefName, prefFileName, values, strings, texts, activity.getResources().getDrawable(iconResId));
	}

  @MethodMetadata(method = 878178812365726569L)
	public static void show(Activity activity, int requestCode, String prefName, String prefFileName, HashSet<String> values, String[] strings, String[] texts, Drawable icon) {
		Intent i = new Intent(activity, MultiSelectListPreferenceActivity.class);
		IntentHelper.putExtra(i, EXTRA_PREF_VALUES, values);
    i.putExtra(EXTRA_PREFERENCES_FILE_NAME, prefFileName);
		i.putExtra(EXTRA_PREF_NAME, prefName);
		Bitmap bitmap = null;
		// A Drawable that is not a BitmapDrawable, such as a shape, leaves the icon extra null.
		if (icon instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) icon).getBitmap();
		}
		i.putExtra(EXTRA_ICON, bitmap);
		i.putExtra(EXTRA_TEXTS, texts);
		// Keys go under EXTRA_VALUES and display texts under EXTRA_TEXTS; they pair up by index,
		// so strings needs at least as many entries as texts.
		i.putExtra(EXTRA_VALUES, strings);
		activity.startActivityForResult(i, requestCode);
	}

	@Override
  @MethodMetadata(method = 4169516187125807181L)
	protected List<Preference> getPreferences() {
		// Built once: each refresh shows the checkboxes as the taps left them.
		if (preferences != null) return preferences;
		Intent i = getIntent();
		Bitmap icon = i.getParcelableExtra(EXTRA_ICON);
		// The selected set is read back through IntentHelper, the same helper that stored it in
		// show; it must not be null, since every checkbox asks it contains.
		HashSet<String> values = (HashSet<String>) IntentHelper.getObject(getIntent(), EXTRA_PREF_VALUES);
		String[] strings = i.getStringArrayExtra(EXTRA_VALUES);
		String[] texts = i.getStringArrayExtra(EXTRA_TEXTS);
		preferences = new ArrayList<Preference>();
		// texts decides the count: with texts {"Red","Blue"}, strings {"r","b"} and set {"b"}, two
		// boxes result and only the one keyed b starts checked.
		for (int j = 0; j < texts.length; j++) {
			CheckBoxPreference pref = new CheckBoxPreference(this);
			pref.setTitle(texts[j]);
			// Each box gets its own BitmapDrawable wrapping the same bitmap.
			pref.setIcon(new BitmapDrawable(icon));
			pref.setKey(strings[j]);
			// The state lives in the one string set, not in a boolean per key.
			pref.setPersistent(false);
			pref.setChecked(values.contains(strings[j]));
			preferences.add(pref);
		}
		return preferences;
	}

	@Override
  @MethodMetadata(method = 428670156802443561L)
	protected String getPreferencesFile() {
		return this.getIntent().getStringExtra(EXTRA_PREFERENCES_FILE_NAME);
	}

  @MethodMetadata(method = -2606503735190074980L)
	@Override
	protected void onPreferenceChanged(String key, Object newValue) {
		Intent i = getIntent();
		String prefName = i.getStringExtra(EXTRA_PREF_NAME);
		// Ignores key and newValue and rebuilds the whole selection from every box's current
		// checked state, e.g. boxes r and b with only b checked give {"b"}; nothing checked gives
		// an empty set.
		Set<String> newValues = new HashSet<String>();
		for (Preference preference : preferences) {
			CheckBoxPreference cb = (CheckBoxPreference) preference;
			if (cb.isChecked()) {
				newValues.add(cb.getKey());
			}
		}
		// The set is saved under the pref name from the intent, not under any checkbox key.
		super.onPreferenceChanged(prefName, newValues);
	}
}
